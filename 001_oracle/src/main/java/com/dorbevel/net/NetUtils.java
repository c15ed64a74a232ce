package com.dorbevel.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network helpers shared by the servers.
 */
public class NetUtils
{
  /**
   * The wildcard address 0.0.0.0: a server bound to it listens on every interface.
   */
  public static final InetAddress ZERO_ADDRESS = createZeroAddress();

  private NetUtils()
  {
  }

  private static InetAddress createZeroAddress()
  {
    try
    {
      return InetAddress.getByAddress(new byte[] { 0, 0, 0, 0 });
    } catch (UnknownHostException e)
    {
      // a four byte address is always accepted
      throw new InternalError(e.getMessage());
    }
  }
}
