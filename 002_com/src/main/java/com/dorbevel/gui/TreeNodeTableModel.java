/*
 * Lists the children of one tree node as a single-column table, one row per child, showing each
 * child's toString. Replacing the node fires a data change, and renaming the column fires a
 * structure change so the header is rebuilt.
 */
package com.dorbevel.gui;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeNode;

/**
 * Ein Modell, das einem TreeNode in Tabellenform darstellt
 */
public class TreeNodeTableModel extends AbstractTableModel {
  private TreeNode node;
  private String columnName;

  public TreeNodeTableModel (TreeNode node, String columnName)
  {
    this.node       = node;
    this.columnName = columnName;
  }

  public Object getValueAt (int rowIndex, int columnIndex)
  {
    // The column index is ignored.
    return node.getChildAt(rowIndex).toString();
  }

  public String getColumnName(int column)
  {
    return columnName;
  }

  public int getColumnCount ()
  {
    return 1;
  }

  public int getRowCount ()
  {
    return node.getChildCount();
  }

  public void setColumnName (String columnName)
  {
    this.columnName = columnName;
    fireTableStructureChanged();
  }

  public void setTreeNode (TreeNode node)
  {
    this.node = node;
    fireTableDataChanged();
  }
}
