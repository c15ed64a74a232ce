/*
 * Builds method wrappers for optimistic entity beans. Construction prints the method to standard
 * output. compile emits only the wrapper's start and end, with no body between them, and the
 * invoke-start call is switched off.
 */
package com.dorbevel.server.ejb.compilation.optimistic;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.compilation.BeanMethodCompilation;

import java.lang.reflect.Method;

public class OptimisticEntityBeanMethodCompilation extends BeanMethodCompilation
{
  public OptimisticEntityBeanMethodCompilation( OptimisticEntityEJBObjectCompilation dc, Method method
                                              , String beanMethodName, boolean local) throws CompilationException
  {
    super( dc, dc.getDescriptor( ), method, false, true, beanMethodName, local);
    System.out.println( "Optimistic method 2: " + method);
  }


  public void compile()
  {
    addMethodWrapperStart( );

    addMethodWrapperEnd( );
  }

  protected boolean getInvokeStartCall() { return false; }

}
