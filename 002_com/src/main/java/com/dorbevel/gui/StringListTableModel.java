/*
 * Shows a list as a single-column table, with one blank row after the last entry for appending.
 * Edits write straight into the given list: a blank value deletes the row, text in the blank row
 * is appended, and other edits replace the entry.
 */
package com.dorbevel.gui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Einfaches Modell, das eine StringListe in Form einer Tabelle darstellt
 *
 */
public class StringListTableModel extends AbstractTableModel {
  protected boolean editable = true;
  protected String  headerName;
  protected List    list;

  public StringListTableModel (String headerName, List list) {
    this.headerName = headerName;
    this.list       = list;
  }

  public String getColumnName (int col)
  {
    return headerName;
  }

  public boolean isCellEditable (int row, int col)
  {
    return editable;
  }

  public Object getValueAt (int rowIndex, int columnIndex)
  {
    if (rowIndex < list.size())
      return list.get(rowIndex);
    return "";
  }

  public void setValueAt (Object aValue, int rowIndex, int columnIndex)
  {
    // Prüfen, ob die Zeile eliminiert wird oder wirklich geändert
    String val = aValue.toString().trim();

    // The value is trimmed only for this test; the untrimmed value is stored. Blank input on the
    // extra row is ignored.
    if (val.equals("") && rowIndex < list.size())
    {
      list.remove(rowIndex);
    }
    else if(rowIndex >= list.size())
    {
      if(val.length()<=0)
        return;
      list.add(aValue);
    }
    else
      list.set(rowIndex, aValue);

    fireTableDataChanged();
  }

  public int getColumnCount ()
  {
    return 1;
  }

  public int getRowCount ()
  {
    return list.size() + 1;
  }
}
