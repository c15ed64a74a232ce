package com.dorbevel.util;

/**
 * Like Destroyable, for objects that report problems of their shutdown to the given logger.
 */
public interface LoggingDestroyable
{
  public void destroy(Logger logger);
}
