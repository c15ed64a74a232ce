/*
 * Leaf tree node standing for an application's servlet mappings. It has no children, and its popup
 * menu offers a single action that adds a servlet mapping to the descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class ServletMappingsTreeNode
  extends LeafTreeNode
  implements ActionAware
{
  private HttpApplicationDescriptor descriptor;

  public ServletMappingsTreeNode(TreeNode parent, HttpApplicationDescriptor descriptor)
  {
    super(parent);
    this.descriptor = descriptor;
  }

  public String toString()
  {
    return "Servlet mappings";
  }

  /**
   * Returns the descriptor given to the constructor, under the getter name the other nodes here
   * use.
   */
  public HttpApplicationDescriptor getApplication() {
    return this.descriptor;
  }

  public JPopupMenu getActionMenu(Object[] selection)
  {
    JPopupMenu pm = new JPopupMenu();
    pm.add(GUIUtils.createMenuItem(null, new AddServletMappingAction("Add Servlet-Mapping", this.descriptor)));

    return pm;
  }
}
