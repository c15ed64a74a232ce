/*
 * Prints one line per declared constructor and method of a named class, giving the class name, the
 * method name and a JVM-style descriptor, either to standard output or appended to a file.
 * Constructors are listed first, under the name <init> and with a V return. The second argument
 * selects the output file, and the third replaces the class name written at the start of each
 * line.
 */
package com.dorbevel.client.jaxconverter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Run as:
 * java JAXMethodPrinter <Class Name> [output file] [alternate class name]
 *
 * The alternate class name will be used in place of the <Class Name> if
 * provided.
 */
public class JAXMethodPrinter
{
  private static PrintStream systemOut = System.out;

  public static void main(String[] args) throws Throwable
  {
    StringBuffer methods = new StringBuffer();
    Class cl = Class.forName(args[0]);
    Constructor[] c = cl.getDeclaredConstructors();

    for (int i = 0; i < c.length; i++)
    {
      handleMethod(c[i], methods, args);
    }

    Method[] m = cl.getDeclaredMethods();

    for (int i = 0; i < m.length; i++)
    {
      handleMethod(m[i], methods, args);
    }

    if (args.length > 1)
    {
      // The writer opens in append mode, so repeated runs over several classes accumulate in one
      // file.
      FileWriter w = new FileWriter(args[1], true);
      PrintWriter pw = new PrintWriter(w, true);
      pw.println(methods.toString());
      w.close();
    }
    else
    {
      systemOut.println(methods.toString());
    }
  }

  public static void handleMethod(Object method, StringBuffer methods,
    String[] args) throws IOException
  {

    if (args.length > 2)
    {
      methods.append(args[2]);
    }
    else
    {
      methods.append(args[0]);
    }

    methods.append(" ");
    methods.append(
      (method instanceof Method) ? ((Method) method).getName() : "<init>");
    methods.append(" (");

    // Parameter descriptors are written back to back with no separators; for example, (int,
    // String) gives (ILjava/lang/String;).
    Class[] parameterTypes = (method instanceof Method) ?
      ((Method)method).getParameterTypes() :
      ((Constructor)method).getParameterTypes();
    for (int y = 0; y < parameterTypes.length; y++)
    {
      appendType(methods, parameterTypes[y]);
    }

    methods.append(")");

    if (method instanceof Method)
    {
      appendType(methods, ((Method)method).getReturnType());
    }
    else
    {
      methods.append("V");
    }

    methods.append(System.getProperty("line.separator"));
  }


  // Appends the type in JVM descriptor notation
  public static void appendType(StringBuffer methods, Class type)
  {
    if (type.isArray())
    {
      // Class.getName already gives the descriptor form for arrays, such as [Ljava.lang.String; or
      // [I, so only the dots need replacing.
      methods.append(type.getName().replace('.', '/'));
    }
    else if (type == Void.TYPE)
    {
      methods.append("V");
    }
    else if (type == Integer.TYPE)
    {
      methods.append("I");
    }
    else if (type == Character.TYPE)
    {
      methods.append("C");
    }
    else if (type == Short.TYPE)
    {
      methods.append("S");
    }
    else if (type == Long.TYPE)
    {
      methods.append("J");
    }
    else if (type == Float.TYPE)
    {
      methods.append("F");
    }
    else if (type == Double.TYPE)
    {
      methods.append("D");
    }
    else if (type == Byte.TYPE)
    {
      methods.append("B");
    }
    else if (type == Boolean.TYPE)
    {
      methods.append("Z");
    }
    else
    {
      // Any other class becomes L, the slash-separated name and a semicolon; for example,
      // java.util.List gives Ljava/util/List;.
      methods.append("L" + type.getName().replace('.', '/') + ";");
    }
  }
}
