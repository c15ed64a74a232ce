/*
 * Table model listing the URL patterns of a resource collection in one column. It registers itself
 * on the collection and reloads the whole table whenever a "urlPatterns" property change arrives.
 * Outside deployment mode every cell is editable, and one blank row follows the patterns for
 * typing new ones.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.ResourceCollection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class WebResourceTableModel
  extends AbstractTableModel
  implements PropertyChangeListener
{
  protected ResourceCollection collection;
  protected boolean deployment;
  
  public WebResourceTableModel (ResourceCollection collection, boolean deployment)
  {
    this.collection = collection;
    this.deployment = deployment;
    
    collection.addPropertyChangeListener (this);
  }

  public boolean isCellEditable(int x, int y)
  {
    return !deployment;
  }
  
  public int getColumnCount ()
  {
    return 1;
  }

  public String getColumnName (int idx)
  {
    return "URL pattern";
  }

  public void setValueAt (Object o, int x, int y)
  {
    // With two patterns, rows 0 and 1 edit them in place or, if set to "", remove them; row 2 is
    // the blank row, where any non-empty text is appended.
    if (x < collection.getURLPatterns().size())
    {
      // if string is empty, remove it
      if (o.toString().equals(""))
      {
        collection.removeURLPattern(x);
      }
      else
      {
        collection.getURLPatterns().set(x, o.toString());
      }
    }
    else if (!o.toString().equals(""))
    {
      collection.addURLPattern(o.toString());
    }
  }

  public Object getValueAt (int x, int y)
  {
    return (x < collection.getURLPatterns().size() ? collection.getURLPatterns().get(x) : "");
  }

  public int getRowCount ()
  {
    return collection.getURLPatterns().size() + (deployment ? 0 : 1);
  }

  public void propertyChange (PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("urlPatterns"))
    {
      fireTableDataChanged();
    }
  }
}
