/*
 * Leaf node for one registered MBean. Its label is the canonical key property list of its name,
 * which omits the domain. getServer and getObjectName let the component factory build an
 * MBeanPanel for it.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.gui.AwareTreeNode;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class MBeanTreeNode
  extends AwareTreeNode
{
  private TreeModelListener listener;
  private MBeanServer server;
  private ObjectName name;

  public MBeanTreeNode(TreeNode parent,
                       TreeModelListener listener,
                       MBeanServer server,
                       ObjectName name)
  {
    super(parent);
    this.listener = listener;
    this.server = server;
    this.name = name;
  }

  /**
   * Together with isLeaf, this makes the node a leaf, so the tree never offers to expand it.
   */
  public boolean getAllowsChildren()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public String toString()
  {
    return name.getCanonicalKeyPropertyListString();
  }

  public MBeanServer getServer()
  {
    return server;
  }

  public ObjectName getObjectName()
  {
    return name;
  }

}
