package com.dorbevel.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree node whose children are kept in the list children. A null list counts as no children.
 */
public class ListTreeNode extends AwareTreeNode
{
	protected List children = new ArrayList();

	public ListTreeNode(TreeNode parent)
	{
		super(parent);
	}

	public int getChildCount()
	{
		return children == null ? 0 : children.size();
	}

	public TreeNode getChildAt(int index)
	{
		if(children == null)
			throw new ArrayIndexOutOfBoundsException(index);
		return (TreeNode)children.get(index);
	}

	public int getIndex(TreeNode node)
	{
		return children == null ? -1 : children.indexOf(node);
	}

	public Enumeration children()
	{
		if(children == null)
			return Collections.enumeration(Collections.EMPTY_LIST);
		return Collections.enumeration(children);
	}
}
