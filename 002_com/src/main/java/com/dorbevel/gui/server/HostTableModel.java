/*
 * Adapts the console config's server list to a three-column table. Every call reads the list
 * through the frame's config again, so the rows follow the current list. The constructor registers
 * the model on the config, and each servers change refreshes the whole table.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the configured servers: a host icon, the URL and the user name. It follows the config's
 * "servers" changes.
 */
public class HostTableModel extends AbstractTableModel
  implements PropertyChangeListener {
  private static final String[] COLUMN_NAMES = { "", "Server", "User" };

  private ServiceConsoleDocumentFrame console;

  public HostTableModel(ServiceConsoleDocumentFrame console) {
    this.console = console;
    console.getConfig().addPropertyChangeListener(this);
  }

  private List getServers() {
    return console.getConfig().getServers();
  }

  public String getColumnName(int column) {
    return COLUMN_NAMES[column];
  }

  public Class getColumnClass(int column) {
    // Declaring Icon for column 0 lets JTable's default renderer draw the image rather than its
    // text.
    return column == 0 ? Icon.class : String.class;
  }

  public int getRowCount() {
    return getServers().size();
  }

  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  public Object getValueAt(int row, int column) {
    Host host = (Host) getServers().get(row);

    switch (column) {
      case 0:
        // Every row shares the same host image, and the cell stays empty when no default renderer
        // is set.
        return AssemblerPanel.DEFAULT_RENDERER == null ? null : AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("host");
      case 1:
        return host.getURL();
      default:
        // A host without a login shows an empty user column.
        return host.getAuthentication() == null ? "" : host.getAuthentication().getUserName();
    }
  }

  public void propertyChange(PropertyChangeEvent event) {
    if ("servers".equals(event.getPropertyName()))
      fireTableDataChanged();
  }
}
