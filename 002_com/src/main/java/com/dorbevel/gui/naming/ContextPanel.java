/*
 * Shows a naming context as a JTree and tracks the selected node so callers can fetch the selected
 * object. The root is a ContextTreeNode wired to a NodeToTreeAdapter for the tree. refresh builds
 * a fresh root and model from the stored container. valueChanged records each selection change for
 * getSelectedObject.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.gui.NodeToTreeAdapter;
import com.dorbevel.naming.ContextContainer;

import java.awt.BorderLayout;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ContextPanel
	extends JPanel
	implements TreeSelectionListener
{
	protected ContextContainer container;
	protected TreeNode selectedTreeNode;
	protected JSplitPane splitPane;
	protected JTree tree;

	public ContextPanel ( Context context )
		throws NamingException
	{
		setLayout ( new BorderLayout() );

		// refresh uses this stored container, while the first tree is given its own separate
		// container for the same context.
		container = new ContextContainer(context);
		
		tree = new JTree();
		NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter(tree);
		ContextTreeNode node = new ContextTreeNode(
			treeAdapter,
			null,
			new ContextContainer(context),
			null);

		DefaultTreeModel model = new DefaultTreeModel(node);
		treeAdapter.setModel(model);
		tree.setModel(model);
		tree.addTreeSelectionListener(this);
		add(new JScrollPane(tree));	
	}
	
	public void refresh ()
	{
		// A new adapter, root node and model replace the old ones, so the nodes are rebuilt from
		// the container rather than reused.
		DefaultTreeModel model = new DefaultTreeModel(null);

		NodeToTreeAdapter treeAdapter = new NodeToTreeAdapter(tree);
		ContextTreeNode node = new ContextTreeNode(
			treeAdapter,
			null,
			container,
			null);
			
		model.setRoot(node);
		treeAdapter.setModel(model);
		tree.setModel(model);
	}

	public Object getSelectedObject()
		throws NamingException
	{
		// With no selection recorded, the result is null.
		if(selectedTreeNode == null)
			return null;

		if(selectedTreeNode instanceof ContextTreeNode)
			return ((ContextTreeNode)selectedTreeNode).getContainer();
		else
		if(selectedTreeNode instanceof ContextLeafTreeNode)
			return ((ContextTreeNode)selectedTreeNode.getParent()).getContainer().lookup(selectedTreeNode.toString());
		else
			return null;
	}

	public void valueChanged ( TreeSelectionEvent e )
	{
		// Only the last node of the event's path is kept as the selection.
		Object n = e.getPath().getLastPathComponent();
		if(n instanceof TreeNode)
			selectedTreeNode = (TreeNode)n;
	}

}
