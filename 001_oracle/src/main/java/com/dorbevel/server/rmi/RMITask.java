package com.dorbevel.server.rmi;

/**
 * The periodic task of an RMI server: makes the server connections send the
 * releases of the remote objects that were freed since the last run.
 */
class RMITask implements Runnable
{
  private RMIServer server;

  RMITask (RMIServer server)
  {
    this.server = server;
  }

  public void run ()
  {
    server.handleReleases ();
  }

  public String toString ()
  {
    return "RMITask [" + server.getLocationString () + "]";
  }
}
