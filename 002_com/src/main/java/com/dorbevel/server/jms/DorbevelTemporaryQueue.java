package com.dorbevel.server.jms;

import javax.jms.TemporaryQueue;

/**
 * A temporary queue: it lives as long as the connection that created it, and
 * only that connection may consume from it.
 */
public class DorbevelTemporaryQueue
  extends DorbevelTemporaryDestination
  implements TemporaryQueue
{
  /**
   * The server side of a temporary queue of the given connection.
   */
  DorbevelTemporaryQueue(String name, String connID, int domain)
  {
    super(name, connID, domain);
  }

  /**
   * The client side, created by a session of conn.
   */
  DorbevelTemporaryQueue(String name, DorbevelConnection conn, int domain)
  {
    super(name, conn, domain);
  }

  public String getQueueName()
  {
    return getName();
  }

  static final long serialVersionUID = 8166357921475604203L;
}
