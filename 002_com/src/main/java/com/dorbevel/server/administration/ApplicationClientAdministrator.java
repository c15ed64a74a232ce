package com.dorbevel.server.administration;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote administration of one application client module.
 */
public interface ApplicationClientAdministrator extends Remote {
  /**
   * @return the connector through which the client fetches the classes and jars of its
   *         application
   */
  public ApplicationClientConnector getConnector() throws RemoteException;
}
