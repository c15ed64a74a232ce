package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.ErrorPage;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Error code/exception type/location table of the error pages. Outside deployment mode a blank
 * row at the end accepts a new page.
 */
public class ErrorPageTableModel extends AbstractTableModel
{
  /**
   * The HTTP error codes offered for selection, each followed by its reason in brackets. The first
   * entry is blank, for pages keyed by exception type.
   */
  public static final String[] ERROR_CODES = {
    "",
    "400 (Bad Request)",
    "401 (Unauthorized)",
    "402 (Payment Required)",
    "403 (Forbidden)",
    "404 (Not Found)",
    "405 (Method Not Allowed)",
    "406 (Not Acceptable)",
    "407 (Proxy Authentication Required)",
    "408 (Request Timeout)",
    "409 (Conflict)",
    "410 (Gone)",
    "411 (Length Required)",
    "412 (Precondition Failed)",
    "413 (Request Entity Too Large)",
    "414 (Request-URI Too Long)",
    "415 (Unsupported Media Type)",
    "500 (Internal Server Error)",
    "501 (Not Implemented)",
    "502 (Bad Gateway)",
    "503 (Service Unavailable)",
    "504 (Gateway Timeout)",
    "505 (HTTP Version Not Supported)",
  };

  private static final String[] COLUMN_NAMES = { "Error code", "Exception type", "Location" };

  private HttpApplicationDescriptor descriptor;
  private boolean deployment;

  public ErrorPageTableModel(HttpApplicationDescriptor descriptor, boolean deployment)
  {
    this.descriptor = descriptor;
    this.deployment = deployment;
  }

  /**
   * A table over the error pages whose code column is edited with a choice of ERROR_CODES.
   */
  public static JTable createErrorCodeTable(HttpApplicationDescriptor descriptor, boolean deployment)
  {
    JTable table = new JTable(new ErrorPageTableModel(descriptor, deployment));

    table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(ERROR_CODES)));

    return table;
  }

  /**
   * The text of a code as listed in ERROR_CODES, or the bare number when it is not listed.
   */
  public static String getErrorCodeString(int code)
  {
    if (code <= 0)
      return "";

    String prefix = code + " ";

    for (int i = 0; i < ERROR_CODES.length; i++)
    {
      if (ERROR_CODES[i].startsWith(prefix))
        return ERROR_CODES[i];
    }

    return String.valueOf(code);
  }

  /**
   * The number before any "(", or -1 when there is none.
   */
  public static int parseErrorCode(String value)
  {
    if (value.indexOf("(") >= 0)
      value = value.substring(0, value.indexOf("("));

    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }

  public Object getValueAt(int row, int column)
  {
    if (row >= this.descriptor.getErrorPages().size())
      return "";

    ErrorPage page = (ErrorPage)this.descriptor.getErrorPages().get(row);
    String value;

    switch (column)
    {
    case 0: value = getErrorCodeString(page.getErrorCode()); break;
    case 1: value = page.getExceptionType(); break;
    default: value = page.getLocation(); break;
    }

    return value == null ? "" : value;
  }

  /**
   * Editing the blank row adds a page once a non-empty value is entered.
   */
  public void setValueAt(Object newValue, int row, int column)
  {
    String value = newValue == null ? "" : newValue.toString();
    boolean newEntry = row >= this.descriptor.getErrorPages().size();
    ErrorPage page;

    if (newEntry)
    {
      if (value.equals(""))
        return;

      page = new ErrorPage(-1, null, "");
    }
    else
    {
      page = (ErrorPage)this.descriptor.getErrorPages().get(row);
    }

    switch (column)
    {
    case 0: page.setErrorCode(parseErrorCode(value)); break;
    case 1: page.setExceptionType(value.equals("") ? null : value); break;
    default: page.setLocation(value); break;
    }

    if (newEntry)
      this.descriptor.addErrorPage(page);

    fireTableDataChanged();
  }

  public boolean isCellEditable(int row, int column)
  {
    return !this.deployment;
  }

  public int getRowCount()
  {
    return this.descriptor.getErrorPages().size() + (this.deployment ? 0 : 1);
  }

  public int getColumnCount()
  {
    return 3;
  }
}
