package com.dorbevel.server.iiop;

import com.dorbevel.net.NetworkConnection;

import java.io.IOException;

/**
 *  A handler for a connection from a remote client. Is started as a new
 *  thread from <code>IIOPConnectionListener</code>.
 *
 */
public class IIOPConnectionHandler
  implements Runnable
{
  protected IIOPConnectionListener listener;

  protected NetworkConnection connection;

  public IIOPConnectionHandler(IIOPConnectionListener listener,
                               NetworkConnection connection)
  {
    this.listener = listener;
    this.connection = connection;
  }

  /**
   * Closes the connection at once without reading from it. A failure to close is only printed.
   */
  public void run()
  {
    try
    {
      connection.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
