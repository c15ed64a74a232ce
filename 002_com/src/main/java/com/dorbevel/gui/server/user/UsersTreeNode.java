/*
 * Leaf node in a tree, always shown as "Users", that holds a UserInteractor for whoever selects
 * it.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.gui.LeafTreeNode;

import javax.swing.tree.TreeNode;

public class UsersTreeNode
  extends LeafTreeNode
{
  private UserInteractor interactor;

  public UsersTreeNode (TreeNode parent, UserInteractor interactor)
  {
    super (parent);

    this.interactor = interactor;
  }

  public String toString ()
  {
    return "Users";
  }

  public UserInteractor getInteractor ()
  {
    return interactor;
  }
}
