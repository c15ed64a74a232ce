package com.dorbevel.server.jmx;

/**
 * The MBean the JMX browser registers for a server: it holds the path of the server's
 * configuration file, its server.xml.
 */
public class OrionMBean
  implements OrionMBeanMBean
{
  private String configurationPath;

  public String getconfigurationPath()
  {
    return configurationPath;
  }

  public void setconfigurationPath(String configurationPath)
  {
    this.configurationPath = configurationPath;
  }
}
