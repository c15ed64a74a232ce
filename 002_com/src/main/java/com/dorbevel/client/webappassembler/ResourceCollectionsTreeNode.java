/*
 * Tree node titled "Web Resources" whose children are built on demand from a security constraint's
 * resource collections, so the count and order follow the constraint's current list.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ResourceCollectionsTreeNode extends ListTreeNode
{
  private TreeModelListener listener;
  private SecurityConstraint constraint;

  public ResourceCollectionsTreeNode(TreeModelListener listener,
                                     TreeNode parent,
                                     SecurityConstraint constraint)
  {
    super(parent);

    this.listener = listener;
    this.constraint = constraint;
  }

  public int getChildCount()
  {
    return constraint.getResourceCollections().size();
  }

  /**
   * A new child node is made on each call, passing on the tree listener and this node as its
   * parent.
   */
  public TreeNode getChildAt(int pos)
  {
    return new ResourceCollectionTreeNode(listener, this, (ResourceCollection)constraint.getResourceCollections().get(pos));
  }

  public String toString()
  {
    return "Web Resources";
  }

}
