/*
 * Leaf tree node for one SecurityRole, labelled with its name. Its popup menu's Remove item calls
 * remove(), which deletes the role from the container held by the parent SecurityRolesTreeNode.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class SecurityRoleTreeNode extends LeafTreeNode
  implements ActionAware, Removable
{
  private SecurityRole role;
  
  public SecurityRoleTreeNode(TreeNode parent,SecurityRole role)
  {
    super(parent);
    
    this.role = role;
  }
  
  public String toString()
  {
    return role.getName();
  }
  
  public SecurityRole getRole()
  {
    return role;
  }
  
  public JPopupMenu getActionMenu(Object[] objects)
  {
    JPopupMenu menu = new JPopupMenu();
    
    menu.add(GUIUtils.createMenuItem(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping
      ("remove"),
      new RemoveAction("Remove", this)));
    
    return menu;
  }
  
  public void remove()
  {
    // Fails early with a message when there is no parent; a parent of another type still fails in
    // the cast below.
    if (getParent() == null)
      throw new NullPointerException("parent was null");
    
    ((SecurityRolesTreeNode) getParent()).getContainer().removeSecurityRole(role);
  }
}
