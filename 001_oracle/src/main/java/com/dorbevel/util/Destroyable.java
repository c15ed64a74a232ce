package com.dorbevel.util;

/**
 * An object bound in an application context that must release its resources when it is removed.
 */
public interface Destroyable
{
  public void destroy();
}
