package com.dorbevel.server.multicastjms.deployment;

import org.w3c.dom.Node;

/**
 * A topic-connection-factory or xa-topic-connection-factory element.
 */
public class TopicConnectionFactoryConfig
  extends ConnectionFactoryConfig
{
  public TopicConnectionFactoryConfig(Node node, boolean xa)
    throws InstantiationException
  {
    super(node, xa);
  }
}
