/*
 * Table model over a security constraint's resource collections, with Name and Description
 * columns. Edits write directly into the constraint's collections. The model listens to the
 * constraint and reloads the table when its "resourceCollections" property changes. Outside
 * deployment mode, an extra blank row accepts new collections.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class ResourceCollectionTableModel
  extends AbstractTableModel
  implements PropertyChangeListener
{
  protected SecurityConstraint constraint;
  protected boolean deployment;

  public ResourceCollectionTableModel(SecurityConstraint constraint,
    boolean deployment)
  {
    // The model registers itself before its fields are set, so a change fired during registration
    // would find them unset.
    constraint.addPropertyChangeListener(this);

    this.constraint = constraint;
    this.deployment = deployment;
  }

  /**
   * The same setting applies to every cell, the blank row included: everything is editable outside
   * deployment and nothing is editable inside it.
   */
  public boolean isCellEditable(int y, int x)
  {
    return ! deployment;
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName(int x)
  {
    if (x == 0)
      return "Name";
    return "Description";
  }

  public void setValueAt(Object value, int y, int x)
  {
    ResourceCollection c;

    // Typing into the blank row creates a collection with only the edited column set, then adds it
    // to the constraint. Committing it empty adds nothing.
    if (y >= constraint.getResourceCollections().size())
    {
      if (value.toString().equals(""))
        return;

      c = new ResourceCollection();

      if (x == 0)
        c.setName(value.toString());
      else
        c.setDescription(value.toString());

      constraint.addResourceCollection(c);
    }
    else if (x == 0)
    {
      // Clearing the name of an existing row removes that collection, for example clearing row 1
      // of 3 leaves 2 collections.
      if (value.toString().equals(""))
      {
        constraint.removeResourceCollection(y);
      }
      else
      {
        ( (ResourceCollection) constraint.getResourceCollections().get(y)).
          setName(value.toString());
      }
    }
    else
    {
      ( (ResourceCollection) constraint.getResourceCollections().get(y)).
        setDescription(value.toString());
    }
  }

  public Object getValueAt(int y, int x)
  {
    if (y < constraint.getResourceCollections().size())
    {
      if (x == 0)
        return ( (ResourceCollection) constraint.getResourceCollections().get(
          y)).getName();
      else
        return ( (ResourceCollection) constraint.getResourceCollections().get(
          y)).getDescription();
    }

    return "";
  }

  public int getRowCount()
  {
    // With 2 collections there are 3 rows outside deployment, and the last row reads "" in both
    // columns.
    return constraint.getResourceCollections().size() + (deployment ? 0 : 1);
  }

  /**
   * Any change to the collection list reloads the whole table.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    if (e.getPropertyName().equals("resourceCollections"))
      fireTableDataChanged();
  }
}
