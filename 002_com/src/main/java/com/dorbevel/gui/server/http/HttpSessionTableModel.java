/*
 * Table model of an application's sessions, two columns per row (session id, then user) as
 * returned by the administrator's getSessionIDs. refresh reloads the array and tells the table the
 * data changed.
 */
package com.dorbevel.gui.server.http;

import java.rmi.RemoteException;

import javax.swing.table.AbstractTableModel;

public class HttpSessionTableModel
  extends AbstractTableModel
{
  private HttpApplicationInteractor interactor;
  private String[][]                data;

  public HttpSessionTableModel (HttpApplicationInteractor interactor)
    throws RemoteException
  {
    this.interactor = interactor;
    // A null interactor or administrator gives an empty table instead of failing.
    if ((interactor==null)||(interactor.getAdministrator()==null)) data = new String[0][];
    else data = interactor.getAdministrator().getSessionIDs();
  }

  public int getColumnCount() { return 2; }
  public int getRowCount() { return data==null?0:data.length; }
  /**
   * y is the row and x the column. Neither index is checked.
   */
  public Object getValueAt(int y, int x) { return data[y][x]; }
  public String getColumnName(int pos)
  {
	return pos==0?"Session ID":"User";
  }

  public void refresh()
    throws RemoteException
  {
    if ((interactor==null)||(interactor.getAdministrator()==null)) data = new String[0][];
    else data = interactor.getAdministrator().getSessionIDs();
    // Signals a full data change, because the number of rows may differ after the reload.
    fireTableDataChanged();
  }

}
