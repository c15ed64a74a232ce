package com.dorbevel.server.jmx;

/**
 * The management interface of OrionMBean. JMX names an attribute after its accessors, so these
 * give the attribute configurationPath.
 */
public interface OrionMBeanMBean
{
  public String getconfigurationPath();

  public void setconfigurationPath(String configurationPath);
}
