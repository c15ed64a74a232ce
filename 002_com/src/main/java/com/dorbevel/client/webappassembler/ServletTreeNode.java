/*
 * Leaf tree node for a single servlet or JSP descriptor, labelled with its name and shown with the
 * servlet icon. Its popup menu is built from the descriptor together with the application held by
 * the parent node.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class ServletTreeNode
  extends LeafTreeNode
  implements ActionAware, IconAware
{
  private TreeModelListener listener;
  private ServletDescriptor descriptor;

  public ServletTreeNode(TreeModelListener l, TreeNode parent, ServletDescriptor d)
  {
    super(parent);
    this.listener = l;
    this.descriptor = d;
  }

  public String toString()
  {
    return this.descriptor.getName();
  }

  public ServletDescriptor getServlet()
  {
    return this.descriptor;
  }

  public JPopupMenu getActionMenu(Object[] selection)
  {
    // The parent must be a ServletsTreeNode; any other parent makes this cast throw
    // ClassCastException.
    return new WebComponentPopupMenu(this.descriptor, ((ServletsTreeNode)getParent()).getApplication());
  }

  public String getIconName() {
    return "servlet";
  }
}
