package com.dorbevel.client.jaxconverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads text line by line and hands each line to parseLine, which writes the converted form.
 */
public abstract class LineConverter
{
  /**
   * Converts every line of the reader into the writer, then flushes and closes both.
   */
  public void parse(Reader reader, Writer writer) throws IOException
  {
    BufferedReader in=new BufferedReader(reader);
    PrintWriter pw=new PrintWriter(writer);

    try
    {
      String line;
      while((line=in.readLine())!=null)
        parseLine(line, pw);

      pw.flush();
    }
    finally
    {
      pw.close();
      in.close();
    }
  }

  public abstract void parseLine(String line, PrintWriter pw) throws IOException;

  public String toString()
  {
    return getClass().getName();
  }
}
