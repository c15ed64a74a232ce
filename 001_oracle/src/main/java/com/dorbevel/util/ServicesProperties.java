package com.dorbevel.util;

/**
 * Static accessors for the container service settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class ServicesProperties
{

  public static boolean getContainerServiceManagerDebug()
  {
    return OC4JProperties.CONTAINER_SERVICE_MANAGER_DEBUG.getBooleanValue();
  }
}
