package com.dorbevel.server.administration;

import java.io.Serializable;

/**
 * Describes one client connection to a server: where it comes from, who is connected, the kind of
 * client, when it connected and how long it has been idle.
 */
public class ConnectionInfo implements Serializable {
  private String address;
  private String username;
  private String connectionType;
  private long connectionTime;
  private long inactivityTime;

  public ConnectionInfo(String address, String username, String connectionType,
                        long connectionTime, long inactivityTime) {
    this.address = address;
    this.username = username;
    this.connectionType = connectionType;
    this.connectionTime = connectionTime;
    this.inactivityTime = inactivityTime;
  }

  public String getAddress() {
    return address;
  }

  public String getUsername() {
    return username;
  }

  public String getConnectionType() {
    return connectionType;
  }

  public long getConnectionTime() {
    return connectionTime;
  }

  public long getInactivityTime() {
    return inactivityTime;
  }
}
