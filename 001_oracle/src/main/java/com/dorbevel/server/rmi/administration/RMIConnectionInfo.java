package com.dorbevel.server.rmi.administration;

import com.dorbevel.server.administration.ConnectionInfo;

/**
 * Describes one RMI client connection. It adds the last used application, cluster membership and
 * call count to the base connection data.
 */
public class RMIConnectionInfo extends ConnectionInfo {
  
  /**
   * Fixed explicitly so the serialized form's identifier does not depend on a value computed from
   * the class layout.
   */
  private static final long serialVersionUID = 4574643532L;

  /**
   * Defines the constant which illustrates both cluster and non cluster clients
   */
  public static final int CLUSTER_BOTH = 1;
  
  /**
   * Defines the constant which illustrates just cluster clients
   */
  public static final int CLUSTER_YES = 2;
  
  /**
   * Defines the constant which illustrates just non-cluster clients
   */
  public static final int CLUSTER_NO = 3;
  
  /**
   * Name of the last application used by the client
   */
  private String lastUsedApplication;
  
  /**
   * Number of calls made by the client
   */
  private int callsMade;
  
  /**
   * Is the client a cluster member ?
   */
  private boolean cluster;
  
  
    /**
     * @param address The client's IP address
     * @param user The user the client connected as
     * @param type The client's type
     * @param connectionTime The time the connection was created
     * @param inactivityTime The time that passed since the connection's last activity
     * @param lastUsedApplication Name of the last application used by the client
     * @param cluster Is it a cluster client ?
     * @param callsMade Number of calls made by the client
     */
    public RMIConnectionInfo(String address, String user, String type,
        long connectionTime, long inactivityTime,
        String lastUsedApplication, boolean cluster, int callsMade) {
        
        // The base class holds address, user, type and timing. This class adds only the three
        // RMI-specific values, fixed at construction.
        super(address, user, type, connectionTime, inactivityTime);
        this.lastUsedApplication = lastUsedApplication;
        this.cluster = cluster;
        this.callsMade = callsMade;
    }
    
    /**
     * Gets the name of the last application used by the client
     * 
     * @return The name of the last application used by the client
     */
    public String getLastUsedApplication() {
        return lastUsedApplication;
    }
    
    /**
     * Tells whether the client is a cluster member
     * 
     * @return true if the client is a cluster member
     */
    public boolean isCluster() {
        return cluster;
    }
    
    /**
     * Gets the number of calls made by the client
     * 
     * @return The number of calls made by the client
     */
    public int getCallsMade() {
        return callsMade;
    }
}
