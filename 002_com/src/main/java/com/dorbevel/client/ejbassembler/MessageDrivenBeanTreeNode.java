/*
 * Tree node for a message-driven bean that passes everything to the bean tree node superclass and
 * keeps the descriptor under its concrete type.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class MessageDrivenBeanTreeNode extends BeanTreeNode
{
	protected MessageDrivenBeanDescriptor descriptor;

	public MessageDrivenBeanTreeNode(TreeModelListener modelListener, TreeNode parent, MessageDrivenBeanDescriptor descriptor, boolean deployment)
	{
		super(modelListener, parent, descriptor, deployment);

		this.descriptor = descriptor;
	}
}
