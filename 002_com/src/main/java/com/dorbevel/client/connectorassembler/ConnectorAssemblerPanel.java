/*
 * Editing panel for a connector archive: a tree rooted at a connector archive node, plus a
 * connector details panel set as the right panel. setPackage rebuilds both whenever a new archive
 * is set, and the constructor calls it before init.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.server.connector.deployment.ConnectorArchive;

import java.io.IOException;

import javax.naming.Context;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class ConnectorAssemblerPanel extends AssemblerPanel implements TreeSelectionListener {
    protected ConnectorArchive ejbJar;
    protected JScrollPane securityRolesScrollPane;
    protected JTable securityRolesTable;
    protected ConnectorPanel ejbJarPanel;

    public ConnectorAssemblerPanel(ConnectorArchive ejbPackage, boolean deployment) throws InstantiationException, IOException {
        super(deployment);

        setPackage(ejbPackage);

        init();
    }

    public void init() {
        super.init();
    }

    public void setPackage(ConnectorArchive ejbPackage) throws InstantiationException, IOException {
        this.ejbJar = ejbPackage;

        ejbJarPanel = null;

        // The adapter passes node changes to the tree; it is given the model only after the root
        // node exists, because the node needs the adapter when it is built.
        NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter(tree);

        rootNode = new ConnectorArchiveTreeNode(treeAdapter, null, ejbPackage, ejbPackage.getContext());
        treeModel = new DefaultTreeModel(rootNode);

        treeAdapter.setModel(treeModel);
        tree.setModel(treeModel);
        tree.revalidate();

        // The details panel is built with deployment false here, whatever flag this panel was
        // created with.
        ejbJarPanel = new ConnectorPanel(ejbJar, false);

        setRightPanel(ejbJarPanel, null);
    }

    /**
     * Casts rootNode, so it relies on setPackage having installed a connector archive node as the
     * root.
     */
    public void setFileContext(Context context) {
        ((ConnectorArchiveTreeNode) rootNode).setFileContext(context);
    }
}
