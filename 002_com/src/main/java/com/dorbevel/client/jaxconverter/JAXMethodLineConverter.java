/*
 * Turns lines of class, method and parameter tokens into #PRESERVEMETHOD class.method(params)
 * directives, with the parameter token rewritten by ClassUtils.getParams.
 */
package com.dorbevel.client.jaxconverter;

import com.dorbevel.util.ClassUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class JAXMethodLineConverter extends LineConverter
{
  public void parseLine(String line, PrintWriter pw) throws IOException
  {
    StringTokenizer tokenizer=new StringTokenizer(line," \t");

    // Unlike the field and class converters, a blank line here produces no output line at all.
    if(!tokenizer.hasMoreElements())
    {
      return;
    }

    String cl=tokenizer.nextToken();
    if(!tokenizer.hasMoreElements())
      throw new IllegalArgumentException("Invalid line: "+line);
    String m=tokenizer.nextToken();
    if(!tokenizer.hasMoreElements())
      throw new IllegalArgumentException("Invalid line: "+line);
    String p=tokenizer.nextToken();

    p=ClassUtils.getParams(p);

    pw.println("#PRESERVEMETHOD "+cl+"."+m+"("+p+")");
  }
}
