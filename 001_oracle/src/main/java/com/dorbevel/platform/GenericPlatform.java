package com.dorbevel.platform;

/**
 * The platform used when no platform specific support applies.
 */
public class GenericPlatform
  implements Platform
{
  public GenericPlatform()
  {
  }
}
