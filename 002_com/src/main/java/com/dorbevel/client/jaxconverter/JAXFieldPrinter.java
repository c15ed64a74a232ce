package com.dorbevel.client.jaxconverter;

import com.dorbevel.util.ClassUtils;

import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;

/**
 * Run as:
 * java JAXFieldPrinter <Class Name> [output file] [alternate class name]
 *
 * The alternate class name will be used in place of the <Class Name> if
 * provided.
 */
public class JAXFieldPrinter
{
  private static PrintStream systemOut = System.out;

  public static void main(String[] args) throws Throwable
  {
    StringBuffer fields = new StringBuffer();
    Class cl = Class.forName(args[0]);
    // Only fields declared in this class are listed, not inherited ones, in whatever order
    // reflection returns them.
    Field[] f = cl.getDeclaredFields();

    for (int i = 0; i < f.length; i++)
    {
      Field field = f[i];
      // Each line reads "class field type", using the alternate class name when a third argument
      // is given.
      if (args.length > 2)
      {
        fields.append(args[2]);
      }
      else
      {
        fields.append(args[0]);
      }
      fields.append(" ");
      fields.append(field.getName());
      fields.append(" ");
      fields.append(ClassUtils.getSourceNotation(field.getType(), 0));
      fields.append(System.getProperty("line.separator"));
    }

    if (args.length > 1)
    {
      // The file is opened for appending, so repeated runs collect lines for several classes.
      FileWriter w = new FileWriter(args[1], true);
      PrintWriter pw = new PrintWriter(w, true);
      pw.println(fields.toString());
      w.close();
    }
    else
    {
      systemOut.println(fields.toString());
    }
  }

}
