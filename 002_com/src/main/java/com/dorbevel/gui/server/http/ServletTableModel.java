/*
 * Presents a list of ServletDescriptor objects as a read-only Swing table, one row per descriptor,
 * in list order.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only name/class table of servlet descriptors. A JSP shows its page in place of a class.
 */
public class ServletTableModel extends AbstractTableModel
{
  private static final String[] COLUMN_NAMES = { "Name", "Class" };

  private List servlets;

  public ServletTableModel(List servlets)
  {
    this.servlets = servlets;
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
    // A null list gives an empty table instead of failing.
    return servlets == null ? 0 : servlets.size();
  }

  public Object getValueAt(int row, int column)
  {
    ServletDescriptor servlet = (ServletDescriptor) servlets.get(row);

    if (column == 0)
      return servlet.getName();

    // The JSP page wins, so a descriptor with both a page and a class shows the page.
    return servlet.getJSPPage() != null ? servlet.getJSPPage() : servlet.getClassName();
  }
}
