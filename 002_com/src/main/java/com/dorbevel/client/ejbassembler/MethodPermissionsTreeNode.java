/*
 * Groups a package's method permissions under one tree node whose children mirror the package's
 * permission list. Each getChildAt call builds a new child, so two calls for the same index give
 * different node objects that hold the same permission. When the package reports a
 * "methodPermissions" change, the node tells its tree model listener that the structure under it
 * changed. Its popup menu offers an action to add a permission.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.MethodPermission;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MethodPermissionsTreeNode extends AwareTreeNode
	implements PropertyChangeListener
{
	private TreeModelListener listener;
	private EJBPackage jar;
	
	public MethodPermissionsTreeNode(TreeModelListener listener, TreeNode parent, EJBPackage jar)
	{
		super(parent);
		this.listener = listener;
		this.jar = jar;
		
		jar.addPropertyChangeListener(this);
	}
				
	public int getChildCount()
	{
		return jar.getMethodPermissions().size();
	}
	
	public TreeNode getChildAt(int pos)
	{
		return new MethodPermissionTreeNode(this, (MethodPermission) jar.getMethodPermissions().get(pos));
	}
	
	public String toString()
	{
		return "Method Permissions";
	}
	
	public EJBPackage getJar()
	{
		return jar;
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
		if(event.getPropertyName().equals("methodPermissions") && listener!=null)
			listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
	}
	
	public JPopupMenu getActionMenu(Object[] values)
	{
		JPopupMenu menu = new JPopupMenu();
		
		menu.add(GUIUtils.createMenuItem(null, new AddMethodPermissionAction("Add Method-Permission", jar)));
		
		return menu;
	}
}
