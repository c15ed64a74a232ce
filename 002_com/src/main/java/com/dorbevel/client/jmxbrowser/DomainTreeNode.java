/*
 * Tree node for one MBean domain. The server root node calls addBean once for each bean name in
 * this domain. Each collected name later becomes a leaf MBeanTreeNode that shares this node's
 * listener and server.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.gui.ListTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class DomainTreeNode
  extends ListTreeNode
{
  private MBeanServer server;
  private String domainName;
  private TreeModelListener listener;
  private List beanNames = new ArrayList();

  public DomainTreeNode(TreeNode parent,
                        TreeModelListener listener,
                        MBeanServer server,
                        String domainName)
  {
    super(parent);
    this.listener = listener;
    this.server = server;
    this.domainName = domainName;
    // Children stay null until initializeChildren builds them from beanNames.
    children = null;
  }

  public String toString()
  {
    return domainName;
  }

  public void addBean(ObjectName name)
  {
    beanNames.add(name);
  }

  /**
   * Replaces any earlier children with a fresh list in addBean order, so names added after this
   * call only appear once it runs again.
   */
  public void initializeChildren()
  {
    children = new ArrayList();
    for (int i=0; i<beanNames.size(); i++)
    {
      ObjectName name = (ObjectName)beanNames.get(i);
      children.add(new MBeanTreeNode(this, listener, server, name));
    }
  }
}
