package com.dorbevel.server.http.deployment;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A part of the web application descriptor that can be written in the web.xml 2.4 layout.
 */
public interface WebApp24Descriptor
{
  public void writeWebApp24XML(PrintWriter writer, String indention)
    throws IOException;
}
