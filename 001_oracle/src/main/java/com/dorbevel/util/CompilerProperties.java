package com.dorbevel.util;

/**
 * Static accessors for the compiler and generator settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class CompilerProperties
{

  public static boolean getWSDebug()
  {
    return OC4JProperties.WS_DEBUG.getBooleanValue();
  }
}
