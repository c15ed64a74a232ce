/*
 * Edits either the servlets or the JSPs of an application as a three-column table of name, class
 * or path, and description, chosen by the jsp flag given at construction. getServlets and
 * removeServlet send every read and removal to the matching list on the descriptor. Outside
 * deployment mode a trailing blank row accepts new entries, and the model refreshes itself when
 * the descriptor reports a servlets or jsps change.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ServletTableModel
  extends AbstractTableModel
  implements PropertyChangeListener
{
  public static final String[] COLUMN_NAMES = { "Name", "Class", "Description" };
  protected HttpApplicationDescriptor application;
  protected boolean deployment;
  protected boolean jsp;

  public ServletTableModel(HttpApplicationDescriptor application, boolean deployment, boolean jsp)
  {
    application.addPropertyChangeListener(this);
    this.application = application;
    this.deployment = deployment;
    this.jsp = jsp;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return !this.deployment;
  }

  public int getColumnCount()
  {
    return 3;
  }

  public String getColumnName(int column) {
    // For JSPs the second column holds the page path, so only its header changes; the other
    // headers come from the array.
    if ((column == 1) && (this.jsp))
    {
      return "Path";
    }
    return COLUMN_NAMES[column];
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    ServletDescriptor servlet;
    // Writing to the blank row first adds a descriptor with a default name and class or page, then
    // applies the edit to it; typing a description in a new servlet row yields a servlet named
    // aServlet with that description.
    if (rowIndex >= getServlets().size())
    {
      servlet = new ServletDescriptor();
      if (this.jsp)
      {
        servlet.setName("aJSP");
        servlet.setJSPPage("somepage.jsp");
      }
      else {
        servlet.setName("aServlet");
        servlet.setClassName("javax.servlet.http.HttpServlet");
      }

      this.application.addServlet(servlet);
    }
    else
    {
      servlet = (ServletDescriptor)getServlets().get(rowIndex);
    }
    // An empty name removes the entry at rowIndex instead of renaming it; empty values in other
    // columns are stored as they are.
    if ((columnIndex == 0) && (value.toString().equals("")))
    {
      removeServlet(rowIndex);
    }
    else
      switch (columnIndex)
      {
      case 0:
        servlet.setName(value.toString());
        break;
      case 1:
        if (this.jsp)
        {
          servlet.setJSPPage(value.toString());
        }
        else
          servlet.setClassName(value.toString());
        break;
      case 2:
        servlet.setDescription(value.toString());
        break;
      }
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (rowIndex < getServlets().size())
    {
      switch (columnIndex)
      {
      case 0:
        return ((ServletDescriptor)getServlets().get(rowIndex)).getName();
      case 1:
        if (this.jsp)
        {
          return ((ServletDescriptor)getServlets().get(rowIndex)).getJSPPage();
        }

        return ((ServletDescriptor)getServlets().get(rowIndex)).getClassName();
      case 2:
        return ((ServletDescriptor)getServlets().get(rowIndex)).getDescription();
      }
    }

    // Rows past the list, and column indices outside 0 to 2, read as an empty string.
    return "";
  }

  public int getRowCount()
  {
    return getServlets().size() + ((this.deployment) ? 0 : 1);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ((evt.getPropertyName().equals("servlets")) || (evt.getPropertyName().equals("jsps")))
    {
      fireTableDataChanged();
    }
  }

  /**
   * The jsp flag alone picks the backing list, so one model never mixes servlets and JSPs.
   */
  protected List getServlets() {
    if (this.jsp)
    {
      return this.application.getJSPs();
    }

    return this.application.getServlets();
  }

  protected void removeServlet(int index) {
    if (this.jsp)
    {
      this.application.removeJSP(index);
    }
    else
      this.application.removeServlet(index);
  }
}
