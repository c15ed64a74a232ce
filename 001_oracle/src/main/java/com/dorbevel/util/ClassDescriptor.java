package com.dorbevel.util;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;

import oracle.j2ee.server.OC4JShutdown;
import oracle.j2ee.server.OC4JStartup;

/**
 * A startup or shutdown class of server.xml with its init parameters. A startup class implements
 * OC4JStartup and is called twice: preDeploy before any application is deployed, postDeploy after
 * all of them. A shutdown class implements OC4JShutdown and is called when the server stops.
 */
public class ClassDescriptor
{
  public String mClassName;
  public Hashtable mParameters;

  private Object instance;

  /**
   * @param parameters the init parameters by name, handed to the class on each call; null for none
   */
  public ClassDescriptor(String className, Hashtable parameters)
  {
    mClassName = className;
    mParameters = parameters != null ? parameters : new Hashtable();
  }

  /**
   * With a class loader, loads and creates the class through it and calls preDeploy. Without one
   * (the call after deployment) calls postDeploy on the instance of the first call, creating it
   * through the context class loader when there was none.
   *
   * @return the text the class returned
   * @throws ClassCastException if the class does not implement OC4JStartup
   */
  public String executeStartupClass(Context context, ClassLoader loader) throws Exception
  {
    if (loader != null)
    {
      instance = createInstance(loader);
      return ((OC4JStartup) instance).preDeploy(mParameters, context);
    }
    if (instance == null)
      instance = createInstance(null);
    return ((OC4JStartup) instance).postDeploy(mParameters, context);
  }

  /**
   * Creates the class through the loader (the context class loader when null) and calls
   * preUndeploy and then postUndeploy.
   *
   * @return the text of postUndeploy
   * @throws ClassCastException if the class does not implement OC4JShutdown
   */
  public String executeShutdownClass(Context context, ClassLoader loader) throws Exception
  {
    OC4JShutdown shutdown = (OC4JShutdown) createInstance(loader);

    shutdown.preUndeploy(mParameters, context);
    return shutdown.postUndeploy(mParameters, context);
  }

  private Object createInstance(ClassLoader loader) throws Exception
  {
    if (loader == null)
      loader = Thread.currentThread().getContextClassLoader();
    if (loader == null)
      loader = ClassDescriptor.class.getClassLoader();
    return Class.forName(mClassName, true, loader).newInstance();
  }

  /**
   * Writes a startup-class or shutdown-class element with one init-param per parameter.
   */
  public void writeXML(PrintWriter out, String indent, boolean startup)
  {
    String tag = startup ? "startup-class" : "shutdown-class";

    out.println(indent + "<" + tag + " classname=\"" + encode(mClassName) + "\">");
    for (Iterator it = mParameters.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry entry = (Map.Entry) it.next();

      out.println(indent + "\t<init-param>");
      out.println(indent + "\t\t<param-name>" + encode(String.valueOf(entry.getKey())) + "</param-name>");
      out.println(indent + "\t\t<param-value>" + encode(String.valueOf(entry.getValue())) + "</param-value>");
      out.println(indent + "\t</init-param>");
    }
    out.println(indent + "</" + tag + ">");
  }

  private static String encode(String text)
  {
    if (text == null)
      return "";

    StringBuffer result = new StringBuffer(text.length());

    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);

      switch (c)
      {
        case '<':
          result.append("&lt;");
          break;
        case '>':
          result.append("&gt;");
          break;
        case '&':
          result.append("&amp;");
          break;
        case '"':
          result.append("&quot;");
          break;
        default:
          result.append(c);
      }
    }
    return result.toString();
  }

  public String toString()
  {
    return mClassName;
  }
}
