/*
 * Builds a proxy class for the Test interface through com.dorbevel.reflect.Proxy, finds its
 * constructor that takes an InvocationHandler, and creates an instance wired to a TestHandler,
 * printing each step.
 */
package com.dorbevel.bytecode;

import com.dorbevel.bytecode.test.Test;
import com.dorbevel.bytecode.test.TestHandler;
import com.dorbevel.reflect.Proxy;

import java.lang.reflect.Constructor;

public class Main
{
  /**
   * Class objects filled lazily by class$, since each field is checked for null before its name is
   * looked up.
   */
  static Class mainClass;
  static Class testClass;
  static Class invocationHandlerClass;

  static public void main ( String[] args)
    throws Throwable
  {
    System.out.println("In main");
    
    Class proxyClass = Proxy.getProxyClass( ( mainClass = (mainClass==null ? class$("com.dorbevel.bytecode.Main") : mainClass) ).getClassLoader(),
                                            new Class[]{(testClass=(testClass==null ? class$("com.dorbevel.bytecode.test.Test") : testClass))} );

    System.out.println("Class: "+proxyClass);


    Constructor constructor = proxyClass.getConstructor( new Class[]{  (invocationHandlerClass = (invocationHandlerClass==null ? class$("com.dorbevel.reflect.InvocationHandler") : invocationHandlerClass)  )});

    System.out.println("Constructor: "+constructor);


    Test test = (Test)constructor.newInstance(new Object[]{new TestHandler() });

    System.out.println("Instance: "+test);
  }

  /**
   * Loads a class by name, turning the checked ClassNotFoundException into an unchecked
   * NoClassDefFoundError that keeps its message.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException _x)
    {
      throw new NoClassDefFoundError(_x.getMessage());
    }
  }
}
