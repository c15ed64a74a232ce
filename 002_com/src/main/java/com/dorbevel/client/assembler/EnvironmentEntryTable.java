package com.dorbevel.client.assembler;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of environment entries whose value cells are shown and edited by the class of the value
 * in that row, so a java.lang.Boolean entry gets a check box.
 */
public class EnvironmentEntryTable extends JTable
{
  private static final int VALUE_COLUMN = 2;

  public EnvironmentEntryTable(TableModel model)
  {
    super(model);
  }

  private Class getValueClass(int row, int column)
  {
    if (convertColumnIndexToModel(column) != VALUE_COLUMN)
      return null;

    Object value = getValueAt(row, column);

    return value instanceof Boolean ? Boolean.class : null;
  }

  public TableCellRenderer getCellRenderer(int row, int column)
  {
    Class type = getValueClass(row, column);

    return type == null ? super.getCellRenderer(row, column) : getDefaultRenderer(type);
  }

  public TableCellEditor getCellEditor(int row, int column)
  {
    Class type = getValueClass(row, column);

    return type == null ? super.getCellEditor(row, column) : getDefaultEditor(type);
  }
}
