/*
 * A leaf tree node labelled "Cluster" that holds an RMI server interactor and exposes it through
 * getInteractor.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.gui.AwareTreeNode;

import javax.swing.tree.TreeNode;

public class ClusterTreeNode
    extends AwareTreeNode
{
  private RMIServerInteractor interactor;
  
  public ClusterTreeNode(TreeNode parent, RMIServerInteractor interactor)
  {
    super(parent);
    this.interactor = interactor;
  }
  
  public String toString()
  {
    return "Cluster";
  }
  
  public RMIServerInteractor getInteractor()
  {
    return this.interactor;
  }

  public boolean isLeaf()
  {
    return true;
  }
}
