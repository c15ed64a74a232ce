/*
 * Tree node titled "Resources" that presents the references of a ResourceReferenceContainer as
 * children without storing any child nodes. Each child request builds a fresh
 * ResourceReferenceTreeNode around the reference at that position. getIndex maps a node back by
 * looking up its reference in the container's list, so which wrapper object is passed does not
 * matter. When the container reports a change to its resourceReferences property, the node tells
 * the tree model listener that its structure changed; its popup menu offers adding a reference.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ResourceReferencesTreeNode
  implements TreeNode, PropertyChangeListener, ActionAware
{
  protected TreeNode parent;
 
  private ResourceReferenceContainer container;
  
  private TreeModelListener modelListener;

  public ResourceReferencesTreeNode
    (TreeModelListener modelListener, TreeNode parent,
     ResourceReferenceContainer container)
  {
    this.modelListener = modelListener;
    this.parent = parent;
    this.container = container;
    // Registers with the container so that list changes arrive in propertyChange.
    this.container.addPropertyChangeListener(this);
  }
  
  public String toString()
  {
    return "Resources";
  }
  
  public ResourceReferenceContainer getContainer()
  {
    return container;
  }
  
  public boolean isLeaf()
  {
    return false;
  }
  
  public boolean getAllowsChildren()
  {
    return true;
  }
  
  public TreeNode getChildAt(int pos)
  {
    // Passing this node as parent lets the child's remove() reach this container. The position
    // must lie within the list, or the list's get fails.
    return new ResourceReferenceTreeNode
      (modelListener, this,
       (ResourceReference) container.getResourceReferences().get(pos));
  }
  
  public int getIndex(TreeNode node)
  {
    // indexOf finds the wrapped reference by the list's equality rules, so a freshly built wrapper
    // for the same reference gets the same index. Other node types, or a reference no longer
    // listed, give -1.
    if (node instanceof ResourceReferenceTreeNode)
      return container.getResourceReferences().indexOf
        (((ResourceReferenceTreeNode) node).getResourceReference());
    
    return -1;
  }
  
  /**
   * Enumerates the wrapper nodes that getChildAt returns.
   */
  public Enumeration children()
  {
    ArrayList nodes = new ArrayList();
    // getChildCount is re-read on each pass; with two references this builds two fresh wrappers.
    for (int i = 0; i < getChildCount(); i++)
      nodes.add(getChildAt(i));
    return Collections.enumeration(nodes);
  }

  public int getChildCount()
  {
    return container.getResourceReferences().size();
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // Only the resourceReferences property triggers a rebuild; changes under other property names
    // are ignored.
    if (!event.getPropertyName().equals("resourceReferences"))
      return;
    
    try
    {
      // The event carries a null path, and listener errors are logged through EJBMaker instead of
      // reaching the container that fired the change.
      if (modelListener != null)
        modelListener.treeStructureChanged
          (new TreeModelEvent(this, (TreePath)null));
    }
    catch (Throwable t)
    {
      EJBMaker.log(t);
    }
  }

  public JPopupMenu getActionMenu(Object[] objects)
  {
    JPopupMenu menu = new JPopupMenu();
    
    // The add item is created without an icon.
    menu.add(GUIUtils.createMenuItem(null,
      new AddResourceReferenceAction("Add Resource-Reference", container)));
    
    return menu;
  }
}
