/*
 * Edits an application's servlet mappings as a two-column table of URL pattern and servlet name,
 * with a trailing blank row for new mappings unless in deployment mode. Unlike the other table
 * models here, the constructor does not register this model with the descriptor, so propertyChange
 * only runs if other code adds it as a listener. Every edit fires a full table refresh itself.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletMapping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class ServletMappingTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  private static final String[] COLUMN_NAMES = { "Path", "Servlet" };
  private HttpApplicationDescriptor descriptor;
  boolean deployment;

  public ServletMappingTableModel(HttpApplicationDescriptor descriptor, boolean deployment)
  {
    this.deployment = deployment;

    this.descriptor = descriptor;
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }

  public Object getValueAt(int row, int column)
  {
    if (row >= this.descriptor.getServletMappings().size())
    {
      return "";
    }

    ServletMapping e = (ServletMapping)this.descriptor.getServletMappings().get(row);

    return (column == 0) ? e.getURLPattern() : e.getServletName();
  }

  public void setValueAt(Object newValue, int row, int column)
  {
    ServletMapping servletMapping;
    // A mapping for the blank row is created here but only added to the descriptor further down,
    // once the edit is known to be worth keeping.
    if (row >= this.descriptor.getServletMappings().size())
    {
      servletMapping = new ServletMapping();
    }
    else
    {
      servletMapping = (ServletMapping)this.descriptor.getServletMappings().get(row);
    }

    if (column == 0)
    {
      // Clearing the path of an existing row deletes the mapping. On the blank row, an empty path
      // falls through, is set on the new mapping, and that mapping is then discarded.
      if ((newValue.toString().equals("")) && (row < this.descriptor.getServletMappings().size()))
      {
        this.descriptor.removeServletMapping(row);
        fireTableDataChanged();
        return;
      }

      servletMapping.setURLPattern(newValue.toString());
    }
    else
    {
      servletMapping.setServletName(newValue.toString());
    }

    // A new mapping is added if the edit is to the servlet column or is a non-empty path; so a
    // mapping started from the servlet column has no path yet.
    if ((row >= this.descriptor.getServletMappings().size()) && ((column != 0) || (!newValue.toString().equals(""))))
    {
      this.descriptor.addServletMapping(servletMapping);
    }

    fireTableDataChanged();
  }

  public boolean isCellEditable(int row, int column)
  {
    return !this.deployment;
  }

  public int getRowCount()
  {
    return this.descriptor.getServletMappings().size() + ((this.deployment) ? 0 : 1);
  }

  public int getColumnCount()
  {
    return 2;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("servletMappings"))
    {
      fireTableDataChanged();
    }
  }
}
