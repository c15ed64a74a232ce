package com.dorbevel.util;

import java.io.IOException;

/**
 * A container that can tell the size of its named entries without opening them.
 */
public interface LengthContainer
{
  /**
   * The length in bytes of the named entry.
   */
  public long getLength(String name) throws IOException;
}
