/*
 * Declares a type constructed from a username, password and server URL.
 */
package com.dorbevel.gui.server;

public class ServerConnectionInfo {

  public ServerConnectionInfo(String username, String password, String url) {}

}
