/*
 * Leaf tree node for one EJB relationship. Its popup menu offers a Remove action that deletes the
 * relationship from the package of the parent node.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.ejb.deployment.EJBRelationship;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class RelationTreeNode extends LeafTreeNode
	implements ActionAware, Removable
{
	private EJBRelationship relation;

	public RelationTreeNode(TreeNode parent, EJBRelationship relation)
	{
		super(parent);
		this.relation = relation;
	}

	public String toString()
	{
		String description = relation.getDisplayName();

		// Only a null display name falls back to the description; an empty display name skips it,
		// and the label becomes "Relation".
		if(description == null)
			description = relation.getDescription();

		if(description != null && !description.equals(""))
			return description;
		else
			return "Relation";
	}

	public EJBRelationship getRelation()
	{
		return relation;
	}

	public JPopupMenu getActionMenu(Object[] items)
	{
		JPopupMenu menu = new JPopupMenu();

		menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"), new RemoveAction("Remove", this)));

		return menu;
	}

	public void remove()
	{
		// Removal needs a parent, and that parent must be a RelationsTreeNode because the package
		// is reached through it.
		if(getParent() == null)
			throw new NullPointerException("parent was null");

		((RelationsTreeNode) getParent()).getJar().removeEJBRelation(relation);
	}
}
