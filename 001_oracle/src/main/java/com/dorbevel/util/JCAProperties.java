package com.dorbevel.util;

/**
 * Static accessors for the connector settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class JCAProperties
{

  public static boolean getJcaConnectionDebug()
  {
    return OC4JProperties.JCA_CONNECTION_DEBUG.getBooleanValue();
  }
}
