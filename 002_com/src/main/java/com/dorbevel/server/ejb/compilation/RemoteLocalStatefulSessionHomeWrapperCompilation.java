/*
 * Generates source for a home class that extends RemoteLocalSessionEJBHome, implements the
 * stateful session bean's home interface and forwards home methods to the bean's generated home
 * object. The generated constructor hands the home to the superclass and also keeps it in a typed
 * field, which the forwarding methods call through.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

public class RemoteLocalStatefulSessionHomeWrapperCompilation
    extends ClassCompilation
{
  public StatefulSessionBeanCompilation bean;

  public RemoteLocalStatefulSessionHomeWrapperCompilation(String origName, Class compileClass, StatefulSessionBeanCompilation bean)
  {
    super(origName, compileClass);
    this.bean = bean;
  }

  public void cleanSource()
  {
    resetSource();
  }

  public void compile() throws CompilationException
  {
    source.append(
"public class "+getName()+" extends com.dorbevel.server.ejb.RemoteLocalSessionEJBHome implements "+bean.descriptor.getHomeName()+"\n" +
"{\n" +
"	"+bean.home.getName()+" home;\n" +
"\n");
    source.append(
getName()+"("+bean.home.getName()+" home)\n" +
"{\n" +
"super(home);\n" +
"this.home = home;\n" +
"}\n" +
"\n");
    appendMethods();
    source.append("}\n");
  }


  static Class ejbHomeClass;

  public MethodCompilation compileMethod(Method m) throws CompilationException
  {
    // Methods declared by javax.ejb.EJBHome are left out. The class is resolved once into a static
    // cache, and a missing class surfaces as NoClassDefFoundError.
    if (m.getDeclaringClass()==(ejbHomeClass==null?(ejbHomeClass=loadClass("javax.ejb.EJBHome")):ejbHomeClass))
      return null;
    MethodCompilation c = bean.home.compileMethod(m, false);
    if (c!=null) {
      bean.home.methods.add(c);

      c=new RemoteLocalMethodCompilation(this,m); c.compile();
      return c;
    }
    return null;
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
