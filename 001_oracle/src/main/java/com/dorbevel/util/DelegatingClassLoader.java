package com.dorbevel.util;

/**
 * A class loader that only forwards to another loader chosen at the time of each call.
 */
public interface DelegatingClassLoader
{
  /**
   * The loader that requests are currently forwarded to.
   */
  public ClassLoader getDelegatedLoader();
}
