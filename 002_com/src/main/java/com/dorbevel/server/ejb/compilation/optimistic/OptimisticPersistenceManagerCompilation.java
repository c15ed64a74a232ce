/*
 * Class compilation built with null for both superclass arguments. compile appends no source and
 * compileMethod returns null for every method, so cleanSource's reset is the only effect.
 */
package com.dorbevel.server.ejb.compilation.optimistic;

import com.dorbevel.server.ejb.compilation.ClassCompilation;
import com.dorbevel.server.ejb.compilation.MethodCompilation;

import java.lang.reflect.Method;

public class OptimisticPersistenceManagerCompilation extends ClassCompilation
{
  public OptimisticPersistenceManagerCompilation()
  {
    super(null, null);
  }

  public void cleanSource()
  {
    resetSource();
  }


  public void compile()
  {
  }


  public MethodCompilation compileMethod(Method method)
  {
    return null;
  }
}
