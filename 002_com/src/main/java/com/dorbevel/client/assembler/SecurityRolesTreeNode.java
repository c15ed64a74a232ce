/*
 * Shows the security roles of a SecurityRoleContainer as a Swing tree node whose children are
 * built on demand, one SecurityRoleTreeNode per list entry. The node registers with the container
 * when it is constructed. When the "securityRoles" property changes, it tells its
 * TreeModelListener that the structure under it changed, so the tree reads the children again.
 * Outside deployment mode it also offers a popup menu for adding a role.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Represents a collection of all the security-roles in a given deployment unit.
 */
public class SecurityRolesTreeNode
  implements TreeNode, PropertyChangeListener, ActionAware
{
  private TreeNode parent;
  private SecurityRoleContainer container;
  private TreeModelListener modelListener;
  private boolean deployment;

  public SecurityRolesTreeNode(
    TreeModelListener modelListener, TreeNode parent,
    SecurityRoleContainer container, boolean deployment)
  {
    this.parent = parent;
    this.container = container;
    this.modelListener = modelListener;
    this.deployment = deployment;
    // The container now holds a reference to this node, and nothing in this class removes the
    // listener.
    this.container.addPropertyChangeListener(this);
  }

  public String toString()
  {
    return "Security Roles";
  }

  public SecurityRoleContainer getContainer()
  {
    return container;
  }

  // --- javax.swing.TreeNode implementation ------------------------------------

  public boolean getAllowsChildren()
  {
    return true;
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public Enumeration children()
  {
    return null;
  }

  public TreeNode getChildAt(int pos)
  {
    // Every call builds a new wrapper, so two calls for the same index give distinct objects; this
    // is why getIndex compares the wrapped roles rather than node identity.
    return new SecurityRoleTreeNode(this,
      (SecurityRole) container.getSecurityRoles().get(pos));
  }

  public int getChildCount()
  {
    return container.getSecurityRoles().size();
  }

  public int getIndex(TreeNode node)
  {
    if (node instanceof SecurityRoleTreeNode)
    {
      // Gives -1 when the role is no longer in the container's list, the TreeNode value for a node
      // that is not a child.
      return container.getSecurityRoles().indexOf(
        ((SecurityRoleTreeNode) node).getRole());
    } else
    {
      return -1;
    }
  }

  // --- java.beans.PropertyChangeListener implementation ------------------------

  public void propertyChange(PropertyChangeEvent event)
  {
    if (!event.getPropertyName().equals("securityRoles"))
    {
      return;
    }

    // Anything thrown by the listener is logged and swallowed, so a failing tree refresh does not
    // propagate back into the container's property change notification.
    try
    {
      if (modelListener != null)
      {
        modelListener.treeStructureChanged(new TreeModelEvent(this,
          (TreePath) null));
      }
    } catch (Throwable t)
    {
      EJBMaker.log(t);
    }
  }

  // --- com.dorbevel.gui.ActionAware ------------------------------------------

  public JPopupMenu getActionMenu(Object[] selectedNodes)
  {
    // In deployment mode there is no menu, so roles cannot be added from the tree there.
    if (deployment)
    {
      return null;
    }

    JPopupMenu menu = new JPopupMenu();
    menu.add(GUIUtils.createMenuItem(null,
      new AddSecurityRoleAction("Add Security-Role", container)));
    return menu;
  }
}
