package com.dorbevel.server.jms;

import javax.jms.TemporaryTopic;

/**
 * A temporary topic: it lives as long as the connection that created it, and
 * only that connection may consume from it.
 */
public class DorbevelTemporaryTopic
  extends DorbevelTemporaryDestination
  implements TemporaryTopic
{
  /**
   * The server side of a temporary topic of the given connection.
   */
  DorbevelTemporaryTopic(String name, String connID, int domain)
  {
    super(name, connID, domain);
  }

  /**
   * The client side, created by a session of conn.
   */
  DorbevelTemporaryTopic(String name, DorbevelConnection conn, int domain)
  {
    super(name, conn, domain);
  }

  public String getTopicName()
  {
    return getName();
  }

  static final long serialVersionUID = -2973355127470312209L;
}
