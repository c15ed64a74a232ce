/*
 * Adapts a ResourceReferenceContainer to a four-column Swing table of name, description, type and
 * location, and refreshes the whole table whenever the container fires any property change.
 * Outside deployment mode an extra blank row follows the real ones. Editing that row builds a new
 * reference and adds it to the container, while an empty name on an existing row removes that
 * reference. The deployment flag also decides which columns can be edited and whether the location
 * column shows data.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class ResourceReferenceTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  protected ResourceReferenceContainer container;
  
  /**
   * Set at construction. When true, only the location column is shown with data and editable, and
   * the trailing blank row is left out.
   */
  boolean deployment;
  
  private final static String[] COLUMN_NAMES = new String[]
    {"Name", "Description", "Type", "Location"};
  
  public ResourceReferenceTableModel
    (ResourceReferenceContainer container, boolean deployment)
  {
    this.deployment = deployment;
    this.container = container;
    // Registers with the container, so every change it reports, whatever the property name,
    // reaches propertyChange and redraws the table.
    this.container.addPropertyChangeListener(this);
  }

  public String getColumnName(int x)
  {
    return COLUMN_NAMES[x];
  }
  
  public Object getValueAt(int y, int x)
  {
    // Rows at or past the list size are the blank entry row, which reads as empty strings in every
    // column.
    if (y >= container.getResourceReferences().size())
      return "";
    
    ResourceReference reference =
      (ResourceReference) container.getResourceReferences().get(y);
    
    if (x == 0)
      return reference.getName();
    else if (x == 1)
      return reference.getDescription();
    else if (x == 2)
      return reference.getType();
    else 
      if (deployment)
        return reference.getLocation();
      else
        return "";
  }

  /**
   * A row at or past the list size is the blank entry row: a default reference is built, the
   * edited field is set, and only then is it added, so the container first sees it already filled
   * in.
   */
  public void setValueAt(Object object, int y, int x)
  {
    ResourceReference reference;
    
    if (y >= container.getResourceReferences().size())
    {
      try
      {
        reference = new ResourceReference
          ("newReference", "java.lang.String", true);
      }
      catch (RuntimeException e)
      {
        // A runtime failure while building the default reference surfaces as an InternalError
        // carrying the original message.
        throw new InternalError("Error while instantiating: "+
          e.getMessage());
      }
    }
    else
    {
      reference =
        (ResourceReference) container.getResourceReferences().get(y);
    }
    
    if (x == 0)
    {
      if (object.toString().equals(""))
      {
        // An empty name removes the reference; nothing is added afterwards
        if (y < container.getResourceReferences().size())
          container.removeResourceReference(reference);
        
        fireTableDataChanged();
        return;
      }
      else
        reference.setName(object.toString());
    }
    else
      if (x == 1)
        reference.setDescription(object.toString());
      else if (x == 2)
        reference.setType(object.toString());
      else
        reference.setLocation(object.toString());
  
    // For an existing row the size is unchanged at this point, so only the reference built for the
    // blank row is added.
    if (y >= container.getResourceReferences().size())
      container.addResourceReference(reference);
  }
  
  public boolean isCellEditable(int y, int x)
  {
    // Worked example: in deployment mode x=3 gives false != true, which is true, while x=0 to 2
    // give false. Otherwise only columns 0 to 2 are editable.
    return (x < 3) != deployment;
  }

  public int getRowCount()
  {
    // With three references this gives four rows outside deployment mode and three inside it.
    return container.getResourceReferences().size() + (deployment ? 0 : 1);
  }
  
  public int getColumnCount()
  {
    return 4;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    fireTableDataChanged();
  }
}
