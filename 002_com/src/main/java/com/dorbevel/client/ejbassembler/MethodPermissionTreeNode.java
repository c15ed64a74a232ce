/*
 * Leaf tree node for one method permission, labelled with its description or with "Method
 * Permission" when the description is null or empty; callers reach the permission through its
 * getter.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.ejb.deployment.MethodPermission;

import javax.swing.tree.TreeNode;

public class MethodPermissionTreeNode extends LeafTreeNode
{
	private MethodPermission permission;

	public MethodPermissionTreeNode(TreeNode parent, MethodPermission permission)
	{
		super(parent);
		this.permission = permission;
	}

	public String toString()
	{
		String description = permission.getDescription();

		if(description!=null && !description.equals(""))
			return description;
		else
			return "Method Permission";
	}

	public MethodPermission getMethodPermission()
	{
		return permission;
	}
}
