/*
 * A leaf tree node for one mail session, labelled by the session's location and offering a popup
 * with a single remove action. Removal asks the parent node's interactor to delete the session by
 * its location, so the parent must be a MailSessionsTreeNode for the cast in remove to succeed.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class MailSessionTreeNode
  extends LeafTreeNode
  implements ActionAware, Removable, IconAware
{
  private MailSessionInfo info;
  
  public MailSessionTreeNode(TreeNode parent, MailSessionInfo info)
  {
    super(parent);
    this.info = info;
  }

  public MailSessionInfo getSession()
  {
    return info;
  }

  public String toString()
  {
    return info.getLocation();
  }

  public JPopupMenu getActionMenu(Object[] items)
  {
    JPopupMenu menu = new JPopupMenu();
    menu.add(
    GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"),
    new RemoveAction("Remove",
                     this)));
    return menu;
  }
  
  /**
   * A missing parent throws before any remote call; errors from the removal itself are shown
   * against the node's component instead of propagating.
   */
  public void remove()
  {
    if (getParent() == null)
      throw new NullPointerException("parent was null");
    
    try
    {
      ((MailSessionsTreeNode) getParent()).getInteractor()
        .removeMailSession(info.getLocation());
    } catch (Exception e)
    {
      GUIUtils.displayError(e, GUIUtils.getComponentForNode(this));
    }
  }

  public String getIconName()
  {
    return "mail";
  }

}
