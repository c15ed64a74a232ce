/*
 * Presents an application's MIME mappings as key/value rows with Extension and Mime-Type columns.
 * Every read, add, key change and removal goes to the HttpApplicationDescriptor, using row indexes
 * into its MIME mapping list.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.MapEntryListTableModel;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.MimeMapping;

import java.util.Map;

public class MimeMappingTableModel extends MapEntryListTableModel
{
  private HttpApplicationDescriptor descriptor;

  public MimeMappingTableModel(HttpApplicationDescriptor descriptor, boolean deployment)
  {
    // Passes the column titles and the property name "mimeMappings" to the superclass, then
    // registers this model as a listener on the descriptor.
    super(new String[]
      {"Extension", "Mime-Type"}, "mimeMappings", deployment);

    this.descriptor = descriptor;
    descriptor.addPropertyChangeListener(this);
  }

  public void setEntryKey(int y, Object value)
  {
    ( (MimeMapping) descriptor.getMimeMappings().get(y)).setKey(value.toString());
  }

  /**
   * Each element of the MIME mapping list is cast to Map.Entry, so the list must hold only entries
   * of that kind.
   */
  public Map.Entry getEntry(int y)
  {
    return (Map.Entry) descriptor.getMimeMappings().get(y);
  }

  public void addEntry(Object key, Object value)
  {
    descriptor.addMimeMapping(new MimeMapping(key.toString(), value.toString()));
  }

  public void removeEntry(int pos)
  {
    descriptor.removeMimeMapping(pos);
  }

  public int getSize()
  {
    return descriptor.getMimeMappings().size();
  }
}
