/*
 * Serves as a JMS topic destination and, through the admin callback interface, as a named resource
 * that reports itself as a topic, never as a queue, and has no description.
 */
package com.dorbevel.server.multicastjms;

import java.io.Serializable;

import javax.jms.Topic;

import oracle.oc4j.admin.management.callbackinterfaces.JMSResourceCallBackIf;

/**
 * A topic by name, bound in JNDI at its location.
 */
public class DorbevelTopic
  implements Topic, Serializable, JMSResourceCallBackIf
{
  protected String name;
  protected String location;

  public DorbevelTopic(String name, String location)
  {
    this.name = name;
    this.location = location;
  }

  public String getTopicName()
  {
    return name;
  }

  public String getLocation()
  {
    return location;
  }

  public String getResourceName()
  {
    return name;
  }

  public String getDescription()
  {
    return null;
  }

  public boolean isQueue()
  {
    return false;
  }

  public boolean isTopic()
  {
    return true;
  }

  public String toString()
  {
    return name;
  }

  public boolean equals(Object o)
  {
    // Only the name counts, so topics with different locations are equal; with a null name, equals
    // is false even for itself, and hashCode gives 0.
    return (o instanceof DorbevelTopic) && name != null
      && name.equals(((DorbevelTopic)o).name);
  }

  public int hashCode()
  {
    return (name == null) ? 0 : name.hashCode();
  }
}
