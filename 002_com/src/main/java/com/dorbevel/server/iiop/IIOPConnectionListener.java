package com.dorbevel.server.iiop;

import com.dorbevel.net.SocketNetworkConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *  Listens on a single port for connections and launches a handler
 *  for each remote connection.
 *
 */
public class IIOPConnectionListener
{
  protected IIOPServer server;
  protected ServerSocket serverSocket;

  public IIOPConnectionListener(IIOPServer server)
  {
    this.server = server;
  }

  /**
   * Accepts connections while the server reports alive. Each socket gets a new handler on the
   * shared thread pool, and accept failures are ignored.
   */
  public void run()
  {
    while (server.isAlive())
    {
      try
      {
        Socket socket = serverSocket.accept();
        server.getThreadPool().launch(new IIOPConnectionHandler(this,
                new SocketNetworkConnection(socket)));
      }
      catch (IOException e)
      {
      }
    }
  }
}
