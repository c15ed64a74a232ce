/*
 * Generates a home wrapper class that extends RemoteLocalEntityEJBHome, implements the bean's
 * declared home interface and keeps a reference to the bean's home. compile wraps findByPrimaryKey
 * explicitly and then emits the collected methods before the closing brace. compileMethod skips
 * methods declared by javax.ejb.EJBHome and wraps only methods the bean's home itself compiles,
 * each through a RemoteLocalMethodCompilation.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

public class RemoteLocalEntityHomeWrapperCompilation
      extends ClassCompilation
{
  /**
   * Filled lazily by classForName the first time compileMethod needs it.
   */
  static Class ejbHomeClass;

  public EntityBeanCompilation bean;

  public RemoteLocalEntityHomeWrapperCompilation(String sourceName, Class interfaceClass, EntityBeanCompilation bean)
  {
    super(sourceName, interfaceClass);

    this.bean = bean;
  }

  public void cleanSource()
  {
    resetSource();
  }

  public void compile()
      throws CompilationException
  {
    source.append("public class "+getName()+
                  " extends com.dorbevel.server.ejb.RemoteLocalEntityEJBHome"+
                  " implements "+bean.descriptor.getHomeName()+"\n");

    source.append("{\n" +
                  bean.home.getName()+" home;\n" +
                  "\n");

    source.append(getName()+"("+bean.home.getName()+" home)\n" +
                  "{\n" +
                  "super(home);\n"+
                  "this.home = home;\n" +
                  "}\n" +
                  "\n");

    // The remote findByPrimaryKey is wrapped here directly and added to the methods before
    // appendMethods runs.
    MethodCompilation findByPrimaryKeyWrapperMethodCompilation =
        new RemoteLocalMethodCompilation(this,
                                         bean.home.remoteFindByPrimaryKeyMethod);

    findByPrimaryKeyWrapperMethodCompilation.compile();

    methods.add(findByPrimaryKeyWrapperMethodCompilation);

    appendMethods();

    source.append("}\n");
  }

  public MethodCompilation compileMethod(Method method)
      throws CompilationException
  {
    if(method.getDeclaringClass() == ((ejbHomeClass==null?ejbHomeClass = classForName("javax.ejb.EJBHome"):ejbHomeClass)))
      return null;

    // A method the home does not compile gets no wrapper; otherwise the home's compilation is kept
    // in the home's own method list, and a separate wrapper for the same method is compiled and
    // returned.
    MethodCompilation methodCompilation = bean.home.compileMethod(method,
                                                                  false);
    if(methodCompilation != null)
    {
      bean.home.methods.add(methodCompilation);

      methodCompilation = new RemoteLocalMethodCompilation(this, method);
      methodCompilation.compile();
      return methodCompilation;
    }
    else
    {
      return null;
    }
  }


  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
