package com.dorbevel.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Proxy;

/**
 * Object input stream that resolves the classes of the objects it reads through a given class
 * loader instead of the loader of the caller.
 */
public class ClassLoaderObjectInputStream extends ObjectInputStream
{
  private ClassLoader classLoader;

  /**
   * @param classLoader the loader to resolve classes with; null means the context class loader
   * of the reading thread.
   */
  public ClassLoaderObjectInputStream(InputStream  in,
                                      ClassLoader  classLoader)
    throws IOException
  {
    super(in);
    this.classLoader = classLoader;
  }

  /**
   * The loader classes are resolved with.
   */
  public ClassLoader getClassLoader()
  {
    if (this.classLoader != null)
      return this.classLoader;

    return Thread.currentThread().getContextClassLoader();
  }

  protected Class resolveClass(ObjectStreamClass  type)
    throws IOException,
           ClassNotFoundException
  {
    ClassLoader loader = getClassLoader();

    if (loader != null)
    {
      try
      {
        return Class.forName(type.getName(), false, loader);
      }
      catch (ClassNotFoundException e)
      {
        // Primitive types and classes of the default loader are found below.
      }
    }

    return super.resolveClass(type);
  }

  protected Class resolveProxyClass(String[]  interfaces)
    throws IOException,
           ClassNotFoundException
  {
    ClassLoader loader = getClassLoader();

    if (loader == null)
      return super.resolveProxyClass(interfaces);

    Class[] classes = new Class[interfaces.length];

    for (int i = 0; i < interfaces.length; i++)
      classes[i] = Class.forName(interfaces[i], false, loader);

    try
    {
      return Proxy.getProxyClass(loader, classes);
    }
    catch (IllegalArgumentException e)
    {
      throw new ClassNotFoundException(null, e);
    }
  }
}
