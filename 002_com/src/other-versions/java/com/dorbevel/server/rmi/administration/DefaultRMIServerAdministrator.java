/*
 * Exposes administration of an RMI server: it lists and filters client connections, disconnects
 * clients, reads and writes the listen port and address, and reports cluster peers. Each method
 * reads from or writes to the RMIServer passed to the constructor.
 */
package com.dorbevel.server.rmi.administration;

import com.dorbevel.server.administration.DefaultServerAdministrator;
import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultRMIServerAdministrator
  extends DefaultServerAdministrator
  implements RMIServerAdministrator {
  private RMIServer server;

  public DefaultRMIServerAdministrator(RMIServer server) {
    super(server);

    this.server = server;
  }

  /**
   * clusterMode 3 keeps only non-cluster connections and 2 keeps only cluster ones; any other
   * value applies no cluster filter. A null applicationName matches every connection, otherwise
   * only those whose last used application equals it.
   */
  public List getClientInfo(String applicationName, int clusterMode) {
    List c = server.getConnections();

    List v = new ArrayList();

    for(int i=0;i<c.size();i+=1) {
      RMIConnection con = (RMIConnection)c.get(i);
      // mode 3: non-cluster clients only
      if (clusterMode == 3 &&
	  con.isCluster()) {
	continue;
      }

      // mode 2: cluster clients only
      if (clusterMode == 2 &&
	  !con.isCluster()) {
	continue;
      }

      if (applicationName != null && !applicationName.equals(con.getLastUsedApplication())){
	continue;
      }
      
      // A missing address is reported as "Unknown", and both byte counts are always reported as
      // zero.
      v.add(new RMIConnectionInfo(
				  con.getAddress() == null? "Unknown" : con.getAddress().getHostName(),
				  con.getUser(),
				  con.getConnectionType(),
				  0L, 0L,
					  con.getLastUsedApplication(),
				  con.isCluster(),
				  con.getCallsMade()
				  ));
    }

    return v;   
  }

  public void disconnectClients(List clientInfo, String message) {
    List c = server.getConnections();    

    // Every connection in the server's current list is disconnected with the given message.
    for(int i=0;i<c.size();i+=1) {
      RMIConnection con = (RMIConnection)c.get(i);
      con.disconnect(message, false);
    }
  }

  public Map getConfigurationInfo()
    throws InstantiationException {
    Map map = new HashMap();
    // Keys match those read by setConfigurationInfo, so the returned map can be edited and passed
    // back.
    map.put("port", new Integer(server.getConfig().getPort()));
    map.put("address", server.getConfig().getAddress().getHostAddress());
    return map;
  }

  public void setConfigurationInfo(Map map)
    throws UnknownHostException, IOException, InstantiationException {
    Integer port = (Integer)map.get("port");

    boolean updateC = false;
    boolean update = false;

    if (port.intValue() != server.getConfig().getPort()) {
      server.getConfig().setPort(port);
      update = true;
      updateC = true;
    }

    String addr = (String)map.get("address");

    // "[ALL]" in any letter case stands for the wildcard address 0.0.0.0.
    if (addr.equalsIgnoreCase("[ALL]"))
      addr = "0.0.0.0";

    InetAddress ip = InetAddress.getByName(addr);
    if (!ip.equals(server.getConfig().getAddress())) {
      server.getConfig().setAddress(ip);
      update = true;
      updateC = true;
    }

    if (update) server.getConfig().store();
    if (updateC) {
      server.setConfig(server.getConfig());
    }
  }

  public ServerIdentification [] getKnownPeers() {
    if (server.getClusterManager() != null) {
      return server.getClusterManager().getKnownPeers();
    } else {
      // Without a cluster manager, an empty array is returned rather than null.
      return new ServerIdentification[0];
    }
  }
}
