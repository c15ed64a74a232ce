package com.dorbevel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Re-indents generated Java source while copying it: each line is stripped of its leading blanks
 * and indented with two spaces per open brace, a line starting with '}' one level less. The whole
 * input is copied when the constructor returns; the writer is left open.
 */
public class JavaBeautifier
{
  private static final String INDENT = "  ";

  public JavaBeautifier(Reader in, Writer out) throws IOException
  {
    BufferedReader reader = new BufferedReader(in);
    String line;
    int depth = 0;

    while ((line = reader.readLine()) != null)
    {
      line = line.trim();

      int lineDepth = line.startsWith("}") ? depth - 1 : depth;

      for (int i = 0; i < lineDepth; i++)
        out.write(INDENT);
      out.write(line);
      out.write('\n');
      depth = Math.max(0, depth + ClassUtils.braceBalance(line));
    }
    out.flush();
  }
}
