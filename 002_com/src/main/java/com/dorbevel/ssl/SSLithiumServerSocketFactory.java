package com.dorbevel.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

/**
 *  Stub factory that creates no socket and always returns null.
 *  It has to be implemented before use.
 **/
public class SSLithiumServerSocketFactory implements SSLServerSocketFactory
{
  /**
   * Always returns null, so getSecureSocket returns null whenever this factory is configured.
   */
  public ServerSocket createServerSocket( int port, int backlog, InetAddress addr,
    Properties params, Properties peers, byte[] keyStore )
  throws IOException
  {
    return null;
  }
}
