/*
 * Declares the configuration operations used by the JMS server on top of ServerConfig and a second
 * JMSServerConfig interface: validation, the task manager interval, queue and topic mappings and
 * factory lists, and calls that edit, list and sync the settings. Invalid settings are reported
 * through InstantiationException.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.ServerConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Interface for the configuration
 */
public interface JMSServerConfig
  extends ServerConfig
  , oracle.j2ee.jms.oc4j.v1.JMSServerConfig
{
  public void validate()
    throws InstantiationException;

  public long getTaskManagerInterval();

  public Map getQueueMappings();
  public Map getTopicMappings();

  public List getConnectionFactories();
  public List getQueueConnectionFactories();
  public List getTopicConnectionFactories();

  public boolean isDirty();

  public String list()
    throws IOException;

  public void sync()
    throws IOException, InstantiationException;

  public void server(String key, String val)
    throws InstantiationException;

  /**
   * m is a map of the factory's settings; type is an int whose values the implementation defines.
   */
  public void addFactory(int type, Map m)
    throws InstantiationException;

  public void removeFactory(String key)
    throws InstantiationException;

  public void addDestination(boolean isQ, Map m)
    throws InstantiationException;

  public void removeDestination(String key)
    throws InstantiationException;
}
