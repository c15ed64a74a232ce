/*
 * Tree node for an entity bean that only hands its parent and administrator to BeanTreeNode.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.server.ejb.administration.EntityBeanAdministrator;

import javax.swing.tree.TreeNode;

public class EntityBeanTreeNode extends BeanTreeNode
{
	public EntityBeanTreeNode (TreeNode parent, EntityBeanAdministrator administrator)
	{
		super (parent, administrator);
	}
}
