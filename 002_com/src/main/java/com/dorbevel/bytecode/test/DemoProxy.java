/*
 * A Proxy subclass whose constructor hands the handler to the superclass; its test method only
 * prints a fixed number and returns null.
 */
package com.dorbevel.bytecode.test;

import com.dorbevel.reflect.InvocationHandler;
import com.dorbevel.reflect.Proxy;

import java.lang.reflect.Method;

public class DemoProxy extends Proxy
{
  static protected Method METHOD_1;

  public DemoProxy(InvocationHandler handler)
  {
    super(handler);
  }

  public String test(String text, com.dorbevel.bytecode.test.Test stubby, boolean cacheCall)
  {
    System.out.println(123456789);
    return null;
  }

}
