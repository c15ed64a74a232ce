/*
 * Generates source for a class that extends RemoteLocalSession, implements the session bean's
 * remote interface and forwards each remote method to a wrapped bean object held in a field named
 * entity. compileMethods runs before the header is written. Each accepted method is also compiled
 * on the bean and registered with it, so the forwarding target exists.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.lang.reflect.Method;

public class RemoteLocalStatefulSessionWrapperCompilation
    extends ClassCompilation
{
  /**
   * Typed as BeanCompilation so that either session kind fits; getDescriptor picks the descriptor
   * by runtime type.
   */
  public BeanCompilation bean;

  public RemoteLocalStatefulSessionWrapperCompilation(String origName, Class compileClass, BeanCompilation bean)
  {
    super(origName,compileClass);
    this.bean = bean;
  }

  public void cleanSource()
  {
    resetSource();
  }

  public void compile() throws CompilationException
  {
    compileMethods();
    source.append(
"import javax.ejb.*;\n" +
"\n" +
"public class "+getName()+" extends com.dorbevel.server.ejb.RemoteLocalSession implements "+getDescriptor().getRemoteName()+"\n" +
"{\n" +
bean.getName()+" entity;\n" +
"\n" +
"public "+getName()+"("+bean.getName()+" entity)\n" +
"{\n" +
"this.entity = entity;\n" +
"}\n" +
"\n" +
"protected EJBLocalObject getLocalObject()\n" +
"{\n" +
"	return entity;\n" +
"}\n" +
"\n"
    );
    appendMethods();
    source.append("}\n");
  }

  static Class ejbObjectClass;

  public MethodCompilation compileMethod(Method m) throws CompilationException
  {
    // Methods declared by javax.ejb.EJBObject are not wrapped.
    if (m.getDeclaringClass()==(ejbObjectClass==null?(ejbObjectClass=loadClass("javax.ejb.EJBObject")):ejbObjectClass))
      return null;
    MethodCompilation c=bean.compileMethod(m,false);
    if (c!=null) {
      bean.methods.add(c);

      c=new RemoteLocalMethodCompilation(this,m); c.compile();
      return c;
    }
    return null;
  }

  public SessionBeanDescriptor getDescriptor() {
    // Any bean that is not a StatefulSessionBeanCompilation is taken to be a
    // StatelessSessionBeanCompilation.
    if (bean instanceof StatefulSessionBeanCompilation)
      return ((StatefulSessionBeanCompilation)bean).descriptor;
    else
      return ((StatelessSessionBeanCompilation)bean).descriptor;
  }
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
