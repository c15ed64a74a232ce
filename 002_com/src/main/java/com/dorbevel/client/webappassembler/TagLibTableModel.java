/*
 * Presents the descriptor's tag library list as a two-column table of URI and location, which can
 * be edited unless the model is in deployment mode. Outside deployment mode one blank row follows
 * the real entries, and writing into it creates and appends a new TagLibraryUse. Clearing the URI
 * of an existing row removes that entry. A "taglibs" property change refreshes the whole table.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.TagLibraryUse;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

/**
 *  A table model for the tag libraries used by a web application.
 */

public class TagLibTableModel extends AbstractTableModel
implements PropertyChangeListener
{
  private static final String[] COLUMN_NAMES = {
    "URI", "Path"
  };

  private HttpApplicationDescriptor descriptor;
  boolean deployment;

  public TagLibTableModel( HttpApplicationDescriptor descriptor, boolean deployment)
  {
    this.deployment = deployment;
    this.descriptor = descriptor;
  }

  public String getColumnName(int x)
  {
    return COLUMN_NAMES[x];
  }

  public Object getValueAt(int y, int x)
  {
    // A row past the end of the list is the blank extra row, shown as empty cells.
    if(y >= descriptor.getTagLibraries().size())
      return "";

    TagLibraryUse entry = (TagLibraryUse)descriptor.getTagLibraries().get(y);
    if(x==0)
      return entry.getURI();

    return entry.getLocation();
  }

  public void setValueAt(Object object,int y,int x)
  {
    TagLibraryUse entry;
    boolean newEntry = y >= descriptor.getTagLibraries().size();

    if(newEntry)
      entry = new TagLibraryUse();
    else
      entry = (TagLibraryUse)descriptor.getTagLibraries().get(y);

    if(x==0){
      // An empty URI deletes only existing rows; on the blank row it is set as "" and the entry is
      // still appended.
      if(object.toString().equals("") && !newEntry)
        descriptor.removeTagLib( y );
      else
        entry.setURI( object.toString() );
    }
    else
      entry.setLocation( object.toString() );

    // the extra last row creates a new entry
    if(newEntry)
      descriptor.addTagLibrary( entry );

    fireTableDataChanged();
  }

  public boolean isCellEditable(int y,int x)
  {
    return !deployment;
  }

  public int getRowCount()
  {
    // For example, three libraries give four rows when the table is editable and three in
    // deployment mode.
    return descriptor.getTagLibraries().size() + ( deployment ? 0 : 1 );
  }

  public int getColumnCount()
  {
    return 2;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("taglibs")) {
      this.fireTableDataChanged();
    }
  }
}
