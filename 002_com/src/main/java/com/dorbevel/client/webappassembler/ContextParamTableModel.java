/*
 * Adapts the context parameters of an HttpApplicationDescriptor to a three-column Swing table.
 * Each call reads the descriptor through its indexed accessors, so the table shows the current
 * list. Edits write straight into the descriptor and then fire a full data change. setArchive
 * swaps in another descriptor and refreshes the view.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.ContextParam;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.table.AbstractTableModel;

/**
 * Name/value/description table of the application's context parameters. Outside deployment mode
 * a blank row at the end accepts a new parameter. Without an application the table is empty.
 */
public class ContextParamTableModel extends AbstractTableModel
{
  private static final String[] COLUMN_NAMES = { "Name", "Value", "Description" };

  private HttpApplicationDescriptor archive;
  private boolean deployment;

  public ContextParamTableModel(HttpApplicationDescriptor archive, boolean deployment)
  {
    this.archive = archive;
    this.deployment = deployment;
  }

  public void setArchive(HttpApplicationDescriptor archive)
  {
    this.archive = archive;
    fireTableDataChanged();
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }

  public Object getValueAt(int row, int column)
  {
    // Rows at or past the parameter count are the blank entry row, shown as empty cells.
    if (archive == null || row >= archive.getContextParameterCount())
      return "";

    ContextParam param = archive.getContextParameter(row);
    String value;

    switch (column)
    {
    case 0: value = param.getName(); break;
    case 1: value = param.getValue(); break;
    default: value = param.getDescription(); break;
    }

    // Null fields are shown as empty text.
    return value == null ? "" : value;
  }

  /**
   * Naming the blank row adds a parameter. Clearing the name of an existing row removes it.
   */
  public void setValueAt(Object newValue, int row, int column)
  {
    if (archive == null)
      return;

    String value = newValue == null ? "" : newValue.toString();

    // Past the end means the blank row, and a typed value creates a parameter with only that
    // column filled. For example, typing x into column 1 adds a parameter with an empty name,
    // value x and a null description.
    if (row >= archive.getContextParameterCount())
    {
      if (value.equals(""))
        return;

      archive.addContextParameter(new ContextParam(column == 0 ? value : "",
                                                   column == 1 ? value : "",
                                                   column == 2 ? value : null));
    }
    else
    {
      ContextParam param = archive.getContextParameter(row);

      switch (column)
      {
      case 0:
        // An empty name deletes the whole parameter from the descriptor's list by index.
        if (value.equals(""))
          archive.getContextParams().remove(row);
        else
          param.setName(value);
        break;
      case 1: param.setValue(value); break;
      // An empty description is stored as null, which getValueAt shows as empty text again.
      default: param.setDescription(value.equals("") ? null : value); break;
      }
    }

    fireTableDataChanged();
  }

  public boolean isCellEditable(int row, int column)
  {
    return !deployment && archive != null;
  }

  public int getRowCount()
  {
    if (archive == null)
      return 0;

    // One extra row for the blank entry line outside deployment mode, so two parameters give three
    // rows.
    return archive.getContextParameterCount() + (deployment ? 0 : 1);
  }

  public int getColumnCount()
  {
    return 3;
  }
}
