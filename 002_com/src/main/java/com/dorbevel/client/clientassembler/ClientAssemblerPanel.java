/*
 * Shows an application-client archive as a tree rooted at a ClientJarTreeNode, with an
 * ApplicationClientPanel for the archive on the right. Each setArchive call replaces the root
 * node, tree model and right panel, and the constructor runs it before init.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.deployment.ApplicationClientArchive;

import javax.naming.Context;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

/**
 * The main panel for assembling application clients.
 */
public class ClientAssemblerPanel
    extends AssemblerPanel
{
    protected ApplicationClientArchive archive;
    protected JPanel clientPanel;

    public ClientAssemblerPanel(ApplicationClientArchive archive, boolean deploymentMode)
    {
        super(deploymentMode);

        setArchive(archive);

        init();
    }

    public void setArchive(ApplicationClientArchive archive)
    {
        this.archive= archive;

        NodeToTreeAdapter adapter = new NodeToTreeAdapter(tree);

        rootNode= new ClientJarTreeNode(adapter, null, archive, archive.getContext(), null, false);

        treeModel= new DefaultTreeModel(rootNode);
        adapter.setModel(treeModel);
        tree.setModel(treeModel);

        tree.revalidate();

        // A null module with deployment false means the auto-start controls are never shown on
        // this panel.
        clientPanel = new ApplicationClientPanel(archive, null, false);
        setRightPanel(clientPanel, null);
    }

    /**
     * The cast holds because setArchive, which the constructor always calls, stores a
     * ClientJarTreeNode as rootNode.
     */
    public void setFileContext(Context c)
    {
        ((ClientJarTreeNode) rootNode).setFileContext(c);
    }
}
