/*
 * Declares a remote callback: getInitialInfo returns a Map for an XML description and a set of
 * wanted pieces, and two methods take message strings.
 */
package com.dorbevel.server.administration;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

public interface ApplicationInstallationInstructionSource extends Remote {
  public Map
  getInitialInfo(String xmlDescription, Set interestingPieces)
    throws RemoteException;

  public void fatalError(String message) throws RemoteException;
  public void warning(String value) throws RemoteException;
}
