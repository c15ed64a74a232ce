/*
 * Wraps a connected Socket as a NetworkConnection. The streams, remote address and port come
 * straight from the socket, and close closes it. setTimeout maps to the socket's SO_TIMEOUT, so a
 * blocked read throws after that many milliseconds, and 0 waits without limit.
 */
package com.dorbevel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A connection over a socket.
 */
public class SocketNetworkConnection
  implements NetworkConnection
{
  protected Socket socket;

  public SocketNetworkConnection(Socket socket)
  {
    this.socket = socket;
  }

  public Socket getSocket()
  {
    return socket;
  }

  public InputStream getInputStream()
    throws IOException
  {
    return socket.getInputStream();
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    return socket.getOutputStream();
  }

  public InetAddress getInetAddress()
  {
    return socket.getInetAddress();
  }

  /**
   * The address of this side of the socket.
   */
  public InetAddress getLocalAddress()
  {
    return socket.getLocalAddress();
  }

  public int getPort()
  {
    return socket.getPort();
  }

  public void close()
    throws IOException
  {
    socket.close();
  }

  public void setTimeout(int milliseconds)
    throws IOException
  {
    socket.setSoTimeout(milliseconds);
  }

  public String getTypeDescription()
  {
    return "Socket";
  }

  /**
   * Uses the socket's own text, which names its remote address and ports.
   */
  public String toString()
  {
    return socket.toString();
  }
}
