/*
 * Turns each non-blank input line into a #PRESERVETYPE directive holding the line unchanged, and
 * keeps blank lines blank.
 */
package com.dorbevel.client.jaxconverter;

import java.io.IOException;
import java.io.PrintWriter;

public class JAXClassLineConverter extends LineConverter
{
  public void parseLine(String s, PrintWriter pw) throws IOException
  {
    if(s.trim().equals(""))
    {
      pw.println();
      return;
    }

    pw.println("#PRESERVETYPE "+s);
  }
}
