/*
 * Generates the source of a stateful session bean's wrapper class, a local or remote EJBObject
 * subclass that delegates to the bean instance held in its object field. compile() compiles the
 * interface methods, writes imports, the class header, constructors and accessors, emits the
 * compiled methods and the lifecycle methods for transaction end, removal, passivation and
 * activation, then the static sections, and registers itself as a generator. Afterwards it
 * compiles the home built in the constructor, checks the bean class modifiers and, when a remote
 * wrapper is set, compiles it and its home wrapper. cleanSource resets this buffer and those of
 * both wrappers.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class StatefulSessionBeanCompilation extends BeanCompilation
{
  public StatefulSessionHomeCompilation home;
	public SessionBeanDescriptor descriptor;
  public RemoteLocalStatefulSessionWrapperCompilation remoteWrapper;
  public RemoteLocalStatefulSessionHomeWrapperCompilation remoteHomeWrapper;

	public StatefulSessionBeanCompilation(Compilation compilation, SessionBeanDescriptor descriptor, boolean local)
		throws CompilationException
	{
		// The wrapped interface is the descriptor's local or remote interface, matching the view
		// flag.
		super(compilation, "StatefulSessionBeanWrapper", local ? descriptor.getLocal() : descriptor.getRemote(), local);
		this.descriptor = descriptor;
    this.home = new StatefulSessionHomeCompilation(this);
	}

	public ExposableBeanDescriptor getDescriptor()
	{
		return this.descriptor;
	}

  public void cleanSource()
  {
    resetSource();
    if (this.remoteWrapper != null)
      this.remoteWrapper.cleanSource();
    if (this.remoteHomeWrapper != null)
      this.remoteHomeWrapper.cleanSource();
  }

	public void compile()
		throws CompilationException
	{
		// Methods are compiled before any class text is written; appendMethods emits them after
		// the header, constructors and accessors.
		compileMethods();
    addDmsImports();

    if (this.remoteWrapper != null)
    {
      this.remoteWrapper.compileMethods();
    }

		this.source.append("import javax.ejb.*;\n" +
			"import java.rmi.NoSuchObjectException;\n" +
			"import com.dorbevel.server.ejb.*;\n" +
			"import com.dorbevel.server.*;\n" +
			"import javax.transaction.*;\n\n");

	  addJACCImports();

		this.source.append("public class " + this.className +
			" extends com.dorbevel.server.ejb." + (this.local ? "Local" : "Remote") + "StatefulSessionEJBObject implements " +
			this.interfaceClass.getName() + "\n" +
			"{\n");

		this.source.append(this.descriptor.getEJBClassName() +
			" object;\n\n");

    this.source.append("static final long serialVersionUID = ApplicationServer.computeSerialVersionUID(\"" + this.className + "\");\n");

		this.source.append("private ApplicationServerTransaction suspendedBMTTransaction = null;\n");

		// Both constructors cast the context's bean object to the bean class, set the bean name
		// and register with the POA; one also takes an id and checksum.
		this.source.append("public " + this.className + "(StatefulSessionContext context, long id, long checksum, com.dorbevel.security.User user, AbstractEJBHome _myHome)\n" +
			"{\n" +
			"super(context, id, checksum, user);\n" +
			"setMyHome(_myHome);\n" +
			"this.object = " + "(" + this.home.beanCompilation.descriptor.getEJBClassName() + ")context.object;\n");
		this.source.append("beanName = \""+this.descriptor.getName()+"\";\n");
		this.source.append("registerWithPOA();\n");
		this.source.append("}\n\n");

    this.source.append("public " + this.className + "(StatefulSessionContext context, com.dorbevel.security.User user, AbstractEJBHome _myHome)\n" +
			"{\n" +
			"super(context, user);\n" +
			"setMyHome(_myHome);\n" +
			"this.object = " + "(" + this.home.beanCompilation.descriptor.getEJBClassName() + ")context.object;\n");
		this.source.append("beanName = \""+this.descriptor.getName()+"\";\n");
		this.source.append("registerWithPOA();\n");
		this.source.append("}\n\n");

		this.source.append("public javax.ejb.SessionBean getObject()\n" +
			"{\n" +
			"return this.object;\n" +
			"}\n\n");

    // The remote wrapper object is created on first request and reused afterwards.
    if (this.remoteWrapper != null) {
      this.source.append(this.remoteWrapper.getName()+" __remoteWrapper;\n\n");
      this.source.append(this.remoteWrapper.getName()+" __getRemoteObject()\n" +
                         "{\n" +
                         "if(this.__remoteWrapper == null)\n" +
                         "\tthis.__remoteWrapper = new " + this.remoteWrapper.getName() + "(this);\n\n" +
                         "return __remoteWrapper;\n" +
                         "}\n\n");
    }

		this.source.append("public void setObject(javax.ejb.SessionBean object)\n" +
			"{\n" +
			"this.object = (" + this.descriptor.getEJBClassName() + ")object;\n" +
			"}\n\n");

		appendMethods();
		appendEndTransactionMethod();
		appendRemoveSessionObjectMethod();
		appendPassivateMethod();
		appendActivateMethod();

		this.source.append(this.staticDeclSource);
    ClassCompilation.addStaticFuncBgn(this.source);
    this.source.append(this.staticFuncSource);
    ClassCompilation.addStaticFuncEnd(this.source);
		this.source.append("}\n");

		this.compilation.addGenerator(this);

		this.home.compile();

		// The modifier checks run after the source was built and registered, so an abstract, final
		// or non-public bean class still fails the compile.
		if(Modifier.isAbstract(this.descriptor.getEJBClass().getModifiers())) {
			throw new CompilationException("Bean class " + this.descriptor.getEJBClassName() + " must not be declared abstract");
		}
			
		if(Modifier.isFinal(this.descriptor.getEJBClass().getModifiers())) {
			throw new CompilationException("Bean class " + this.descriptor.getEJBClassName() + " must not be declared final");
		}
			
		if(!Modifier.isPublic(this.descriptor.getEJBClass().getModifiers())) {
			throw new CompilationException("Bean class " + this.descriptor.getEJBClassName() + " must be declared public");
		}

    // remoteHomeWrapper is compiled whenever remoteWrapper is set, so the two must be assigned
    // together.
    if (this.remoteWrapper != null) {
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
		// Methods declared by EJBLocalObject or EJBObject themselves get no wrapper and yield
		// null.
		if(method.getDeclaringClass() == (local ? javax.ejb.EJBLocalObject.class: javax.ejb.EJBObject.class)) {
			return null;
		}

		MethodCompilation methodWrapper = new StatefulSessionBeanMethodCompilation(this, method, local);
		methodWrapper.compile();

		return methodWrapper;
	}

	public void appendEndTransactionMethod()
	{
    addDmsMethodVarDecl_fromContainer(BeanCompilation.afterCompletionDMSVar, true);
		this.source.append("public void endTransaction(ThreadState state, boolean success)\n" +
			"{\n" +
			"try\n" +
			"{\n");

		// afterCompletion is only called for beans implementing SessionSynchronization; its
		// exceptions are logged, and timers are disallowed and the home flagged for the duration
		// of the call.
		if(javax.ejb.SessionSynchronization.class.isAssignableFrom(this.descriptor.getEJBClass())) {
      addClientInvocationDmsStart(BeanCompilation.afterCompletionDMSVar, "afterCompletion", "success");
			this.source.append("context.getDorbevelHome().inAfterCompletion = true;\n");
			this.source.append("state.timerDisallowed = true;\n");
			this.source.append("try {\n");
      this.source.append("object.afterCompletion(success);\n");
			this.source.append("} catch (Exception e) {\n");
			this.source.append("this.getMyHome().log(e);");
			this.source.append("}\n");
			this.source.append("state.timerDisallowed = false;\n");
			this.source.append("context.getDorbevelHome().inAfterCompletion = false;\n");
      addClientInvocationDmsEnd(BeanCompilation.afterCompletionDMSVar, "success");
		}

		this.source.append("}\n" +
			"finally\n" +
			"{\n");

		// The finally block clears the transaction under the wrapper's lock and wakes the next
		// waiting caller, even when afterCompletion failed.
		this.source.append("synchronized(this)\n" +
			"{\n" +
			"this.transaction = null;\n"+
			"if(this.currentCaller != null)\n" +
			"this.notifyNextCaller();\n" +
			"}\n");

		this.source.append("}\n" +
			"}\n\n");
	}


	public void appendPassivateMethod()
	{
    addDmsMethodVarDecl_fromContainer(BeanCompilation.ejbPassivateDMSVar, false);

		// The instance is detached before ejbPassivate and returned to the caller; if ejbPassivate
		// throws, object stays null and passivated stays unset.
		this.source.append("public SessionBean passivate() throws Exception\n" +
			"{\n" +
			this.descriptor.getEJBClassName() + " object = this.object;\n" +
			"this.object = null;\n");

    addClientInvocationDmsStart(BeanCompilation.ejbPassivateDMSVar, "ejbPassivate", null);
		this.source.append("object.ejbPassivate();\n");
    addClientInvocationDmsEnd(BeanCompilation.ejbPassivateDMSVar, null);

		this.source.append("passivated = true;\n" +
			"return object;\n" +
			"}\n\n");
	}


	public void appendActivateMethod()
	{
    addDmsMethodVarDecl_fromContainer(BeanCompilation.ejbActivateDMSVar, false);

		this.source.append("public void activate() throws EJBException, java.rmi.RemoteException\n" +
			"{\n");

    addClientInvocationDmsStart(BeanCompilation.ejbActivateDMSVar, "ejbActivate", null);
		// passivated is cleared only after ejbActivate returns normally.
		this.source.append("object.ejbActivate();\n");
		this.source.append("passivated = false;\n");
    addClientInvocationDmsEnd(BeanCompilation.ejbActivateDMSVar, null);

		this.source.append("}\n\n");
	}


	public void appendRemoveSessionObjectMethod()
	{
    addDmsMethodVarDecl_fromContainer(BeanCompilation.ejbRemoveDMSVar, false);

		// A null object, such as after passivation, makes removal skip ejbRemove.
		this.source.append("public void removeSessionObject() throws Throwable\n" +
			"{\n" +
			"if(this.object != null) {\n");

    addClientInvocationDmsStart(BeanCompilation.ejbRemoveDMSVar, "ejbRemove", null);
		this.source.append("this.object.ejbRemove();\n");
    addClientInvocationDmsEnd(BeanCompilation.ejbRemoveDMSVar, null);

		this.source.append("}\n" +
			"}\n\n");
	}
}
