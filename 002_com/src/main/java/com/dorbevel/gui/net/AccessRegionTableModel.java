/*
 * Swing table model that lists the entries of an AccessRegionSet as name, scope and allow/deny
 * rows. After them come one empty row and a final Any row showing the set's default for unknown
 * hosts. Names and scopes of region rows can be edited in place, while the access column is
 * read-only.
 */
package com.dorbevel.gui.net;

import com.dorbevel.net.AccessRegion;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.net.HostAccessRegion;
import com.dorbevel.net.IPAccessRegion;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

public class AccessRegionTableModel extends AbstractTableModel
{
  public static final int COLUMN_NAME = 0;
  public static final int COLUMN_HOSTMASK = 1;
  public static final int COLUMN_ACCESS = 2;

  public static final String[] columnName = new String[]{
    "IP/Host",
    "Hostmask",
    "Access"
  };

  private AccessRegionSet regions;

  /**
   * Demo entry point that shows one IP region and one host region in a scrollable table.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame("IP Access");
    AccessRegionSet regions = new AccessRegionSet();
    JTable accessTable=new JTable(new AccessRegionTableModel(regions));
    accessTable.setBorder(new EtchedBorder());
    JScrollPane scrollPane = new JScrollPane(accessTable);

    regions.add(new IPAccessRegion(0,0,true));
    regions.add(new HostAccessRegion("gateway.example",false));

    frame.setSize(300,200);
    frame.getContentPane().add("Center",scrollPane);
    frame.pack();
    frame.show();
  }

  public AccessRegionTableModel(AccessRegionSet regions)
  {
    this.regions=regions;
  }

  public String getColumnName(int i)
  {
    return columnName[i];
  }

  public int getColumnCount()
  {
    return columnName.length;
  }

  public int getRowCount()
  {
    // There are always two rows beyond the regions: with 3 regions, rows 0 to 2 are regions, row 3
    // is blank and row 4 is the Any row.
    return regions.size()+2;
  }

  public Object getValueAt(int row,int col)
  {
    if (row < regions.size())
    {
      AccessRegion ac = (AccessRegion)regions.get(row);

      switch (col)
      {
        // Column indexes other than the scope and access columns fall through to the name.
        case COLUMN_NAME:
        default:
          return ac.getName();
        case COLUMN_HOSTMASK:
          return ac.getScopeDescription();
        case COLUMN_ACCESS:
          return ac.allow?"Allow":"Deny";
      }
    }
    else if (row == regions.size())
      return "";
    else
    {
      if (col == COLUMN_NAME)
        return "Any";
      if (col == COLUMN_ACCESS)
        return regions.allowUnknown()?"Allow":"Deny";

      return "";
    }
  }

  public boolean isCellEditable(int rowIndex,int columnIndex)
  {
    if (rowIndex < regions.size())
    {
      if (columnIndex == COLUMN_ACCESS)
        return false;

      // Host regions keep their scope cell read-only; IP regions allow editing it.
      if (columnIndex == COLUMN_HOSTMASK &&
          (regions.get(rowIndex) instanceof HostAccessRegion))
        return false;

      return true;
    }
    else if (rowIndex == regions.size())
      return true;
    else
      return false;
  }

  public void setValueAt(Object value,int row,int column)
  {
    // Only region rows are written; values for the blank and Any rows are dropped.
    if (row >= regions.size())
      return;

    switch (column)
    {
      case COLUMN_NAME:
        try
        {
          ((AccessRegion)regions.get(row)).setName((String) value);
          fireTableCellUpdated(row,column);
        }
        catch(IllegalArgumentException e) {}
        break;
      case COLUMN_HOSTMASK:
        try
        {
          ((AccessRegion)regions.get(row)).setScopeDescription((String) value);
          fireTableCellUpdated(row,column);
        }
        catch(IllegalArgumentException e) {}
        break;
    }
  }
}
