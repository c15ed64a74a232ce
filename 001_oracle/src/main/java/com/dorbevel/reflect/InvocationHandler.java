package com.dorbevel.reflect;

import java.lang.reflect.Method;

/**
 * Receives every call made on a Proxy: the proxy itself, the interface method called and its
 * arguments (null for a method without parameters). Primitive arguments arrive boxed, and a
 * primitive result is returned boxed.
 */
public interface InvocationHandler
{
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable;
}
