/*
 * Leaf tree node, always labelled "Authorization", that keeps the web application descriptor given
 * at construction and returns it from getApplication.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.tree.TreeNode;

public class WebAppAuthorizationTreeNode
  extends LeafTreeNode
{
  private HttpApplicationDescriptor descr;

  public WebAppAuthorizationTreeNode (TreeNode parent, HttpApplicationDescriptor webapp)
  {
    super(parent);
    this.descr=webapp;
  }

  public String toString ()
  {
    return "Authorization";
  }

  public HttpApplicationDescriptor getApplication ()
  {
    return descr;
  }
}
