/*
 * Emits the bytecode of one generated JDBC proxy class and turns that class into usable proxy
 * objects. A builder carries one request's target, parent proxy, required type name and factory.
 * buildConstructor emits a constructor that forwards to the superclass, and buildMethod emits each
 * interface method. instantiate makes a prototype whose constructor gets no target or parent.
 * cloneProxy turns a copy of that prototype into a working proxy with this builder's target, its
 * parent and, when a factory is set, the factory's intercept setting.
 */
package oracle.oc4j.sql.proxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.SQLException;

import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.proxy.BCELProxyBuilder;

import org.apache.bcel.Constants;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ASTORE;
import org.apache.bcel.generic.ATHROW;
import org.apache.bcel.generic.CHECKCAST;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.IFEQ;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;

/**
 * Emits the bytecode of the JDBC proxy classes. Each generated method calls oc4j_intercept (when
 * the proxy intercepts), then the superclass pre-invoke hook if there is one, then the target,
 * wrapping the result in a proxy when asked to. An SQLException of a method that declares one is
 * passed to oc4j_handleSQLException and rethrown.
 */
public class SQLBCELProxyBuilder implements BCELProxyBuilder
{
  /**
   * The emitted bytecode refers to fields and methods of these classes by name only, so the names
   * must match the real classes, or the generated class fails when the JVM links the reference.
   */
  private static final String SQLBCELPROXY_CLASS_NAME = "oracle.oc4j.sql.proxy.SQLBCELProxy";
  private static final String ABSTRACTPROXY_CLASS_NAME = "oracle.j2ee.connector.proxy.AbstractProxy";

  private static final ObjectType SQLEXCEPTION_TYPE = new ObjectType("java.sql.SQLException");
  private static final ObjectType SQLBCELPROXY_TYPE = new ObjectType(SQLBCELPROXY_CLASS_NAME);
  private static final ObjectType ABSTRACTPROXY_TYPE = new ObjectType(ABSTRACTPROXY_CLASS_NAME);

  /**
   * Must match the parameters of the constructor that buildConstructor emits, because instantiate
   * looks up exactly this public signature.
   */
  private static final Class[] CONSTRUCTOR_PARAMETER_TYPES = { Object.class, SQLBCELProxy.class };

  /**
   * Set only by the constructor and read by the getters and cloneProxy; a null factory leaves a
   * clone's intercept flag as the prototype had it.
   */
  private Object m_target;
  private SQLBCELProxy m_parent;
  private String m_requiredTypeClassName;
  private SQLBCELProxyFactory m_factory;

  public SQLBCELProxyBuilder(Object target, SQLBCELProxy parent, String requiredTypeClassName,
                             SQLBCELProxyFactory factory)
  {
    m_target = target;
    m_parent = parent;
    m_requiredTypeClassName = requiredTypeClassName;
    m_factory = factory;
  }

  /**
   * Emits a public (Object, SQLBCELProxy) constructor that passes both arguments to the
   * superclass constructor of the same signature.
   */
  public MethodGen buildConstructor(String proxyClassName, Class superClass,
                                    ConstantPoolGen constantPool, InstructionFactory icFactory)
  {
    InstructionList il = new InstructionList();
    il.append(InstructionConstants.THIS);
    // Slot 1 holds the target and slot 2 the parent, in the order of the (Object, SQLBCELProxy)
    // descriptor.
    il.append(new ALOAD(1));
    il.append(new ALOAD(2));
    // The superclass must declare a constructor with exactly this descriptor, that is
    // (Ljava/lang/Object;Loracle/oc4j/sql/proxy/SQLBCELProxy;)V.
    il.append(new INVOKESPECIAL(constantPool.addMethodref(superClass.getName(), "<init>",
      "(" + Type.OBJECT.getSignature() + SQLBCELPROXY_TYPE.getSignature() + ")V")));
    il.append(InstructionConstants.RETURN);

    return new MethodGen(Constants.ACC_PUBLIC, Type.VOID,
                         new Type[] { Type.OBJECT, SQLBCELPROXY_TYPE }, null, "<init>",
                         proxyClassName, il, constantPool);
  }

  /**
   * Emits a public override of superMethod with slot 0 as this and the arguments from slot 1.
   * SQLExceptions from the intercept, the hook, the target call and the result wrapping share one
   * handler range; the return instruction lies outside it.
   */
  public MethodGen buildMethod(String proxyClassName, Class interfaceClass, Method superMethod,
                               ConstantPoolGen constantPool, InstructionFactory icFactory,
                               boolean proxyResults, Method preInvokeMethod)
  {
    InstructionList il = new InstructionList();

    // For example, a method executeQuery(String) returning ResultSet gives the signature
    // (Ljava/lang/String;)Ljava/sql/ResultSet;, which yields one String argument and a ResultSet
    // return type.
    String signature = Type.getSignature(superMethod);
    Type returnType = Type.getReturnType(signature);
    Type[] argumentTypes = Type.getArgumentTypes(signature);
    // The MethodGen wraps the list that the following steps fill. It also registers this and the
    // arguments as locals, so the exception local added later lands in the slot after them.
    MethodGen mg = new MethodGen(Constants.ACC_PUBLIC, returnType, argumentTypes, null,
                                 superMethod.getName(), proxyClassName, il, constantPool);

    // if (m_doIntercept) oc4j_intercept();
    InstructionHandle tryStart = il.append(InstructionConstants.THIS);
    il.append(icFactory.createGetField(SQLBCELPROXY_CLASS_NAME, "m_doIntercept", Type.BOOLEAN));
    // The branch target does not exist yet; it is set once the NOP after the intercept call has
    // been appended.
    IFEQ skipIntercept = new IFEQ(null);
    il.append(skipIntercept);
    il.append(InstructionConstants.THIS);
    il.append(icFactory.createInvoke(proxyClassName, "oc4j_intercept", Type.VOID, Type.NO_ARGS,
                                     Constants.INVOKEVIRTUAL));
    // The NOP gives the skip branch a fixed target, because what follows depends on the hook and
    // wrapping choices.
    InstructionHandle afterIntercept = il.append(InstructionConstants.NOP);
    skipIntercept.setTarget(afterIntercept);

    // The superclass hook gets the same arguments before the target is called.
    if (preInvokeMethod != null)
    {
      il.append(InstructionConstants.THIS);
      appendArgumentLoads(il, argumentTypes);
      // The hook is looked up by name on the proxy class with superMethod's argument types, so its
      // parameter list must equal the intercepted method's.
      il.append(icFactory.createInvoke(proxyClassName, preInvokeMethod.getName(),
                                       Type.getType(preInvokeMethod.getReturnType()),
                                       argumentTypes, Constants.INVOKEVIRTUAL));
      if (preInvokeMethod.getReturnType() != Void.TYPE)
      {
        // The hook's result is discarded so that the stack is balanced again; a long or double
        // result takes two words and needs POP2.
        il.append(Type.getType(preInvokeMethod.getReturnType()).getSize() == 2
                  ? InstructionConstants.POP2 : InstructionConstants.POP);
      }
    }

    // Only class and interface results are wrapped: an int from executeUpdate, or an array, which
    // is an ArrayType rather than an ObjectType, passes through unwrapped.
    boolean wrapResult = proxyResults && (returnType instanceof ObjectType);
    boolean returnsObject = superMethod.getReturnType() == Object.class;

    // The receiver of the proxy call stays beneath the target's result.
    if (wrapResult)
      il.append(InstructionConstants.THIS);

    // The target field is typed Object, so the cast to the interface is what lets invokeinterface
    // pass verification.
    il.append(InstructionConstants.THIS);
    il.append(icFactory.createGetField(ABSTRACTPROXY_CLASS_NAME, "m_target", Type.OBJECT));
    il.append(new CHECKCAST(constantPool.addClass(interfaceClass.getName())));
    appendArgumentLoads(il, argumentTypes);
    InstructionHandle tryEnd = il.append(icFactory.createInvoke(interfaceClass.getName(),
      superMethod.getName(), returnType, argumentTypes, Constants.INVOKEINTERFACE));

    if (wrapResult)
    {
      // Pushes the declared return class name, for example "java.sql.ResultSet", as the second
      // argument of the wrapping call.
      il.append(new org.apache.bcel.generic.PUSH(constantPool, superMethod.getReturnType().getName()));
      if (returnsObject)
      {
        il.append(icFactory.createInvoke(ABSTRACTPROXY_CLASS_NAME, "oc4j_getProxyForReturnedObjectIfRequired",
                                         Type.OBJECT, new Type[] { Type.OBJECT, Type.STRING },
                                         Constants.INVOKEVIRTUAL));
        // Moves the end of the protected range to the wrapping call, so an SQLException it throws
        // reaches the handler as well.
        tryEnd = il.getEnd();
      }
      else
      {
        il.append(icFactory.createInvoke(ABSTRACTPROXY_CLASS_NAME, "oc4j_getProxyForReturnedObject",
                                         ABSTRACTPROXY_TYPE, new Type[] { Type.OBJECT, Type.STRING },
                                         Constants.INVOKEVIRTUAL));
        // The wrapper is returned as an AbstractProxy and is cast back to the declared type, for
        // example ResultSet, so the areturn verifies; the range now ends at this cast.
        tryEnd = il.append(new CHECKCAST(constantPool.addClass((ObjectType) returnType)));
      }
    }

    // The return sits after the protected range. The handler is appended after it, so normal flow
    // never falls into the handler.
    InstructionHandle returnHandle = il.append(InstructionFactory.createReturn(returnType));

    // The handler is emitted only when the method may throw an SQLException, because rethrowing
    // one from a method without a compatible throws clause is not allowed.
    if (declaresSQLException(superMethod))
    {
      int exceptionIndex = mg.addLocalVariable("exception", SQLEXCEPTION_TYPE, null, null).getIndex();
      // Handler entry: the caught exception is on the stack and is kept in the new local for both
      // the notification and the rethrow.
      InstructionHandle handlerStart = il.append(new ASTORE(exceptionIndex));
      il.append(InstructionConstants.THIS);
      il.append(new ALOAD(exceptionIndex));
      // If oc4j_handleSQLException throws, its exception propagates instead of the original one,
      // because the rethrow below is never reached.
      il.append(icFactory.createInvoke(proxyClassName, "oc4j_handleSQLException", Type.VOID,
                                       new Type[] { SQLEXCEPTION_TYPE }, Constants.INVOKEVIRTUAL));
      il.append(new ALOAD(exceptionIndex));
      il.append(new ATHROW());
      // The range runs from the first THIS, before the intercept flag is read, up to and including
      // tryEnd.
      mg.addExceptionHandler(tryStart, tryEnd, handlerStart, SQLEXCEPTION_TYPE);
    }

    return mg;
  }

  /**
   * Loads the arguments from their local slots; slot 0 is this, and long or double take two.
   */
  private static void appendArgumentLoads(InstructionList il, Type[] argumentTypes)
  {
    // Example: for arguments (long, String) the long is loaded from slot 1 and takes two slots, so
    // the String comes from slot 3.
    int slot = 1;
    for (int i = 0; i < argumentTypes.length; i++)
    {
      il.append(InstructionFactory.createLoad(argumentTypes[i], slot));
      slot += argumentTypes[i].getSize();
    }
  }

  private static boolean declaresSQLException(Method method)
  {
    Class[] exceptionTypes = method.getExceptionTypes();
    for (int i = 0; i < exceptionTypes.length; i++)
    {
      // Both directions count: a method declaring Exception, a supertype, or SQLWarning, a
      // subtype, is true, and the handler it gets catches SQLException in either case.
      if (SQLException.class.isAssignableFrom(exceptionTypes[i])
          || exceptionTypes[i].isAssignableFrom(SQLException.class))
        return true;
    }
    return false;
  }

  /**
   * Creates the prototype of a generated class; it has neither target nor parent until it is
   * cloned for use.
   */
  public AbstractProxy instantiate(Class clazz) throws InstantiationException
  {
    try
    {
      Constructor constructor = clazz.getConstructor(CONSTRUCTOR_PARAMETER_TYPES);
      // The prototype gets null target and parent; cloneProxy supplies the real ones.
      return (AbstractProxy) constructor.newInstance(new Object[] { null, null });
    }
    catch (Exception e)
    {
      // Any failure, whether a missing constructor or an exception thrown inside it, becomes an
      // InstantiationException with the original cause attached.
      InstantiationException ie = new InstantiationException(e.toString());
      ie.initCause(e);
      throw ie;
    }
  }

  public Object getTarget()
  {
    return m_target;
  }

  public AbstractProxy getParent()
  {
    return m_parent;
  }

  public String getRequiredTypeClassName()
  {
    return m_requiredTypeClassName;
  }

  public SQLBCELProxyFactory getFactory()
  {
    return m_factory;
  }

  /**
   * The clone gets this builder's target and parent; setting the parent registers it as the
   * parent's child.
   */
  public AbstractProxy cloneProxy(AbstractProxy baseProxy)
  {
    AbstractProxy proxy = (AbstractProxy) baseProxy.clone();
    proxy.oc4j_setTarget(m_target);
    proxy.oc4j_setParent(m_parent);
    // The clone takes the factory's intercept setting only when a factory is present and the clone
    // is an SQLBCELProxy.
    if (m_factory != null && proxy instanceof SQLBCELProxy)
      ((SQLBCELProxy) proxy).setDoIntercept(m_factory.isDoIntercept());
    return proxy;
  }
}
