/*
 * Leaf tree node labelled "Connections". It carries the JMS server interactor given to it, returns
 * it from getInteractor, and never takes children.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.gui.AwareTreeNode;

import javax.swing.tree.TreeNode;

public class JMSConnectionsTreeNode extends AwareTreeNode
{
  private JMSServerInteractor interactor;

  public JMSConnectionsTreeNode( TreeNode parent, JMSServerInteractor interactor )
  {
    super( parent );
    this.interactor = interactor;
  }

  public JMSServerInteractor getInteractor()
  {
    return interactor;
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
