package com.dorbevel.net;

import java.net.InetAddress;

/**
 * Something that knows the network address of the other side, such as a connection or a request.
 */
public interface AddressContainer
{
  /**
   * The address of the remote side.
   */
  public InetAddress getInetAddress();
}
