package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

/**
 * The bean class has no implementation of a method of a component or home interface.
 */
public class BeanMethodNotFoundException extends CompilationException
{
  private Method method;

  public BeanMethodNotFoundException(String message, Method method)
  {
    super(message);
    this.method = method;
  }

  /**
   * The interface method without an implementation.
   */
  public Method getMethod()
  {
    return method;
  }
}
