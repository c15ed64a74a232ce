/*
 * Tree leaf standing for an application's filter mappings. The tree shows the toString text as its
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
 * Leaf node for the filter mappings. The mappings are edited in a table; the menu adds one.
 */
public class FilterMappingsTreeNode
  extends LeafTreeNode
  implements ActionAware
{
  private HttpApplicationDescriptor descriptor;

  public FilterMappingsTreeNode(TreeNode parent, HttpApplicationDescriptor descriptor)
  {
    super(parent);
    this.descriptor = descriptor;
  }

  public String toString()
  {
    return "Filter mappings";
  }

  public HttpApplicationDescriptor getApplication() {
    return this.descriptor;
  }

  public JPopupMenu getActionMenu(Object[] selection)
  {
    JPopupMenu pm = new JPopupMenu();
    // The menu and its single item are built anew on each request, and the item adds to the same
    // descriptor this node holds.
    pm.add(GUIUtils.createMenuItem(null, new AddFilterMappingAction("Add Filter-Mapping", this.descriptor)));

    return pm;
  }
}
