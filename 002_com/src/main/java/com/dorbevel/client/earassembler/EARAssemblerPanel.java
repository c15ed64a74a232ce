/*
 * Content panel of an EAR document. It rebuilds the module tree, a security-role table and the
 * archive editor whenever an archive is set, and passes file contexts on to the tree root.
 */
package com.dorbevel.client.earassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.assembler.SecurityRolesTableModel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.SecurityRoleContainer;

import java.io.IOException;

import javax.naming.Context;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Title:        EARAssemblerPanel <p>
 * Description:  The main content panel used in the EAR assembler,
 *               contains a tree to work on and the contextual panels. <p>
 */

public class EARAssemblerPanel extends AssemblerPanel
    implements TreeSelectionListener
{
    protected EnterpriseArchive archive;

    protected JScrollPane  securityRolesScrollPane;
    protected JTable                      securityRolesTable;

    protected EARPanel archivePanel;

    /**
     * setPackage runs before init; an InstantiationException skips init and is only reported in a
     * dialog.
     */
    public EARAssemblerPanel(EnterpriseArchive archive,
                             boolean           deployment) throws IOException
    {
        super(deployment);

        try
        {
            setPackage(archive);
            init();
        }
        catch(InstantiationException ie)
        {
            JOptionPane.showMessageDialog(
                this,
                ie.getMessage(),
                "Error loading archive",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    public void init()
    {
        super.init();
    }

    public void setPackage(EnterpriseArchive archive)
        throws InstantiationException, IOException
    {
        // Each call replaces the whole tree. It creates a new adapter and EARTreeNode root and
        // puts a new DefaultTreeModel on both the adapter and the tree. It then fires a
        // structure-changed event with a null path so listeners reload from the root.
        this.archive = archive;

        NodeToTreeAdapter treeModelAdapter = new NodeToTreeAdapter(tree);

        rootNode = new EARTreeNode(treeModelAdapter, null, archive, null);

        treeModel = new DefaultTreeModel(rootNode);
        treeModelAdapter.setModel(treeModel);
        tree.setModel(treeModel);
        tree.revalidate();
        treeModelAdapter.treeStructureChanged
            (new TreeModelEvent(rootNode, (TreePath) null));

        // The role table is built over the archive, while the right side shows the archive panel
        // with null as its second argument.
        TableModel rolesTableModel = new SecurityRolesTableModel(archive, false);

        securityRolesTable = new JTable(rolesTableModel);

        securityRolesScrollPane = new JScrollPane(securityRolesTable);

        archivePanel =  new EARPanel(false);
        archivePanel.setArchive(archive);

        setRightPanel(archivePanel, null);
    }

    protected SecurityRoleContainer getSecurityRoleContainer()
    {
        return archive;
    }

    public EARTreeNode getEARRootNode()
    {
        // The cast holds because setPackage always installs an EARTreeNode as root.
        return (EARTreeNode) rootNode;
    }

    public void setFileContext(Context fileContext)
    {
        ((EARTreeNode) rootNode).setFileContext(fileContext);
    }
}
