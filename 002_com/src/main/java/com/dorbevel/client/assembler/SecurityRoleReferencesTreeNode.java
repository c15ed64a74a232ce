/*
 * Tree node titled "Role mappings" that exposes a SecurityRoleReferenceContainer's references as
 * children without keeping child objects. Child lookups build SecurityRoleReferenceTreeNode
 * wrappers on demand. getIndex maps a wrapper back by finding its reference in the container's
 * list, so two wrappers for the same reference share an index. When the container's
 * securityRoleReferences property changes, the node tells the tree model listener that its
 * structure changed, so the tree reloads the children.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.deployment.SecurityRoleReferenceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SecurityRoleReferencesTreeNode
  implements TreeNode, PropertyChangeListener
{
  private TreeModelListener modelListener;
  
  protected TreeNode parent;
  
  protected SecurityRoleReferenceContainer container;
  public SecurityRoleReferencesTreeNode
    (TreeModelListener modelListener, TreeNode parent,
     SecurityRoleReferenceContainer container)
  {
    this.modelListener = modelListener;
    this.container = container;
    this.parent = parent;
    // Registers with the container so list changes arrive in propertyChange.
    this.container.addPropertyChangeListener(this);
  }
  
  public String toString()
  {
    return "Role mappings";
  }
  
  public SecurityRoleReferenceContainer getContainer()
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
    // A new wrapper is built on every call, with this node as its parent.
    return new SecurityRoleReferenceTreeNode
      (this, (SecurityRoleReference) container.getSecurityRoleReferences().get(pos));
  }
  
  public int getIndex(TreeNode node)
  {
    // indexOf compares references by the list's equality rules. Any other node type, or a
    // reference no longer in the list, gives -1.
    if (node instanceof SecurityRoleReferenceTreeNode)
      return container.getSecurityRoleReferences().indexOf
        (((SecurityRoleReferenceTreeNode) node).getSecurityRoleReference());
    
    return -1;
  }
  
  public Enumeration children()
  {
    // Enumerates the wrapper nodes that getChildAt returns.
    ArrayList nodes = new ArrayList();
    // getChildCount is re-read on each pass; with two references this builds two fresh wrappers.
    for (int i = 0; i < getChildCount(); i++)
      nodes.add(getChildAt(i));
    return Collections.enumeration(nodes);
  }

  public int getChildCount()
  {
    return container.getSecurityRoleReferences().size();
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // Changes under any other property name are ignored.
    if (!event.getPropertyName().equals("securityRoleReferences"))
      return;
    
    try
    {
      // The event has no path. Errors thrown by the listener are logged via EJBMaker instead of
      // reaching the container's change notification.
      if (modelListener != null)
        modelListener.treeStructureChanged
          (new TreeModelEvent(this, (TreePath)null));
    }
    catch (Throwable t)
    {
      EJBMaker.log(t);
    }
  }
}
