/*
 * Tree leaf standing for an application's error pages. The tree shows the toString text as its
 * label, and getApplication hands out the descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

/**
 * Leaf node for the error pages. The pages are edited in a table; the menu adds one.
 */
public class ErrorPagesTreeNode
  extends LeafTreeNode
  implements ActionAware
{
  private HttpApplicationDescriptor descriptor;

  public ErrorPagesTreeNode(TreeNode parent, HttpApplicationDescriptor descriptor)
  {
    super(parent);
    this.descriptor = descriptor;
  }

  public String toString()
  {
    return "Error pages";
  }

  public HttpApplicationDescriptor getApplication() {
    return this.descriptor;
  }

  public JPopupMenu getActionMenu(Object[] selection)
  {
    JPopupMenu pm = new JPopupMenu();
    // The menu and its single item are built anew on each request, and the item adds to the same
    // descriptor this node holds.
    pm.add(GUIUtils.createMenuItem(null, new AddErrorPageAction("Add Error-Page", this.descriptor)));

    return pm;
  }
}
