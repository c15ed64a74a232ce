/*
 * Groups a package's EJB relationships under one tree node whose children mirror the package's
 * relationship list, with a new child built on every getChildAt call. When the package reports a
 * "relations" change, the node tells its tree model listener that the structure below it changed.
 * Its popup menu offers an action that adds a new relationship to the same package.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBRelationship;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RelationsTreeNode extends AwareTreeNode
	implements PropertyChangeListener
{
	private TreeModelListener listener;
	private EJBPackage jar;

	public RelationsTreeNode(TreeModelListener listener, TreeNode parent, EJBPackage jar)
	{
		super(parent);
		this.jar = jar;
		this.listener = listener;

		this.jar.addPropertyChangeListener(this);
	}

	public int getChildCount()
	{
		return jar.getEJBRelationships().size();
	}

	public TreeNode getChildAt(int pos)
	{
		return new RelationTreeNode(this, (EJBRelationship)jar.getEJBRelationships().get(pos));
	}

	public String toString()
	{
		return "Relations";
	}

	public EJBPackage getJar()
	{
		return jar;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// Nothing is sent when no listener was given; the event names this node as the source,
		// with a null path.
		if(event.getPropertyName().equals("relations") && listener != null)
			listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
	}

	public JPopupMenu getActionMenu(Object[] values)
	{
		JPopupMenu menu = new JPopupMenu();

		menu.add(GUIUtils.createMenuItem(null, new AddRelationAction("Add EJB-Relationship",jar)));

		return menu;
	}
}
