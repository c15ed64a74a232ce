/*
 * Shows an application descriptor's security constraints as a one-column Swing table of their
 * user-data constraint descriptions, editable unless in deployment mode. Outside deployment mode
 * the table has one extra blank row at the end; writing to it creates and adds a new constraint,
 * while blanking an existing row removes that constraint. The model registers itself on the
 * descriptor and redraws the whole table when the securityConstraints property changes.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class SecurityConstraintTableModel
  extends AbstractTableModel
  implements PropertyChangeListener
{
  protected HttpApplicationDescriptor application;
  protected boolean deployment;

  public SecurityConstraintTableModel(HttpApplicationDescriptor application, boolean deployment)
  {
    application.addPropertyChangeListener(this);
    this.application = application;
    this.deployment = deployment;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return !deployment;
  }

  public int getColumnCount()
  {
    return 1;
  }

  public String getColumnName(int column) {
    return "Name";
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    // A row index at or past the list size can only be the trailing blank row, so any value
    // written there appends a new constraint instead of editing one.
    if (rowIndex >= this.application.getSecurityConstraints().size())
    {
      SecurityConstraint constraint = new SecurityConstraint(this.application);

      constraint.setUserdataConstraintDescription(value.toString());
      this.application.addSecurityConstraint(constraint);
    } else
    {
      // An empty string on an existing row deletes that constraint rather than clearing its
      // description.
      if (value.toString().equals(""))
      {
        this.application.removeSecurityConstraint(rowIndex);
      } else
        ((SecurityConstraint)this.application.getSecurityConstraints().get(rowIndex)).setUserdataConstraintDescription(value.toString()); 
    }
  }
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex < this.application.getSecurityConstraints().size())
    {
      return ((SecurityConstraint)this.application.getSecurityConstraints().get(rowIndex)).getUserdataConstraintDescription();
    }
    return "";
  }

  public int getRowCount() {
    // Example: three constraints give four rows when editable, but only three in deployment mode.
    return this.application.getSecurityConstraints().size() + ((this.deployment) ? 0 : 1);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("securityConstraints"))
      fireTableDataChanged();
  }
}
