package com.dorbevel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-way byte connection to a peer: a socket, a pair of streams tunnelled through HTTP, or a
 * connection within the process.
 */
public interface NetworkConnection
  extends AddressContainer
{
  public InputStream getInputStream()
    throws IOException;

  public OutputStream getOutputStream()
    throws IOException;

  /**
   * The port of the remote side.
   */
  public int getPort();

  public void close()
    throws IOException;

  /**
   * The read timeout in milliseconds, 0 for none; connections that can not time out ignore it.
   */
  public void setTimeout(int milliseconds)
    throws IOException;

  /**
   * A short name of the kind of connection, for messages.
   */
  public String getTypeDescription();
}
