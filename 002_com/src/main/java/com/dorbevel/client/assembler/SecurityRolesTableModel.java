/*
 * Two-column table of name and description over a SecurityRoleContainer. Outside deployment mode a
 * blank entry row follows the real roles; in deployment mode no cell is editable. Writing to the
 * blank row builds a SecurityRole, sets the edited field and adds the role. The container can be
 * swapped later, in which case the model moves its listener to the new container and refreshes.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class SecurityRolesTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  protected SecurityRoleContainer container;
  
  boolean deployment;
  
  private final static String[] COLUMN_NAMES = new String[] {"Name", "Description"};
  
  public SecurityRolesTableModel
    (SecurityRoleContainer container, boolean deployment)
  {
    this.deployment = deployment;
    this.container = container;
    this.container.addPropertyChangeListener(this);
  }

  public String getColumnName(int x)
  {
    return COLUMN_NAMES[x];
  }
  
  public Object getValueAt(int y, int x)
  {
    if (y >= container.getSecurityRoles().size())
      return "";
    
    if (x == 0)
      return ((SecurityRole) container.getSecurityRoles().get(y)).getName();
    else
      return ((SecurityRole) container.getSecurityRoles().get(y)).getDescription();
  }

  public void setValueAt(Object object, int y, int x)
  {
    SecurityRole role;
    
    // A new role takes the typed text as its name when the name column is edited, and "newRole"
    // otherwise. A description typed first thus yields a role named "newRole" with that
    // description.
    if (y >= container.getSecurityRoles().size())
      role = new SecurityRole(x == 0 ? object.toString() : "newRole");
    else
      role = (SecurityRole) container.getSecurityRoles().get(y);
    
    if (x == 0)
      role.setName(object.toString());
    else if (x == 1)  
      role.setDescription(object.toString());
    
    // The size is unchanged for existing rows, so only the role built for the blank row is added.
    if (y >= container.getSecurityRoles().size())
      container.addSecurityRole(role);
  }
  
  public boolean isCellEditable(int y, int x)
  {
    return !deployment;
  }

  public int getRowCount()
  {
    return container.getSecurityRoles().size() + (deployment ? 0 : 1);
  }
  
  public int getColumnCount()
  {
    return 2;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    fireTableDataChanged();
  }
  
  public void setSecurityRoleContainer(SecurityRoleContainer container)
  {
    // Passing the current container does nothing. Otherwise the listener is removed from the old
    // container first, so it no longer refreshes this table, then added to the new one before a
    // full refresh.
    if (container != this.container)
    {
      this.container.removePropertyChangeListener(this);
      this.container = container;
      container.addPropertyChangeListener(this);
      fireTableDataChanged();
    }
  }
}
