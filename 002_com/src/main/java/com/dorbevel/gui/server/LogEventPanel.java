/*
 * Vertical panel that shows one log event's type (optionally), time and message, plus a read-only
 * scrolled stack trace when the event has one.
 */
package com.dorbevel.gui.server;

import com.dorbevel.util.LogEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LogEventPanel
    extends JPanel {

  public LogEventPanel(LogEvent event, boolean showType) {
    setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

    // Callers that show the type some other way, such as by a dialog icon, pass false.
    if(showType)
    add(new JLabel("Type: " + getTypeName(event.getType())));

    add(new JLabel("Time: "
                   + SimpleDateFormat.getDateTimeInstance().format(new
        java.util.Date(event.getTime()))));
    add(new JLabel("Message: " + event.getMessage()));

    // A null trace becomes an empty string for the text area, but the area is added only when a
    // trace exists.
    JTextArea exceptionArea = new JTextArea(event.getThrowableTrace()==null?"":event.getThrowableTrace());

      if(event.getThrowableTrace()!=null)
      add(new JScrollPane(exceptionArea));

    exceptionArea.setEditable(false);
  }

  /**
   * Codes 1 to 4 map to names and any other value gives "Unknown"; the table model shares this
   * mapping.
   */
  public static String getTypeName(int type) {
    switch (type) {
      case 1:
        return "Normal";
      case 2:
        return "Warning";
      case 3:
        return "Error";
      case 4:
        return "Critical error";
    }

    return "Unknown";
  }
}
