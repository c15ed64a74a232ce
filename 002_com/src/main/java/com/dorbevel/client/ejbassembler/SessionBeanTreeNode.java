/*
 * Tree node for a session bean that passes its descriptor to the generic bean node and also keeps
 * it under the session-specific type.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class SessionBeanTreeNode extends BeanTreeNode {
  protected SessionBeanDescriptor descriptor;

  public SessionBeanTreeNode(TreeModelListener treeModelListener, TreeNode parent, SessionBeanDescriptor descriptor, boolean isDeployment) {
    super(treeModelListener, parent, descriptor, isDeployment);
    this.descriptor = descriptor;
  }

}
