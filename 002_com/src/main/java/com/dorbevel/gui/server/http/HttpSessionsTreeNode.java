/*
 * Leaf node labelled "Sessions" that carries an HTTP application's interactor, so code handling
 * the node can reach the application through getInteractor.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.LeafTreeNode;

import javax.swing.tree.TreeNode;

public class HttpSessionsTreeNode
  extends LeafTreeNode
{
  protected HttpApplicationInteractor interactor;

  public HttpSessionsTreeNode(TreeNode parent, HttpApplicationInteractor interactor)
  {
    super(parent);
    this.interactor = interactor;
  }

  public String toString()
  {
    return "Sessions";
  }

  public HttpApplicationInteractor getInteractor()
  {
	return interactor;
  }
}
