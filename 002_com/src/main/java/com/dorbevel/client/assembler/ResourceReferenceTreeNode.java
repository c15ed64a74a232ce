/*
 * Tree node wrapping one ResourceReference, labelled with its name. Its popup menu holds a single
 * Remove item that calls back into remove(). Removal goes through the parent, which must be a
 * ResourceReferencesTreeNode, and deletes the reference from that parent's container. Property
 * changes it receives are passed on as a whole-structure change to the tree model listener it was
 * given.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.util.Removable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ResourceReferenceTreeNode extends DefaultMutableTreeNode
  implements PropertyChangeListener, ActionAware, Removable
{
  protected ResourceReference reference;
  
  private TreeModelListener modelListener;
  
  /**
   * Returned by getParent in place of DefaultMutableTreeNode's own parent link, which this
   * constructor never sets; remove() casts this value to ResourceReferencesTreeNode.
   */
  private TreeNode parent;
  
  public ResourceReferenceTreeNode
    (TreeModelListener modelListener, TreeNode parent, ResourceReference reference)
  {
    this.modelListener = modelListener;
    this.reference = reference;
    this.parent = parent;
  }
  
  public TreeNode getParent()
  {
    return parent;
  }
  
  public String toString()
  {
    return reference.getName();
  }
  
  public ResourceReference getResourceReference()
  {
    return reference;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    try
    {
      // The event carries a null path. Any error from the listener is logged through EJBMaker
      // rather than thrown back to whoever fired the change.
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
    
    menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping
      ("remove"),
      new RemoveAction("Remove", this)));
    
    return menu;
  }
  
  /**
   * A parent of any other node type makes the cast throw ClassCastException.
   */
  public void remove()
  {
    ((ResourceReferencesTreeNode) getParent()).getContainer().
      removeResourceReference(reference);
  }
}
