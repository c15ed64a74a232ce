/*
 * Leaf tree node labelled "Mime mappings" that exposes its application descriptor and offers an
 * add action in its context menu.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class MimeMappingsTreeNode extends LeafTreeNode implements ActionAware
{
  private HttpApplicationDescriptor descriptor;

  public MimeMappingsTreeNode(TreeNode parent,
    HttpApplicationDescriptor descriptor)
  {
    super(parent);

    this.descriptor = descriptor;
  }

  public String toString()
  {
    return "Mime mappings";
  }

  public HttpApplicationDescriptor getApplication()
  {
    return descriptor;
  }

  /**
   * A new menu is built on each call, with one item that adds a MIME mapping to this node's
   * descriptor.
   */
  public JPopupMenu getActionMenu(Object[] objects)
  {
    JPopupMenu p = new JPopupMenu();

    p.add(GUIUtils.createMenuItem(null,
      new AddMimeMappingAction("Add Mime-Mapping", descriptor)));

    return p;
  }

}
