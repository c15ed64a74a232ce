/*
 * Maps a selected tree node to its detail view: the server root gets an MBeanServerPanel, a bean
 * leaf gets an MBeanPanel, and any other node, such as a domain, gets null.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.gui.ComponentFactory;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class JMXComponentFactory
  implements ComponentFactory
{
  public JMXComponentFactory()
  {
  }

  public JComponent getComponent(TreeNode treeNode)
  {
    if (treeNode instanceof MBeanServerTreeNode)
      return new MBeanServerPanel(((MBeanServerTreeNode)treeNode).getServer());
    else if (treeNode instanceof MBeanTreeNode)
      return new MBeanPanel(((MBeanTreeNode)treeNode).getServer(),
                            ((MBeanTreeNode)treeNode).getObjectName());
    return null;
  }
}
