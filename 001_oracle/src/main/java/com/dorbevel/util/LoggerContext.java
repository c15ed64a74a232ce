package com.dorbevel.util;

import java.io.PrintWriter;

/**
 * The owner of a logger (an application), which decides how a stack trace is written.
 */
public interface LoggerContext
{
  public void printStackTrace(Throwable t, PrintWriter out);
}
