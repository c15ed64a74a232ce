/*
 * Tree node for a session bean that only hands its parent and administrator to BeanTreeNode.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.server.ejb.administration.SessionBeanAdministrator;

import javax.swing.tree.TreeNode;

public class SessionBeanTreeNode extends BeanTreeNode
{
	public SessionBeanTreeNode (TreeNode parent, SessionBeanAdministrator administrator)
	{
		super (parent, administrator);
	}
}
