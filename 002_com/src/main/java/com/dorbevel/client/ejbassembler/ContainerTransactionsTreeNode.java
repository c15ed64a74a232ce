/*
 * Groups a package's container transactions in the tree, with one leaf per entry in the package's
 * list. Children are built fresh on each lookup rather than stored. The tree is told its structure
 * changed whenever the package reports a containerTransactions change. The popup menu adds a
 * transaction to the package.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ContainerTransactionsTreeNode extends AwareTreeNode implements PropertyChangeListener
{
  public ContainerTransactionsTreeNode(TreeModelListener listener,TreeNode parent, EJBPackage jar)
  {
    super(parent);
    this.jar=jar;
    this.listener = listener;
    this.jar.addPropertyChangeListener(this);
  }
  
  public int getChildCount()
  {
    return jar.getContainerTransactions().size();
  }
  
  public TreeNode getChildAt(int pos)
  {
    // A new leaf is built on each call, so two lookups of the same index give different objects
    // that wrap the same transaction.
    return new ContainerTransactionTreeNode(this,(ContainerTransaction)jar.getContainerTransactions().get(pos));
  }
  
  /**
   * Returns the String representation of this node.
   */
  public String toString()
  {
    return("Container Transactions"); 
  }
  
  public EJBPackage getJar()
  {
    return jar;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    if(event.getPropertyName().equals("containerTransactions")) 
    {
      // Other package properties are ignored here, and with no listener nothing is sent.
      if(listener!=null)  listener.treeStructureChanged(new TreeModelEvent(this,(TreePath)null));
    }
  }
  
  public JPopupMenu getActionMenu(Object[] selection)
  {
    JPopupMenu popup = new JPopupMenu();
    popup.add(GUIUtils.createMenuItem(null, new AddContainerManagedTransactionAction("Add Container-Transaction", jar)));
    return popup;
  }

  private EJBPackage jar;
  private TreeModelListener listener;
  
}
