/*
 * Generates the source of one business-method wrapper for a stateless session bean. When the
 * descriptor is not stateful, the generated code borrows a pooled context from the home before the
 * call and returns it afterwards. The string fields hold home and wrapper expressions for the
 * local or remote view. The transaction type comes from the owning bean compilation's descriptor.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;

public class StatelessSessionBeanMethodCompilation
  extends BeanMethodCompilation
{
  protected StatelessSessionBeanCompilation compilation;
  /**
   * Set in the constructor from the local flag: the quick forms cast to the stateless types, and
   * the qq forms are the plain context fields.
   */
  protected String qqHome;
  protected String quickHome;
  protected String qqWrapper;
  protected String quickWrapper;
  
  public StatelessSessionBeanMethodCompilation(StatelessSessionBeanCompilation compilation, Method method, boolean local)
    throws CompilationException
  {
    super(compilation, compilation.getDescriptor(), method, false, false, method.getName(), local);
    this.compilation = compilation;
    this.synced = false;
    if (local)
    {
      this.quickHome = "((StatelessSessionEJBHome)context.localHome)";
      this.qqHome = "context.localHome";
      this.quickWrapper = "((StatelessSessionEJBObject)context.localWrapper";
      this.qqWrapper = "context.localWrapper";
    }
    else
    {
      this.quickHome = "((StatelessSessionEJBHome)context.remoteHome)";
      this.qqHome = "context.remoteHome";
      this.quickWrapper = "((StatelessSessionEJBObject)context.remoteWrapper";
      this.qqWrapper = "context.remoteWrapper";
    }
  }
  
  public void compile()
    throws CompilationException
  {
    addMethodWrapperStart();
    // The variable is declared as null before the transaction start, so the release emitted later
    // can test it even when no context was taken.
    this.source.append("StatelessSessionContext context = null;\n");
    addTransactionWrapperStart(false);
    if (!this.compilation.descriptor.isStateful())
    {
      // The generated code fetches a context through getLocalContextInstance or getContextInstance
      // and exposes its bean as object, cast to the bean class.
      this.source.append(new StringBuffer().append("context = ((StatelessSessionEJBHome)home).get").append(this.local ? "Local" : "").append("ContextInstance();\n").toString());
      this.source.append(new StringBuffer().append(this.compilation.descriptor.getEJBClassName()).append(" object = (").append(this.compilation.descriptor.getEJBClassName()).append(")context.object;\n").toString());
    }
    addEJBInvocation();
    // isStateful is passed to the transaction end, matching the branch used for the context.
    addTransactionWrapperEnd(this.compilation.descriptor.isStateful());
    // The context goes back to the home only after the transaction end code.
    if (!this.compilation.descriptor.isStateful()) this.source.append(new StringBuffer().append("if(context != null)").append(this.quickHome).append(".releaseContextInstance(context);\n").toString());
    addMethodWrapperEnd();
  }
  
  public boolean containerManagedTransactions()
  {
    return this.compilation.descriptor.getTransactionType() != BeanDescriptor.TRANSACTION_BEAN;
  }
  
  public String getSucceededExecutionEndSource()
  {
    return "";
  }
  
  public String getMethodErrorActionSource()
  {
    // The generated error action calls ejbRemove on the context's bean and logs any Throwable
    // through the home. It always clears context.object.
    return new StringBuffer().append("try\n{\n").append("context.object.ejbRemove();\n").append("}\n").append("catch(Throwable t)\n").append("{\n").append(this.quickHome).append(".log(\"Error in ejbRemove\", t);\n").append("}\n").append("finally\n").append("{\n").append("context.object = null;\n").append("}\n").toString();
  }
  
  public String getIsUserTransactionExpression()
  {
    if (containerManagedTransactions()) return super.getIsUserTransactionExpression();
    return "true";
  }
  
  protected void appendAccessToWebServiceMessageContext()
  {
    // The message is read from ctx, the variable declared by the code from
    // appendAccessToInvocationTarget.
    this.source.append("if (thread.getCurrentInvocation() != null) soapMsg = ((oracle.j2ee.ws.common.soap.message.SOAPMessageContext)ctx.getMessageContext()).getMessage();\n ");
  }
  
  protected void appendAccessToInvocationTarget()
  {
    this.source.append("StatelessSessionContext ctx = null;\n");
    if (!this.compilation.descriptor.isStateful())
    {
      // A context is taken, its bean is stored as target, and the context is then released through
      // the home field that matches the view.
      this.source.append(new StringBuffer().append("ctx = ((StatelessSessionEJBHome)home).get").append(this.local ? "Local" : "").append("ContextInstance();\n").toString());
      this.source.append("target = (javax.ejb.EnterpriseBean)ctx.object;\n");
      if (this.local) this.source.append("if(ctx != null) ((StatelessSessionEJBHome)ctx.localHome).releaseContextInstance(ctx);\n");
      else this.source.append("if(ctx != null) ((StatelessSessionEJBHome)ctx.remoteHome).releaseContextInstance(ctx);\n");
    }
  }
}
