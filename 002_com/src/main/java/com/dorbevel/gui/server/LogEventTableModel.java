/*
 * Read-only table model over an array of log events, with one row per event and columns for the
 * type name, the formatted time and the message.
 */
package com.dorbevel.gui.server;

import com.dorbevel.util.LogEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class LogEventTableModel
    extends javax.swing.table.AbstractTableModel {
  /**
   * Must not be null, because getRowCount reads its length.
   */
  private LogEvent[] events;

  public LogEventTableModel(LogEvent[] events) {
    this.events = events;
  }

  public String getColumnName(int i) {
    switch (i) {
      case 0:
        return "Type";
      case 1:
        return "Time";
      case 2:
        return "Message";
    }

    return "";
  }

  public void setEvents(LogEvent[] events) {
    this.events = events;

    // Tells the attached JTable to reload every row from the new array.
    fireTableDataChanged();
  }

  public int getColumnCount() {
    return 3;
  }

  public int getRowCount() {
    return events.length;
  }

  /**
   * y is the row and x the column; the time is formatted in the default locale's date-time style.
   */
  public Object getValueAt(int y, int x) {
    switch (x) {
      case 0:
        return LogEventPanel.getTypeName(events[y].getType());
      case 1:
        return SimpleDateFormat.getDateTimeInstance().format(new
            java.util.Date(events[y].getTime()));
      case 2:
        return events[y].getMessage();
    }

    // Any column outside 0 to 2 yields an empty string.
    return "";
  }
}
