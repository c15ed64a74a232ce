/*
 * Tree node for a message-driven bean that only hands its parent and administrator to
 * BeanTreeNode.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.server.ejb.administration.MessageDrivenBeanAdministrator;

import javax.swing.tree.TreeNode;

public class MessageDrivenBeanTreeNode extends BeanTreeNode
{
	public MessageDrivenBeanTreeNode (TreeNode parent, MessageDrivenBeanAdministrator administrator)
	{
		super (parent, administrator);
	}
}
