package com.dorbevel.gui;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeNode;

/**
 * Base tree node that knows its parent. Without overrides it has no children; subclasses give
 * getChildCount and getChildAt, and the other child methods are built on those two. It does not
 * count as a leaf, so a tree never asks a node that loads its children lazily for their number
 * just to draw it; nodes that never have children override isLeaf.
 */
public class AwareTreeNode implements TreeNode
{
	protected TreeNode parent;

	public AwareTreeNode(TreeNode parent)
	{
		this.parent = parent;
	}

	public TreeNode getParent()
	{
		return parent;
	}

	public int getChildCount()
	{
		return 0;
	}

	public TreeNode getChildAt(int index)
	{
		throw new ArrayIndexOutOfBoundsException(index);
	}

	public int getIndex(TreeNode node)
	{
		int count = getChildCount();
		for(int i = 0; i < count; i++)
		{
			if(getChildAt(i) == node)
				return i;
		}
		return -1;
	}

	public boolean getAllowsChildren()
	{
		return true;
	}

	public boolean isLeaf()
	{
		return false;
	}

	public Enumeration children()
	{
		return new Enumeration()
		{
			private int pos = 0;

			public boolean hasMoreElements()
			{
				return pos < getChildCount();
			}

			public Object nextElement()
			{
				if(pos >= getChildCount())
					throw new NoSuchElementException();
				return getChildAt(pos++);
			}
		};
	}
}
