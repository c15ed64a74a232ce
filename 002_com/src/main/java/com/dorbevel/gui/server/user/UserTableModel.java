/*
 * Table model that lists users, with columns for username, real name and description. init asks
 * the interactor's administrator for the user count, fetches users from index 0 up to that count,
 * and tells the table to redraw. Each row is one BasicUserInfo.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.server.administration.BasicUserInfo;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class UserTableModel
  extends AbstractTableModel
{
  private UserInteractor interactor;
  private int size;
  private List users;

  public UserTableModel (UserInteractor userInteractor)
    throws RemoteException
  {
    interactor = userInteractor;

    init ();
  }

  protected void init ()
    throws RemoteException
  {
    // The count is read first and then used as the upper bound of the fetch. getRowCount uses the
    // fetched list's size, not this field.
    size  = interactor.getAdministrator().getUserCount ();
    users = interactor.getAdministrator().getUsers (0, size);

    fireTableDataChanged ();
  }

  public int getRowCount ()
  {
    return users.size ();
  }

  public int getColumnCount ()
  {
    return 3;
  }

  /**
   * Any column index other than 0 or 1 is named Description.
   */
  public String getColumnName (int x)
  {
    switch (x)
    {
      case 0:      return "Username";
      case 1:      return "Real name";
      default:     return "Description";
    }
  }

  public Object getValueAt (int y, int x)
  {
    // Each entry in the list must be a BasicUserInfo, or this cast throws.
    BasicUserInfo u = (BasicUserInfo)users.get (y);

    switch (x)
    {
      case 0:      return u.getUsername();
      case 1:      return u.getRealname();
      default:     return u.getDescription();
    }
  }
}
