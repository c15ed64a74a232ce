/*
 * Panel that fills its center with a scrolling table of a UsersTableModel over the given
 * UserManager.
 */
package com.dorbevel.gui.server;

import com.dorbevel.security.UserManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class UsersPanel extends JPanel {
  protected UserManager manager;
  protected JTable table;

  public UsersPanel(UserManager manager) {
    super(new BorderLayout());

    this.manager = manager;

    table = new JTable(new UsersTableModel(manager));

    JScrollPane sc = new JScrollPane(table);
    // The 20 by 20 minimum lets an enclosing layout shrink the scroll pane well below the table's
    // preferred size.
    sc.setMinimumSize(new Dimension(20, 20));
    add(sc, BorderLayout.CENTER);
  }
}// UsersPanel
