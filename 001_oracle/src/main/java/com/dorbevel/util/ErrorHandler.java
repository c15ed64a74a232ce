package com.dorbevel.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Asked what to do when one item of a longer operation fails, for example one application of a
 * listing. It may be a remote object of an administration client.
 */
public interface ErrorHandler extends Remote
{
  /**
   * @param message the description of the failure
   * @param level   1 warning, 2 error, 3 critical error
   * @return true to go on with the remaining items, false to stop with the failure
   */
  public boolean handleEvent(String message, int level) throws RemoteException;
}
