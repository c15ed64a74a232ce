package com.dorbevel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * A connection over a given pair of streams, such as those of a tunnelling HTTP request; the
 * address and port are those of the client that sent it.
 */
public class IONetworkConnection
  implements NetworkConnection
{
  protected InputStream  in;
  protected OutputStream out;
  protected InetAddress  address;
  protected int          port;

  public IONetworkConnection(InputStream in, OutputStream out, InetAddress address, int port)
  {
    this.in = in;
    this.out = out;
    this.address = address;
    this.port = port;
  }

  public InputStream getInputStream()
  {
    return in;
  }

  public OutputStream getOutputStream()
  {
    return out;
  }

  public InetAddress getInetAddress()
  {
    return address;
  }

  public int getPort()
  {
    return port;
  }

  public void close()
    throws IOException
  {
    try
    {
      in.close();
    } finally
    {
      out.close();
    }
  }

  /**
   * Streams can not time out; ignored.
   */
  public void setTimeout(int milliseconds)
  {
  }

  public String getTypeDescription()
  {
    return "Stream";
  }
}
