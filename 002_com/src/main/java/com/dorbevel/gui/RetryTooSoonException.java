/*
 * RemoteException subtype that only passes its message to the superclass.
 */
package com.dorbevel.gui;

import java.rmi.RemoteException;

public class RetryTooSoonException extends RemoteException {
  public RetryTooSoonException (String message)
  {
    super(message);
  }
}
