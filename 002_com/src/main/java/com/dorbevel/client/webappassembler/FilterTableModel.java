/*
 * Adapts a web application's filter list to a Swing table with Name, Class and Description
 * columns. Reads and writes go straight to the HttpApplicationDescriptor. The model listens to
 * that descriptor and reloads the whole table when its filter or JSP list changes. When not in
 * deployment mode, an extra blank row lets the user add a filter by typing into it.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FilterTableModel extends AbstractTableModel implements PropertyChangeListener
{
  public static final String[] COLUMN_NAMES=new String[]{"Name","Class","Description"};

  protected HttpApplicationDescriptor application;
  protected boolean deployment;

  public FilterTableModel(HttpApplicationDescriptor application, boolean deployment)
  {
    application.addPropertyChangeListener(this);
    
    this.application=application;
    this.deployment=deployment;
  }

  public boolean isCellEditable(int y, int x)
  {
    return !deployment;  
  }
 
  public int getColumnCount()
  {
    return 3;  
  }

  public String getColumnName(int x)
  {
    return COLUMN_NAMES[x];  
  }

  /**
   * Editing the blank row first creates a filter named "aFilter" with class javax.servlet.Filter
   * and adds it to the application; the edited column is then applied to that new filter.
   */
  public void setValueAt(Object value, int y, int x)
  {
    FilterDescriptor f;
    
    if (y>=getFilters().size())
    {
      f=new FilterDescriptor();
      f.setName("aFilter");
      f.setClassName("javax.servlet.Filter");
      application.addFilter(f);
    }  
    else
      f=(FilterDescriptor)getFilters().get(y);
      
    // An empty name removes the filter at row y. This also applies when y was the blank row, where
    // the filter was added just above.
    if (x==0 && value.toString().equals(""))
    {
      // Entfernen
      removeFilter(y);
    }  
    else
    {
        
      switch (x)
      {
        case 0: f.setName(value.toString()); break;
        case 1: f.setClassName(value.toString()); break;
        case 2: f.setDescription(value.toString()); break;
      }
    } 
  }

  public Object getValueAt(int y, int x)
  {
    if (y<getFilters().size())
    {
      switch (x)
      {
        case 0: return ((FilterDescriptor)getFilters().get(y)).getName();
        case 1: return ((FilterDescriptor)getFilters().get(y)).getClassName();
        case 2: return ((FilterDescriptor)getFilters().get(y)).getDescription();
      }
    }  
    
    return "";
  }
  
  public int getRowCount()
  {
    // For example, 3 filters give 4 rows outside deployment, and getValueAt returns "" for row 3.
    return getFilters().size()+(deployment?0:1);  
  }
  
  public void propertyChange(PropertyChangeEvent p)
  {
    // Any change to the filter or JSP list triggers a full reload, because the event is not used
    // to find which rows changed.
    if (p.getPropertyName().equals("filters") || p.getPropertyName().equals("jsps"))
      fireTableDataChanged();
  }
  
  protected List getFilters()
  {
    return application.getFilters();
  }    
  
  protected void removeFilter(int pos)
  {
    application.removeFilter(pos);
  }

}
