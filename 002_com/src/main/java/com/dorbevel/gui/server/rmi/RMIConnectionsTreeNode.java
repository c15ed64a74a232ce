/*
 * A leaf tree node labelled "Connections" that allows no children and returns the RMI server
 * interactor it was built with through getInteractor.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.gui.AwareTreeNode;

import javax.swing.tree.TreeNode;

public class RMIConnectionsTreeNode
    extends AwareTreeNode
{
  private RMIServerInteractor interactor;
  
  public RMIConnectionsTreeNode(TreeNode parent,
                                RMIServerInteractor interactor)
  {
    super(parent);
    this.interactor = interactor;
  }

  public RMIServerInteractor getInteractor()
  {
    return this.interactor;
  }
  
  public boolean isLeaf()
  {
    return true;
  }
  
  public boolean getAllowsChildren()
  {
    return false;
  }
  
  public String toString()
  {
    return "Connections";
  }
}
