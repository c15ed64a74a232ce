/*
 * Generates a stateless session home's create method, where every create returns one shared object
 * instance. The constructor applies the same throws-clause and return-type checks as the stateful
 * case. compile() emits a synchronized newCreate once per bean. For each create method it emits a
 * body that lazily builds singletonInstance under a lock on the home and hands it back. No bean
 * method is called.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

public class CreateStatelessSessionBeanMethodCompilation extends BeanMethodCompilation
{
  StatelessSessionHomeCompilation home;

  public CreateStatelessSessionBeanMethodCompilation(StatelessSessionHomeCompilation home,
                                        Method method,
                                        Method beanMethod,
                                        boolean isLocal) throws CompilationException
  {
    super(home,home.beanCompilation.descriptor,method,true,false,null,isLocal);
    this.home = home;
    this.beanMethod=beanMethod;
    synced = false;

    exceptions = method.getExceptionTypes();
    boolean foundRemote = false;
    // A declared type counts when it is the required exception or one of its supertypes, e.g.
    // throws Exception passes both checks.
    boolean foundCreate = false;
    for (int k=0;k<exceptions.length;++k)
    {
      if (exceptions[k].isAssignableFrom(remoteExceptionClass != null ? remoteExceptionClass : (remoteExceptionClass = classForName("java.rmi.RemoteException"))))
        foundRemote = true;

      if (exceptions[k].isAssignableFrom(createExceptionClass != null ? createExceptionClass : (createExceptionClass = classForName("javax.ejb.CreateException"))))
        foundCreate = true;
    }

    if (!foundRemote && !isLocal)
      throw new CompilationException("Method "+method+" in class "+ method.getDeclaringClass().getName()+" must throw java.rmi.RemoteException");

    if (!foundCreate)
      throw new CompilationException("Method "+method+" in class "+ method.getDeclaringClass().getName()+" must throw javax.ejb.CreateException");

    if (method.getReturnType() != (isLocal ? home.beanCompilation.descriptor.getLocal() : home.beanCompilation.descriptor.getRemote()))
      throw new CompilationException("Method "+method+" doesnt return a "+(isLocal ? home.beanCompilation.descriptor.getLocalName() : home.beanCompilation.descriptor.getRemoteName()));
  }

  public void compile() throws CompilationException
  {
    // Same once-per-bean guard as the stateful case; newCreate and the create body both build the
    // instance lazily, so whichever runs first creates it.
    if (!home.beanCompilation.doneNewCreate)
    {
      home.beanCompilation.doneNewCreate=true;

      source.append("public synchronized AbstractEJBObject newCreate (AbstractEJBContext _ctx, com.dorbevel.security.User _user) {\n");
      source.append("if (singletonInstance == null)\n singletonInstance = new "+home.beanCompilation.getName()+"(this);\n");
      source.append("  return this.singletonInstance;\n"); 

      source.append("}\n");
    }

    addMethodWrapperStart();

    addTransactionWrapperStart(true);

    // The null check and construction run under the home's lock, so concurrent creates produce
    // only one object.
    source.append("synchronized (this) {\nif (singletonInstance == null)\n singletonInstance = new "+home.beanCompilation.getName()+"(this);\n}\n");
    source.append("response = this.singletonInstance;\n");

    addTransactionWrapperEnd(true);
    addMethodWrapperEnd();
  }
  public String getResponseTypeName()
  {
    return home.beanCompilation.getName();
  }


  /**
   * Emits nothing, because the stateless body above never calls addClientInvocationDmsStart and so
   * has no try to close.
   */
  protected void addClientInvocationDmsEnd() {
    // nothing todo in the stateless case.
  }

  /**
   * A local home returns the shared object as is; a remote home whose object class was compiled as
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
