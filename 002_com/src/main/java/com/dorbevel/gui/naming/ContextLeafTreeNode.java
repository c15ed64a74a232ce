/*
 * Tree node for one binding in a naming context. It holds its parent node, the ContextContainer
 * the binding lives in and the binding's name, and it never has children. It also supplies a popup
 * menu for one or more selected bindings, starts a copy drag carrying its name, and builds a
 * slash-separated location from its chain of parents.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.IconAware;
import com.dorbevel.naming.ContextContainer;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class ContextLeafTreeNode
	implements TreeNode,
			   ActionAware,
			   DragGestureListener,
			   DragSourceListener,
			   IconAware
{
	/**
	 * Stored as given; getLocation walks upward through it.
	 */
	protected TreeNode parent;
	protected ContextContainer container;
	protected String name;

	public ContextLeafTreeNode ( TreeNode parent, ContextContainer container, String name)
	{
		this.parent = parent;
		this.container = container;
		this.name = name;
	}

	public void setName ( String name )
	{
		this.name = name;
	}
	
	public boolean getAllowsChildren ()
	{
		return false;
	}
	
	public Enumeration children ()
	{
		return Collections.enumeration(Collections.EMPTY_LIST);
	}
	
	public int getChildCount ()
	{
		return 0;
	}
	
	public TreeNode getParent ()
	{
		return parent;
	}
	
	public int getIndex ( TreeNode node )
	{
		return -1;
	}
	
	public TreeNode getChildAt ( int index )
	{
		// A leaf has no children, so every index is out of range.
		throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
	}
	
	public boolean isLeaf ()
	{
		return true;
	}
		
	public String toString()
	{
		return name;
	}

	public void actionPerformed(ActionEvent e)
	{
	}    
	
	/**
	 * With a selection, names are taken only from targets that are ContextLeafTreeNode instances,
	 * and other targets are skipped. Without one, the menu targets this node alone. All names are
	 * paired with this node's container.
	 */
	public JPopupMenu getActionMenu(Object[] target)
	{
		List l = new ArrayList();

		if(target != null)
		{
			for(int n=0;n<target.length;n++)
			{
				if(target[n] instanceof ContextLeafTreeNode)
					l.add(((ContextLeafTreeNode)target[n]).name);
			}
		}
		else
			l.add(name);
		
		return new ContextPopupMenu(this.container,null,l);
	}

	public void dragGestureRecognized(DragGestureEvent e)
	{
		// The transferable gets a one-element list, so the single-name flavors of
		// ContextContentTransferable apply. This node is the drag source listener, and its
		// callbacks do nothing.
		e.startDrag(
			DragSource.DefaultCopyDrop,
			new ContextContentTransferable(
				container,
				Arrays.asList(new String[]{name})),
			this);
	}

	public void dragDropEnd(DragSourceDropEvent e)
	{
	}

	public void dragEnter(DragSourceDragEvent e)
	{
	}
	
	public void dragExit(DragSourceEvent e)
	{
	}

	public void dragOver(DragSourceDragEvent e)
	{
	}

	public void dropActionChanged(DragSourceDragEvent e)
	{
	}

	/**
	 * Walks upward while both the parent and the grandparent are ContextLeafTreeNode instances,
	 * prepending names with slashes. For node c under b under a, where a sits under another kind
	 * of node: c gives "c", then b's parent a is a leaf node so the result becomes "b/c", and a's
	 * parent is not, so the walk stops at "b/c" without a.
	 */
	public String getLocation()
	{
		StringBuffer sb = new StringBuffer();
		ContextLeafTreeNode c = this;
		
		while(c instanceof ContextLeafTreeNode)
		{
			sb.insert(0,c.toString());

			Object t = c.getParent();

			if(t instanceof ContextLeafTreeNode && (((ContextLeafTreeNode)t).getParent()) instanceof ContextLeafTreeNode)
			{
				c = (ContextLeafTreeNode)t;
				sb.insert(0,"/");
			}
			else
				c = null;
			
		}
		
		return sb.toString();
	}

	public String getIconName()
	{
		return "document";
	}
	
}
