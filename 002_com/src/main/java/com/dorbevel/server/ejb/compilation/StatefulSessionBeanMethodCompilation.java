/*
 * Generates the Java source of one business-method wrapper for a stateful session bean by
 * appending text to the inherited source buffer. compile emits the method wrapper start, the
 * transaction wrapper start, the bean invocation, the transaction wrapper end and the method
 * wrapper end, in that order. The inherited builders use the overrides here for the pre-call
 * check, bean-managed transaction suspend and resume, the error action and the invocation target.
 * The owning bean compilation's descriptor decides whether transactions are container- or
 * bean-managed.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;

public class StatefulSessionBeanMethodCompilation
  extends BeanMethodCompilation
{
  /**
   * Owning bean compilation, kept with its concrete type so that its descriptor can be read for
   * the transaction type.
   */
  protected StatefulSessionBeanCompilation compilation;
  
  public StatefulSessionBeanMethodCompilation(StatefulSessionBeanCompilation compilation, Method method, boolean local)
    throws CompilationException
  {
    // The method name is also passed as the wrapper name; the local flag picks the local or remote
    // forms used in the generated code.
    super(compilation, compilation.getDescriptor(), method, false, false, method.getName(), local);
    this.compilation = compilation;
    this.synced = false;
  }
  
  public void compile()
    throws CompilationException
  {
    addMethodWrapperStart();
    // The same true flag goes to both the start and end transaction pieces, so both halves are
    // built with the same setting.
    addTransactionWrapperStart(true);
    addEJBInvocation();
    addTransactionWrapperEnd(true);
    addMethodWrapperEnd();
  }
  
  public void addStartTransactionMiddle()
  {
    // The generated code throws PassivisationException, or LocalPassivisationException for local
    // views, on an invalidated instance, and otherwise reactivates a passivated bean before the
    // call.
    this.source.append(new StringBuffer().append("if(invalidated) throw").append(this.local ? "Local" : "").append("PassivisationException();\n").toString());
    this.source.append(ClassCompilation.convertRemoteException("if(passivated) activateBean()", this.local));
  }
  
  protected void suspendBMTTransaction()
  {
    // Home methods run on the home itself, so the generated code uses this; bean methods reach the
    // home through getMyHome().
    String home = this.homeMethod ? "this" : "this.getMyHome()";
    // The generated code parks an active thread transaction in suspendedBMTTransaction and resumes
    // savedTxn if one is set. Failures are stored in methodException, as EJBException for local
    // views or the server's remote exception otherwise, instead of being thrown.
    this.source.append(new StringBuffer().append("try { \n").append("if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == javax.transaction.Status.STATUS_ACTIVE) \n").append("this.suspendedBMTTransaction = (ApplicationServerTransaction)").append(home).append(".getTransactionManager().suspend();\n").append("if (savedTxn != null)\n").append(home).append(".getTransactionManager().resume((javax.transaction.Transaction)savedTxn);\n").append("} catch (javax.transaction.SystemException e) { \n").append("methodException = new ").append(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException").append("(\"Error suspending/resuming transaction\", e);\n").append("} catch (javax.transaction.InvalidTransactionException e) { \n").append("methodException = new ").append(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException").append("(\"Error resuming transaction\", e);\n").append("}\n").toString());
  }
  
  protected void resumeBMTTransaction()
  {
    String home = this.homeMethod ? "this" : "this.getMyHome()";
    // This is the mirror of suspendBMTTransaction: the active transaction goes into savedTxn and
    // the parked one is resumed. The field is then cleared so the parked transaction cannot be
    // resumed twice.
    this.source.append(new StringBuffer().append("try { \n").append("if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == javax.transaction.Status.STATUS_ACTIVE)\n").append("savedTxn = (ApplicationServerTransaction)").append(home).append(".getTransactionManager().suspend();\n").append("if (this.suspendedBMTTransaction != null) \n").append(home).append(".getTransactionManager().resume((javax.transaction.Transaction)this.suspendedBMTTransaction);\n").append("this.suspendedBMTTransaction = null;\n").append("} catch (javax.transaction.SystemException e) { \n").append("methodException = new ").append(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException").append("(\"Error suspending/resuming transaction\", e);\n").append("} catch (javax.transaction.InvalidTransactionException e) { \n").append("methodException = new ").append(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException").append("(\"Error resuming transaction\", e);\n").append("}\n").toString());
  }
  
  public boolean containerManagedTransactions()
  {
    // Any transaction type other than TRANSACTION_BEAN counts as container-managed.
    return this.compilation.descriptor.getTransactionType() != BeanDescriptor.TRANSACTION_BEAN;
  }
  
  public String getSucceededExecutionEndSource()
  {
    return "";
  }
  
  public String getMethodErrorActionSource()
  {
    // The generated error action calls remove() and logs any Throwable through the local or remote
    // home. Its finally block marks the instance invalidated and drops context.object, so later
    // calls fail the invalidated check.
    StringBuffer sb = new StringBuffer("try\n{\nremove();\n}\ncatch(Throwable t)\n{\n");
    if (this.local) sb.append("context.localHome.log(\"Error in ejbRemove\", t);\n");
    else sb.append("context.remoteHome.log(\"Error in ejbRemove\", t);\n");
    sb.append("}\nfinally\n{\ninvalidated = true;\ncontext.object = null;\n}\n");
    return sb.toString();
  }
  
  public String getIsUserTransactionExpression()
  {
    if (containerManagedTransactions()) return super.getIsUserTransactionExpression();
    // With bean-managed transactions the generated expression is the constant true.
    return "true";
  }
  
  protected void appendAccessToInvocationTarget()
  {
    this.source.append("target = (javax.ejb.EnterpriseBean)getObject();\n");
  }
}
