package com.dorbevel.server.rmi.administration;

import com.dorbevel.server.administration.DefaultServerAdministrator;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIServer;
import com.dorbevel.server.rmi.RMIServerConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the RMI server's client connections and changes its port and address.
 */
public class DefaultRMIServerAdministrator extends DefaultServerAdministrator implements RMIServerAdministrator {
  
  /**
   * Constructor.
   * 
   * @param server The RMIServer.
   */
  public DefaultRMIServerAdministrator(RMIServer server) {
    super(server);
    // Kept with its RMI type so the connections, config and cluster manager can be reached.
    this.server = server;
  }
  
  
  /** The RMIServer. */
  private RMIServer server;
  
  
  
  /**
   * Gets information about the connected clients.
   * 
   * @param application The name of application in which the EJB file containers should be found
   * @param cluster one of (RMIConnectionInfo.CLUSTER_BOTH, RMIConnectionInfo.CLUSTER_YES, RMIConnectionInfo.CLUSTER_NO
   * @return a List with the client data
   */
  public List getClientInfo(String application, int cluster) {
    List handlers = server.getConnections();
    List response = new ArrayList();
    for (int i = 0; i < handlers.size(); i++) {
      RMIServerConnection connection = (RMIServerConnection) handlers.get(i);
      RMIConnectionInfo connectionInfo = connection.getConnectionInfo();
      // CLUSTER_BOTH, or any value other than CLUSTER_YES and CLUSTER_NO, lets every connection
      // through both filters.
      if (cluster == RMIConnectionInfo.CLUSTER_NO && connectionInfo.isCluster()) {
        continue;
      }
      if (cluster == RMIConnectionInfo.CLUSTER_YES && !connectionInfo.isCluster()) {
        continue;
      }
      // A null application matches every connection, whatever application it last used.
      if (application == null || application.equals(connectionInfo.getLastUsedApplication())) {
        response.add(connectionInfo);
      }
    }
    return response;
  }
  
  
  /**
   * Disconnects the selected clients.
   * 
   * @param connections a List containing the ConnectionInfo objects of the connections to be closed
   * @param message message that will be processed by the client (indicates the reason for closing connection)
   */
  public void disconnectClients(List connections, String message) {
    List list = server.getConnections();
    for (int i = 0; i < list.size(); i++) {
      RMIConnection connection = (RMIConnection) list.get(i);
      RMIConnectionInfo info = ((RMIServerConnection) connection).getConnectionInfo();
      // The selected entries are copies: a connection is matched by its address and user.
      for (int j = 0; j < connections.size(); j++) {
        RMIConnectionInfo selected = (RMIConnectionInfo) connections.get(j);
        if (String.valueOf(info.getAddress()).equals(String.valueOf(selected.getAddress()))
            && String.valueOf(info.getUsername()).equals(String.valueOf(selected.getUsername()))) {
          connection.disconnect(message, false);
          break;
        }
      }
    }
  }
  
  
  /**
   * Gets the configuration of the server.
   * 
   * @return a Map where the keys are the configurable properties
   */
  public Map getConfigurationInfo() throws InstantiationException {
    Map response = new HashMap();
    response.put("port", new Integer(server.getConfig().getPort()));
    response.put("address", server.getConfig().getAddress().getHostAddress());
    return response;
  }
  
  /**
   * Sets the configuration of the server.
   * 
   * @param configProperties
   * @throws IOException 
   * @throws UnknownHostException 
   */
  public void setConfigurationInfo(Map configProperties) throws UnknownHostException, IOException, InstantiationException {
    // Both "port" and "address" must be present. A missing key gives a NullPointerException before
    // anything is changed.
    Integer port = (Integer) configProperties.get("port");
    boolean updated = false;
    boolean connectorUpdated = false;
    
    if (port.intValue() != server.getConfig().getPort()) {
      server.getConfig().setPort(port);
      updated = true;
      connectorUpdated = true;
    }
    
    String addressString = (String) configProperties.get("address");
    if (addressString.equalsIgnoreCase("[ALL]"))
        addressString = "0.0.0.0";
    // This may perform a name lookup and throws UnknownHostException for a name that cannot be
    // resolved.
    InetAddress address = InetAddress.getByName(addressString);
    if (!address.equals(server.getConfig().getAddress())) {
      server.getConfig().setAddress(address);
      updated = true;
      connectorUpdated = true;
    }
    
    if (updated) {
                // The config is stored before it is applied again, so the saved file already holds
                // the new port and address.
                server.getConfig().store();
    }
    
    if (connectorUpdated) {
      // Handing the same config back to the server makes it act on the changed port or address.
      server.setConfig(server.getConfig());
    }
  }
  
  /**
   * Returns the servers currently part of the cluster, or an empty array if the server has no cluster manager.
   */
  public ServerIdentification[] getKnownPeers() {
    // With no cluster manager, an empty array is returned, never null.
    if (server.getClusterManager() != null)
            return server.getClusterManager().getKnownPeers();
    else
      return new ServerIdentification[] {};
  }
  
}
