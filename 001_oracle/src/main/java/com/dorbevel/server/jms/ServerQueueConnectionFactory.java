/*
 * Queue-domain variant of the server connection factory: both constructors defer wholly to the
 * superclass, the attribute map gains a domain entry of "queue", and each getConnectionFactory
 * overload forwards to the superclass with a trailing argument fixed at 0.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.w3c.dom.Node;

public final class ServerQueueConnectionFactory
  extends ServerConnectionFactory
{

  /**
   * Construct from a node.
   */
  public ServerQueueConnectionFactory(Node node, boolean load)
    throws InstantiationException
  {
    super(node, load);
  }

  public ServerQueueConnectionFactory(Map config)
    throws InstantiationException
  {
    super(config);
  }

  public synchronized Map getAttributeMap()
  {
    Map map = super.getAttributeMap();
    // Written into the map the superclass returns, so callers see the queue domain alongside the
    // inherited attributes.
    map.put("domain", "queue");

    return map;
  }

  /**
   * Get a connection factory
   */
  public ConnectInfo getConnectionFactory
    (InetAddress localAddress,
     int localPort)
    throws UnknownHostException,
           InstantiationException
  {
    return super.getConnectionFactory(localAddress, localPort, 0);
  }

  /**
   * Get a connection factory
   */
  public ConnectInfo getConnectionFactory()
    throws UnknownHostException,
           InstantiationException
  {
    return super.getConnectionFactory(0);
  }

}
