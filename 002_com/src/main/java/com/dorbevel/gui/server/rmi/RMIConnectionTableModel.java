/*
 * Table model over the list of RMI connection records that the administrator returns for an
 * application name and cluster mode. init replaces the list and fires a full-table change. The
 * constructor calls init once, so the model is filled before any table reads it.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.server.rmi.administration.RMIConnectionInfo;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RMIConnectionTableModel
    extends AbstractTableModel
{
  private RMIServerInteractor interactor;
  private List users;
  private String applicationName;
  private int clusterMode;
  
  public RMIConnectionTableModel(RMIServerInteractor interactor, 
                                 String applicationName,
                                 int clusterMode)
    throws RemoteException 
  {
    this.interactor = interactor;
    this.applicationName = applicationName;
    this.clusterMode = clusterMode;
    this.init();
  }
  
  public String getColumnName(int pos)
  {
    switch (pos)
    {
      case 0: return "Connection type";
      case 1: return "Host";
      case 2: return "User";
      case 3: return "Calls performed";
      case 4: return "Last used application";
    }
    
    return "";
  }

  public void init()
    throws RemoteException
  {
    this.users = 
      interactor.getAdministrator().getClientInfo(applicationName, clusterMode);
    
    this.fireTableDataChanged();
  }

  public Object getValueAt(int row, int column)
  {
    // The row must index the current list; each cell reads one field of the record at that
    // position.
    RMIConnectionInfo user = (RMIConnectionInfo) this.users.get(row);
    
    switch (column)
    {
      case 0: 
        return user.getConnectionType();
    
      case 1: 
        return user.getAddress();
      
      case 2:
        return user.getUsername();
      
      case 3: 
        return String.valueOf(user.getCallsMade());
        
      case 4: 
        // Column 4 is shown only when no application filter is set, which matches getColumnCount;
        // otherwise the case breaks out and returns null.
        if (this.applicationName == null)
        {
          return user.getLastUsedApplication();
        }
        break;
    }
    
    return null;
  }

  public int getColumnCount()
  {
    // A null application name gives 5 columns; any other value gives 4.
    return 4 + (this.applicationName == null ? 1 : 0);
  }

  public int getRowCount()
  {
    return this.users.size();
  }
}
