/*
 * Keeps the liveness flag that IIOPConnectionListener polls in its accept loop and lends out the
 * application server's thread pool for connection handlers.
 */
package com.dorbevel.server.iiop;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.ThreadPool;

/**
 *  Main entry point into the IIOP server subsystem.
 *
 */
public class IIOPServer
{
  protected ApplicationServer server;
  protected boolean alive = true;

  public IIOPServer(ApplicationServer server)
  {
    this.server = server;
  }

  public boolean isAlive()
  {
    return alive;
  }

  public ThreadPool getThreadPool()
  {
    return server.getThreadPool();
  }
}
