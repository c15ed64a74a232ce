/*
 * Shows the JMS server's client connections as table rows, one JMSConnectionInfo per row. The list
 * comes from the administrator's getClientInfo. It is fetched in the constructor and again on
 * every init, and each fetch tells listening tables to redraw. getColumnCount limits the table to
 * the first three columns: connection type, host and user.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.server.jms.administration.JMSConnectionInfo;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class JMSConnectionTableModel extends AbstractTableModel
{
  private JMSServerInteractor interactor;
  private List users;

  public JMSConnectionTableModel( JMSServerInteractor interactor )
    throws RemoteException
  {
    this.interactor = interactor;
    init();
  }

  public String getColumnName( int pos )
  {
    switch( pos )
    {
      case 0:
        return "Connection type";
      case 1:
        return "Host";
      case 2:
        return "User";
      case 3:
        return "Calls performed";
      case 4:
        return "Last used application";
    }
    return "";
  }

  /**
   * A RemoteException leaves the previous list in place and fires no change.
   */
  public void init() throws RemoteException
  {
    users = interactor.getAdministrator().getClientInfo();
    fireTableDataChanged();
  }

  /**
   * y is the row index into the fetched list and x is the column; column 1 gives the address that
   * the connections panel uses to identify a client.
   */
  public Object getValueAt( int y, int x )
  {
    JMSConnectionInfo client = (JMSConnectionInfo) users.get(y);

    switch( x )
    {
      case 0:
        return client.getConnectionType();
      case 1:
        return client.getAddress();
      case 2:
        return client.getUsername();
    }

    return null;
  }

  public int getColumnCount()
  {
    return 3;
  }

  public int getRowCount()
  {
    return users.size();
  }


}
