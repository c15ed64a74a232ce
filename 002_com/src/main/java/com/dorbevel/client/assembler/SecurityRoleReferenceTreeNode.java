/*
 * Tree node wrapping one SecurityRoleReference, shown by its name, whose popup menu offers a
 * single Remove action. Removal goes through the parent node, which must be a
 * SecurityRoleReferencesTreeNode, and deletes the reference from that parent's container.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.deployment.SecurityRoleReferenceContainer;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node for one security role reference. It stores the parent it was given and returns that
 * from getParent, which remove() relies on.
 */
public class SecurityRoleReferenceTreeNode extends DefaultMutableTreeNode
  implements ActionAware, Removable
{
  protected SecurityRoleReference reference;
  
  /**
   * Held separately from DefaultMutableTreeNode's own parent link, which this constructor never
   * sets.
   */
  private TreeNode parent;
  
  public SecurityRoleReferenceTreeNode(TreeNode parent, SecurityRoleReference reference)
  {
    this.parent = parent;
    this.reference = reference;
  }
  
  public TreeNode getParent()
  {
    return parent;
  }
  
  public String toString()
  {
    return reference.getName();
  }
  
  public SecurityRoleReference getSecurityRoleReference()
  {
    return reference;
  }
  
  /**
   * Returns the same object as getSecurityRoleReference.
   */
  public SecurityRoleReference getReference()
  {
    return reference;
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
    // A parent of any other node type makes this cast throw ClassCastException.
    SecurityRoleReferenceContainer container =
      ((SecurityRoleReferencesTreeNode) this.getParent()).getContainer();
    
    container.removeSecurityRoleReference(reference);
  }
}
