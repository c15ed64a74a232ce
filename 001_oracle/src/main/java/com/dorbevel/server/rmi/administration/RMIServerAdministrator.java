package com.dorbevel.server.rmi.administration;

import com.dorbevel.server.administration.ServerAdministrator;
import com.dorbevel.server.cluster.ServerIdentification;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Remote administration of an RMI server. Every method declares RemoteException so it can be
 * invoked over RMI, and getClientInfo takes one of the RMIConnectionInfo cluster constants to
 * choose cluster clients, non-cluster clients or both.
 */
public interface RMIServerAdministrator extends ServerAdministrator {

  /**
   * Disconnects the selected clients.
   * 
   * @param connections a List containing the ConnectionInfo objects of the connections to be closed
   * @param message message that will be processed by the client (indicates the reason for closing connection)
   * @throws RemoteException remote exception
   */
  public void disconnectClients(List connections, String message) throws RemoteException;

  /**
   * Gets information about the connected clients.
   * 
   * @param application The name of application in which the EJB file containers should be found
   * @param cluster one of (RMIConnectionInfo.CLUSTER_BOTH, RMIConnectionInfo.CLUSTER_YES, RMIConnectionInfo.CLUSTER_NO
   * @return a List with the client data
   * @throws RemoteException remote exception
   * @see RMIConnectionInfo
   */
  public List getClientInfo(String application, int cluster) throws RemoteException;
  
  /**
   * Gets the configuration of the server.
   * 
   * @return a Map where the keys are the configurable properties
   * @throws RemoteException remote exception
   * @throws InstantiationException .
   */
  public Map getConfigurationInfo() throws InstantiationException, RemoteException;
  
  /**
   * Sets the configuration of the server.
   * 
   * @param configProperties The configurable properties of the server
   * @throws RemoteException remote exception
   * @throws IOException IO exception
   * @throws InstantiationException .
   */
  public void setConfigurationInfo(Map configProperties) throws RemoteException, IOException, InstantiationException;

  /**
   * this method return current know peers on cluster
   * @return ServerIdentification[]
   * @throws RemoteException
   */
  ServerIdentification[] getKnownPeers() throws RemoteException;
}
