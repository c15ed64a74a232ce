/*
 * Turns lines holding a class name and a field name, separated by spaces or tabs, into
 * #PRESERVEFIELD class.field directives. Blank lines stay blank, and any tokens after the second
 * are ignored.
 */
package com.dorbevel.client.jaxconverter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class JAXFieldLineConverter extends LineConverter
{
  public void parseLine(String line, PrintWriter pw) throws IOException
  {
    StringTokenizer tokenizer=new StringTokenizer(line," \t");

    if(!tokenizer.hasMoreElements())
    {
      pw.println();
      return;
    }

    String cl=tokenizer.nextToken();
    if(!tokenizer.hasMoreElements())
      throw new IllegalArgumentException("Invalid line: "+line);
    String f=tokenizer.nextToken();

    pw.println("#PRESERVEFIELD "+cl+"."+f);
  }
}
