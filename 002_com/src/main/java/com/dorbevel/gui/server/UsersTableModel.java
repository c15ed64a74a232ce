/*
 * Table model for UsersPanel that holds the given UserManager; it reports one column and zero
 * rows, and getValueAt returns null for any cell.
 */
package com.dorbevel.gui.server;

import com.dorbevel.security.UserManager;

import javax.swing.table.AbstractTableModel;

public class UsersTableModel extends AbstractTableModel {
  protected UserManager manager;

  public UsersTableModel(UserManager manager) {
    this.manager = manager;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return null;
  }

  public int getColumnCount() {
    return 1;
  }

  public int getRowCount() {
    return 0;
  }
}// UsersTableModel
