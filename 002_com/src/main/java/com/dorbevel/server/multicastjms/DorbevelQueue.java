package com.dorbevel.server.multicastjms;

import com.dorbevel.server.jms.JMSUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.Serializable;
import java.net.URL;

import javax.jms.Queue;

import oracle.oc4j.admin.management.callbackinterfaces.JMSResourceCallBackIf;

import org.w3c.dom.Node;

/**
 * A queue of a jms-server document: its name, JNDI location, description and
 * the file that keeps its messages, relative to the document.
 */
public class DorbevelQueue
  implements Queue, Serializable, JMSResourceCallBackIf
{
  protected String name;
  protected String location;
  protected String description;
  protected String persistenceFile;

  public DorbevelQueue(Node parent, URL url)
    throws InstantiationException
  {
    name = XMLUtils.getNodeAttribute(parent, "name");
    location = XMLUtils.getNodeAttribute(parent, "location");
    description = XMLUtils.getNodeAttribute(parent, "description");
    String file = XMLUtils.getNodeAttribute(parent, "persistence-file");
    persistenceFile = (file == null) ? null : JMSUtils.getAbsolutePath(file, url);
  }

  public String getQueueName()
  {
    return name;
  }

  public String getLocation()
  {
    return location;
  }

  /**
   * The absolute path of the persistence file, or null for a queue in memory.
   */
  public String getPersistenceFile()
  {
    return persistenceFile;
  }

  public String getResourceName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean isQueue()
  {
    return true;
  }

  public boolean isTopic()
  {
    return false;
  }

  public String toString()
  {
    return name;
  }

  public boolean equals(Object o)
  {
    return (o instanceof DorbevelQueue) && name != null
      && name.equals(((DorbevelQueue)o).name);
  }

  public int hashCode()
  {
    return (name == null) ? 0 : name.hashCode();
  }
}
