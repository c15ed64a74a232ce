package com.dorbevel.server.administration;

import com.dorbevel.server.Server;

/**
 * Base of the server-side administrators; it keeps the administered server.
 */
public class DefaultServerAdministrator implements ServerAdministrator {
  protected Server server;

  public DefaultServerAdministrator(Server server) {
    this.server = server;
  }
}
