/*
 * Answers every child query of AwareTreeNode with a fixed empty result. Because isLeaf is true, a
 * tree draws it without an expand handle.
 */
package com.dorbevel.gui;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Tree node that never has children.
 */
public class LeafTreeNode extends AwareTreeNode
{
	public LeafTreeNode(TreeNode parent)
	{
		super(parent);
	}

	public int getChildCount()
	{
		return 0;
	}

	public int getIndex(TreeNode node)
	{
		return -1;
	}

	public boolean getAllowsChildren()
	{
		return false;
	}

	public boolean isLeaf()
	{
		return true;
	}

	public Enumeration children()
	{
		return Collections.enumeration(Collections.EMPTY_LIST);
	}
}
