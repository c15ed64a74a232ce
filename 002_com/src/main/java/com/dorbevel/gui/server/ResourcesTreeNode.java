/*
 * A tree node grouping server resources, labelled with the localized resources name. Its children
 * are fixed at construction, a data-sources node followed by a mail-sessions node, and both get
 * this node's tree listener and interactor so their change events reach the same tree model
 * listener.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.ListTreeNode;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ResourcesTreeNode
  extends ListTreeNode
{
  private ApplicationInteractor interactor;
  private TreeModelListener listener;
  
  public ResourcesTreeNode(TreeModelListener listener,
                           TreeNode parent,
                           ApplicationInteractor interactor)
  {
    super(parent);
    this.interactor = interactor;
    this.listener = listener;
    children.add(new DataSourcesTreeNode(listener, this, interactor));
    children.add(new MailSessionsTreeNode(listener, this, interactor));
  }

  public String toString()
  {
    return ServiceConsole.RESOURCES.getString("resources");
  }

  public ApplicationInteractor getInteractor()
  {
    return interactor;
  }
}
