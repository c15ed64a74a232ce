/*
 * Root tree node for a connector archive: it shows the archive's name and holds two children, a
 * resource adapters node and a "Files" node over the given naming context. Both children share the
 * tree model listener passed in. setFileContext repoints the Files node at another context by
 * giving it a new container.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.server.connector.deployment.ConnectorArchive;

import javax.naming.Context;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ConnectorArchiveTreeNode extends ListTreeNode implements IconAware {
    private ConnectorArchive archive;
    private Context context;
    private ContextTreeNode contextTreeNode;
    private TreeModelListener modelListener;

    public ConnectorArchiveTreeNode(TreeModelListener treeModelListener, TreeNode parent, ConnectorArchive connectorArchive, Context fileContext) {
        super(parent);
        this.archive = connectorArchive;
        this.modelListener = treeModelListener;

        children.add(new ResourceAdaptersTreeNode(modelListener, this, archive));

        // Kept in a field because setFileContext replaces this node's container rather than the
        // node itself.
        contextTreeNode = new ContextTreeNode(modelListener, this, new ContextContainer(fileContext, "Files"), null);

        children.add(contextTreeNode);
    }

    public String toString() {
        return archive.getName();
    }

    public void setFileContext(Context ctx) {
        contextTreeNode.setContainer(new ContextContainer(ctx, "Files"));
    }

    public ConnectorArchive getArchive() {
        return archive;
    }

    public String getIconName() {
        return "connectorArchive";
    }

}
