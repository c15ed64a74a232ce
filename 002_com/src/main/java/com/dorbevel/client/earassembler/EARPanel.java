/*
 * Edits an enterprise archive's deployment settings in a Swing panel. The constructor builds tabs
 * for table flags, user management and log destinations only when the deployment flag is true.
 * setArchive loads an archive's values into those controls, and itemStateChanged writes checkbox
 * changes straight back into the same archive. Both methods share the archive field, so setArchive
 * must run before any checkbox is toggled.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTableModel;
import com.dorbevel.gui.ListTableModelButtonPanel;
import com.dorbevel.gui.server.user.UserManagerConfigurationPanel;
import com.dorbevel.security.UserManagerInfo;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class EARPanel extends DescribablePanel implements ItemListener {

    /**
     * The archive being edited. It is null until setArchive runs, and itemStateChanged
     * dereferences it on every event.
     */
    private EnterpriseArchive     archive;
    private JCheckBox             autoCreateTablesBox = new JCheckBox("Auto-create tables");
    private JCheckBox             autoDeleteTablesBox = new JCheckBox("Auto-delete tables");
    private JCheckBox             customUserManagementBox = new JCheckBox("Use custom user-manager");
    /**
     * Created in every mode, but only laid out and enabled or disabled in deployment mode. It
     * edits the first entry of the archive's user-manager list.
     */
    private UserManagerConfigurationPanel userManagerConfigurationPanel;

    private JTabbedPane tabbedPane;
    private ListTableModel logPathsTableModel;
    private ListTableModel logMailsTableModel;

    public EARPanel(boolean deployment) {
        super("Display name", null, "Description", deployment, !deployment);

        this.userManagerConfigurationPanel = new UserManagerConfigurationPanel(new UserManagerInfo());

        // Outside deployment mode no tabs are built and no listeners are registered. Both list
        // models stay null, so the panel shows only what the superclass adds.
        if ( deployment ) {
        tabbedPane = new JTabbedPane();

        JPanel generalPanel = new JPanel();
        generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
        generalPanel.add(autoCreateTablesBox);
        generalPanel.add(autoDeleteTablesBox);

        autoCreateTablesBox.addItemListener(this);
        autoDeleteTablesBox.addItemListener(this);
            customUserManagementBox.addItemListener(this);

            JPanel userManagementPanel = new JPanel();
            userManagementPanel.setLayout(new BoxLayout(userManagementPanel, BoxLayout.Y_AXIS));
            userManagementPanel.add(customUserManagementBox);

            userManagerConfigurationPanel.setBorder(BorderFactory.createTitledBorder("Custom user-manager"));

            userManagementPanel.add(userManagerConfigurationPanel);

        tabbedPane.add("General", generalPanel);
            tabbedPane.add("User management", userManagementPanel);

            JPanel loggingPanel = new JPanel();
            // The model starts without a list; setArchive later hands it the archive's log paths,
            // and the log mail model below gets the log mails the same way.
            logPathsTableModel = new ListTableModel(null, "Path", false);
            JTable logPathsTable = new JTable(logPathsTableModel);
            JScrollPane logPathsScrollPane = new JScrollPane(logPathsTable);
            JPanel logPathsPanel = new JPanel();
            logPathsPanel.setLayout(new BoxLayout(logPathsPanel, BoxLayout.Y_AXIS));
            logPathsPanel.add(logPathsScrollPane);
            logPathsPanel.add(new ListTableModelButtonPanel(logPathsTable,
                                    GUIUtils.createButton(EARAssembler.RESOURCES.getString("add"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new")),
                                    GUIUtils.createButton(EARAssembler.RESOURCES.getString("configure"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new")),
                                    GUIUtils.createButton(EARAssembler.RESOURCES.getString("remove"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"))));
            GUIUtils.addTitledBorder(logPathsPanel, "Log paths");

            logMailsTableModel = new ListTableModel(null, "Address", false);
            JTable logMailsTable = new JTable(logMailsTableModel);
            JScrollPane logMailsScrollPane = new JScrollPane(logMailsTable);
            JPanel logMailsPanel = new JPanel();
            logMailsPanel.setLayout(new BoxLayout(logMailsPanel, BoxLayout.Y_AXIS));
            logMailsPanel.add(logMailsScrollPane);
            logMailsPanel.add(new ListTableModelButtonPanel(logMailsTable,
            
                                    GUIUtils.createButton(EARAssembler.RESOURCES.getString("add"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new")),
                                    GUIUtils.createButton(EARAssembler.RESOURCES.getString("configure"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new")),
                                    GUIUtils.createButton(EARAssembler.RESOURCES.getString("remove"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"))));
            GUIUtils.addTitledBorder(logMailsPanel, "Log mails");

            loggingPanel.setLayout(new BoxLayout(loggingPanel, BoxLayout.Y_AXIS));
            loggingPanel.add(logPathsPanel);
            loggingPanel.add(logMailsPanel);

            tabbedPane.add("Logging", loggingPanel);

        add(tabbedPane);
        }
    }

    /**
     * The archive is stored before any checkbox is touched because setSelected fires
     * itemStateChanged whenever the selection actually changes, and that handler writes to the
     * archive field. The deployment flag is inherited, since this class does not declare it.
     */
    public void setArchive(EnterpriseArchive archive) {
        this.archive = archive;
        setDescribable(archive);

        if ( deployment ) {
            autoCreateTablesBox.setSelected(archive.getAutoCreateTables());
            autoDeleteTablesBox.setSelected(archive.getAutoDeleteTables());
            // Custom user management counts as on when the archive has at least one user manager.
            // Turning the box on here fires the handler, which reuses the first entry. Turning it
            // off replaces an already empty list with a new empty one.
            customUserManagementBox.setSelected(!archive.getUserManagers().isEmpty());
            userManagerConfigurationPanel.setEnabled(!archive.getUserManagers().isEmpty());

            // An empty log list is replaced by a new ArrayList before the model receives it; a
            // non-empty list is passed on as the archive returns it.
            if (archive.getLogPaths().isEmpty())
                archive.setLogPaths(new ArrayList());
            if (archive.getLogMails().isEmpty())
                archive.setLogMails(new ArrayList());

            logPathsTableModel.setList(archive.getLogPaths());
            logMailsTableModel.setList(archive.getLogMails());

            // Only the first user manager is shown, even if the archive lists several.
            if ( !archive.getUserManagers().isEmpty() ) {
                userManagerConfigurationPanel.setInfo((UserManagerInfo)archive.getUserManagers().get(0));
            }
        }
    }

    /**
     * Compares the event source against each checkbox by identity; events from any other source
     * are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();

        if ( source == autoCreateTablesBox ) {
            archive.setAutoCreateTables(autoCreateTablesBox.isSelected());
        } else if ( source == autoDeleteTablesBox ) {
            archive.setAutoDeleteTables(autoDeleteTablesBox.isSelected());
        } else if ( source == customUserManagementBox ) {
            boolean use = customUserManagementBox.isSelected();
            // Example: with no user managers, ticking the box adds one new UserManagerInfo to the
            // archive and shows it. Unticking then replaces the list with an empty one, so the
            // edited settings are gone, and ticking again starts from a fresh entry.
            if ( use ) {
                if ( archive.getUserManagers().size() > 0  ) {
                    userManagerConfigurationPanel.setInfo((UserManagerInfo)archive.getUserManagers().get(0));
                } else {
                    UserManagerInfo info = new UserManagerInfo();
                    archive.addUserManager(info);
                    userManagerConfigurationPanel.setInfo(info);
                }
            } else {
                archive.setUserManagers(new ArrayList());
            }
            // The configuration panel is enabled exactly when the box is ticked, matching what
            // setArchive does on load.
            userManagerConfigurationPanel.setEnabled(use);
        }
    }

}
