/*
 * Adapts an array of JMS messages to a four-column Swing table showing the message kind, its JMS
 * type, a text form of the body and the send time. setMessages swaps the whole array by reference
 * and fires a full data-changed event, so any attached table redraws every row. getValueAt reads
 * one array element per call and builds each cell from that message's interfaces and header
 * fields.
 */
package com.dorbevel.gui.server.jms;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.swing.table.AbstractTableModel;

public class QueueContentTableModel
    extends AbstractTableModel
{
  private Message[] messages;

  public QueueContentTableModel(Message[] messages)
  {
    this.messages = new Message[0];
    this.messages = messages;
  }

  /**
   * Gives names only for columns 0 to 3; any other index yields an empty string.
   */
  public String getColumnName(int column)
  {
    switch (column)
    {
      case 0: return "Category";
      case 1: return "Type";
      case 2: return "Content";
      case 3: return "Sent";
    }

    return "";
  }

  public void setMessages(Message[] m)
  {
    this.messages = m;
    this.fireTableDataChanged();
  }

  public int getColumnCount()
  {
    return 4;
  }

  public int getRowCount()
  {
    return this.messages.length;
  }

  public Object getValueAt(int row, int column)
  {
    Message m = this.messages[row];

    // A null slot shows "-" in every column instead of failing on the message calls below.
    if (m == null)
    {
      return "-";
    }

    try 
    {
      switch (column)
      {
        // The checks run in a fixed order and the first matching JMS interface wins; a message
        // that implements none of the five reports "Generic".
        case 0: 
          if (m instanceof ObjectMessage)
          {
            return "Object";
          }
          if (m instanceof TextMessage)
          {
            return "Text";
          }
          if (m instanceof StreamMessage)
          {
            return "Stream";
          }
          if (m instanceof BytesMessage)
          {
            return "Bytes";
          }
          if (m instanceof MapMessage)
          {
            return "Map";
          }

          return "Generic";
    
        case 1:
          return m.getJMSType();
    
        case 2: 
          // Only object and text bodies are rendered; String.valueOf turns a null object payload
          // into "null", and every other kind shows "...".
          if (m instanceof ObjectMessage)
          {
            return String.valueOf(((ObjectMessage)m).getObject());
          }
          if (m instanceof TextMessage)
          {
            return ((TextMessage)m).getText();
          }
          if (m instanceof StreamMessage)
          {
            return "...";
          }
          if (m instanceof BytesMessage)
          {
            return "...";
          }
          if (m instanceof MapMessage)
          {
            return "...";
          }
    
          return "...";

        case 3: 
          // The timestamp is in milliseconds since the epoch and is formatted in the default
          // locale's date-time style; a timestamp of 0 shows the epoch instant.
          return SimpleDateFormat.getDateTimeInstance().format(new Date(m.getJMSTimestamp()));
      }
    }
    catch (JMSException e)
    {
      // A JMSException from any getter above shows "..." in that cell only.
      return "...";
    }
    // Reached only for column indexes outside 0 to 3.
    return "";
  }
}
