/*
 * Builds the Application menu with an Add submenu and a Create submenu. Each submenu holds one
 * AddModuleAction per module type: EJB jar, web application, application client and connector
 * archive. Add actions pass create as false and import a module from a chosen file or directory.
 * Create actions pass true and build an empty one. Icons come from the default renderer's image
 * mappings.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Title:        EARMenu <p>
 * Description:  The menu for EAR-specific actions. <p>
 */

public class EARMenu extends JMenu
{
    public EARMenu(EARAssembler assembler)
    {
        super("Application");

        JMenu importMenu = new JMenu("Add");

        JMenu createMenu = new JMenu("Create");

        createMenu.add(GUIUtils.createMenuItem
                       ("EJB Jar",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createEJBJar"),
                        new AddModuleAction(AddModuleAction.TYPE_EJB, "EJB Jar", assembler, true)));

        createMenu.add(GUIUtils.createMenuItem
                       ("Web-Application",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createWebApp"),
                        new AddModuleAction(AddModuleAction.TYPE_WEB, "Web-application", assembler, true)));

        createMenu.add(GUIUtils.createMenuItem
                       ("Application-Client",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createApplicationClient"),
                        new AddModuleAction(AddModuleAction.TYPE_CLIENT, "Application-client", assembler, true)));

        createMenu.add(GUIUtils.createMenuItem
                       ("Connector-Archive",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createConnectorArchive"),
                        new AddModuleAction(AddModuleAction.TYPE_CONNECTOR, "Connector-Archive", assembler, true)));

        importMenu.add(GUIUtils.createMenuItem
                       ("EJB Jar",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("assembleEJBJar"),
                        new AddModuleAction(AddModuleAction.TYPE_EJB, "EJB Jar", assembler, false)));

        importMenu.add(GUIUtils.createMenuItem
                       ("Web-Application",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("assembleWebApp"),
                        new AddModuleAction(AddModuleAction.TYPE_WEB, "Web-application", assembler, false)));

        importMenu.add(GUIUtils.createMenuItem
                       ("Application-Client",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("assembleApplicationClient"),
                        new AddModuleAction(AddModuleAction.TYPE_CLIENT, "Application-client", assembler, false)));

        importMenu.add(GUIUtils.createMenuItem
                       ("Connector-Archive",
                        AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("assembleConnectorArchive"),
                        new AddModuleAction(AddModuleAction.TYPE_CONNECTOR, "Connector-archive", assembler, false)));

        // Add is placed before Create in the menu.
        add(importMenu);
        add(createMenu);
    }

    /**
     * Helper that labels an item with the action's toString, which for AddModuleAction is its
     * name, and registers the action as the item's listener.
     */
    protected JMenuItem createMenu(AbstractAction action)
    {
        JMenuItem menuItem = new JMenuItem(action.toString());
        menuItem.addActionListener(action);
        return menuItem;
    }
}
