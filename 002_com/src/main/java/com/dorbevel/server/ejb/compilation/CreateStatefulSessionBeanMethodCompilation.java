/*
 * Generates a stateful session home's create method. The constructor checks the interface method's
 * throws clause and return type. compile() emits the shared newCreate factory once per bean. For
 * each create method it emits a body that builds a StatefulSessionContext and bean instance, calls
 * setSessionContext, and wraps the bean in the generated object class. That body then calls the
 * bean's matching method with the arguments and registers the instance. The wrapper calls must
 * stay nested: the method wrapper surrounds the transaction wrapper, which surrounds the try that
 * the emitted catch closes.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;

public class CreateStatefulSessionBeanMethodCompilation extends BeanMethodCompilation
{
  StatefulSessionHomeCompilation home;

  public CreateStatefulSessionBeanMethodCompilation(StatefulSessionHomeCompilation home,
                                                    Method method,
                                                    Method beanMethod,
                                                    boolean isLocal) throws CompilationException
  {
    super(home,home.beanCompilation.descriptor,method,true,false,null,isLocal);
    this.home = home;
    // Kept for compile(), which calls it by name on the new bean instance.
    this.beanMethod=beanMethod;
    synced = false;

    exceptions = method.getExceptionTypes();
    boolean foundRemote = false;
    boolean foundCreate = false;
    // isAssignableFrom on the declared type means a broader throws clause also counts: throws
    // Exception satisfies both the RemoteException and the CreateException check.
    for (int k=0;k<exceptions.length;++k)
    {
      if (exceptions[k].isAssignableFrom(remoteExceptionClass != null ? remoteExceptionClass : (remoteExceptionClass = classForName("java.rmi.RemoteException"))))
        foundRemote = true;

      if (exceptions[k].isAssignableFrom(createExceptionClass != null ? createExceptionClass : (createExceptionClass = classForName("javax.ejb.CreateException"))))
        foundCreate = true;
    }

    // RemoteException is demanded only of remote homes, while CreateException is demanded of every
    // create method.
    if (!foundRemote && !isLocal)
      throw new CompilationException("Method "+method+" in class "+ method.getDeclaringClass().getName()+" must throw java.rmi.RemoteException");

    if (!foundCreate)
      throw new CompilationException("Method "+method+" in class "+ method.getDeclaringClass().getName()+" must throw javax.ejb.CreateException");

    // The return type must be exactly the local or remote interface; a subtype or supertype is
    // rejected.
    if (method.getReturnType() != (isLocal ? home.beanCompilation.descriptor.getLocal() : home.beanCompilation.descriptor.getRemote()))
      throw new CompilationException("Method "+method+" doesnt return a "+(isLocal ? home.beanCompilation.descriptor.getLocalName() : home.beanCompilation.descriptor.getRemoteName()));
  }

  public void compile() throws CompilationException
  {
    // The flag lives on the shared bean compilation, so only the first create method compiled for
    // the bean emits newCreate.
    if (!home.beanCompilation.doneNewCreate)
    {
      home.beanCompilation.doneNewCreate=true;

      source.append("public synchronized AbstractEJBObject newCreate (AbstractEJBContext _ctx, com.dorbevel.security.User _user) {\n");

      source.append("  return new "+home.beanCompilation.getName()+"((StatefulSessionContext)_ctx, _user, this);\n");

      source.append("}\n");
    }

    addMethodWrapperStart();

    addTransactionWrapperStart(true);

    source.append("try\n{\n");
    // Runs before any bean is built; on a local home its RemoteException becomes EJBException.
    source.append(ClassCompilation.convertRemoteException("checkMaxInstancesCount()",local));
    source.append("StatefulSessionContext context = new StatefulSessionContext();\n");

    // Only the home field matching this create's view is set.
    if (local)
      source.append("context.localHome = this;\n");
    else
      source.append("context.remoteHome = this;\n");

    source.append("context.object = new "+home.beanCompilation.descriptor.getEJBClassName()+"();\n");

    // Only the local form turns a setSessionContext failure into EJBException; in the remote form
    // the exception goes straight to the outer catch.
    if (local) source.append("try\n{\n");
    source.append("context.setActionTaken(AbstractEJBContext.ACTION_SetContext);\n");
    source.append("context.object.setSessionContext(context);\n");
    source.append("context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);\n");
    if (local)
    {
      source.append("}\n"+
              "catch(Exception e)\n"+
              "{\n"+
              "throw new javax.ejb.EJBException(\"Error in setSessionContext(...)\", e);\n"+
              "}\n");
    }



    // The object is built before the bean's create method runs, but addToInstances comes only
    // after that call returns, so a failed create registers nothing.
    source.append("response = new "+home.beanCompilation.getName()+"(context, thread.getUser(), this);\n");
    // Paired with addClientInvocationDmsEnd below, which closes the try this opens.
    addClientInvocationDmsStart();
    source.append("context.setActionTaken(AbstractEJBContext.ACTION_EjbCreate);\n");
    // timerDisallowed is raised just for the bean call and cleared in a finally, so it is reset
    // even when the call throws.
    source.append("com.dorbevel.server.ThreadState.getCurrentState().timerDisallowed = true;\n");
    source.append("try\n{\n");
    // Arguments are named by position, e.g. three parameters give (argument0, argument1,
    // argument2).
    source.append("(("+descriptor.getEJBClassName()+")context.object)."+beanMethod.getName()+"(");

    for (int k=0;k<args.length;++k)
    {
      if (k>0) source.append(", ");
      source.append("argument");source.append(k);
    }
    source.append(");\n");
    source.append("}\nfinally\n{\n");
    source.append("com.dorbevel.server.ThreadState.getCurrentState().timerDisallowed = false;\n");
    source.append("}\n");
    source.append("context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);\n");
    addClientInvocationDmsEnd();
    source.append("response.addToInstances();\n");

    // Any failure other than CreateException rolls back the transaction and is logged; every
    // failure, CreateException included, is stored in methodException instead of being thrown
    // here.
    source.append("}\n"+
                "catch(Throwable t)\n"+
                "{\n"+
                "if(!(t instanceof javax.ejb.CreateException))\n"+
                "{\n"+
                BeanMethodCompilation.getRollbackTransaction("\"Error while creating session: \" + t","t")+
                "log(t);\n"+
                "}\n"+
                "\n"+
                "methodException = t;\n"+
                "}\n"+
                "\n");


    addTransactionWrapperEnd(true);

    addMethodWrapperEnd();
  }
  public String getResponseTypeName()
  {
    return home.beanCompilation.getName();
  }

  /**
   * A local home returns the response as is; a remote home whose object class was compiled as
   * local returns __getRemoteObject().
   */
  protected void appendReturnResponse()
  {
    // a remote call on a bean compiled as local returns its remote object
    if (local || !home.beanCompilation.local)
      super.appendReturnResponse();
    else
      source.append("return response.__getRemoteObject();\n");
  }

  public boolean containerManagedTransactions()
  {
    // Any transaction type other than TRANSACTION_BEAN counts as container-managed.
    return home.beanCompilation.descriptor.getTransactionType() != BeanDescriptor.TRANSACTION_BEAN;
  }

  /**
   * The emitted code suspends the thread's transaction into suspendedBMTTransaction if it is
   * active, then resumes savedTxn if there is one. A home method reaches the manager through this,
   * other methods through getMyHome(). Failures are stored in methodException, as EJBException
   * locally and the server's remote exception type otherwise.
   */
  protected void suspendBMTTransaction() {
      String home = ((homeMethod) ? "this" : "this.getMyHome()");
      source.append("try { \n" +
              "if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == javax.transaction.Status.STATUS_ACTIVE) \n" +
              "this.suspendedBMTTransaction = (ApplicationServerTransaction)" + home + ".getTransactionManager().suspend();\n" +
              "if (savedTxn != null)\n" + home + ".getTransactionManager().resume((javax.transaction.Transaction)savedTxn);\n" +
              "} catch (javax.transaction.SystemException e) { \n" +
              "methodException = new " + ((isLocal()) ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Error suspending/resuming transaction\", e);\n" +
              "} catch (javax.transaction.InvalidTransactionException e) { \n" +
              "methodException = new " + ((isLocal()) ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Error resuming transaction\", e);\n" +
              "}\n");
  }

  /**
   * Mirror of suspendBMTTransaction: an active transaction is suspended into savedTxn, then
   * suspendedBMTTransaction is resumed and cleared so it cannot be resumed twice.
   */
  protected void resumeBMTTransaction() {
      String home = ((homeMethod) ? "this" : "this.getMyHome()");
      source.append("try { \n" +
              "if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == javax.transaction.Status.STATUS_ACTIVE)\n" +
              "savedTxn = (ApplicationServerTransaction)" + home + ".getTransactionManager().suspend();\n" +
              "if (this.suspendedBMTTransaction != null) \n" + home + ".getTransactionManager().resume((javax.transaction.Transaction)this.suspendedBMTTransaction);\n" +
              "this.suspendedBMTTransaction = null;\n" +
              "} catch (javax.transaction.SystemException e) { \n" +
              "methodException = new " + ((isLocal()) ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Error suspending/resuming transaction\", e);\n" +
              "} catch (javax.transaction.InvalidTransactionException e) { \n" +
              "methodException = new " + ((isLocal()) ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Error resuming transaction\", e);\n" +
              "}\n");
  }

  /**
   * Loaded on first use and shared by all instances; a missing class becomes NoClassDefFoundError.
   */
  static Class remoteExceptionClass;
  static Class createExceptionClass;
  static Class classForName (String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
