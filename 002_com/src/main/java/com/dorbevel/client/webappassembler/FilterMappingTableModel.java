/*
 * Adapts an application's filter mappings to a three-column Swing table. Each cell reads the
 * descriptor's list by row index on every call. Edits write into the mapping objects or the
 * descriptor. The model also listens to the descriptor, so a filterMappings change made anywhere
 * refreshes the table.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.FilterMapping;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

/**
 * Path/servlet/filter table of filter mappings. Outside deployment mode a blank row at the end
 * accepts a new mapping.
 */
public class FilterMappingTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  private static final String[] COLUMN_NAMES = { "Path", "Servlet", "Filter" };
  private HttpApplicationDescriptor descriptor;
  /**
   * Fixed at construction: in deployment mode no cell is editable and no blank row is shown.
   */
  boolean deployment;

  public FilterMappingTableModel(HttpApplicationDescriptor descriptor, boolean deployment)
  {
    this.deployment = deployment;

    this.descriptor = descriptor;
    // The model stays registered with the descriptor, and propertyChange turns its events into
    // table refreshes.
    this.descriptor.addPropertyChangeListener(this);
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }

  public Object getValueAt(int row, int column)
  {
    if (row >= this.descriptor.getFilterMappings().size())
    {
      return "";
    }

    FilterMapping mapping = (FilterMapping)this.descriptor.getFilterMappings().get(row);
    Object value;

    switch (column)
    {
    case 0: value = mapping.getURLPattern(); break;
    case 1: value = mapping.getServletName(); break;
    default: value = mapping.getFilterName(); break;
    }

    // Null fields are shown as empty text.
    return value == null ? "" : value;
  }

  /**
   * Editing the blank end row builds a new mapping. Clearing the filter of an existing row deletes
   * that mapping.
   */
  public void setValueAt(Object newValue, int row, int column)
  {
    String value = newValue == null ? "" : newValue.toString();
    // A row index at or past the list size is the blank entry row.
    boolean newEntry = row >= this.descriptor.getFilterMappings().size();
    FilterMapping mapping;

    if (newEntry)
    {
      if (value.equals(""))
        return;

      // The switch below fills in the new mapping, and only then is it added, so it never enters
      // the list with no field set.
      mapping = new FilterMapping();
    }
    else
    {
      mapping = (FilterMapping)this.descriptor.getFilterMappings().get(row);
    }

    switch (column)
    {
    case 0:
      mapping.setURLPattern(value);
      break;
    case 1:
      // An empty servlet name is stored as null.
      mapping.setServletName(value.equals("") ? null : value);
      break;
    default:
      // Clearing the filter of an existing row removes the mapping and returns early, skipping the
      // add and the second event. On the blank row an empty value has already returned above.
      if (value.equals("") && !newEntry)
      {
        this.descriptor.removeFilterMapping(row);
        fireTableDataChanged();
        return;
      }
      mapping.setFilterName(value);
      break;
    }

    if (newEntry)
    {
      this.descriptor.addFilterMapping(mapping);
    }

    fireTableDataChanged();
  }

  public boolean isCellEditable(int row, int column)
  {
    return !this.deployment;
  }

  public int getRowCount()
  {
    // Outside deployment mode, three mappings give four rows.
    return this.descriptor.getFilterMappings().size() + ((this.deployment) ? 0 : 1);
  }

  public int getColumnCount()
  {
    return 3;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // Any other descriptor property is ignored.
    if (evt.getPropertyName().equals("filterMappings"))
    {
      fireTableDataChanged();
    }
  }
}
