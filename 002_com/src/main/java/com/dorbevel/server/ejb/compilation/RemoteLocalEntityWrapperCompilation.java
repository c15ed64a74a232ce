/*
 * Generates source for a class that extends RemoteLocalEntity, implements the entity's remote
 * interface and forwards each remote method to a wrapped entity. compileMethod registers a
 * bean-side compilation for each method and returns a wrapper method that calls it, so the bean
 * and the wrapper stay paired method for method.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

public class RemoteLocalEntityWrapperCompilation
    extends ClassCompilation
{
  public EntityBeanCompilation bean;

  public RemoteLocalEntityWrapperCompilation(String origName, Class compileClass, EntityBeanCompilation bean)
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
    compileMethods();
    source.append(
"import javax.ejb.*;\n" +
"\n" +
"public class "+getName()+" extends com.dorbevel.server.ejb.RemoteLocalEntity implements "+bean.descriptor.getRemoteName()+"\n" +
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
    // Methods inherited from javax.ejb.EJBObject get no wrapper. The class is looked up on first
    // use and cached in a static field shared by all instances.
    if (m.getDeclaringClass()==(ejbObjectClass==null?(ejbObjectClass=loadClass("javax.ejb.EJBObject")):ejbObjectClass))
      return null;
    // When the bean returns null, the method is skipped on both the bean side and the wrapper
    // side.
    MethodCompilation c=bean.compileMethod(m,false);
    if (c!=null) {
      bean.methods.add(c);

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
