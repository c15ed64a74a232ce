package com.dorbevel.sql;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.bcel.Constants;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ASTORE;
import org.apache.bcel.generic.ATHROW;
import org.apache.bcel.generic.CHECKCAST;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.GOTO;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;

/**
 * Generates the constructor and delegating methods of a proxy for one target object. The interface
 * and superclass registries are static and shared by all builders.
 */
public class SQLBCELProxyBuilder implements BCELProxyBuilder {

  private static final ObjectType SQLEXCEPTION_TYPE = new ObjectType((SQLBCELProxyBuilder.sqlExceptionClass == null ? (SQLBCELProxyBuilder.sqlExceptionClass = SQLBCELProxyBuilder.classForName(
      "java.sql.SQLException")) : SQLBCELProxyBuilder.sqlExceptionClass).getName());

  private static final ObjectType SQLBCELPROXY_TYPE = new ObjectType((SQLBCELProxyBuilder.sqlBcelProxyClass == null ? (SQLBCELProxyBuilder.sqlBcelProxyClass = SQLBCELProxyBuilder
      .classForName("com.dorbevel.sql.SQLBCELProxy")) : SQLBCELProxyBuilder.sqlBcelProxyClass).getName());

  protected Object m_target;

  protected SQLBCELProxy m_parent;

  /**
   * Static maps are guarded by synchronizing on the map itself. Lookups for concrete classes are
   * cached here next to the registered interfaces.
   */
  private static Map m_proxyInterfaceMap = new HashMap();

  private static Map m_proxySuperClassMap = new HashMap();

  /*
   * Lazily resolved class references
   */
  static Class sqlExceptionClass;

  static Class sqlBcelProxyClass;

  static Class connectionClass, oracleConnectionClass;

  static Class statementClass, oracleStatementClass;

  static Class preparedStatementClass, oraclePreparedStatementClass;

  static Class callableStatementClass, oracleCallableStatementClass;

  static Class resultSetClass, oracleResultSetClass;

  static Class objectClass;

  static Class filterConnectionClass;

  static Class filterStatementClass;

  static Class filterResultSetClass;

  static {
    // Maps each JDBC interface to extra Oracle interfaces the proxy implements. classForName
    // throws NoClassDefFoundError, so if the driver classes are absent the class fails to
    // initialize.
    m_proxyInterfaceMap.put(connectionClass == null ? (connectionClass = SQLBCELProxyBuilder.classForName("java.sql.Connection"))
        : connectionClass, new Class[] { oracleConnectionClass == null ? (oracleConnectionClass = SQLBCELProxyBuilder
        .classForName("oracle.jdbc.internal.OracleConnection")) : oracleConnectionClass });
    m_proxyInterfaceMap.put(statementClass == null ? (statementClass = SQLBCELProxyBuilder.classForName("java.sql.Statement")) : statementClass,
        new Class[] { oracleStatementClass == null ? (oracleStatementClass = SQLBCELProxyBuilder
            .classForName("oracle.jdbc.OracleStatement")) : oracleStatementClass });
    m_proxyInterfaceMap.put(
        preparedStatementClass == null ? (preparedStatementClass = SQLBCELProxyBuilder.classForName("java.sql.PreparedStatement"))
            : preparedStatementClass,
        new Class[] { oraclePreparedStatementClass == null ? (oraclePreparedStatementClass = SQLBCELProxyBuilder
            .classForName("oracle.jdbc.OraclePreparedStatement")) : oraclePreparedStatementClass });
    m_proxyInterfaceMap.put(
        callableStatementClass == null ? (callableStatementClass = SQLBCELProxyBuilder.classForName("java.sql.CallableStatement"))
            : callableStatementClass,
        new Class[] { oracleCallableStatementClass == null ? (oracleCallableStatementClass = SQLBCELProxyBuilder
            .classForName("oracle.jdbc.OracleCallableStatement")) : oracleCallableStatementClass });
    m_proxyInterfaceMap.put(resultSetClass == null ? (resultSetClass = SQLBCELProxyBuilder.classForName("java.sql.ResultSet")) : resultSetClass,
        new Class[] { oracleResultSetClass == null ? (oracleResultSetClass = SQLBCELProxyBuilder.classForName("oracle.jdbc.OracleResultSet"))
            : oracleResultSetClass });
  }

  public SQLBCELProxyBuilder(Object target, SQLBCELProxy parent) {
    m_target = target;
    m_parent = parent;
  }

  /**
   * Emits a public (Object, SQLBCELProxy) constructor that passes both arguments to the
   * superclass. superClass must declare that constructor, and instantiate looks up the same
   * signature.
   */
  public MethodGen buildConstructor(String className, Class superClass, ConstantPoolGen cpg, InstructionFactory ifact) {
    InstructionList il = new InstructionList();

    il.append(InstructionConstants.THIS);
    il.append(new ALOAD(1));
    il.append(new ALOAD(2));
    il
        .append(new INVOKESPECIAL(cpg.addMethodref(superClass.getName(), "<init>", "(" + Type
            .getType(objectClass == null ? (objectClass = SQLBCELProxyBuilder.classForName("java.lang.Object")) : objectClass).getSignature() + Type
            .getType(sqlBcelProxyClass == null ? (sqlBcelProxyClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.SQLBCELProxy"))
                : sqlBcelProxyClass).getSignature() + ")V")));

    il.append(InstructionConstants.RETURN);

    MethodGen mg = new MethodGen(Constants.ACC_PUBLIC, Type.VOID, new Type[] { Type.OBJECT, SQLBCELPROXY_TYPE }, null, "<init>", className, il,
        cpg);

    return mg;
  }

  public MethodGen buildMethod(String className, Class intface, Method method, ConstantPoolGen cpg, InstructionFactory ifact) {
    InstructionList il = new InstructionList();

    String sig = Type.getSignature(method);
    Type returnType = Type.getReturnType(sig);
    Type[] args = Type.getArgumentTypes(sig);

    MethodGen mg = new MethodGen(Constants.ACC_PUBLIC, returnType, args, null, method.getName(), className, il, cpg);

    // The handler range starts at the first instruction, so a failure anywhere in the delegated
    // call is covered.
    InstructionHandle tryStart = il.append(InstructionConstants.THIS);

    boolean proxyResult = shouldProxyMethodResults(method);

    // The extra receiver stays under the result for the later getProxyForReturnedObject call. The
    // stack order is this, this, target, args.
    if (proxyResult) {
      il.append(InstructionConstants.THIS);
    }

    // Decided from this builder's target when the class is generated. Filter targets go through
    // the overridable getInvocationTargetObject, and others read m_target directly.
    if (isFilterType(m_target.getClass())) {
      il.append(ifact.createInvoke(
          (sqlBcelProxyClass == null ? (sqlBcelProxyClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.SQLBCELProxy")) : sqlBcelProxyClass)
              .getName(), "getInvocationTargetObject", Type.OBJECT, Type.NO_ARGS, Constants.INVOKEVIRTUAL));
    } else {
      il.append(ifact.createGetField((sqlBcelProxyClass == null ? (sqlBcelProxyClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.SQLBCELProxy"))
          : sqlBcelProxyClass).getName(), "m_target", Type.OBJECT));
    }
    // Slot 0 holds this. Long and double take two slots, so (int, long, String) loads from slots
    // 1, 2 and 4.
    int fi = 1;
    for (int i = 0; i < args.length; i++) {
      il.append(InstructionFactory.createLoad(args[i], fi));
      fi += args[i].getSize();
    }

    InstructionHandle tryEnd = il.append(ifact.createInvoke(intface.getName(), method.getName(), Type.getReturnType(sig), Type
        .getArgumentTypes(sig), Constants.INVOKEINTERFACE));

    if (proxyResult) {
      il.append(ifact.createInvoke(
          (sqlBcelProxyClass == null ? (sqlBcelProxyClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.SQLBCELProxy")) : sqlBcelProxyClass)
              .getName(), "getProxyForReturnedObject", SQLBCELPROXY_TYPE, new Type[] { Type.OBJECT }, Constants.INVOKEVIRTUAL));
      // Extending tryEnd puts the wrapping and the cast inside the handler range. Proxied results
      // are always reference types, which allows the ObjectType cast.
      tryEnd = il.append(new CHECKCAST(cpg.addClass((ObjectType) returnType)));
    }

    // The handler is added only if the method declares SQLException or a subclass. Other methods
    // let exceptions pass through unchanged.
    boolean checkForSQLException = false;
    Class[] exceptionTypes = method.getExceptionTypes();
    for (int i = 0; i < exceptionTypes.length && !checkForSQLException; i++) {
      checkForSQLException = (sqlExceptionClass == null ? (sqlExceptionClass = SQLBCELProxyBuilder.classForName("java.sql.SQLException"))
          : sqlExceptionClass).isAssignableFrom(exceptionTypes[i]);
    }

    // On the normal path this jumps past the handler to the return.
    GOTO exitGoto = new GOTO(null);
    if (checkForSQLException) {
      il.append(exitGoto);

      int exceptionIndex = mg.addLocalVariable("exception", SQLEXCEPTION_TYPE, null, null).getIndex();

      InstructionHandle handlerStart = il.append(new ASTORE(exceptionIndex));

      il.append(InstructionConstants.THIS);
      il.append(new ALOAD(exceptionIndex));
      il
          .append(ifact.createInvoke((sqlBcelProxyClass == null ? (sqlBcelProxyClass = SQLBCELProxyBuilder
              .classForName("com.dorbevel.sql.SQLBCELProxy")) : sqlBcelProxyClass).getName(), "handleSQLException", Type.VOID,
              new Type[] { SQLEXCEPTION_TYPE }, Constants.INVOKEVIRTUAL));
      // A non-void method cannot fall through to the shared return without a value, so it rethrows
      // if handleSQLException returns. A void method falls through and returns normally.
      if (!returnType.equals(Type.VOID)) {
        il.append(new ALOAD(exceptionIndex));
        il.append(new ATHROW());
      }

      mg.addExceptionHandler(tryStart, tryEnd, handlerStart, SQLEXCEPTION_TYPE);
    }

    // The single return instruction serves both the normal path and the void handler path.
    exitGoto.setTarget(il.append(InstructionFactory.createReturn(returnType)));
    return mg;
  }

  /**
   * Any failure, including one thrown by the generated constructor, becomes an
   * InstantiationException that carries only the text.
   */
  public Object instantiate(Class sqlClass) throws InstantiationException {
    try {
      // use the constructor that we generate above to instantiate
      Constructor constructor = sqlClass.getConstructor(
          new Class[] { objectClass == null ? (objectClass = SQLBCELProxyBuilder.classForName("java.lang.Object")) : objectClass,
              sqlBcelProxyClass == null ? (sqlBcelProxyClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.SQLBCELProxy")) : sqlBcelProxyClass });
      return constructor.newInstance(new Object[] { m_target, m_parent });
    } catch (Exception e) {
      throw new InstantiationException(e.toString());
    }
  }

  /**
   * Tries an exact match first, then the most derived registered interface that sqlClass
   * implements, and caches that answer under sqlClass. A null result is not cached, so the search
   * repeats.
   */
  public Class[] getProxyInterfaces(Class sqlClass) {
    Class[] result = null;
    synchronized (m_proxyInterfaceMap) {
      result = (Class[]) m_proxyInterfaceMap.get(sqlClass);
      if (result == null) {
        Class mostDer = getMostDervidedAssignableInterface(sqlClass, m_proxyInterfaceMap.keySet());
        if (mostDer != null) {
          result = (Class[]) m_proxyInterfaceMap.get(mostDer);
          m_proxyInterfaceMap.put(sqlClass, result);
        }
      }
    }
    return result;
  }

  public Class getProxySuperClass(Class sqlClass) {
    Class result = null;
    synchronized (m_proxySuperClassMap) {
      result = (Class) m_proxySuperClassMap.get(sqlClass);
      if (result == null) {
        Class mostDer = getMostDervidedAssignableInterface(sqlClass, m_proxySuperClassMap.keySet());
        if (mostDer != null) {
          result = (Class) m_proxySuperClassMap.get(mostDer);
          m_proxySuperClassMap.put(sqlClass, result);
        }
      }
    }
    return result;
  }

  /**
   * Registration here also decides which return types shouldProxyMethodResults wraps.
   */
  protected static void addProxySuperClass(Class sqlClass, Class proxySuperClass) {
    synchronized (m_proxySuperClassMap) {
      m_proxySuperClassMap.put(sqlClass, proxySuperClass);
    }
  }

  /**
   * A result is wrapped only when its declared return type implements a registered interface.
   */
  protected boolean shouldProxyMethodResults(Method method) {
    synchronized (m_proxySuperClassMap) {
      return getMostDervidedAssignableInterface(method.getReturnType(), m_proxySuperClassMap.keySet()) != null;
    }
  }

  protected static boolean isFilterType(Class cl) {
    return (filterConnectionClass == null ? (filterConnectionClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.FilterConnection"))
        : filterConnectionClass).isAssignableFrom(cl)
        || (filterStatementClass == null ? (filterStatementClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.FilterStatement"))
            : filterStatementClass).isAssignableFrom(cl)
        || (filterResultSetClass == null ? (filterResultSetClass = SQLBCELProxyBuilder.classForName("com.dorbevel.sql.FilterResultSet"))
            : filterResultSetClass).isAssignableFrom(cl);
  }

  /**
   * Only interface keys are considered, so cached concrete-class entries are skipped. Among
   * unrelated matches the first one seen wins, which depends on HashMap iteration order.
   */
  private static Class getMostDervidedAssignableInterface(Class c, Set supers) {
    Class proxy = null;
    for (Iterator interfaces = supers.iterator(); interfaces.hasNext();) {
      Class each = (Class) interfaces.next();
      if (each.isInterface() && each.isAssignableFrom(c)) {
        if (proxy == null || // if there is no proxy at all
            proxy.isAssignableFrom(each)) { // or the new proxy is more derived
          proxy = each;
        }
      }
    }
    return proxy;
  }

  /**
   * Turns a missing class into an Error, so a failure inside a static initializer aborts class
   * loading.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError( e.getMessage( ) );
    }
  }

}
