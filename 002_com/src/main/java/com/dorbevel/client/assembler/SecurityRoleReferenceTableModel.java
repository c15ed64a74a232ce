/*
 * Table model with name, description and mapped-role columns over a
 * SecurityRoleReferenceContainer, refreshed in full on any property change from it. Outside
 * deployment mode a blank row follows the real references. Writing any cell of that row creates a
 * SecurityRoleReference with that one field set and adds it to the container. In deployment mode
 * no cell is editable and the blank row is absent.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.deployment.SecurityRoleReferenceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class SecurityRoleReferenceTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  protected SecurityRoleReferenceContainer container;
  
  boolean deployment;
  
  private final static String[] COLUMN_NAMES = new String[]
    {"Name", "Description", "Mapped role"};
  
  public SecurityRoleReferenceTableModel
    (SecurityRoleReferenceContainer container, boolean deployment)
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
    // The blank entry row reads as empty strings in every column.
    if (y >= container.getSecurityRoleReferences().size())
      return "";
    
    SecurityRoleReference role =
      (SecurityRoleReference) container.getSecurityRoleReferences().get(y);
    
    // Column 0 is the name, column 1 the description, and any other column reads the link.
    if (x == 0)
      return role.getName();
    else if (x == 1)
      return role.getDescription();
    else  
      return role.getLink();
  }

  public void setValueAt(Object object, int y, int x)
  {
    SecurityRoleReference role;
    
    // A new reference is filled in before it is added, so the container first sees it with the
    // edited field already set.
    if (y >= container.getSecurityRoleReferences().size())
      role = new SecurityRoleReference();
    else
      role = (SecurityRoleReference) container.getSecurityRoleReferences().get(y);
    
    if (x == 0)
      role.setName(object.toString());
    else if (x == 1)  
      role.setDescription(object.toString());
    else
      role.setLink(object.toString());
    
    // The size is unchanged for existing rows, so only the reference built for the blank row is
    // added.
    if (y >= container.getSecurityRoleReferences().size())
      container.addSecurityRoleReference(role);
  }
  
  public boolean isCellEditable(int y, int x)
  {
    return !deployment;
  }

  public int getRowCount()
  {
    return container.getSecurityRoleReferences().size() + (deployment ? 0 : 1);
  }
  
  public int getColumnCount()
  {
    return 3;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    fireTableDataChanged();
  }
}
