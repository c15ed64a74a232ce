package com.dorbevel.util;

/**
 * Static accessors for the JMX settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class JMXProperties
{

  public static boolean getOc4jJmxSecurityProxyOff()
  {
    return OC4JProperties.OC4J_JMX_SECURITY_PROXY_OFF.getBooleanValue();
  }
}
