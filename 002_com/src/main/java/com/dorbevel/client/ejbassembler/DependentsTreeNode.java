/*
 * Groups a package's dependents in the tree, one leaf per entry in its list, with each leaf built
 * fresh on every lookup. The node listens to the package and tells the tree its structure changed
 * whenever a dependents change arrives. The popup menu adds a dependent to the package.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.Dependent;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DependentsTreeNode extends AwareTreeNode implements PropertyChangeListener
{
  public DependentsTreeNode(TreeModelListener listener,TreeNode parent, EJBPackage jar)
  {
    super(parent);
    this.jar=jar;
    this.listener = listener;
    this.jar.addPropertyChangeListener(this);
  }
  
  public int getChildCount()
  {
    return jar.getDependents().size();
  }
  
  public TreeNode getChildAt(int pos)
  {
    // No node is kept, so each call wraps the dependent at that index in a new leaf.
    return new DependentTreeNode(this,(Dependent)jar.getDependents().get(pos));
  }
  
  /**
   * Returns the String representation of this node.
   */
  public String toString()
  {
    return("Dependents"); 
  }
  
  public EJBPackage getJar()
  {
    return jar;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    if(event.getPropertyName().equals("dependents")) 
    {
      // With a null listener, the change is not passed on.
      if(listener!=null)  listener.treeStructureChanged(new TreeModelEvent(this,(TreePath)null));
    }
  }
  
  public JPopupMenu getActionMenu(Object[] values)
  {
    JPopupMenu popup = new JPopupMenu();
    popup.add(GUIUtils.createMenuItem(null,new AddDependentAction("Add Dependent Object", jar)));
    return popup;
  }

  private EJBPackage jar;
  private TreeModelListener listener;
  
}
