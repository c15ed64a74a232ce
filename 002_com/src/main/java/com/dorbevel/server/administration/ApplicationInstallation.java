/*
 * Declares a remote interface for installing an application: init takes a deploy path and an EJB
 * configuration map, finish takes a result Map and returns one, and getAdministrator returns an
 * ApplicationAdministrator.
 */
package com.dorbevel.server.administration;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

public interface ApplicationInstallation extends Remote {
  public void
  init(String deployPath, Map ejbConfigMap)
    throws InstantiationException, RemoteException;


  /**
   * Declares IOException, the superclass of RemoteException.
   */
  public Map getCurrentSettings() throws IOException, InstantiationException;

  public Set getParentNames() throws RemoteException;

  public ResourceFinder getResourceFinder()
    throws InstantiationException, RemoteException;

  public Map finish(Map result)
    throws RemoteException,java.io.IOException, InstantiationException;

  public ApplicationAdministrator getAdministrator() throws RemoteException;
  
  public void setTargetPath(boolean absoluteTargetPath) throws RemoteException;
}
