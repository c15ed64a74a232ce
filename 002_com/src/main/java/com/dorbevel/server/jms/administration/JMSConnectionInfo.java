/*
 * Carries the address, user name, connection type, connection time and inactivity time of one JMS
 * client connection, passing each to ConnectionInfo unchanged.
 */
package com.dorbevel.server.jms.administration;

import com.dorbevel.server.administration.ConnectionInfo;

/**
 * Describes one client connection of the JMS server.
 */
public class JMSConnectionInfo extends ConnectionInfo {
  public JMSConnectionInfo(String address, String username, String connectionType,
                           long connectionTime, long inactivityTime) {
    super(address, username, connectionType, connectionTime, inactivityTime);
  }
}
