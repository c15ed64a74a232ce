package com.dorbevel.server.jms;

/**
 * Checks of the JMS server's configuration values.
 */
public final class JMSServerUtils
{
  private JMSServerUtils() {}

  /**
   * The port given as text, or def if it is empty; it must be -1 (do not listen) or a valid
   * port number.
   */
  public static int checkPort(String port, int def)
    throws InstantiationException
  {
    return JMSUtils.checkPort(port, def);
  }
}
