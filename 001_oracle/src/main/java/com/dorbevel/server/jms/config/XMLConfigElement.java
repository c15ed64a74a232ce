package com.dorbevel.server.jms.config;

import java.io.Serializable;

/**
 * One element of the JMS server's XML configuration, handed through the
 * JMSAdministrator MBean to replace the element with the same tag.
 */
public interface XMLConfigElement extends Serializable
{
  /**
   * The tag of the configuration element this object stands for.
   */
  public String getElementTag();
}
