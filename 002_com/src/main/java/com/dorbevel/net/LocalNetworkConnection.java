/*
 * Gives an in-process NetworkConnection made of two linked ends. The public constructor builds
 * this end and a peer with the same address and port, joined by two pipes. Bytes written to one
 * end's output stream are read from the other end's input stream, and each end reaches the other
 * through getPeer. Closing one end closes only its own two streams. Timeouts are ignored and the
 * type is reported as "Local".
 */
package com.dorbevel.net;

import com.dorbevel.io.LightPipedInputStream;
import com.dorbevel.io.LightPipedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class LocalNetworkConnection
  implements NetworkConnection
{

  private LightPipedInputStream   in;
  private OutputStream            out;
  private boolean                 closed;
  private InetAddress             address;
  private int                     port;
  private LocalNetworkConnection  peer;

  public LocalNetworkConnection(InetAddress address, int port)
  {
    this.address  = address;
    this.port     = port;

    //
    // Create the peer, connected to this end through a pair of pipes

    peer          = new LocalNetworkConnection();
    peer.address  = address;
    peer.port     = port;

    LightPipedOutputStream  stream;

    stream   = new LightPipedOutputStream();

    // The wiring is crossed: this end's output feeds the peer's input, and the peer's output,
    // created next, feeds this end's input.
    out      = stream;
    peer.in  = stream.getInputStream();
    stream   = new LightPipedOutputStream();
    peer.out = stream;
    in       = stream.getInputStream();

    peer.peer = this;
  }

  /**
   * Used only to build the peer, whose fields the public constructor fills in directly.
   */
  private LocalNetworkConnection()
  {
  }

  public NetworkConnection getPeer()
  {
    return peer;
  }

  public InputStream getInputStream()
  {
    return in;
  }

  public OutputStream getOutputStream()
  {
    return out;
  }

  public int getPort()
  {
    return port;
  }

  public InetAddress getInetAddress()
  {
    return address;
  }

  public void close()
    throws IOException
  {
    closed = true;
    in.close();
    out.close();
  }

  public void setTimeout(int milliseconds)
  {
    // Ignore
  }

  public String getTypeDescription()
  {
    return "Local";
  }

}
