/*
 * Generates the home wrapper for an optimistic entity bean. The generated class imports the RMI,
 * SQL and server packages, extends OptimisticEntityEJBHome and has only an empty no-argument
 * constructor that may throw RemoteException. compileMethod returns null for every method, so no
 * method wrappers are produced. Once compile() has finished the source, it registers this
 * compilation with the bean's compilation as a generator.
 */
package com.dorbevel.server.ejb.compilation.optimistic;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.compilation.HomeCompilation;
import com.dorbevel.server.ejb.compilation.MethodCompilation;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.lang.reflect.Method;

public class OptimisticEntityHomeCompilation extends HomeCompilation
{
  private OptimisticEntityEJBObjectCompilation beanCompilation;
  private EntityBeanDescriptor descriptor;

  public OptimisticEntityHomeCompilation( OptimisticEntityEJBObjectCompilation beanCompilation)
    throws CompilationException
  {
    // The home interface passed up is the local home when the bean compilation is local, and the
    // remote home otherwise.
    super(beanCompilation, "OptimisticEntityHomeWrapper", beanCompilation.local ? beanCompilation.descriptor.getLocalHome() : beanCompilation.descriptor.getHome());

    this.beanCompilation = beanCompilation;
    this.descriptor = beanCompilation.descriptor;

    // The generated name is stored as the home wrapper class name whether the bean is local or
    // not.
    descriptor.setHomeWrapperClassName(getName());
  }


  public void cleanSource()
  {
    resetSource();
  }


  public BeanDescriptor getDescriptor()
  {
    return descriptor;
  }


  public void compile()
  {
    source.append( "import java.rmi.RemoteException;\n"
         + "import java.sql.*;\n"
         + "import com.dorbevel.server.*;\n"
         + "import com.dorbevel.server.ejb.*;\n"
         + "import com.dorbevel.server.ejb.optimistic.*;\n"
         + "\n" );

    source.append(
      "public class " + getName() + " extends OptimisticEntityEJBHome\n"
      + "{\n" + "public " + getName() + "() throws RemoteException\n"
      + "{\n" + "}\n"
      );

    source.append( "}\n");
    beanCompilation.compilation.addGenerator(this);
  }


  public MethodCompilation compileMethod(Method method)
  {
    return null;
  }
}
