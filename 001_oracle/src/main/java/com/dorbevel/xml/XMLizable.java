package com.dorbevel.xml;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An object that can write itself as an XML fragment.
 */
public interface XMLizable
{
  /**
   * Writes the XML representation of this object.
   *
   * @param out the writer to write to.
   * @param indent the indentation put in front of every line written.
   */
  public void writeXML(PrintWriter out, String indent)
    throws IOException;
}
