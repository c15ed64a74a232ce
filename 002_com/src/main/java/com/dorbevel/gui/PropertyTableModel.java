/*
 * Presents a PropertyContainer's properties as a two-column key/value table and writes edits back
 * to it. The model listens to the container and rebuilds its sorted key list in init on every
 * change, minus any ignored keys. Unless the model is immutable, one extra blank row at the end
 * takes a new key. Renaming a key moves its value, and clearing a key deletes the entry.
 */
package com.dorbevel.gui;

import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.PropertyContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 *Dieses Modell zeigt Properties in einer Tabelle an
 *
 */
public class PropertyTableModel extends AbstractTableModel  implements PropertyChangeListener
{
  private PropertyContainer container;
  private Set                 ignoredKeys;
  private List                keys;
  private String              keyName;
  private String              valueName;
  /**
   * When false, keys can't be renamed and the blank row accepts nothing; existing values stay
   * editable.
   */
  private boolean             canChangeProperties;
  private boolean             immutable; // Statische Mappings, nicht zum Bearbeiten

  public PropertyTableModel (PropertyContainer container, String keyName, String valueName, boolean canChangeProperties, boolean immutable)
  {
    this.container = container;
    this.keyName   = keyName;
    this.valueName = valueName;
    this.canChangeProperties = canChangeProperties;
    this.immutable = immutable;

    if(container!=null)
    {
      container.addPropertyChangeListener(this);
      init();
    }
  }

  protected void init()
  {
    keys = ObjectUtils.toList(container.getPropertyNames());
    if(ignoredKeys!=null )
      keys.removeAll(ignoredKeys);
    Collections.sort(keys);
    fireTableDataChanged();
  }

  public void setIgnoredKeys(Set keys)
  {
    ignoredKeys = keys;
    if(container!=null)
      init();
  }

  public String getColumnName (int col)
  {
    return col == 0 ? keyName : valueName;
  }

  public boolean isImmutable()
  {
    return immutable;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    if(immutable)
      return false;

    // Example with 3 keys: row 3 is the blank row. Its column 0 is editable only with
    // canChangeProperties, and its column 1 never, since a value needs a key first.
    if (!canChangeProperties
        && (columnIndex==0 || rowIndex >= keys.size()))
      return false;

    if(rowIndex >= keys.size() && columnIndex==1)
      return false;

    return true;
  }

  public Object getValueAt (int rowIndex, int columnIndex)
  {
    if (rowIndex >= keys.size())
      return "";

    if (columnIndex == 0)
    	return keys.get(rowIndex);
    else
      return container.getProperty((String)keys.get(rowIndex));
  }

  public int getRowCount ()
  {
    return keys == null ? 0
                        : keys.size() + (immutable?0:1);
  }

  public int getColumnCount ()
  {
    return 2;
  }

  public void setValueAt (Object aValue, int rowIndex, int columnIndex)
  {
    // The blank row takes a new key with an empty value; init then moves it to its sorted
    // position.
    if (rowIndex >= keys.size())
      container.setProperty(aValue.toString(), "");
    else if (columnIndex == 0)
    {
      String lastKey = (String)keys.get(rowIndex);
      // Renaming removes the old key and re-adds its value under the new name; an empty new name
      // just deletes the entry.
      if (!aValue.equals(lastKey))
      {
        String lastValue = container.getProperty( lastKey );
        container.remove( lastKey );
        if (!aValue.equals(""))
          container.setProperty((String)aValue, lastValue);
      }
    }
    else
      container.setProperty((String)keys.get(rowIndex), aValue.toString());

    init();
  }

  public void propertyChange (PropertyChangeEvent e)
  {
    init();
  }

  public Set getKnownKeys ()
  {
    // Works on a copy, so removing ignored keys leaves the container's set untouched.
    Set retVal = new HashSet(container.getKnownKeys());
    if(ignoredKeys!=null )
      retVal.removeAll(ignoredKeys);

    return retVal;
  }

  public void setProperties (PropertyContainer container)
  {
    if(container!=this.container)
    {
      this.container = container;
      container.addPropertyChangeListener(this);
      init();
    }
  }
}
