/*
 * Shows the role names of a RoleNameContainer as a one-column table. Outside deployment mode a
 * blank row at the end takes a new name; in deployment mode nothing is editable. An edit replaces
 * a name rather than changing it in place: the old entry is removed and the new text added, so
 * clearing a cell deletes it. Only roleNames property changes refresh the table.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.RoleNameContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class RoleNameTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  private RoleNameContainer container;
  private boolean deployment;
  
  public RoleNameTableModel
    (RoleNameContainer container, boolean deployment)
  {
    this.deployment = deployment;
    this.container = container;
    
    container.addPropertyChangeListener(this);
  }
  
  public Object getValueAt(int y, int x)
  {
    if (y < container.getRoleNames().size())
      return container.getRoleNames().get(y);
    else
      return "";
  }

  public int getColumnCount()
  {
    return 1;
  }

  public int getRowCount()
  {
    return container.getRoleNames().size() + (deployment ? 0 : 1);
  }
  
  public String getColumnName(int x)
  {
    return "Role name";
  }
  
  public boolean isCellEditable(int y, int x)
  {
    return !deployment;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("roleNames"))
      fireTableDataChanged();
  }
  
  /**
   * Example: editing row 1 of ["a","b"] to "c" removes "b" and then adds "c", with its position
   * left to addRoleName. A null or empty value only removes, and on the blank row it does nothing.
   */
  public void setValueAt(Object value, int y, int x)
  {
    if (y < container.getRoleNames().size())
      container.removeRoleName((String) container.getRoleNames().get(y));
    
    if ((value != null) && !value.toString().equals(""))
      container.addRoleName(value.toString());
  }
}
