package com.dorbevel.net;

/**
 * The class loader a compilation runs under; it loads through its parent, the loader of the
 * component being compiled.
 */
public class DynamicClassLoader
  extends ClassLoader
{
  public DynamicClassLoader(ClassLoader parent)
  {
    super(parent);
  }
}
