/*
 * Builds the "Assemble" menu, with items for an application, EJB-Jar, application client, web app,
 * connector archive and tag library. This menu listens to every item and tells them apart by
 * comparing the event source with the item fields. Choosing the application, EJB-Jar,
 * application-client, web-app or tag-library item calls the matching assembler's main with an
 * empty argument array. The items are added in a different order from their field declarations.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.clientassembler.ClientAssembler;
import com.dorbevel.client.earassembler.EARAssembler;
import com.dorbevel.client.ejbassembler.EJBAssembler;
import com.dorbevel.client.taglibassembler.TaglibAssembler;
import com.dorbevel.client.webappassembler.WebAppAssembler;
import com.dorbevel.gui.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class AssembleMenu extends JMenu implements ActionListener {

    /**
     * Icons come from AssemblerPanel's default renderer by mapping name, and each item has this
     * menu as its listener.
     */
    JMenuItem applicationItem=GUIUtils.createMenuItem("Application",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createApplication"),this);
    JMenuItem connectorItem=GUIUtils.createMenuItem("Connector-Archive",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createConnectorArchive"),this);
    JMenuItem ejbJarItem=GUIUtils.createMenuItem("EJB-Jar",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createEJBJar"),this);
    JMenuItem applicationClientItem=GUIUtils.createMenuItem("Application-Client",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createApplicationClient"),this);
    JMenuItem webAppItem=GUIUtils.createMenuItem("Web-App",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createWebApp"),this);
    JMenuItem taglibItem=GUIUtils.createMenuItem("Tag-Library",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("createTagLibrary"),this);
    
    public AssembleMenu() {
        super("Assemble");
        
        // Menu order is application, EJB-Jar, application client, web app, connector archive, tag
        // library.
        add(applicationItem);
        add(ejbJarItem);
        add(applicationClientItem);
        add(webAppItem);
        add(connectorItem);
        add(taglibItem);        
    }

    public void actionPerformed(ActionEvent e) {
        // Items are matched by identity, so each event goes to at most one branch.
        if (e.getSource()==applicationItem) {
            EARAssembler.main(new String[0]);
        } else if (e.getSource()==ejbJarItem) {
            EJBAssembler.main(new String[0]);
        } else if (e.getSource()==applicationClientItem) {
            ClientAssembler.main(new String[0]);
        } else if (e.getSource()==webAppItem) {
            WebAppAssembler.main(new String[0]);
        } else if (e.getSource()==taglibItem) {
            TaglibAssembler.main(new String[0]);
        }
    }
    
}
