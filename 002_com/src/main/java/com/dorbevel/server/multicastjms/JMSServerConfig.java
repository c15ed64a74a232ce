package com.dorbevel.server.multicastjms;

import java.util.List;
import java.util.Map;

/**
 * The queues, topics and connection factories of a jms-server document.
 */
public interface JMSServerConfig
{
  /** DorbevelQueue by location */
  public Map getQueueMappings();

  /** DorbevelTopic by location */
  public Map getTopicMappings();

  public List getQueueConnectionFactories();

  public List getTopicConnectionFactories();
}
