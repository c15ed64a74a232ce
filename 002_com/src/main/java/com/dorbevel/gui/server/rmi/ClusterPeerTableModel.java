/*
 * Presents the server's known cluster peers as a one-column table of host:port strings. The peer
 * array is fetched from the RMI administrator at construction and replaced on each refresh, which
 * notifies listening tables. Row indexes passed in must fall within the current array.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.server.cluster.ServerIdentification;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.swing.table.AbstractTableModel;

public class ClusterPeerTableModel
    extends AbstractTableModel
{
  private RMIServerInteractor interactor;
  private ServerIdentification[] servers;
  
  public ClusterPeerTableModel(RMIServerInteractor interactor)
    throws RemoteException
  {
    this.interactor = interactor;
    this.refresh();
  }
  
  public void refresh()
    throws RemoteException
  {
    this.servers = this.interactor.getAdministrator().getKnownPeers();
    this.fireTableDataChanged();
  }

  public Object getValueAt(int row, int column)
  {
    ServerIdentification server = this.servers[row];
    
    switch (column)
    {
      case 0: 
        try
        {
          // Resolves the address to a host name on every cell read; if resolution fails, the cell
          // shows the stored address followed by the port.
          return InetAddress.getByName(server.getAddress()).getHostName() + ":" + server.getPort();
        }
        catch (UnknownHostException e)
        {
          return server.getAddress() + ":" + server.getPort();
        }
    }
    
    return "";
  }

  public int getColumnCount()
  {
    return 1;
  }

  public String getColumnName(int pos)
  {
    return "Address";
  }

  public int getRowCount()
  {
    return this.servers.length;
  }

  public ServerIdentification getServerIdentification(int index)
  {
    return this.servers[index];
  }
}
