/*
 * Generates the Java source of an entity bean's home create method and checks its signatures
 * first. The constructor checks that the home create method and the bean's ejbCreate counterpart
 * have the right exceptions and return types, and fails with CompilationException otherwise.
 * compile() then appends generated code to the inherited source buffer in a fixed order: method
 * and transaction wrappers are opened, ejbCreate runs on a fresh wrapper, the primary key is
 * derived, and the wrapper is registered in the instance cache with duplicate detection. For
 * container-managed beans it then inserts the row, runs ejbPostCreate before or after that step
 * depending on the synchronization option, and closes everything again. Static class fields are
 * filled on first use and shared by every instance; postCreatePE and beanExceptions are
 * per-instance state that helper calls read later.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Each instance compiles one create method for one home view, local or remote. Its fields carry
 * what the constructor learns over to compile() and to the overridden hooks.
 */
public class CreateEntityBeanMethodCompilation extends BeanMethodCompilation {
	/**
	 * The bean-side ejbCreate method. Its return type is checked against the primary key class,
	 * and its parameter types are used to look up the matching ejbPostCreate. Its declared
	 * exceptions decide which errors the generated catch blocks pass through unchanged.
	 */
	Method beanMethod;

	EntityHomeCompilation home;

	/**
	 * Declared exceptions of the home create method; they are only read by the constructor's
	 * RemoteException and CreateException checks.
	 */
	Class[] exceptions;
	/**
	 * Filled from beanMethod on first need inside compile() and then reused by every generated
	 * catch block that tests the caught exception against it.
	 */
	Class beanExceptions[];

	/**
	 * The part of the create method's name after "create", for example "ByName" for createByName.
	 * It is empty for plain create and is appended to "ejbPostCreate" to find the matching
	 * post-create method.
	 */
	String nameSuffix;
	/**
	 * Name of the generated variable holding the ejbPostCreate phase event. It must be set before
	 * addEjbPostCreateDmsStart and addEjbPostCreateDmsEnd run, since both write it into the
	 * emitted code verbatim.
	 */
	String postCreatePE = null;
	PersistenceManagerCompilation persistenceManager;

	// Lazily resolved class lookups
	static Class remoteExceptionClass;
	/**
	 * Like the other two static Class fields, this one is filled through classForName the first
	 * time it is found null and is reused after that.
	 */
	static Class createExceptionClass;
	static Class objectClass;

	/**
	 * Passes the home, the bean descriptor and the local flag up to BeanMethodCompilation, then
	 * validates both method signatures. Any mismatch ends compilation here with a
	 * CompilationException naming the method.
	 */
	public CreateEntityBeanMethodCompilation(
		PersistenceManagerCompilation persistenceManager,
		EntityHomeCompilation home,
		Method method,
		Method beanMethod,
		boolean local) throws CompilationException {
		super(
			home,
			home.beanCompilation.getDescriptor(),
			method,
			true,
			true,
			null,
			local);

		this.persistenceManager = persistenceManager;
		this.home = home;
		this.beanMethod = beanMethod;
		this.synced = false;

		// "create" has length 6, so "createByName" (length 12) gives substring(6) = "ByName". A
		// name of exactly six characters, plain create, gives the empty suffix.
		if (method.getName().length() != "create".length())
			nameSuffix = method.getName().substring("create".length());
		else
			nameSuffix = "";

		exceptions = method.getExceptionTypes();

		boolean remoteSet = false;
		boolean createSet = false;

		// isAssignableFrom accepts the exact class or any supertype. A method declaring throws
		// Exception therefore sets both remoteSet and createSet in one pass.
		for (int i = 0; i < exceptions.length; i++) {
			if (exceptions[i].isAssignableFrom(
				remoteExceptionClass
					== null
					? (remoteExceptionClass =
						classForName("java.rmi.RemoteException"))
					: remoteExceptionClass))
				remoteSet = true;

			if (exceptions[i].isAssignableFrom(
				createExceptionClass
					== null
					? (createExceptionClass =
						classForName("javax.ejb.CreateException"))
					: createExceptionClass))
				createSet = true;
		}

		// RemoteException is demanded only of remote views; local create methods may omit it.
		if (!remoteSet && !local)
			throw new CompilationException(
				"Method "
					+ method
					+ " in class "
					+ method.getDeclaringClass().getName()
					+ " must throw java.rmi.RemoteException");

		// CreateException, or a supertype of it, is required on every create method, local or
		// remote.
		if (!createSet)
			throw new CompilationException(
				"Method "
					+ method
					+ " in class "
					+ method.getDeclaringClass().getName()
					+ " must throw javax.ejb.CreateException");

		// The return type is compared by identity against the local or remote interface, so a
		// subtype of that interface is rejected as well.
		if (method.getReturnType()
			!= ((isLocal())
				? home.beanCompilation.descriptor.getLocal()
				: home.beanCompilation.descriptor.getRemote()))
			throw new CompilationException(
				"Method "
					+ method
					+ " doesnt return a "
					+ ((isLocal())
						? home.beanCompilation.descriptor.getLocalName()
						: home.beanCompilation.descriptor.getRemoteName()));

		// ejbCreate must return exactly the primary key class. Only with automatic identity is
		// java.lang.Object accepted as an alternative.
		if (beanMethod.getReturnType()
			!= home.beanCompilation.descriptor.getPrimaryKeyClass()
			&& (!home.beanCompilation.descriptor.isAutomaticIdentity()
				|| beanMethod.getReturnType()
					!= (objectClass == null
						? (objectClass = classForName("java.lang.Object"))
						: objectClass))) {

			throw new CompilationException(
				"Method "
					+ beanMethod
					+ " doesnt return a "
					+ home.beanCompilation.descriptor.getPrimaryKeyClassName());
		}
	}

	/**
	 * Emits the opening half of a timing bracket around the ejbPostCreate call. The generated code
	 * creates the phase event once, while the variable named by postCreatePE is still null, then
	 * starts it and keeps the token in pctoken. The try opened here is closed only by
	 * addEjbPostCreateDmsEnd, so the two calls must always be made as a pair around the call text.
	 */
	protected void addEjbPostCreateDmsStart() {
		source.append("// DMS begins\n");
		source.append("long pctoken = 0;\n");
		source.append("try {\n");
		source.append("if (ApplicationServer.DMS_GATE) {\n");
		source.append(
			"if ("
				+ postCreatePE
				+ " == null) {\n");
		source.append(
			"NounIntf subNoun = (NounIntf) ApplicationServer.nounFactory().create("
				+ dmsMethodVar
				+ "_noun, \"ejbPostCreate\", \"oc4j_ejb_method_postCreate\");\n");
		source.append(
			postCreatePE
				+ "= (PhaseEventIntf) ApplicationServer.phaseEventFactory().create(subNoun, \"ejbPostCreate\", \"ejbPostCreate\");\n");
		source.append(postCreatePE + ".deriveMetric(SensorIntf.all);\n");
		source.append("}\n");
		// When ApplicationServer.DMS_GATE is false the phase event is never started, and pctoken
		// stays 0.
		source.append("pctoken = " + postCreatePE + ".start();\n");
		source.append("}\n");
		source.append("// DMS ends\n");

	}

	/**
	 * Closes the try opened by addEjbPostCreateDmsStart with a finally that stops the phase event
	 * under the same gate. The event is therefore stopped even when ejbPostCreate throws.
	 */
	protected void addEjbPostCreateDmsEnd() {
		source.append("// DMS begins\n");
		source.append("} finally {\n");
		source.append("if (ApplicationServer.DMS_GATE) {\n");
		source.append(postCreatePE + ".stop(pctoken);\n");
		source.append("}\n");
		source.append("}\n");
		source.append("// DMS ends\n");
	}

	/**
	 * Returns Java expression text rather than a value. With exclusive write access it is the
	 * literal "true"; otherwise the result depends on the generated method's _tx variable at run
	 * time.
	 */
	public String getInTransactionOrExlusiveBoolean() {
		if (home.beanCompilation.descriptor.hasExclusiveWriteAccess())
			return "true";
		return "_tx != null";
	}

	/**
	 * Emits the whole generated create method. It opens a try, creates the wrapper and calls
	 * ejbCreate, derives the key, and may emit ejbPostCreate at this point. It then runs the
	 * cache-registration loop and, for CMP beans, the select and insert, followed by catch and
	 * finally cleanup. It may emit ejbPostCreate again after that, then closes the wrappers. The
	 * order of the appends must match the nesting of the braces they open and close.
	 */
	public void compile() throws CompilationException {
		// oldMode picks the cache strategy for the whole method: a synchronized lookup in the
		// instances map, or getWrapperInstance and addWrapperInstance.
		boolean oldMode =
			home.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC;
		boolean pessi =
			home.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_PESSIMISTIC;
		EntityBeanDescriptor descriptor =
			home.beanCompilation.descriptor;

		// The doneNewCreate flag lives on the shared bean compilation, so newCreate is emitted
		// only once across all create methods and both home views of the bean.
		if (!home.beanCompilation.doneNewCreate) {
			home.beanCompilation.doneNewCreate = true;

			source.append(
				"public synchronized AbstractEJBObject newCreate (AbstractEJBContext _ctx, com.dorbevel.security.User _user) {\n");
			source.append(
				"  EntityEJBObject xx = createBeanWrapperInstance((DorbevelEntityContext)_ctx, true);\n");

			source.append("try {\n");

			// The new wrapper copies its key from the context's wrapper for the other view: a
			// local create reads remoteWrapper, a remote create reads localWrapper. Any exception
			// during the copy is caught and dropped, and xx is still returned.
			if (local)
				source.append(
					"  xx.setPK_X(((EntityEJBObject)_ctx.remoteWrapper).getPrimaryKey_X());\n");
			else
				source.append(
					"  xx.setPK_X(((EntityEJBObject)_ctx.localWrapper).getPrimaryKey_X());\n");

			source.append("}\ncatch(Exception e) {\n}\n");

			source.append("return xx;\n");

			source.append("}\n\n");
		}

		// The select statement is written between comment markers, so it shows up in the generated
		// source only as text.
		if (home.beanCompilation.descriptor.isContainerManaged()) {
			source.append("/*");

			source.append(
				home
					.beanCompilation
					.persistenceManagerCompilation
					.table
					.getPreparedSelectStatement(true, null),
				true);

			source.append("*/\n");
		}

		// These two calls are matched by addTransactionWrapperEnd and addMethodWrapperEnd at the
		// very end of compile(), in reverse order.
		addMethodWrapperStart();
		addTransactionWrapperStart(true);

		// Outside a transaction the connection comes straight from dataSourceContainer; inside
		// one, the transaction supplies it. Local views use the Local variants of both getters.
		if (home.beanCompilation.descriptor.isContainerManaged())
			source.append(
				"DataSourceConnection connection = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ? dataSourceContainer.get"
					+ (isLocal() ? "Local" : "")
					+ "Connection() : ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).get"
					+ (isLocal() ? "Local" : "")
					+ "Connection(this.dataSourceContainer);\n\n");

		home.beanCompilation.descriptor.getEJBClass();
		// sqlStatement keeps the text of the last prepared SQL so that error messages can include
		// it when SystemProperties.SQLLOG is set.
		source.append("String sqlStatement=null;");
		source.append("try\n{\n");
		source.append(
			"DorbevelEntityContext context = getContextInstance(thread);\n");

		// When data is synchronized at ejbPostCreate, the context starts out marked as having no
		// SQL executed. The outer finally marks it executed again unless the wrapper this call
		// registered is being discarded.
		if (getDescriptor()
			.getDataSynchronizationOption()
			.isSynchronizedAtEjbPostCreate())
			source.append("context.setSqlExecuted(false);\n");
		else
			source.append("context.setSqlExecuted(true);\n");

		// The new wrapper gets its home at once: a duplicate found below releases its context
		// through the home before addWrapperInstance would have set it.
		source.append(
			"response = ("
				+ home.beanCompilation.getName()
				+ ") createBeanWrapperInstance(context, true);\n"
				+ "response.setMyHome(this);\n"
				+ "response.startCall"
				+ (isLocal() ? "Local" : "")
				+ "(thread, "
				+ this.descriptor.getCallTimeout()
				+ "l, true);\n"
				+ "response.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n");

		// The context's wrapper reference for this view is cleared while ejbCreate runs. The
		// finally right after the call sets it to response, whether or not ejbCreate throws.
		if (local)
			source.append("context.localWrapper = null;\n");
		else
			source.append("context.remoteWrapper = null;\n");

		source.append("\n");

		source.append("");

		// Only bean-managed persistence uses a local primaryKey, which receives ejbCreate's return
		// value.
		if (!descriptor.isContainerManaged()) {
			source.append(descriptor.getPrimaryKeyClassName());
			source.append(" primaryKey;\n");
		}

		addClientInvocationDmsStart();

		// The action is marked as ejbCreate during the call. It is reset to unspecified only on
		// normal return, because the reset sits in the try and not in the finally.
		source.append(
			"try\n"
				+ "{\n"
				+ "context.setActionTaken(AbstractEJBContext.ACTION_EjbCreate);\n"
				+ ((!descriptor.isContainerManaged()) ? "primaryKey = " : "")
				+ "response._getObject()."
				+ beanMethod.getName()
				+ "(");

		// Emits argument0, argument1, and so on; a create method with no parameters gets an empty
		// argument list.
		appendArgs(source);

		source.append(
			");\n"
				+ "context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);\n"
				+ "}\n"
				+ "finally\n"
				+ "{\n");

		if (local)
			source.append("context.localWrapper = response;\n");
		else
			source.append("context.remoteWrapper = response;\n");

		source.append("}\n\n");

		addClientInvocationDmsEnd();

		// The key is derived in one of four ways. Bean-managed beans use ejbCreate's return value.
		// A CMP bean with a single key field converts that field with ClassUtils.getConvertSource.
		// Automatic identity takes the next value of the identity generator as a Long. A compound
		// key copies each key property field onto the wrapper.
		if (!descriptor.isContainerManaged())
			source.append("response.primaryKey = primaryKey;\n");
		else if (descriptor.getPrimaryKeyField() != null) {
			source.append(
				"response.primaryKey = "
					+ ClassUtils.getConvertSource(
						"response._getObject()." + descriptor.getPrimaryKeyField(),
						descriptor.getPrimaryKey().getType(),
						descriptor.getPrimaryKeyClass())
					+ ";\n");
		} else if (descriptor.isAutomaticIdentity()) {
			source.append(
				"response.primaryKey = new java.lang.Long(this.getIdentityGenerator().getNext());\n");
		} else {
			Iterator iterator =
				home
					.beanCompilation
					.descriptor
					.getPrimaryKey()
					.getPropertyFields()
					.iterator();

			while (iterator.hasNext()) {
				ContainerManagedField field =
					(ContainerManagedField) iterator.next();

				// For a key field named id this emits "response.__id = response._getObject().id;".
				// These __ fields are later read by the insert binding and by
				// addPreResetContainer.
				source.append(
					"response.__"
						+ field.getName()
						+ " = response._getObject()."
						+ field.getName()
						+ ";\n");
			}
		}

		// With synchronization at ejbPostCreate, the ejbPostCreate call is emitted here, before
		// cache registration and the insert. The isSynchronizedAtEjbCreate branch further down
		// emits it after them instead.
		if (getDescriptor()
			.getDataSynchronizationOption()
			.isSynchronizedAtEjbPostCreate()) {
			List caughtEJBPostCreateExceptions = null;

			Method ejbPostCreateMethod;
			// ejbPostCreate is found by name plus suffix with exactly ejbCreate's parameter types.
			// If it is missing, compilation fails with a CompilationException.
			try {
				ejbPostCreateMethod =
					descriptor.getEJBClass().getMethod(
						(nameSuffix == "") ? "ejbPostCreate" : "ejbPostCreate" + nameSuffix,
						beanMethod.getParameterTypes());

			} catch (NoSuchMethodException e) {
				throw new CompilationException(
					"No matching ejbPostCreate"
						+ nameSuffix
						+ "(...) for "
						+ beanMethod
						+ " found");
			}

			Class[] ejbPostCreateExceptions =
				ejbPostCreateMethod.getExceptionTypes();

			// This outer try exists only for CMP beans without exclusive write access. The
			// matching catch blocks at the end of this branch are emitted under the same
			// condition.
			if (!home.descriptor.hasExclusiveWriteAccess()
				&& home.descriptor.isContainerManaged()) {
				source.append("try\n{\n");
			}

			// The generated ejbPostCreate block runs only if nothing has failed so far in the
			// generated method.
			source.append(
				"if(methodException == null)\n"
					+ "{\n"
					+ "try\n"
					+ "{\n"
					+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Trying to call ejbPostCreate : \");\n");

			// If the bean's ejbPostCreate body is empty, the call is not emitted at all; the
			// method is looked up by name and by its coded argument signature with a void return.
			if (!home
				.beanCompilation
				.isMethodEmpty(
					(nameSuffix == "")
						? home.beanCompilation.EJBPOSTCREATE
						: new ByteString("ejbPostCreate" + nameSuffix),
					new ByteString(
						ClassUtils.getCodedArguments(
							beanMethod.getParameterTypes(),
							void.class)))) {
				boolean includesRemoteException = false;

				// Each declared exception that canThrow rejects must be RemoteException or a
				// subclass of it; any other type fails compilation. For CMP 2.x beans even
				// RemoteException fails compilation.
				for (int i = 0; i < ejbPostCreateExceptions.length; i++) {
					if (!canThrow(ejbPostCreateExceptions[i], true, true)) {
						if (!(remoteExceptionClass
							== null
								? (remoteExceptionClass =
									classForName("java.rmi.RemoteException"))
								: remoteExceptionClass)
							.isAssignableFrom(
								ejbPostCreateExceptions[i]))
							throw new CompilationException(
								"Can not throw "
									+ ejbPostCreateExceptions[i].getName()
									+ " from "
									+ ejbPostCreateMethod
									+ ", it is not an exception thrown by the home interface create method");
						else
							includesRemoteException = true;

						if (home
							.beanCompilation
							.descriptor
							.isContainerManaged()
							&& home
								.beanCompilation
								.descriptor
								.isCMP2_0())
							throw new CompilationException(
								"Can not throw java.rmi.RemoteException from an ejbPostCreate method with EJB 2.0 persistence (CMP 2.x), see chapter 10.6.5 of the EJB 2.0 specification");
					}
				}

				// A local view cannot pass on RemoteException, so when ejbPostCreate may throw one
				// the call is wrapped and the exception is rethrown as EJBException.
				if (includesRemoteException && local)
					source.append("try\n{\n");

				// 	append dms code
				postCreatePE = dmsMethodVar + postCreatePESuffix;
				// Runs after postCreatePE has been assigned, so the emitted variable name is
				// defined.
				addEjbPostCreateDmsStart();

				source.append(
					"response._getObject().ejbPostCreate"
						+ ((nameSuffix != "") ? nameSuffix : "")
						+ "(");
				appendArgs(source);
				source.append(
					");\n");

				addEjbPostCreateDmsEnd();

				if (includesRemoteException && local)
					source.append(
						"}\n"
							+ "catch(java.rmi.RemoteException e)\n"
							+ "{\n"
							+ "throw new javax.ejb.EJBException(e);\n"
							+ "}\n");
			}

			// Outside a transaction a CMP bean commits, unless it has exclusive write access, then
			// releases the connection and nulls it. The connection is reacquired later, before the
			// insert.
			if (home.descriptor.isContainerManaged())
				source.append(
					"\nif(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ (!home
							.beanCompilation
							.descriptor
							.hasExclusiveWriteAccess()
								? "connection.commit();\n"
								: "")
						+ "connection.release();\n"
						+ "connection = null;\n"
						+ "}\n");

			// Inside a transaction the wrapper is bound to it and registered as a created entity.
			// A RollbackException becomes EJBException for local views and the server's remote
			// exception type otherwise. The finally detaches the transaction from the wrapper if
			// an error was recorded.
			source.append(
				"\nif(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)\n"
					+ "{\n"
					+ "try\n"
					+ "{\n"
					+ "response.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n"
					+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Adding the created entity to the transaction : \");\n"
					+ "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).addCreatedEntity(response);\n"
					+ "}\n"
					+ "catch(javax.transaction.RollbackException e)\n"
					+ "{\n"
					+ "throw new "
					+ (isLocal()
						? "javax.ejb.EJBException"
						: "com.dorbevel.server.rmi.OrionRemoteException")
					+ "(\"Transaction was rolled back: \" + e.getMessage());\n"
					+ "}\n"
					+ "}\n"
					+ "}\n"
					+ "finally\n"
					+ "{\n"
					+ "if(methodException != null) response.transaction = null;\n"
					+ "}\n"
					+ "}\n");

			// This emits the else branch of the methodException test. A failed create with no
			// transaction closes the connection instead of releasing it.
			if (home.beanCompilation.descriptor.isContainerManaged())
				source.append(
					"else if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ "if(connection != null)\n"
						+ "{\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n"
						+ "}\n"
						+ "}\n");

			// These catch blocks close the outer try emitted above under the same condition. Both
			// release the wrapper's context and close the connection.
			if (home.beanCompilation.descriptor.isContainerManaged()
				&& !home.descriptor.hasExclusiveWriteAccess()) {
				source.append(
					"}\n"
						+ "catch(java.sql.SQLException e)\n"
						+ "{\n"
						+ getRollbackTransaction("\"Database error: \" + e", "e")
						+ "response.releaseContext(false);\n"
						+ "if (SystemProperties.SQLLOG) \n"
						+ "{\n"
						+ "methodException = new "
						+ (isLocal()
							? "javax.ejb.EJBException"
							: "com.dorbevel.server.rmi.OrionRemoteException")
						+ "(\"Error creating EntityBean: \" + e.getMessage()\n +  sqlStatement);\n"
						+ "}\n"
						+ "else \n"
						+ "{\n"
						+ "methodException = new "
						+ (isLocal()
							? "javax.ejb.EJBException"
							: "com.dorbevel.server.rmi.OrionRemoteException")
						+ "(\"Error creating EntityBean: \" + e.getMessage());\n"
						+ "}\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n");

				if (this.homeMethod)
					source.append("this.log(e);\n");
				else
					source.append("getMyHome().log(e);\n");

				source.append("}\n" + "catch(Exception e)\n" + "{\n");

				if (beanExceptions == null)
					beanExceptions = beanMethod.getExceptionTypes();

				// This builds a test such as "!(e instanceof A) && !(e instanceof B)". Exceptions
				// declared by ejbCreate bypass the rollback and are kept as methodException
				// unchanged, while all others roll back the transaction and are wrapped.
				if (beanExceptions != null && beanExceptions.length > 0) {
					source.append("if(");

					for (int i = 0; i < beanExceptions.length; i++) {
						if (i > 0)
							source.append(" && ");

						source.append(
							"!(e instanceof "
								+ beanExceptions[i].getName()
								+ ")");
					}

					source.append(")\n" + "{\n");
				}

				source.append(
					getRollbackTransaction("\"Database error: \" + e", "e")
						+ "methodException = new com.dorbevel.server.rmi.OrionRemoteException(\"Error creating EntityBean: \" + e.getMessage());\n"
						+ (homeMethod ? "this" : "this.context.home")
						+ ".log(e);\n");

				if (beanExceptions != null && beanExceptions.length > 0)
					source.append("}\n" + "else \n" + "{\n" + "methodException = e;\n" + "}\n");

				source.append(						
						"response.releaseContext(false);\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n"
						+ "}\n"
						+ "finally\n"
						+ "{\n"
						+ "if(connection != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n"
						+ "}\n"
						+ "}\n");
			}
		}

		// Both flags are declared outside the try because the generated finally reads them: imIt
		// records that this call registered the wrapper, and wasCreatedOK records the outcome.
		source.append(
			"boolean wasCreatedOK = false;\n" + "boolean imIt = false;\n");

		// Any LOB variables are declared here, before the try, and freed right after the insert by
		// appendFreeLobVariables, using the same list.
		Vector _lobVariables = new Vector();
		if (persistenceManager != null) {
			StringBuffer sb = new StringBuffer();

			persistenceManager.appendLOBDeclareCode(sb, _lobVariables);

			source.append(sb.toString());
		}

		// A bean-managed ejbCreate that returns null is rejected at run time, before any cache
		// registration.
		if (!home.beanCompilation.descriptor.isContainerManaged()) {
			source.append(
				"if(response.primaryKey == null) throw new EJBException(\"ejbCreate() returned null\");\n");
		}

		source.append("try\n" + "{\n");

		// The post-create block may have released the connection outside a transaction. It is
		// fetched again here, using the non-Local getters.
		if (getDescriptor()
			.getDataSynchronizationOption()
			.isSynchronizedAtEjbPostCreate()
			&& home.beanCompilation.descriptor.isContainerManaged()) {

			source.append(" if (connection == null) \n");
			source.append(
				"connection = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ? dataSourceContainer.getConnection() : ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getConnection(this.dataSourceContainer);\n");
		}

		// Each pass of the loop either registers response, setting imIt and breaking out, or finds
		// an existing wrapper other. In old mode other can be nulled when it left the map
		// meanwhile, and the loop repeats. Likewise, an expired cached entry is removed, and the
		// next pass finds the key free and registers response.
		source.append(
			"while(!imIt)\n"
				+ "{\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"In while(!imIt)\\n\");\n"
				+ home.beanCompilation.getName()
				+ " other;\n");

		// In old mode the instances map is queried with response itself as the key, inside a lock
		// on the map. Otherwise the lookup goes by primary key with the descriptor's call timeout.
		if (oldMode)
			source.append(
				"synchronized(instances)\n"
					+ "{\n"
					+ "other = ("
					+ home.beanCompilation.getName()
					+ ")instances.get(response);\n");
		else
			source.append(
				"other = ("
					+ home.beanCompilation.getName()
					+ ")getWrapperInstance(response.getPrimaryKey(), " + this.descriptor.getCallTimeout() + "l, false);\n");

		source.append(
			"if(other == null)\n"
				+ "{\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"In (other == null) case\\n\");\n");

		// In non-old mode the new wrapper is entered into the cache under its primary key before
		// the loop is left.
		if (!oldMode)
			source.append(
				"addWrapperInstance(response.getPrimaryKey(), response);\n");

		source.append(
			"imIt = true;\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Breaking out of the while loop after adding\\n\");\n"
				+ "break;\n"
				+ "}\n");

		if (oldMode)
			source.append(
				"}\n" // End of synchronized(instances) block
        );

		source.append(
			"\n"
				+ "if(other != null)\n"
				+ "{\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"In (other != null) case\\n\");\n");

		// Old mode starts a call on the competing wrapper, with a fixed 90000 ms timeout, and
		// rechecks under the lock that it is still the mapped instance. The finally ends that call
		// whenever other is still set.
		if (oldMode)
			source.append(
				"boolean otherReentrant = other.startCall"
					+ (isLocal() ? "Local" : "")
					+ "(thread, 90000l, true);\n"
					+ "try\n"
					+ "{\n"
					+ "synchronized(instances)\n"
					+ "{\n"
					+ "if(instances.get(other) != other)\n"
					+ "{\n"
					+ "other.endCall"
					+ (isLocal() ? "Local" : "")
					+ "(otherReentrant);\n"
					+ "other = null;\n"
					+ "}\n"
					+ "else\n"
					+ "{\n");

		// With exclusive write access and a positive validity timeout, an expired cached entity is
		// evicted instead of reported. The loop then retries and registers response.
		if (home.descriptor.hasExclusiveWriteAccess()
			&& home.descriptor.getValidityTimeout() > 0) {

			source.append(
				"if(other.validityCheck < other.getCurrentTime())\n"
					+ "{\n"
					+ "other.removeFromCache"
					+ (local ? "Local" : "")
					+ "(false, false);\n"
					+ "}\n"
					+ "else\n"
					+ "{\n");
		}

		// A live duplicate releases this wrapper's context and records DuplicateKeyException. imIt
		// stays false, so the outer finally does not detach the wrapper.
		source.append(
			"response.releaseContext(false);\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"throwing Duplicate exception :C1\");\n"
				+ "methodException = new DuplicateKeyException(\"Entity already exists\");\n"
				+ "methodException.printStackTrace(System.out);\n"
				+ "break;\n"
				+ "}\n");

		if (home.descriptor.hasExclusiveWriteAccess()
			&& home.descriptor.getValidityTimeout() > 0)
			source.append("}\n");

		if (oldMode) {
			source.append(
				"}\n"
					+ "}\n"
					+ "finally\n"
					+ "{\n"
					+ "if(other != null) other.endCall"
					+ (isLocal() ? "Local" : "")
					+ "(otherReentrant);\n"
					+ "}\n"
					+ "}\n"
					+ "}\n"
			);
		} else
			source.append("}\n");

		// Everything from here to the matching close runs only when neither ejbCreate, the
		// post-create block nor the cache loop recorded an error.
		source.append(
			"if(methodException == null)\n"
				+ "{\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"In (methodException == null) case\\n\");\n");

		if (home.beanCompilation.descriptor.isContainerManaged()) {
			// The select-before-insert option queries by primary key first. Outside a transaction
			// it uses the old form of the select, inside one the other form. A found row yields
			// DuplicateKeyException; otherwise the insert runs in the else branch, which is closed
			// after the insert code.
			if (home.beanCompilation.descriptor.getDoSelectBeforeInsert()) {
				source.append(
					"Flag findStatementCached = new Flag(false);\n"
						+ " PreparedStatement findStatement = null;\n"
						+ "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ "findStatement = connection.getCustomStatement(findStatementCached,\"");
				source.append(
					home
						.beanCompilation
						.persistenceManagerCompilation
						.table
						.getPreparedSelectStatementOld(true),
					true);

				source.append(
					"\");\n"
						+ "sqlStatement = \""
						+ home
							.beanCompilation
							.persistenceManagerCompilation
							.table
							.getPreparedSelectStatementOld(true)
						+ "\";\n"
						+ "}\n"
						+ "else\n"
						+ "{\n"
						+ "findStatement = connection.getCustomStatement(findStatementCached,\"");

				source.append(
					home
						.beanCompilation
						.persistenceManagerCompilation
						.table
						.getPreparedSelectStatement(true, "findStatement"),
					true);

				source.append(
					"\nsqlStatement = \""
						+ home
							.beanCompilation
							.persistenceManagerCompilation
							.table
							.getPreparedSelectStatement(true, null)
						+ "\";\n"
						+ "}\n");

				// The call timeout is in milliseconds and the query timeout in seconds, so 30000
				// becomes 30. This is emitted only outside old mode.
				if (!oldMode)
					source.append(
						"if(com.dorbevel.server.ApplicationServer.QUERY_TIMEOUT) findStatement.setQueryTimeout("
							+ (descriptor.getCallTimeout() / 1000)
							+ ");\n");

				// A single TableIteration is passed to every appendPreparedSet call that binds
				// this select.
				TableIteration tableIteration = new TableIteration();

				// A compound key binds each key property field from the bean object. A single key
				// or an automatic identity binds response.primaryKey, converted to the key field's
				// type.
				if (home.beanCompilation.descriptor.getPrimaryKeyField()
					== null
					&& !home.beanCompilation.descriptor.isAutomaticIdentity()) {
					Iterator iterator =
						home
							.beanCompilation
							.getEntityBeanDescriptor()
							.getPrimaryKey()
							.getPropertyFields()
							.iterator();

					while (iterator.hasNext()) {
						ContainerManagedField field =
							(ContainerManagedField) iterator.next();

						persistenceManager.table.appendPreparedSet(
							source,
							true,
							"findStatement",
							field.getType(),
							tableIteration,
							"response._getObject()." + field.getName(),
							field,
							"context",
							true);
					}
				} else {
					ContainerManagedField field =
						home.beanCompilation.descriptor.getPrimaryKey();

					home
						.beanCompilation
						.persistenceManagerCompilation
						.table
						.appendPreparedSet(
						source,
						true,
						"findStatement",
						field.getType(),
						tableIteration,
						ClassUtils.getConvertSource(
							"response.primaryKey",
							descriptor.getPrimaryKeyClass(),
							field.getType()),
						field,
						"context",
						true);
				}

				source.append(
					"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"about to select ... \" + response.getPrimaryKey());\n");

				source.append(
					"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"executing select\\n\");\n"
						+ "java.sql.ResultSet set = findStatement.executeQuery();\n"
						+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Done ...\\n\");\n"
						+ "if(set.next())\n"
						+ "{\n"
						+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"set.next() is true, which means, there is already an entry\\n\");\n"
						+ "set.close();\n"
						+ "response.releaseContext(false);\n"
						+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"throwing Duplicate exception :C1\");\n"
						+ "methodException = new javax.ejb.DuplicateKeyException(\"Entity already exists\");\n"
						+ "}\n"
						+
						// Insert
						"else\n"
						+ "{\n"
						+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"set.next() is false, so inserting the entry\\n\");\n"
						+ "set.close();\n"
						+ "");
			}

			// The insert lists the primary key columns first. Batch arguments are added only when
			// there is no select before the insert and the batch size is above 1.
			source.append("\n"
				+ "PreparedStatement statement = connection.getCustomStatement(\"");

			source.append(
				persistenceManager.table.getPreparedInsertStatementPKFirst(true),
				true);

			source.append("\"");

			EntityBeanDescriptor bean =
				home
					.beanCompilation
					.descriptor;

			if (!home.beanCompilation.descriptor.getDoSelectBeforeInsert()
				&& bean.getBatchSize() > 1)
				source.append(
					"," + bean.getBatchSize() + "," + "false");

			source.append(");\n");

			if (home.beanCompilation.descriptor.commitOption.useOCA())
				source.append("response._getObject()._setChanged();\n");

			source.append(
				"sqlStatement= \""
					+ persistenceManager
						.table
						.getPreparedInsertStatementPKFirst(true)
						+ "\";\n");

			// The key values for the insert come from one of three places: the bean object for a
			// single key field, response.primaryKey for automatic identity, or the wrapper's __
			// fields for a compound key.
			if (home.beanCompilation.descriptor.getPrimaryKeyField() != null) {

				persistenceManager.table.appendPreparedInsertStatementSetSource(
					home.beanCompilation.compilation.getContainer(),
					source,
					true,
					"statement",
					"response._getObject().",
					"response._getObject().",
					"context",
					true,
					true,
					"response._getObject().__dirtyBSet",
					null);

			} else if (home.beanCompilation.descriptor.isAutomaticIdentity()) {

				persistenceManager.table.appendPreparedInsertStatementSetSource(
					home.beanCompilation.compilation.getContainer(),
					source,
					true,
					"statement",
					"response._getObject().",
					"response.primaryKey",
					"context",
					true,
					true,
                    "response._getObject().__dirtyBSet",
					null);

			} else {

				persistenceManager.table.appendPreparedInsertStatementSetSource(
					home.beanCompilation.compilation.getContainer(),
					source,
					true,
					"statement",
					"response._getObject().",
					"response.__",
					"context",
					true,
					true,
					"response._getObject().__dirtyBSet",
					null);
			}

			// Without the preceding select, a failing insert is the only sign of a problem. Its
			// SQLException becomes a CreateException and the context is released.
			if(!home.beanCompilation.descriptor.getDoSelectBeforeInsert())
				source.append("try {\n");
			
			long timeout = descriptor.getCallTimeout();
			
			// The timeout is converted from milliseconds to seconds, and a call timeout of zero or
			// less emits no setQueryTimeout call.
			if (timeout > 0)
				source.append(
					"if(com.dorbevel.server.ApplicationServer.EXECUTE_TIMEOUT) statement.setQueryTimeout("
						+ (int) (timeout / 1000)
						+ ");\n");

			source.append("statement.executeUpdate();\n");

			// The loop clears the highest set bit until length() is 0. For bits {1,4}, length 5
			// clears bit 4, length 2 clears bit 1, and length 0 stops. CMP 2.x beans clear the
			// bits only when not synchronized at ejbPostCreate; CMP 1.x beans first copy the set
			// into a local dirtyBSet.
			if (home
				.beanCompilation
				.descriptor
				.isContainerManaged()
				){
				if (home.beanCompilation.descriptor.isCMP2_0()){
					if(!getDescriptor()
					.getDataSynchronizationOption()
					.isSynchronizedAtEjbPostCreate()) {
					    source.append(
						   "\nint i ; \n   while ((i = response._getObject().__dirtyBSet.length()) !=0) \n   { \n     response._getObject().__dirtyBSet.clear(i-1) ; \n   }\n");
					}
				} else {
					source.append(
					"\nBitSet dirtyBSet = (BitSet)response.dirtyBSet.clone();\n"
					+ "int i ; \n"
					+ "   while ((i = response.dirtyBSet.length()) !=0) \n"
					+ "   { \n"
					+ "     response.dirtyBSet.clear(i-1) ; \n"
					+ "   }\n");
				}
			}

			if (persistenceManager != null)
				persistenceManager.appendFreeLobVariables(source, _lobVariables);

			if(!home.beanCompilation.descriptor.getDoSelectBeforeInsert()){
				source.append("} catch (SQLException e) {\n");
				source.append(
					"response.releaseContext(false);\n"
						+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"throwing SQL exception :C1\\n\");\n"
						+ "methodException = new javax.ejb.CreateException(e.getMessage());\n"
						+ "}\n");					
			}
			
			if (home.beanCompilation.descriptor.getDoSelectBeforeInsert())
				source.append(
					"}\n" // End of if(set.next()) ... else
					+ "\n");
		}

		// Bean-managed beans count as created once ejbCreate returns; CMP beans additionally need
		// the cache step and the insert to have recorded no error.
		source.append(
			"wasCreatedOK = "
				+ (home.beanCompilation.descriptor.isContainerManaged()
					? "methodException == null"
					: "true")
				+ ";\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"wasCreatedOK = \" + wasCreatedOK);\n"
				+ "if(wasCreatedOK)\n"
				+ "{\n");

		// Cacheable commit options mark the object as created, except for read-only bean-managed
		// beans.
		if (!home.beanCompilation.descriptor.isReadOnlyBMP() && home.beanCompilation.descriptor.commitOption.isCacheable())
			source.append(
				"(("
					+ home.beanCompilation.getCMPClassName()
					+ 
					") context.getObject())._setState(ExtendedContainerManagedObject.State.k_created, false);\n"
					);

		// A failed create inside a transaction removes the wrapper from that transaction again.
		source.append("}\nelse if(transaction != null) transaction.removeBean( ( AbstractEJBObject ) response );\n");

		source.append("}\n" // end of if (methodException == null)
			+ "}\n"
			+ "finally\n"
			+ "{\n");

		// Outside a transaction the connection taken before the insert is released in the finally.
		if (getDescriptor()
			.getDataSynchronizationOption()
			.isSynchronizedAtEjbPostCreate()
			&& home.beanCompilation.descriptor.isContainerManaged()) {

			source.append(
				"if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null) \n"
						+ "{\n"
						+ "connection.release();\n"
						+ "connection = null;\n"
						+ "}\n");
		}

		// Only a wrapper this call registered (imIt) is detached on failure; a duplicate found in
		// the cache is left untouched. A wrapper that lost a duplicate has already released its
		// context, so only a wrapper still holding one is marked as loaded.
		source.append(
			"if(!wasCreatedOK && imIt)\n"
				+ "{\n"
				+ "response.transaction = null;\n"
				+ "response.releaseContext(false);\n"
				+ "}\n"
				+ "else\n"
				+ "{\n"
				+ "if(response.context != null) response.context.setLazy(false);\n"
				+ "context.setSqlExecuted(true);\n"
				+ "}\n"
				+ "}\n\n");

		// With synchronization at ejbCreate, this first lookup only ensures at compile time that a
		// matching ejbPostCreate exists. The call itself is emitted after the catch blocks below.
		if (getDescriptor()
			.getDataSynchronizationOption()
			.isSynchronizedAtEjbCreate()) {
			List caughtEJBPostCreateExceptions = null;

			try {
				Method ejbPostCreateMethod =
					descriptor.getEJBClass().getMethod(
						(nameSuffix == "") ? "ejbPostCreate" : "ejbPostCreate" + nameSuffix,
						beanMethod.getParameterTypes());

				ejbPostCreateMethod.getExceptionTypes();

			} catch (NoSuchMethodException e) {
				throw new CompilationException(
					"No matching ejbPostCreate"
						+ nameSuffix
						+ "(...) for "
						+ beanMethod
						+ " found");
			}
		}

		// Closes the try opened right after sqlStatement was declared; the catch blocks that
		// follow belong to it.
		source.append("}\n");

		// An SQLException escaping the create body rolls back the transaction, logs the error and
		// releases the context. It becomes a CreateException, and the connection is closed when
		// there is no transaction.
		if (home.beanCompilation.descriptor.isContainerManaged())
			source.append(
				"catch(java.sql.SQLException e)\n"
					+ "{\n"
					+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Caught SQLException S1 : \" + e.getMessage());\n"
					+ getRollbackTransaction("\"Database error: \" + e", "e")
					+ "this.log(e);\n"
					+ "response.releaseContext(false);\n"
					+ "if (SystemProperties.SQLLOG) \n"
					+ "{\n"
					+ "methodException = new javax.ejb.CreateException(\"Error creating EntityBean: \" + e.getMessage()\n + sqlStatement);\n"
					+ "}\n"
					+ "else \n"
					+ "{\n"
					+ "methodException = new javax.ejb.CreateException(\"Error creating EntityBean: \" + e.getMessage());\n"
					+ "}\n"
					+ "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && connection != null)\n"
					+ "{\n"
					+ "connection.close(true);\n"
					+ "connection = null;\n"
					+ "}\n"
					+ "}\n");

		// Any other Throwable is kept as methodException. The transaction is rolled back only when
		// the throwable is not one of ejbCreate's declared exceptions, or in every case when
		// ejbCreate declares none.
		source.append(
			"catch(Throwable t)\n"
				+ "{\n"
				+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Caught Throwable T1 : \" + t.getMessage());\n");

		if (beanExceptions == null)
			beanExceptions = beanMethod.getExceptionTypes();

		if (beanExceptions != null && beanExceptions.length > 0) {
			source.append("if(");

			for (int i = 0; i < beanExceptions.length; i++) {
				if (i > 0)
					source.append(" && ");

				source.append("!(t instanceof " + beanExceptions[i].getName() + ")");
			}

			source.append(")\n" + "{\n");
		}

		source.append(getRollbackTransaction("\"Error in ejbCreate: \" + t", "t"));

		if (beanExceptions != null && beanExceptions.length > 0)
			source.append("}\n");

		source.append(
			"\n"
				+ "methodException = t;\n"
				+ "}\n"
				+ "finally\n"
				+ "{\n");

		source.append("}\n\n");

		// This branch repeats the post-create structure of the earlier one but is placed after the
		// insert, so ejbPostCreate sees a row that has already been written.
		if (getDescriptor()
			.getDataSynchronizationOption()
			.isSynchronizedAtEjbCreate()) {
			List caughtEJBPostCreateExceptions = null;
			Method ejbPostCreateMethod;
			Class[] ejbPostCreateExceptions;

			try {
				ejbPostCreateMethod =
					descriptor.getEJBClass().getMethod(
						(nameSuffix == "") ? "ejbPostCreate" : "ejbPostCreate" + nameSuffix,
						beanMethod.getParameterTypes());

				ejbPostCreateExceptions =
					ejbPostCreateMethod.getExceptionTypes();

			} catch (NoSuchMethodException e) {
				throw new CompilationException(
					"No matching ejbPostCreate"
						+ nameSuffix
						+ "(...) for "
						+ beanMethod
						+ " found");
			}

			if (!home.descriptor.hasExclusiveWriteAccess()
				&& home.descriptor.isContainerManaged()) {
				source.append("try\n{\n");
			}

			source.append(
				"if(methodException == null)\n"
					+ "{\n"
					+ "try\n"
					+ "{\n"
					+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Trying to call ejbPostCreate : \");\n");

			if (!home
				.beanCompilation
				.isMethodEmpty(
					(nameSuffix == "")
						? home.beanCompilation.EJBPOSTCREATE
						: new ByteString("ejbPostCreate" + nameSuffix),
					new ByteString(
						ClassUtils.getCodedArguments(
							beanMethod.getParameterTypes(),
							void.class)))) {
				boolean includesRemoteException = false;

				for (int i = 0; i < ejbPostCreateExceptions.length; i++) {
					if (!canThrow(ejbPostCreateExceptions[i], true, true)) {
						if (!(remoteExceptionClass
							== null
								? (remoteExceptionClass =
									classForName("java.rmi.RemoteException"))
								: remoteExceptionClass)
							.isAssignableFrom(
								ejbPostCreateExceptions[i]))
							throw new CompilationException(
								"Can not throw "
									+ ejbPostCreateExceptions[i].getName()
									+ " from "
									+ ejbPostCreateMethod
									+ ", it is not an exception thrown by the home interface create method");
						else
							includesRemoteException = true;

						if (home
							.beanCompilation
							.descriptor
							.isContainerManaged()
							&& home
								.beanCompilation
								.descriptor
								.isCMP2_0())
							throw new CompilationException(
								"Can not throw java.rmi.RemoteException from an ejbPostCreate method with EJB 2.0 persistence (CMP 2.x), see chapter 10.6.5 of the EJB 2.0 specification");
					}
				}

				if (includesRemoteException && local)
					source.append("try\n{\n");

				// 	append dms code
				postCreatePE = dmsMethodVar + postCreatePESuffix;
				addEjbPostCreateDmsStart();
				source.append(
					"response._getObject().ejbPostCreate"
						+ ((nameSuffix != "") ? nameSuffix : "")
						+ "(");
				appendArgs(source);
				source.append(");\n");
				addEjbPostCreateDmsEnd();

				if (includesRemoteException && local)
					source.append(
						"}\n"
							+ "catch(java.rmi.RemoteException e)\n"
							+ "{\n"
							+ "throw new javax.ejb.EJBException(e);\n"
							+ "}\n");
			}

			if (home.descriptor.isContainerManaged())
				source.append(
					"\nif(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ (!home
							.beanCompilation
							.descriptor
							.hasExclusiveWriteAccess()
								? "connection.commit();\n"
								: "")
						+ "connection.release();\n"
						+ "connection = null;\n"
						+ "}\n");

			source.append(
				"\nif(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)\n"
					+ "{\n"
					+ "try\n"
					+ "{\n"
					+ "response.transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n"
					+ "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Adding the created entity to the transaction : \");\n"
					+ "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).addCreatedEntity(response);\n"
					+ "}\n"
					+ "catch(javax.transaction.RollbackException e)\n"
					+ "{\n"
					+ "throw new "
					+ (isLocal()
						? "javax.ejb.EJBException"
						: "com.dorbevel.server.rmi.OrionRemoteException")
					+ "(\"Transaction was rolled back: \" + e.getMessage());\n"
					+ "}\n"
					+ "}\n"
					+ "}\n"
					+ "finally\n"
					+ "{\n"
					+ "if(methodException != null) response.transaction = null;\n"
					+ "}\n"
					+ "}\n");

			if (home.beanCompilation.descriptor.isContainerManaged())
				source.append(
					"else if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ "if(connection != null)\n"
						+ "{\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n"
						+ "}\n"
						+ "}\n");

			if (home.beanCompilation.descriptor.isContainerManaged()
				&& !home.descriptor.hasExclusiveWriteAccess()) {
				source.append(
					"}\n"
						+ "catch(java.sql.SQLException e)\n"
						+ "{\n"
						+ getRollbackTransaction("\"Database error: \" + e", "e")
						+ "response.releaseContext(false);\n"
						+ "if (SystemProperties.SQLLOG) \n"
						+ "{\n"
						+ "methodException = new "
						+ (isLocal()
							? "javax.ejb.EJBException"
							: "com.dorbevel.server.rmi.OrionRemoteException")
						+ "(\"Error creating EntityBean: \" + e.getMessage()\n +  sqlStatement);\n"
						+ "}\n"
						+ "else \n"
						+ "{\n"
						+ "methodException = new "
						+ (isLocal()
							? "javax.ejb.EJBException"
							: "com.dorbevel.server.rmi.OrionRemoteException")
						+ "(\"Error creating EntityBean: \" + e.getMessage());\n"
						+ "}\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n");

				if (homeMethod)
					source.append("this.log(e);\n");
				else
					source.append("getMyHome().log(e);\n");

				source.append("}\ncatch(Exception e)\n{\n");

				if (beanExceptions == null)
					beanExceptions = beanMethod.getExceptionTypes();

				if (beanExceptions != null && beanExceptions.length > 0) {
					source.append("if(");

					for (int i = 0; i < beanExceptions.length; i++) {
						if (i > 0)
							source.append(" && ");

						source.append(
							"!(e instanceof " + beanExceptions[i].getName() + ")");
					}

					source.append(")\n" + "{\n");
				}

				source.append(
					getRollbackTransaction("\"Database error: \" + e", "e")
						+ "methodException = new com.dorbevel.server.rmi.OrionRemoteException(\"Error creating EntityBean: \" + e.getMessage());\n");

				if (beanExceptions != null && beanExceptions.length > 0)
					source.append("}\nelse \n{\nmethodException = e;\n}\n");

				source.append(
					"response.releaseContext(false);\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n"
						+ "}\n"
						+ "finally\n"
						+ "{\n"
						+ "if(connection != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
						+ "{\n"
						+ "connection.close(true);\n"
						+ "connection = null;\n"
						+ "}\n"
						+ "}\n");
			}
		}

		// Closes the two wrappers opened at the start of compile(), in reverse order.
		addTransactionWrapperEnd(true);

		addMethodWrapperEnd();
	}

	public String getResponseTypeName() {
		return home.beanCompilation.getName();
	}

	/**
	 * A remote call on a bean compiled with a local view returns the remote object of the wrapper,
	 * cast to the remote interface; every other case uses the inherited return.
	 */
	protected void appendReturnResponse() {
		if (!local && home.beanCompilation.local) {
			source.append(
				"return ("
					+ home
						.beanCompilation
						.descriptor
						.getRemoteName()
					+ ")response.__getRemoteObject();\n");
		}
		else
			super.appendReturnResponse();
	}

	protected EntityBeanDescriptor getDescriptor() {
		return (EntityBeanDescriptor) this.descriptor;
	}

	/**
	 * All callers in this class pass the same buffer that the method writes to, this.source. For
	 * three arguments it emits "argument0, argument1, argument2".
	 */
	protected void appendArgs(ByteString source) {
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				this.source.append(", ");

			this.source.append("argument");
			this.source.append(i);
		}
	}

	/**
	 * Emits cleanup that runs when response exists. Without exclusive write access and outside a
	 * transaction, the wrapper is evicted from the cache if its key was set. In old mode it must
	 * also still be the instance mapped in instances. endCall is emitted for every case.
	 */
	protected void addPreResetContainer() {
		boolean oldMode =
			home.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC;

		source.append("if(response != null)\n" + "{\n");

		if (!((EntityBeanDescriptor) descriptor).hasExclusiveWriteAccess()) {
			source.append(
				"if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n" + "{\n" + "boolean doRemoveFromCache;\n");

			if (oldMode)
				source.append("synchronized(instances)\n" + "{\n");

			source.append("doRemoveFromCache = ");

			if (home.descriptor.isContainerManaged()
				&& home.descriptor.getPrimaryKeyField() == null) {

				Iterator iterator =
					(home
						.descriptor
						.getPrimaryKey()
						.getPropertyFields()
						!= null
						? home
							.descriptor
							.getPrimaryKey()
							.getPropertyFields()
							.iterator()
						: null);

				while (iterator != null && iterator.hasNext()) {
					ContainerManagedField field =
						(ContainerManagedField) iterator.next();

					// Each key field is compared against the default value
					// ClassUtils.getDefaultValue gives for its type. The trailing " && " is
					// completed by the map check in old mode or by "true" otherwise.
					source.append(
						"response.__"
							+ field.getName()
							+ " != "
							+ ClassUtils.getDefaultValue(field.getType())
							+ " && ");
				}
			} else {
				source.append("response.primaryKey != null && ");
			}

			if (oldMode) {
				source.append(
					"instances.get(response) == response;\n"
						+ "}\n"
						+ "if(doRemoveFromCache) response.removeFromCache"
						+ (local ? "Local" : "")
						+ "(false, false);\n");
			} else {
				source.append(
					"true;\n"
						+ "if(doRemoveFromCache) response.removeFromCacheNew"
						+ (local ? "Local" : "")
						+ "(false, false);\n");
			}

			source.append("}\n");
		}

		source.append(
			"response.endCall"
				+ (isLocal() ? "Local" : "")
				+ "(false);\n"
				+ "}\n");
	}

	/**
	 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy static
	 * lookups can be used inside expressions and constructors.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
