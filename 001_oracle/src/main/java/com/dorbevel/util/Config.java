package com.dorbevel.util;

import java.io.IOException;

/**
 * A configuration that is read from a file and can be written back.
 */
public interface Config
{
  /**
   * True when the file changed since it was read.
   */
  public boolean isUpdated();

  /**
   * Writes the current settings back to where they were read from.
   */
  public void store() throws IOException;
}
