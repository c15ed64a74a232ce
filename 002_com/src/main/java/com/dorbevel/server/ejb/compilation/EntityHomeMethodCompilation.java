/*
 * Generates the wrapper for an entity home business method. The invocation borrows a context
 * instance for the current thread, using the "Local" variant when the descriptor has a local
 * interface. It calls the bean method through that context and releases the context only if it is
 * still non-null. The context's action is set to the home-method action and then reset to
 * unspecified.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

public class EntityHomeMethodCompilation
  extends BeanMethodCompilation

{
  protected EntityHomeCompilation compilation;

  public EntityHomeMethodCompilation(EntityHomeCompilation compilation,
                                     Method method,
                                     String methodName,
                                     boolean local)
    throws CompilationException
  {
    // The bean method name is "ejbHome" plus the capitalised home method name, so "total" becomes
    // "ejbHomeTotal"; an empty name would fail at charAt(0).
    super(compilation, compilation.beanCompilation.descriptor, method, true, true, "ejbHome" + Character.toUpperCase(methodName .charAt(0)) + methodName.substring(1), local);
    this.compilation = compilation;
    setSynchronized(false);
    synced = false;
  }

  protected void addSetAction()
  {
    source.append("context.setActionTaken(AbstractEJBContext.ACTION_EjbHomeMethod);\n");
  }

  protected void addUnSetAction()
  {
    source.append("context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);\n");
  }

  public void addEJBInvocation()
    throws CompilationException
  {
    source.append("DorbevelEntityContext context = get" + ((compilation.descriptor.getLocal() != null) ? "Local" : "") + "ContextInstance(thread);\n");
    super.addEJBInvocation();
    source.append("if(context != null) releaseContextInstance(context);\n");
  }

  public String getInvocationTarget()
  {
    return "((" + descriptor.getEJBClassName() + ")context.getObject())";
  }

  public String getMethodErrorActionSource()
  {
    // On error the context variable is set to null, which the release guard emitted in
    // addEJBInvocation checks.
    return "context = null;\n";
  }

}
