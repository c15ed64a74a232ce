/*
 * Leaf tree node labelled "Listeners" that exposes its application descriptor and offers an
 * add-listener action in its context menu.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class ListenersTreeNode extends LeafTreeNode implements ActionAware
{
  private HttpApplicationDescriptor descriptor;

  public ListenersTreeNode(TreeNode parent, HttpApplicationDescriptor descriptor)
  {
    super(parent);

    this.descriptor = descriptor;
  }

  public String toString()
  {
    return "Listeners";
  }

  public HttpApplicationDescriptor getApplication()
  {
    return descriptor;
  }

  /**
   * A new menu is built on each call, with one item that adds a listener to this node's
   * descriptor.
   */
  public JPopupMenu getActionMenu(Object[] objects)
  {
    JPopupMenu p = new JPopupMenu();

    p.add(GUIUtils.createMenuItem(null,
      new AddListenerAction("Add Listener",
      descriptor)));

    return p;
  }

}
