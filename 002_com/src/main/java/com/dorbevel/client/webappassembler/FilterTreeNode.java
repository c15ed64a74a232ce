/*
 * Leaf tree node for one filter, labelled with the filter's name, whose context menu edits that
 * filter within its parent's application.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.FilterDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class FilterTreeNode extends LeafTreeNode implements ActionAware
{
  private FilterDescriptor descriptor;

  public FilterTreeNode(TreeModelListener listener,
                        TreeNode parent,
                        FilterDescriptor descriptor)
  {
    super(parent);

    this.listener = listener;
    this.descriptor = descriptor;
  }

  public String toString()
  {
    return descriptor.getName();
  }

  public FilterDescriptor getFilter()
  {
    return descriptor;
  }

  private TreeModelListener listener;

  /**
   * The parent is cast to FiltersTreeNode to reach the application, so this node only works under
   * such a parent.
   */
  public JPopupMenu getActionMenu(Object[] objects)
  {
    return new WebComponentPopupMenu(descriptor, ((FiltersTreeNode)getParent()).getApplication());
  }
}
