package com.dorbevel.server.http;

import com.dorbevel.util.Logger;

import java.io.IOException;

/**
 * The access log of a web site: one entry per request served.
 */
public interface RequestLogger
{
  public void log(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response)
    throws IOException;

  /**
   * Writes out what is buffered.
   */
  public void flush();

  /**
   * Where the logger reports its own failures.
   */
  public void setErrorLogger(Logger logger);
}
