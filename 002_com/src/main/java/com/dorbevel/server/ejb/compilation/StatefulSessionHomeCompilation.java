/*
 * Generates the source of the home wrapper class for a stateful session bean, local or remote
 * according to the bean compilation's flag. The constructor records the wrapper class name on the
 * bean descriptor. compile first compiles the home methods, accepting only create methods, each
 * paired with a matching ejbCreate method on the bean class. It then writes the class header,
 * constructor, collected methods, factory methods and static sections, and finally registers
 * itself as a generator with the shared compilation.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;

public class StatefulSessionHomeCompilation
  extends HomeCompilation
{
  /**
   * Bean compilation this home serves; it supplies the descriptor, the local flag, the bean
   * wrapper class name and the optional remote home wrapper.
   */
  public StatefulSessionBeanCompilation beanCompilation;
  /**
   * Both fields are static caches filled on first use by compileMethod and shared by every
   * instance.
   */
  static Class ejbLocalHomeClass;
  static Class ejbHomeClass;
  
  public StatefulSessionHomeCompilation(StatefulSessionBeanCompilation beanCompilation)
  {
    // The wrapped interface is the local home when the bean compilation is local, otherwise the
    // remote home.
    super(beanCompilation, "StatefulSessionHomeWrapper", beanCompilation.local ? beanCompilation.descriptor.getLocalHome() : beanCompilation.descriptor.getHome());
    this.beanCompilation = beanCompilation;
    // The generated name is stored under the local or remote wrapper property, matching the
    // interface chosen above.
    if (this.beanCompilation.local) this.beanCompilation.descriptor.setLocalHomeWrapperClassName(getName());
    else this.beanCompilation.descriptor.setHomeWrapperClassName(getName());
  }
  
  public void cleanSource() {
    resetSource();
  }
  
  public void compile()
    throws CompilationException
  {
    // Methods are compiled before any class text is appended; their output is added later by
    // appendMethods.
    compileMethods();
    addDmsImports();
    if (this.beanCompilation.remoteHomeWrapper != null) this.beanCompilation.remoteHomeWrapper.compileMethods();
    addJACCImports();
    this.source.append(new StringBuffer().append("import com.dorbevel.server.ejb.*;\n").append("import com.dorbevel.server.*;\n").append("import javax.ejb.*;\n").append("import javax.transaction.*;\n").append("\n").append("public class ").append(this.className).append(" extends com.dorbevel.server.ejb.").append(this.beanCompilation.local ? "Local" : "Remote").append("StatefulSessionEJBHome implements ").append(this.interfaceClass.getName()).append("\n").append("{\n").toString());
    // Declares the field that the generated bean-managed suspend and resume code refers to when it
    // runs on the home.
    this.source.append("private ApplicationServerTransaction suspendedBMTTransaction = null;\n");
    this.source.append(new StringBuffer().append("public ").append(getName()).append("() throws java.rmi.RemoteException\n").append("{\n").toString());
    this.source.append(new StringBuffer().append("beanName = \"").append(this.beanCompilation.descriptor.getName()).append("\";\n").toString());
    this.source.append("}\n\n");
    appendMethods();
    appendGetWrapperMethod();
    appendCreateInstanceMethod();
    // The generated __getRemoteHome creates the remote home wrapper around this home on its first
    // call and returns the cached instance afterwards.
    if (this.beanCompilation.remoteHomeWrapper != null) this.source.append(new StringBuffer().append("\n").append(this.beanCompilation.remoteHomeWrapper.getName()).append(" __remoteHome;\n").append("\n").append("public EJBHome __getRemoteHome()\n").append("{\n").append("if(__remoteHome == null)\n").append("\t__remoteHome = new ").append(this.beanCompilation.remoteHomeWrapper.getName()).append("(this);\n").append("\n").append("return __remoteHome;\n").append("}\n").append("\n").toString());
    this.source.append(this.staticDeclSource);
    ClassCompilation.addStaticFuncBgn(this.source);
    this.source.append(this.staticFuncSource);
    ClassCompilation.addStaticFuncEnd(this.source);
    this.source.append("}\n");
    // Registration happens only after the closing brace is in the buffer.
    this.beanCompilation.compilation.addGenerator(this);
  }
  
  public void appendCallCreateMethod()
  {
    // The generated callCreate casts the bean to its class and calls the no-argument ejbCreate. It
    // sets timerDisallowed for the duration of the call and clears it in finally, even if
    // ejbCreate throws.
    this.source.append(new StringBuffer().append("public void callCreate(javax.ejb.SessionBean bean) throws Throwable\n").append("{\n").append("com.dorbevel.server.ThreadState.getCurrentState().timerDisallowed = true;\n").append("try\n{\n").append("((").append(this.beanCompilation.descriptor.getEJBClassName()).append(")bean).ejbCreate();\n").append("}\nfinally\n{\n").append("com.dorbevel.server.ThreadState.getCurrentState().timerDisallowed = false;\n").append("}\n").append("}\n").append("\n").toString());
  }
  
  public MethodCompilation compileMethod(Method method)
    throws CompilationException
  {
    return compileMethod(method, this.beanCompilation.local);
  }
  
  public MethodCompilation compileMethod(Method method, boolean local)
    throws CompilationException
  {
    Class declaringClass = method.getDeclaringClass();
    Class baseHomeClass;
    // The base interface is picked from the bean compilation's local flag; the local argument only
    // reaches the method wrapper.
    if (this.beanCompilation.local)
    {
      // The first call loads the class into the static cache; later calls reuse it.
      if (ejbLocalHomeClass == null) ejbLocalHomeClass = baseHomeClass = classForName("javax.ejb.EJBLocalHome");
      else baseHomeClass = ejbLocalHomeClass;
    }
    else if (ejbHomeClass == null) ejbHomeClass = baseHomeClass = classForName("javax.ejb.EJBHome");
    else baseHomeClass = ejbHomeClass;
    // Methods inherited from EJBHome or EJBLocalHome get no wrapper, and null is returned for
    // them.
    if (declaringClass == baseHomeClass) return null;
    // Every other home method must start with create; otherwise compilation fails with the
    // declaring class and method name.
    if (!method.getName().startsWith("create")) throw new CompilationException(new StringBuffer().append("Invalid session-EJBHome interface method defined in ").append(method.getDeclaringClass().getName()).append(": ").append(method.getName()).toString());
    Method beanMethod;
    try
    {
      // The bean method name is ejb plus the home method name with its first letter upper-cased,
      // and it takes the same parameter types. For example, createWithName with (String) is looked
      // up as public ejbCreateWithName(String).
      beanMethod = this.beanCompilation.descriptor.getEJBClass().getMethod(new StringBuffer().append("ejb").append(Character.toUpperCase(method.getName().charAt(0))).append(method.getName().substring(1)).toString(), method.getParameterTypes());
    }
    catch (NoSuchMethodException e)
    {
      throw new CompilationException(new StringBuffer().append("Method ").append(method).append(" not found in ").append(this.beanCompilation.descriptor.getEJBClassName()).toString());
    }
    // The wrapper is compiled immediately, before it is returned.
    MethodCompilation methodWrapper = new CreateStatefulSessionBeanMethodCompilation(this, method, beanMethod, local);
    methodWrapper.compile();
    return methodWrapper;
  }
  
  public BeanDescriptor getDescriptor()
  {
    return this.beanCompilation.getDescriptor();
  }
  
  public void appendGetWrapperMethod()
  {
    // The generated getWrapperInstance builds the bean wrapper class and passes this home as the
    // last constructor argument.
    this.source.append(new StringBuffer().append("public StatefulSessionEJBObject getWrapperInstance(StatefulSessionContext context, long id, long checksum, com.dorbevel.security.User user)\n").append("{\n").append("return new ").append(this.beanCompilation.getName()).append("(context, id, checksum, user, this);\n").append("}\n").append("\n").toString());
  }
  
  public void appendCreateInstanceMethod()
  {
    // The generated createInstance relies on the bean class having a no-argument constructor.
    this.source.append(new StringBuffer().append("public SessionBean createInstance()\n").append("{\n").append("return new ").append(this.beanCompilation.descriptor.getEJBClassName()).append("();\n").append("}\n").append("\n").toString());
  }
  
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing platform class becomes an unchecked error rather than a CompilationException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
