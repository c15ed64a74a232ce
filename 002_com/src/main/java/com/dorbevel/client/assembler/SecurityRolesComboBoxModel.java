/*
 * Combo box model listing the names of a SecurityRoleContainer's roles, optionally preceded by an
 * empty-string entry. The names are read from the container on every call rather than copied in.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;

import javax.swing.DefaultComboBoxModel;

public class SecurityRolesComboBoxModel extends DefaultComboBoxModel
{
  protected SecurityRoleContainer container;
  protected boolean containBlank;
  
  public SecurityRolesComboBoxModel
    (SecurityRoleContainer container, boolean containBlank)
  {
    this.container = container;
    this.containBlank = containBlank;
  }
  
  public int getSize()
  {
    // A null container yields only the blank entry when containBlank is set, and otherwise
    // nothing.
    if (container == null)
      return containBlank ? 1 : 0;
    else
      return container.getSecurityRoles().size() + (containBlank ? 1 : 0);
  }
  
  public Object getElementAt(int pos)
  {
    // Example with containBlank true: position 0 is "", and position 2 maps to the role at index
    // 1.
    if ((pos == 0) && containBlank)
      return "";
    else
      return ((SecurityRole) container.getSecurityRoles().get(pos -
        (containBlank ? 1 : 0))).getName();
  }
}
