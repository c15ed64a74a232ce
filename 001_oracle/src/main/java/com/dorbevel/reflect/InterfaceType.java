package com.dorbevel.reflect;

import java.lang.reflect.Constructor;

/**
 * A set of interfaces together with the constructor of the proxy class that implements them.
 * The constructor takes one InvocationHandler.
 */
public class InterfaceType
{
  public Class[] interfaces;

  public Constructor proxyConstructor;

  public InterfaceType()
  {
  }

  public Class[] getInterfaces()
  {
    return interfaces;
  }
}
