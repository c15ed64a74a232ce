/*
 * Generates the Java source of the object wrapper for a stateless session bean and drives the
 * compilation of its home. compile compiles the interface methods, writes the wrapper class and
 * registers it with the shared compilation. It then compiles the home, checks the bean class
 * modifiers, and compiles the remote wrapper and remote home wrapper when a remote wrapper is set.
 * Those two wrapper fields are public and are not assigned in this class.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class StatelessSessionBeanCompilation
  extends BeanCompilation
{
  /**
   * Built in both constructors, so it exists before compile runs.
   */
  public StatelessSessionHomeCompilation home;
  public SessionBeanDescriptor descriptor;
  /**
   * When this field is non-null, compile also compiles remoteHomeWrapper, so the two fields are
   * expected to be set together.
   */
  public RemoteLocalStatelessSessionWrapperCompilation remoteWrapper;
  public RemoteLocalStatelessSessionHomeWrapperCompilation remoteHomeWrapper;
  /**
   * Static caches filled on first use by compileMethod and shared by every instance.
   */
  static Class ejbLocalObjectClass;
  static Class ejbObjectClass;
  
  public StatelessSessionBeanCompilation(Compilation compilation, SessionBeanDescriptor descriptor, Class interfaceClass)
    throws CompilationException
  {
    // This form takes the wrapped interface directly and passes no local flag to the base class.
    super(compilation, "StatelessSessionBeanWrapper", interfaceClass);
    this.descriptor = descriptor;
    this.home = new StatelessSessionHomeCompilation(this);
  }
  
  public StatelessSessionBeanCompilation(Compilation compilation, SessionBeanDescriptor descriptor, boolean local)
    throws CompilationException
  {
    // This form picks the local or remote business interface from the flag.
    super(compilation, "StatelessSessionBeanWrapper", local ? descriptor.getLocal() : descriptor.getRemote(), local);
    this.descriptor = descriptor;
    this.home = new StatelessSessionHomeCompilation(this);
  }
  
  public ExposableBeanDescriptor getDescriptor()
  {
    return this.descriptor;
  }
  
  public void cleanSource()
  {
    resetSource();
    // Also resets any remote wrappers, so that a recompile starts from empty buffers.
    if (this.remoteWrapper != null) this.remoteWrapper.cleanSource();
    if (this.remoteHomeWrapper != null) this.remoteHomeWrapper.cleanSource();
  }
  
  public void compile()
    throws CompilationException
  {
    compileMethods();
    // Service endpoint methods are compiled only when a remote interface also exists.
    if ((this.descriptor.isServiceEndpoint()) && (this.descriptor.getRemote() != null))
        compileMethods(this.descriptor.getServiceEndpoint());
    addDmsImports();
    // Only the remote wrapper's methods are compiled here; its class text is written at the end of
    // compile.
    if (this.remoteWrapper != null) this.remoteWrapper.compileMethods();
    this.source.append("import javax.ejb.*;\nimport java.rmi.NoSuchObjectException;\nimport com.dorbevel.server.ejb.*;\nimport com.dorbevel.server.*;\nimport javax.transaction.*;\n\n");
    addJACCImports();
    // The generated class extends LocalStatelessSessionEJBObject or
    // RemoteStatelessSessionEJBObject and implements the wrapped interface.
    this.source.append(new StringBuffer().append("public class ").append(this.className).append(" extends com.dorbevel.server.ejb.").append(this.local ? "Local" : "Remote").append("StatelessSessionEJBObject implements ").append(this.interfaceClass.getName()).toString());
    // The service endpoint interface is added to the implements list only when it differs from the
    // wrapped interface, so the same name is never listed twice.
    if ((this.descriptor.isServiceEndpoint()) && (!this.interfaceClass.getName().equals(this.descriptor.getServiceEndpointName()))) this.source.append(new StringBuffer().append(", ").append(this.descriptor.getServiceEndpointName()).toString());
    this.source.append("\n{\n");
    // The generated serialVersionUID is computed when the class loads, from the generated class
    // name.
    this.source.append(new StringBuffer().append("static final long serialVersionUID = ApplicationServer.computeSerialVersionUID(\"").append(this.className).append("\");\n").toString());
    this.source.append(new StringBuffer().append("public ").append(this.className).append("(StatelessSessionEJBHome home)\n").append("{\n").append("super(home);\n").toString());
    this.source.append(new StringBuffer().append("beanName = \"").append(this.descriptor.getName()).append("\";\n").toString());
    // The generated constructor registers the object with the POA after setting beanName.
    this.source.append("registerWithPOA();\n");
    this.source.append("}\n\n");
    // The generated __getRemoteObject wraps this object in the remote wrapper on first use and
    // caches the result.
    if (this.remoteWrapper != null) this.source.append(new StringBuffer().append(this.remoteWrapper.getName()).append(" __remoteWrapper;\n").append("\n").append(this.remoteWrapper.getName()).append(" __getRemoteObject()\n").append("{\n").append("if(this.__remoteWrapper == null)\n").append("\tthis.__remoteWrapper = new ").append(this.remoteWrapper.getName()).append("(this);\n").append("\n").append("return __remoteWrapper;\n").append("}\n").append("\n").toString());
    appendMethods();
    this.source.append(this.staticDeclSource);
    ClassCompilation.addStaticFuncBgn(this.source);
    this.source.append(this.staticFuncSource);
    ClassCompilation.addStaticFuncEnd(this.source);
    this.source.append("}\n");
    // The class is registered before the home is compiled and before the modifier checks below.
    this.compilation.addGenerator(this);
    this.home.compile();
    // The bean class must be public, not abstract and not final; each failure raises a
    // CompilationException that names the class.
    if (Modifier.isAbstract(this.descriptor.getEJBClass().getModifiers())) throw new CompilationException(new StringBuffer().append("Bean class ").append(this.descriptor.getEJBClassName()).append(" must not be declared abstract").toString());
    if (Modifier.isFinal(this.descriptor.getEJBClass().getModifiers())) throw new CompilationException(new StringBuffer().append("Bean class ").append(this.descriptor.getEJBClassName()).append(" must not be declared final").toString());
    if (!Modifier.isPublic(this.descriptor.getEJBClass().getModifiers())) throw new CompilationException(new StringBuffer().append("Bean class ").append(this.descriptor.getEJBClassName()).append(" must be declared public").toString());
    if (this.remoteWrapper != null)
    {
      this.remoteWrapper.compile();
      this.remoteHomeWrapper.compile();
    }
  }
  
  public MethodCompilation compileMethod(Method method)
    throws CompilationException
  {
    return compileMethod(method, this.local);
  }
  
  public MethodCompilation compileMethod(Method method, boolean local)
    throws CompilationException
  {
    Class declaringClass = method.getDeclaringClass();
    Class baseObjectClass;
    // Unlike the home, the base interface here follows the local argument rather than the field.
    if (local)
    {
      if (ejbLocalObjectClass == null) ejbLocalObjectClass = baseObjectClass = classForName("javax.ejb.EJBLocalObject");
      else baseObjectClass = ejbLocalObjectClass;
    }
    else if (ejbObjectClass == null) ejbObjectClass = baseObjectClass = classForName("javax.ejb.EJBObject");
    else baseObjectClass = ejbObjectClass;
    // Methods declared on EJBObject or EJBLocalObject get no wrapper, and null is returned for
    // them.
    if (declaringClass == baseObjectClass) return null;
    // The wrapper is compiled immediately, before it is returned.
    MethodCompilation methodWrapper = new StatelessSessionBeanMethodCompilation(this, method, local);
    methodWrapper.compile();
    return methodWrapper;
  }
  
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
