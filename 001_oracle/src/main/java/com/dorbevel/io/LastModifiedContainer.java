package com.dorbevel.io;

import java.io.IOException;

/**
 * A container (typically a naming context) that keeps a last modified time for each of its
 * entries.
 */
public interface LastModifiedContainer
{
  /**
   * Returns the last modified time of the named entry, in milliseconds.
   */
  public long getLastModified(String name)
    throws IOException;

  /**
   * Sets the last modified time of the named entry.
   *
   * @return whether the time was stored.
   */
  public boolean setLastModified(String name, long lastModified)
    throws IOException;
}
