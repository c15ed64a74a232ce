package com.dorbevel.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree node whose children are kept in the list children. A subclass that sets the list to null
 * has it built by initializeChildren when the children are first asked for; a list that is still
 * null afterwards counts as no children.
 */
public class ListTreeNode extends AwareTreeNode
{
	protected List children = new ArrayList();

	public ListTreeNode(TreeNode parent)
	{
		super(parent);
	}

	/**
	 * Builds the list of children; subclasses that create them lazily override it.
	 */
	protected void initializeChildren()
	{
	}

	private void ensureChildren()
	{
		if(children == null)
			initializeChildren();
	}

	public int getChildCount()
	{
		ensureChildren();
		return children == null ? 0 : children.size();
	}

	public TreeNode getChildAt(int index)
	{
		ensureChildren();
		if(children == null)
			throw new ArrayIndexOutOfBoundsException(index);
		return (TreeNode)children.get(index);
	}

	public int getIndex(TreeNode node)
	{
		ensureChildren();
		return children == null ? -1 : children.indexOf(node);
	}

	public Enumeration children()
	{
		ensureChildren();
		if(children == null)
			return Collections.enumeration(Collections.EMPTY_LIST);
		return Collections.enumeration(children);
	}
}
