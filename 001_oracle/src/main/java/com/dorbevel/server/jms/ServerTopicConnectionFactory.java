package com.dorbevel.server.jms;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Topic flavour of ServerConnectionFactory. It only tags the attribute map with the topic domain
 * and always passes 1 as the trailing argument to the inherited getConnectionFactory calls.
 */
public final class ServerTopicConnectionFactory
  extends ServerConnectionFactory
{

  /**
   * Construct from a node.
   */
  public ServerTopicConnectionFactory(Node node, boolean load)
    throws InstantiationException
  {
    super(node, load);
  }

  public ServerTopicConnectionFactory(Map config)
    throws InstantiationException
  {
    super(config);
  }

  public synchronized Map getAttributeMap()
  {
    Map map = super.getAttributeMap();
    // The map comes from the superclass. This entry is added on every call, after the superclass
    // has filled in its own attributes.
    map.put("domain", "topic");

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
    return super.getConnectionFactory(localAddress, localPort, 1);
  }

  /**
   * Get a connection factory
   */
  public ConnectInfo getConnectionFactory()
    throws UnknownHostException,
           InstantiationException
  {
    return super.getConnectionFactory(1);
  }

}
