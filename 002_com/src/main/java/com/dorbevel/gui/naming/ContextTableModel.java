/*
 * Single-column table model that lists a context's entries, subcontexts first and then values, and
 * redraws the whole table whenever the watched container reports a property change.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class ContextTableModel extends AbstractTableModel implements PropertyChangeListener
{
  protected ContextContainer container;

  public Object getValueAt(int y, int x)
  {
    // Rows below the subcontext count map to subcontexts, and the rest are shifted into the values
    // list. For example, 2 subcontexts and 3 values give 5 rows, and row 3 reads values index 1.
    if (y < this.container.getSubContexts().size()) {
      return this.container.getSubContexts().get(y);
    }

    return this.container.getValues().get(y - this.container.getSubContexts().size());
  }

  public int getColumnCount()
  {
    return 1;
  }

  public String getColumnName(int pos) {
    return "Name";
  }

  public int getRowCount() {
    return this.container.getSubContexts().size() + this.container.getValues().size();
  }

  public void propertyChange(PropertyChangeEvent e) {
    fireTableDataChanged();
  }

  public void setContext(ContextContainer container) {
    // Detaching from the old container stops it from firing refreshes into this model after the
    // switch.
    if (this.container != null) {
      this.container.removePropertyChangeListener(this);
    }
    this.container = container;
    this.container.addPropertyChangeListener(this);

    fireTableDataChanged();
  }
}
