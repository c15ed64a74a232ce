package com.dorbevel.server.multicastjms.deployment;

import org.w3c.dom.Node;

/**
 * A queue-connection-factory or xa-queue-connection-factory element.
 */
public class QueueConnectionFactoryConfig
  extends ConnectionFactoryConfig
{
  public QueueConnectionFactoryConfig(Node node, boolean xa)
    throws InstantiationException
  {
    super(node, xa);
  }
}
