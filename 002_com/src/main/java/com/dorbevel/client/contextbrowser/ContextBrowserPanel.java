/*
 * Shows a naming context as a tree plus a detail panel on the right, and replaces both each time
 * setContext is called.
 */
package com.dorbevel.client.contextbrowser;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.gui.naming.ContextPanel;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextContainer;

import javax.naming.NamingException;
import javax.swing.tree.DefaultTreeModel;

public class ContextBrowserPanel extends AssemblerPanel {
    protected ContextContainer context;

    public ContextBrowserPanel(ContextContainer context) throws NamingException {
        super(false);

        setContext(context);
    }

    public void setContext(ContextContainer context) throws NamingException {
        this.context = context;

        // Each call builds a new adapter, root node and model, so the previous tree's expansion
        // state is dropped. The adapter receives the model only after the root exists, because the
        // root is built with the adapter.
        NodeToTreeAdapter adapter = new NodeToTreeAdapter(tree);
        rootNode = new ContextTreeNode(adapter, null, context, null);

        treeModel = new DefaultTreeModel(rootNode);
        adapter.setModel(treeModel);
        tree.setModel(treeModel);
        tree.revalidate();

        // The right panel is rebuilt from the raw Context inside the container, not from the
        // container itself.
        setRightPanel(new ContextPanel(context.getContext()), null);
    }

}
