/*
 * Generates the Java source of the EJB object class for an entity bean with optimistic locking,
 * and creates and drives the matching home compilation alongside it. compile writes the imports,
 * the class header, the compiled methods and the static declarations. It then registers itself
 * with the shared compilation and compiles the home. cleanSource resets both sources together.
 */
package com.dorbevel.server.ejb.compilation.optimistic;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.compilation.BeanCompilation;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.compilation.MethodCompilation;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;

import java.lang.reflect.Method;

/**
 * Generates the EJB object of an entity bean with optimistic locking, a subclass of
 * OptimisticEntityEJBObject. Its home comes from OptimisticEntityHomeCompilation.
 */
public class OptimisticEntityEJBObjectCompilation extends BeanCompilation
{
  public EntityBeanDescriptor descriptor;
  public OptimisticEntityHomeCompilation home;

  public OptimisticEntityEJBObjectCompilation(Compilation compilation, EntityBeanDescriptor descriptor, boolean local)
    throws CompilationException
  {
    // The local flag picks the bean's local interface or its remote interface as the one the
    // generated class implements.
    super(compilation, "OptimisticEntityEJBObject", local ? descriptor.getLocal() : descriptor.getRemote(), local);
    this.descriptor = descriptor;
    // The home is created once per object compilation and is given this object, so both always
    // compile and clean together.
    this.home = new OptimisticEntityHomeCompilation(this);
  }

  public ExposableBeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  public void cleanSource()
  {
    resetSource();
    home.cleanSource();
  }

  public void compile() throws CompilationException
  {
    compileMethods();
    source.append("import javax.ejb.*;\nimport com.dorbevel.server.ejb.*;\nimport com.dorbevel.server.ejb.optimistic.*;\nimport com.dorbevel.server.*;\n\n");
    source.append("public class " + className + " extends OptimisticEntityEJBObject implements " + interfaceClass.getName() + "\n{\n");
    // The UID is a static final initializer in the generated class, so it is computed from the
    // class name when that class is initialized.
    source.append("static final long serialVersionUID = ApplicationServer.computeSerialVersionUID(\"" + className + "\");\n");
    appendMethods();
    source.append(staticDeclSource);
    source.append("}\n");
    // Registration comes after the closing brace, once this source is complete, and before the
    // home compiles.
    compilation.addGenerator(this);
    home.compile();
  }

  public MethodCompilation compileMethod(Method m) throws CompilationException
  {
    // Delegates with isHomeMethod set to false.
    return compileMethod(m, false);
  }

  public MethodCompilation compileMethod(Method m, boolean isHomeMethod) throws CompilationException
  {
    Class declaringClass = m.getDeclaringClass();
    // Methods of EJBObject and EJBLocalObject are implemented by the base class.
    if (declaringClass.getName().equals("javax.ejb.EJBObject") || declaringClass.getName().equals("javax.ejb.EJBLocalObject"))
      return null;
    // The Java method's own name becomes the generated method's name, and the local flag decides
    // local or remote handling.
    MethodCompilation methodCompilation = new OptimisticEntityBeanMethodCompilation(this, m, m.getName(), local);
    methodCompilation.compile();
    return methodCompilation;
  }
}
