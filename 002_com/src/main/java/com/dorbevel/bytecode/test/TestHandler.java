/*
 * Handler that logs each call's method and arguments, then answers every call with a Byte of 5,
 * matching the byte return of Test.test.
 */
package com.dorbevel.bytecode.test;

import com.dorbevel.reflect.InvocationHandler;

import java.lang.reflect.Method;
import java.util.Arrays;

public class TestHandler implements InvocationHandler
{

  public TestHandler() {}

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    System.out.println("In invokeMethod("+method+", "+Arrays.asList(args)+")");

    return new Byte((byte)5);
  }
}
