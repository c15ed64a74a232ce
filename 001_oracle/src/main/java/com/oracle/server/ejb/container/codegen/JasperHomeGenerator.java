/*
 * Generates the Java source of an entity bean's home implementation class, in either a local or a
 * remote form chosen by a flag. makeHome first checks that the bean class has a usable no-arg
 * constructor. It then builds a syntax tree for a public class that extends a local or remote base
 * home class and implements the bean's home interface. The class holds one generated method for
 * each qualifying home-interface method, followed by a fixed set of helper methods. Most generated
 * bodies pass a per-method state identifier, params and thread to OC4J_invokeMethod or
 * OC4J_invokeRemove, and makeInterceptorBusinessMethod wraps each such body into a full method.
 * generateSource turns the resulting vector of declarations into a ByteString.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public class JasperHomeGenerator
	 extends JasperAbstractGenerator
	 implements JasperConstants
{
	/**
	 * Descriptor that supplies every name, interface class, bean name and primary key type used
	 * during generation; the generator only reads it.
	 */
	ContainerEntityDescriptor m_entityDescriptor;
	/**
	 * True selects the local home variant: local class names, the local home interface, the local
	 * base class and EJBLocalHome handling; false selects the remote ones.
	 */
	boolean m_local;

	/**
	 * Only stores its arguments; no checking or tree building happens until generateSource is
	 * called.
	 */
	public JasperHomeGenerator(ContainerEntityDescriptor entityDescriptor, boolean local)
	{
		m_entityDescriptor = entityDescriptor;
		m_local = local;
	}

	/**
	 * Gives the same class name that makeHome uses as the simple name of the generated class, so
	 * the two stay consistent for a given flag.
	 */
	public String getName()
	{
		return m_local ? m_entityDescriptor.getLocalHomeImplClassName() : m_entityDescriptor.getHomeImplClassName();
	}

	/**
	 * Each call rebuilds the whole syntax tree from the descriptor, including the constructor
	 * check, so a bean without a valid constructor makes this throw CodeGenException.
	 */
	public ByteString generateSource()
	{
		return new ByteString(stringify(makeHome(m_entityDescriptor, m_local, m_dependentClasses)));
	}

	/**
	 * Simply the inverse of the local flag.
	 */
	public boolean areYouRemote()
	{
		return !m_local;
	}

	/**
	 * Returns a Vector whose first element is always the generated home SourceClass, followed by
	 * whatever createListOfNamesOfPrivateClasses placed into the list.
	 */
	static Vector makeHome(ContainerEntityDescriptor ed, boolean local, Vector dependentClasses)
	{
		String homeClassName = local ? ed.getLocalHomeImplClassName() : ed.getHomeImplClassName();
		String superClassName = local ? "LocalTopLinkEntityEJBHome" : "RemoteTopLinkEntityEJBHome";
		Class homeInterfaceClass = local ? ed.getLocalHomeInterfaceClass() : ed.getHomeInterfaceClass();
		String homeInterfaceName = homeInterfaceClass.getName();
		String wrapperClassName = local ? ed.getLocalImplClassName() : ed.getRemoteImplClassName();

		// Runs before any tree is built, so an invalid bean class fails with CodeGenException and
		// produces no partial output.
		panicUnlessBeanHasValidNoArgConstructor(ed);

		Vector clsDecls = new Vector();
		// The class is declared in package com.oracle.server.ejb.container.codegen under
		// homeClassName, with modifier 1 (public). It extends superClassName and implements
		// exactly one interface, the home interface. Home-interface methods are added first and
		// the helper methods after them.
		SourceClass cl =  new SourceClass(env,
													 0,
													 new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
																																														Identifier.lookup("oracle")),
																																								 Identifier.lookup("server")),
																																		  Identifier.lookup("ejb")),
																															Identifier.lookup("container")),
																												 Identifier.lookup("codegen")),
																									Identifier.lookup(homeClassName))),
													 new Documentation("generated"),
													 1,
													 new ClassDeclaration(Identifier.lookup(superClassName)),
													 (new ClassDeclarationStack(1)).push(new ClassDeclaration(Identifier.lookup(homeInterfaceName))).toArray(),
													 null,
													 Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
																																															  Identifier.lookup("oracle")),
																																													Identifier.lookup("server")),
																																										Identifier.lookup("ejb")),
																																							 Identifier.lookup("container")),
																																Identifier.lookup("codegen")))
			.add(env, makeHomeInterfaceMethods(homeInterfaceClass, ed, local))
			.add(env, makeMiscMethods(ed, local));
		// Imports are attached here, and only after that is the class package cleared on the next
		// line.
		JasperUtils.addImportsToClass(cl, importClasses, importPackages);
		cl.setClassPackage(null);

		// The dependent class list is filled first and the home class is then inserted at index 0,
		// which keeps it ahead of the dependent entries.
		createListOfNamesOfPrivateClasses(clsDecls, dependentClasses);
		clsDecls.insertElementAt(cl, 0);
		return clsDecls;
	}
	
	/**
	 * Walks every public method that reflection reports for the home interface, inherited ones
	 * included, and picks a generator by declaring class and name. The resulting fields are linked
	 * into one chain. The first non-null field becomes the head, and null is returned when no
	 * method yields a field.
	 */
	static SourceField makeHomeInterfaceMethods(Class homeInterfaceClass, ContainerEntityDescriptor ed, boolean local)
	{
		SourceField head = null;
		SourceField next = null;
		Method[] methodDefinitions = homeInterfaceClass.getMethods();
		for (int i=0; i<methodDefinitions.length; i++)
		{
			Method method = methodDefinitions[i];
			Class declarer = method.getDeclaringClass();
			String name = method.getName();
			Class[] params = method.getParameterTypes();

			// Static methods are never turned into generated members.
			if (Modifier.isStatic(method.getModifiers()) || name.equals("<clinit>"))
			{
				continue;
			}
			else if (declarer == (local ? javax_ejb_EJBLocalHome_CLASS : javax_ejb_EJBHome_CLASS))
			{
				//EJBHome methods/EJBLocalHome methods are done differently
				if ("remove".equals(name))
				{
					// A single-argument remove on the remote home that takes a Handle goes to the
					// handle variant. Every other single-argument remove, including the local
					// remove(Object), goes to the primary-key variant.
					if (params.length == 1)
					{
						if (!local && params[0] == javax_ejb_Handle_CLASS)
						{
							next = makeHomeRemoveHandleMethod(method, ed, local);
						}
						else
						{
							next = makeHomeRemovePKMethod(method, ed, local);
						}
					}
					else
					{
						// A remove with zero or several parameters is delegated like a home
						// business method, to a bean method whose name is built from the "ejbHome"
						// prefix.
						next = makeBeanOrHomeMethodDelegation(method, ed, true, local, JasperUtils.addMethodPrefix("ejbHome", method.getName()));
					}
				}
			}
			else if (name.startsWith("create"))
			{
				// This is a prefix test, so any method whose name starts with "create" is
				// generated as a create method, not only exact create overloads.
				next = makeCreateMethod(method, ed, local);
			}
			else if (name.startsWith("find"))
			{
				// Likewise, any name starting with "find" gets finder code.
				next = makeFinderMethod(method, ed, local);
			}
			else
			{
				// All remaining home methods are delegated to the bean under the
				// "ejbHome"-prefixed name.
				next = makeBeanOrHomeMethodDelegation(method, ed, true, local, JasperUtils.addMethodPrefix("ejbHome", method.getName()));
			}

			// next is reset after use because the EJBHome branch may leave it untouched. Without
			// the reset, the previous field would be appended a second time.
			if (null != next)
			{
				if (null == head)
				{
					head = next;
				}
				else
				{
					// Links the new field at the end of the chain that starts at head.
					JasperUtils.appendFields(head, next);
				}
				next = null;
			}
		}
		return head;
	}

	/**
	 * The generated body calls OC4J_invokeRemove(methodState,
	 * argument0.getEJBObject().getPrimaryKey(), params, thread). That is, it reaches the primary
	 * key through the Handle's EJB object. An empty expression statement follows the call.
	 */
	static SourceField makeHomeRemoveHandleMethod(Method method, ContainerEntityDescriptor ed, boolean local)
	{
		// The identifier comes from gensym and is used both inside the body and by
		// makeInterceptorBusinessMethod, so the two refer to the same per-method state name.
		Identifier methodStateName = Identifier.lookup(JasperUtils.gensym("methodState"));
		Statement removeMethod =
			new CompoundStatement(
				0, (new StatementStack(2)).
				push(new ExpressionStatement(0,
													  new MethodExpression(0,
																					  null,
																					  Identifier.lookup("OC4J_invokeRemove"),
																					  (new ExpressionStack(4)).
																					  push(new IdentifierExpression(0, methodStateName)).
																					  push(new MethodExpression(0,
																														  new MethodExpression(0,
																																				 new IdentifierExpression(0, Identifier.lookup("argument0")),
																																				 Identifier.lookup("getEJBObject"),
																																				 (new ExpressionStack(0)).toArray()),
																														  Identifier.lookup("getPrimaryKey"),
																														  (new ExpressionStack(0)).toArray())).
																					  push(new IdentifierExpression(0, Identifier.lookup("params"))).
																					  push(new IdentifierExpression(0, Identifier.lookup("thread"))).
																					  toArray()
																						 ))).
				push(new ExpressionStatement(0, null)).
				toArray());
		// The local argument is passed as a literal false here, since this generator is reached
		// only for the remote home.
		return makeInterceptorBusinessMethod(method, methodStateName, ed, true, false, false, removeMethod);
	}

	/**
	 * Same shape as the handle variant, except that argument0 itself is passed as the key to
	 * OC4J_invokeRemove.
	 */
	static SourceField makeHomeRemovePKMethod(Method method, ContainerEntityDescriptor ed, boolean local)
	{
		Identifier methodStateName = Identifier.lookup(JasperUtils.gensym("methodState"));

		Statement removeMethod =
			new CompoundStatement(
				0, (new StatementStack(2)).
				push(new ExpressionStatement(0,
													  new MethodExpression(0,
																					  null,
																					  Identifier.lookup("OC4J_invokeRemove"),
																					  (new ExpressionStack(4)).
																					  push(new IdentifierExpression(0, methodStateName)).
																					  push(new IdentifierExpression(0, Identifier.lookup("argument0"))).
																					  push(new IdentifierExpression(0, Identifier.lookup("params"))).
																					  push(new IdentifierExpression(0, Identifier.lookup("thread"))).
																					  toArray()
																					  ))).
				push(new ExpressionStatement(0, null)).
				toArray());
		// Unlike the handle variant, this one forwards the local flag as given.
		return makeInterceptorBusinessMethod(method, methodStateName, ed, true, local, false, removeMethod);
	}


	/**
	 * The body assigns response = (R) OC4J_invokeMethod(methodState, params, thread), where R is
	 * the method's return type name converted by ClassUtils.getSourceNotation.
	 */
	static SourceField makeCreateMethod(Method method, ContainerEntityDescriptor ed, boolean local)
	{
		Identifier methodStateName = Identifier.lookup(JasperUtils.gensym("methodState"));

		Statement createMethod =
			new CompoundStatement(
				0, (new StatementStack(2)).
				push(new ExpressionStatement(0,
													  new AssignExpression(0,
																					(new IdentifierExpression(0, Identifier.lookup("response"))),
																					new CastExpression(0,
																										(new IdentifierExpression(0,
																																		  Identifier.lookup(
																																			  ClassUtils.getSourceNotation(
																																				  method.getReturnType().getName(),
																																				  0
																																				  )))),
																										new MethodExpression(0, null,
																																		  Identifier.lookup("OC4J_invokeMethod"),
																																		  (new ExpressionStack(3)).
																																		  push(new IdentifierExpression(0, methodStateName)).
																																		  push(new IdentifierExpression(0, Identifier.lookup("params"))).
																																		  push(new IdentifierExpression(0, Identifier.lookup("thread"))).
																																		  toArray()
																																		  ))
																					))).
				push(new ExpressionStatement(0, null)).
				toArray());
		// This is the only generator in this class that passes true as the sixth flag to
		// makeInterceptorBusinessMethod.
		return makeInterceptorBusinessMethod(method, methodStateName, ed, true, local, true, createMethod);
	}


	/**
	 * Produces the same invocation as a create method, but adds the cast only when the return type
	 * is not java.lang.Object. For example, a finder returning a bean interface type gets a cast
	 * to that type, while one declared to return Object assigns the result uncast.
	 */
	static SourceField makeFinderMethod(Method method, ContainerEntityDescriptor ed, boolean local)
	{
		Identifier methodStateName = Identifier.lookup(JasperUtils.gensym("methodState"));

		Statement finderMethod = null;
		if (!method.getReturnType().getName().equals("java.lang.Object"))
		{
			finderMethod =
					new CompoundStatement(
					0, (new StatementStack(2)).
					push(new ExpressionStatement(0,
														  new AssignExpression(0,
																						(new IdentifierExpression(0, Identifier.lookup("response"))),
																						new CastExpression(0,
																											(new IdentifierExpression(0,
																																			  Identifier.lookup(
																																				  ClassUtils.getSourceNotation(
																																					  method.getReturnType().getName(),
																																					  0
																																					  )))),
																											new MethodExpression(0, null,
																																			  Identifier.lookup("OC4J_invokeMethod"),
																																			  (new ExpressionStack(3)).
																																			  push(new IdentifierExpression(0, methodStateName)).
																																			  push(new IdentifierExpression(0, Identifier.lookup("params"))).
																																			  push(new IdentifierExpression(0, Identifier.lookup("thread"))).
																																			  toArray()
																																			  ))
																						))).
					push(new ExpressionStatement(0, null)).
					toArray());
		}
		else
		{
			finderMethod =
					new CompoundStatement(
					0, (new StatementStack(2)).
					push(new ExpressionStatement(0,
														  new AssignExpression(0,
																						(new IdentifierExpression(0, Identifier.lookup("response"))),
																						new MethodExpression(0, null,
																												Identifier.lookup("OC4J_invokeMethod"),
																												(new ExpressionStack(3)).
																												push(new IdentifierExpression(0, methodStateName)).
																												push(new IdentifierExpression(0, Identifier.lookup("params"))).
																												push(new IdentifierExpression(0, Identifier.lookup("thread"))).
																												toArray()
																												)
																						))).
					push(new ExpressionStatement(0, null)).
					toArray());
		}
		// The sixth flag is false here, unlike the create case.
		return makeInterceptorBusinessMethod(method, methodStateName, ed, true, local, false, finderMethod);
	}
	
	/**
	 * Builds a throwaway class only as a container for five public helper methods, then extracts
	 * its field chain so makeHome can add the helpers to the real home class.
	 */
	static SourceField makeMiscMethods(ContainerEntityDescriptor ed, boolean local)
	{
		// The wrapper class name for the chosen variant becomes the type that
		// createBeanWrapperInstance instantiates.
		String wrapperClassName = local ? ed.getLocalImplClassName() : ed.getRemoteImplClassName();

		// The findByPrimaryKey method is looked up before the tree is built, because
		// getEJBObject's body needs the type of its first parameter.
		Method findByPkMethod = null;
		try
		{
			findByPkMethod = ed.getEntityBeanDescriptor().getFindByPrimaryKeyMethod(local);
		}
		catch (InstantiationException ex)
		{
			// An InstantiationException from the lookup is rethrown as whatever
			// EJBUtils.createEJBException returns, which stops generation.
			throw EJBUtils.createEJBException(ex);
		}

		// getBeanName returns the bean name as a string literal. createContextInstance builds an
		// OracleEntityContext from this home, a fresh createInstance() result, and the reentrant
		// flag fixed as a constant at generation time. createBeanWrapperInstance(ctx, boolean
		// init) constructs the wrapper from ctx, init, this and pm. getEJBObject(key) casts key to
		// the primary key type, converts it to findByPrimaryKey's parameter type, and casts the
		// result to EJBObject. createInstance instantiates the concrete bean class and passes any
		// exception to a fully qualified EJBUtils.createEJBException, which is then thrown.
		return JasperUtils.extractFields(new SourceClass(env,
				0,
				new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
						Identifier.lookup("oracle")),
						Identifier.lookup("server")),
						Identifier.lookup("ejb")),
						Identifier.lookup("container")),
						Identifier.lookup("codegen")),
						Identifier.lookup("tmp"))),//never actually used
				new Documentation("generated"),
				0,
				new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
						Identifier.lookup("lang")),
						Identifier.lookup("Object"))),
				(new ClassDeclarationStack(0)).toArray(),
				null,
				Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
						Identifier.lookup("oracle")),
						Identifier.lookup("server")),
						Identifier.lookup("ejb")),
						Identifier.lookup("container")),
						Identifier.lookup("codegen")))
			.add(env, new SourceField(env,
					null,
					null,
					1,
					Type.tMethod(Type.tType(Identifier.lookup("String")),
							(new TypeStack(0)).toArray()),
					Identifier.lookup("getBeanName"),
					(new IdentifierStack(0)).toArray(),
					(new IdentifierStack(0)).toArray(),
					new CompoundStatement(
							0,
							(new StatementStack(1)).push(
									new ReturnStatement(
											0,
											(Syntax.make(ed.getBeanName())))).toArray()
							)))
			.add(env, new SourceField(env,
					null,
					null,
					1,
					Type.tMethod(Type.tType(Identifier.lookup("DorbevelEntityContext")),
							(new TypeStack(0)).toArray()),
					Identifier.lookup("createContextInstance"),
					(new IdentifierStack(0)).toArray(),
					(new IdentifierStack(0)).toArray(),
					new CompoundStatement(0, (new StatementStack(1)).
							push(new ReturnStatement(0, new NewInstanceExpression(0,
									new IdentifierExpression(0, Identifier.lookup("OracleEntityContext")),
									(new ExpressionStack(3)).
									push(new ThisExpression(0)).
									push(new MethodExpression(0, null, Identifier.lookup("createInstance"), (new ExpressionStack(0)).toArray())).
									push(Syntax.make(ed.getEntityBeanDescriptor().isReentrant())).
									toArray()))).toArray())))
			.add(env, new SourceField(env,
					null,
					null,
					1,
					Type.tMethod(Type.tType(Identifier.lookup("EntityEJBObject")),
							(new TypeStack(2)).
							push(Type.tType(Identifier.lookup("DorbevelEntityContext"))).
							push(Type.tType("Z")).
							toArray()),
					Identifier.lookup("createBeanWrapperInstance"),
					(new IdentifierStack(2)).push(Identifier.lookup("ctx")).push(Identifier.lookup("init")).toArray(),
					(new IdentifierStack(0)).toArray(),
					new CompoundStatement(0, (new StatementStack(1)).
							push(new ReturnStatement(0, new NewInstanceExpression(0,
									new IdentifierExpression(0, Identifier.lookup(wrapperClassName)),
									(new ExpressionStack(4)).
									push(new IdentifierExpression(0, Identifier.lookup("ctx"))).
									push(new IdentifierExpression(0, Identifier.lookup("init"))).
									push(new ThisExpression(0)).
									push(new IdentifierExpression(0, Identifier.lookup("pm"))).
									toArray()))).toArray())))
			.add(env, new SourceField(env,
					null,
					null,
					1,
					Type.tMethod(Type.tType(Identifier.lookup("EJBObject")),
							(new TypeStack(1)).push(Type.tType(Identifier.lookup("Object"))).toArray()),
					Identifier.lookup("getEJBObject"),
					(new IdentifierStack(1)).push(Identifier.lookup("key")).toArray(),
					(new IdentifierStack(3)).push(Identifier.lookup("EJBException")).push(Identifier.lookup("FinderException")).push(Identifier.lookup("RemoteException")).toArray(),
					new CompoundStatement(0, (new StatementStack(1)).
							push(new ReturnStatement(0, new CastExpression(0,
									new IdentifierExpression(0, Identifier.lookup("EJBObject")),
									new MethodExpression(0,
											null,
											Identifier.lookup("findByPrimaryKey"),
											(new ExpressionStack(1)).
											push(JasperUtils.makeConversionExpression("((" + JasperUtils.getSourceTypeString(ed.getPrimaryKeyClass()) + ")key)",
													findByPkMethod.getParameterTypes()[0],
													ed.getPrimaryKeyClass())).
											toArray())))).toArray())))
			.add(env, new SourceField(env,
					null,
					null,
					1,
					Type.tMethod(Type.tType(Identifier.lookup("EntityBean")),
							(new TypeStack(0)).toArray()),
					Identifier.lookup("createInstance"),
					(new IdentifierStack(0)).toArray(),
					(new IdentifierStack(0)).toArray(),
					new CompoundStatement(0, (new StatementStack(1)).
							push(new TryStatement(0,
									new CompoundStatement(0, (new StatementStack(1)).
											push(new ReturnStatement(0, new CastExpression(0,
													new IdentifierExpression(0, Identifier.lookup("EntityBean")),
													new NewInstanceExpression(0,
															new IdentifierExpression(0, Identifier.lookup(ed.getConcreteBeanClassName())),
															(new ExpressionStack(0)).toArray())))).
											toArray()),
									(new StatementStack(1)).push(new CatchStatement(0,
											new IdentifierExpression(0, Identifier.lookup("Exception")),
											Identifier.lookup("e"),
											new CompoundStatement(0, (new StatementStack(1)).
													push(new ThrowStatement(0, new MethodExpression(0,
															new FieldExpression(0,
																	new FieldExpression(0,
																			new FieldExpression(0,
																					new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("com")), Identifier.lookup("dorbevel")),
																					Identifier.lookup("server")),
																			Identifier.lookup("ejb")),
																	Identifier.lookup("EJBUtils")),
															Identifier.lookup("createEJBException"),
															(new ExpressionStack(1)).
															push(new IdentifierExpression(0, Identifier.lookup("e"))).
															toArray()))).
													toArray()))).
									toArray())).
							toArray()))));
	}

	/**
	 * Rejects a bean class that lacks a public no-arg constructor, or whose constructor declares
	 * an exception other than RemoteException or CreateException. Each failure is reported as a
	 * CodeGenException naming the class.
	 */
	static void panicUnlessBeanHasValidNoArgConstructor(ContainerEntityDescriptor ed)
	{
		try
		{
			// getConstructor with no argument types finds only a public zero-argument constructor.
			// A missing or non-public one raises NoSuchMethodException, which the catch below
			// handles.
			Constructor constructor = ed.getBeanClass().getConstructor();
			int modifiers = constructor.getModifiers();

			if (!Modifier.isPublic(modifiers))
			{
				throw new CodeGenException("EJB class '"  + ed.getBeanClass().getName() + "' must have a public no-arg constructor");
			}
			else if (Modifier.isFinal(modifiers))
			{
				throw new CodeGenException("EJB class '" + ed.getBeanClass().getName() + "' cannot mark it's no-arg constructor as final");
			}
			else
			{
				// With no declared exceptions the loop does nothing and the constructor is
				// accepted.
				Class[] exceptionTypes = constructor.getExceptionTypes();
				if (exceptionTypes != null)
				{
					for (int i=0; i < exceptionTypes.length; i++)
					{
						// The comparison is by class identity, so a subclass is rejected too. For
						// example, a constructor declaring DuplicateKeyException, a subclass of
						// CreateException, fails this check.
						if (!((exceptionTypes[i] == java_rmi_RemoteException_CLASS) || (exceptionTypes[i] == javax_ejb_CreateException_CLASS)))
						{
							throw new CodeGenException("EJB class '" + ed.getBeanClass().getName() + "' cannot throw exception '" + exceptionTypes[i].getName() + "' " +
															"in it's no-arg constructor");
						}
					}
				}
			}
		}
		catch (NoSuchMethodException ex)
		{
			// Reached when no public no-arg constructor exists, for instance when the only no-arg
			// constructor is private or the class declares only constructors that take arguments.
			throw new CodeGenException("EJB class '"  + ed.getBeanClass().getName() + "' must contain a public no-arg constructor");
		}
	}
}
