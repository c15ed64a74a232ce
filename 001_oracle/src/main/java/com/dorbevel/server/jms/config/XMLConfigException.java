package com.dorbevel.server.jms.config;

/**
 * A failure to read, observe or update an element of the JMS server's XML
 * configuration.
 */
public class XMLConfigException extends Exception
{
  public XMLConfigException(String msg)
  {
    super(msg);
  }

  public XMLConfigException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
