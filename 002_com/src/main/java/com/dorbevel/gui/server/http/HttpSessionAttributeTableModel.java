/*
 * Backs a two-column Swing table with one session's attributes: init swaps in the map and a sorted
 * key list that fixes the row order, and an edited value goes to the server through the
 * interactor's administrator before the local map and row change.
 */
package com.dorbevel.gui.server.http;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Name/value table of one session's attributes, sorted by name. A value typed into the table is
 * sent to the server as a string.
 */
public class HttpSessionAttributeTableModel extends AbstractTableModel
{
  private static final String[] COLUMN_NAMES = { "Name", "Value" };

  private HttpApplicationInteractor interactor;
  private String id;
  private Map attributes;
  private List names = new ArrayList();

  public HttpSessionAttributeTableModel(HttpApplicationInteractor interactor)
  {
    this.interactor = interactor;
  }

  /**
   * Shows the attributes of session id. A null map empties the table.
   */
  public void init(String id, Map attributes)
  {
    this.id = id;
    this.attributes = attributes;

    // A new list each time, so a null map leaves zero rows; the sort needs keys that are
    // comparable with each other.
    names = new ArrayList();
    if (attributes != null)
    {
      names.addAll(attributes.keySet());
      Collections.sort(names);
    }

    fireTableDataChanged();
  }

  public String getColumnName(int column)
  {
    return COLUMN_NAMES[column];
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return names.size();
  }

  public Object getValueAt(int row, int column)
  {
    Object name = names.get(row);

    if (column == 0)
      return name;

    Object value = attributes.get(name);
    // A null value shows as an empty cell.
    return value == null ? "" : value.toString();
  }

  public boolean isCellEditable(int row, int column)
  {
    // Only values can be edited, and only after init has given a session id.
    return column == 1 && id != null;
  }

  public void setValueAt(Object value, int row, int column)
  {
    String name = names.get(row).toString();

    try
    {
      // The server is updated first: if the remote call fails, the map and the cell keep their old
      // value and the error goes to a dialog.
      interactor.getAdministrator().setSessionAttribute(id, name, value == null ? null : value.toString());
      attributes.put(name, value);
      fireTableRowsUpdated(row, row);
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
