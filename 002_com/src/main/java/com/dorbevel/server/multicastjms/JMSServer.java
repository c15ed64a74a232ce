package com.dorbevel.server.multicastjms;

import com.dorbevel.util.SystemUtils;

/**
 * Settings shared by the multicast JMS classes.
 */
public final class JMSServer
{
  private JMSServer()
  {
  }

  /**
   * Trace to standard output, from the jms.debug system property.
   */
  public static final boolean DEBUG = SystemUtils.getSystemBoolean("jms.debug", false);
}
