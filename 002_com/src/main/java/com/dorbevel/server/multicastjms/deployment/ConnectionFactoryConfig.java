package com.dorbevel.server.multicastjms.deployment;

import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Node;

/**
 * A connection factory element of a jms-server document: JNDI location,
 * server host and port, user and password, and whether it is an xa- factory.
 */
public abstract class ConnectionFactoryConfig
{
  protected String location;
  protected String host;
  protected int port;
  protected String username;
  protected String password;
  protected boolean xa;

  protected ConnectionFactoryConfig(Node node, boolean xa)
    throws InstantiationException
  {
    this.xa = xa;
    location = XMLUtils.getNodeAttribute(node, "location");
    if (location == null)
      throw new InstantiationException(node.getNodeName() + " tag with missing location attribute");
    host = XMLUtils.getNodeAttribute(node, "host");
    username = XMLUtils.getNodeAttribute(node, "username");
    password = XMLUtils.getNodeAttribute(node, "password");
    String value = XMLUtils.getNodeAttribute(node, "port");
    try
    {
      port = (value == null) ? 0 : Integer.parseInt(value.trim());
    }
    catch (NumberFormatException ex)
    {
      throw new InstantiationException(location + ": invalid port \"" + value + "\"");
    }
  }

  public String getLocation()
  {
    return location;
  }

  public String getHost()
  {
    return host;
  }

  /**
   * The configured port, or 0 or less for the server's own.
   */
  public int getPort()
  {
    return port;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }

  public boolean isXA()
  {
    return xa;
  }
}
