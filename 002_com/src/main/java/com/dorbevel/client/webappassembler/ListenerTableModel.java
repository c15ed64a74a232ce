/*
 * Table model over an application's listener list, keeping the descriptor's listeners as the rows.
 * It listens to the descriptor and reloads the table when the "listeners" property changes.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ListTableModel;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ListenerDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ListenerTableModel extends ListTableModel
  implements PropertyChangeListener
{
  private HttpApplicationDescriptor descriptor;

  public ListenerTableModel(HttpApplicationDescriptor descriptor,
    boolean deployment)
  {
    super(null, "Listeners", deployment);

    this.descriptor = descriptor;
    this.descriptor.addPropertyChangeListener(this);
  }

  protected List getList()
  {
    return descriptor.getListeners();
  }

  /**
   * Replaces the entry at pos with a new ListenerDescriptor, or adds one when pos is past the end
   * of the list.
   */
  protected void setValue(int pos, String value)
  {
    if (pos < getList().size())
    {
      descriptor.setListener(pos, new ListenerDescriptor(value));
    }
    else
    {
      descriptor.addListener(new ListenerDescriptor(value));
    }
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("listeners"))
      fireTableDataChanged();
  }

  /**
   * A null or empty value removes the listener at pos directly from the list. Any other value
   * changes that listener's class name in place. A position past the end adds a new listener.
   */
  protected void setValue(int pos, Object value)
  {
    if (pos < getList().size())
    {
      if (value == null || value.toString().equals(""))
      {
        getList().remove(pos);
      }
      else
      {
        ( (ListenerDescriptor) getList().get(pos)).setClassName(value.toString());
      }
    }
    else
    {
      descriptor.addListener(new ListenerDescriptor(value.toString()));
    }
  }

}
