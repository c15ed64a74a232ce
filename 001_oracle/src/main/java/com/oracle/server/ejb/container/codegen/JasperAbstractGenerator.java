/*
 * Builds Java source for EJB container wrapper methods by assembling compiler syntax trees instead
 * of joining text. For a reflected bean or home method, makeBeanOrHomeMethodDelegation forms the
 * dispatch call, and makeInterceptorBusinessMethod wraps it in layers from the inside out: a
 * try/catch that rethrows declared exceptions, the params array, a try/finally that tracks stack
 * flags and can clone values, and lazy setup of a cached method-state field. The method and that
 * field are built inside a throwaway class in the shared static environment and then pulled out.
 * Subclasses supply the whole-class source through generateSource, and getSource caches it until
 * cleanSource is called.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.CompoundStatementSplicer;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.FinallyStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Base for the container code generators; it is also Compilable, so a subclass supplies its name
 * and source and reports extra classes through m_dependentClasses.
 */
public abstract class JasperAbstractGenerator implements JasperConstants,
    Compilable {
  /**
   * Fully qualified class names listed for single-type imports of generated code; the generated
   * statements below refer to ThreadState, MethodState and ExposableBeanDescriptor by simple name.
   */
  static String[] importClasses = new String[] {
      "java.rmi.RemoteException", "com.dorbevel.server.ThreadState",
      "com.dorbevel.server.ejb.interceptor.MethodState",
      "com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor" };

  /**
   * On-demand import packages to go with importClasses.
   */
  static String[] importPackages = new String[] {
      "com.dorbevel.server.ejb.*", "javax.ejb.*" };

  /**
   * One environment shared by every generator instance, since it is static; every temporary
   * SourceClass and SourceField built here is created against it.
   */
  static Environment env = new ExtensibleBatchEnvironment();

  /**
   * Cached result of generateSource; null means not yet generated or cleared.
   */
  private ByteString m_source;

  public void cleanSource() {
    // Dropping the cache makes the next getSource call run generateSource again.
    m_source = null;
  }

  public ByteString getSource() {
    // Lazy generation: the first call builds the source, and later calls return the same object
    // until cleanSource resets it.
    if (null == m_source) {
      m_source = generateSource();
    }
    
    return m_source;
  }

  // Compilable

  public abstract String getName();

  /**
   * Produces the full source text; it is called only from getSource, at most once per cache cycle.
   */
  protected abstract ByteString generateSource();

  /**
   * Names of classes the generated code depends on, filled by subclasses; getDependentClasses
   * returns this same vector, not a copy.
   */
  protected Vector m_dependentClasses = new Vector();

  static SourceField makeBeanOrHomeMethodDelegation(Method method,
      ContainerEntityDescriptor ctx, boolean lookup, boolean half,
      String helper) {

    // gensym gives the method-state field a generated name, so each wrapper method gets its own
    // cached field.
    Identifier msIdent = Identifier.lookup(JasperUtils.gensym("methodState"));
    Statement stmt = null;

    // The dispatch statement always passes the method state, params and thread. How its result is
    // stored depends on the return type: unboxed for primitives, cast for most reference types,
    // assigned as is in the last branch, and dropped for void.
    if (void.class != method.getReturnType()) {
      String enclType = ClassUtils.getSourceNotation(method.getReturnType()
          .getName(), 0, true);
      // Worked case for an int method: enclType is "int", returnMethod is "intValue()", and
      // boxedType is whatever getNonPrimitiveName maps "int" to. The statement comes out as
      // response = ((Boxed) dispatch(ms, params, thread)).intValue(). The parentheses sit inside
      // the identifier so that the field expression prints as a call.
      if (method.getReturnType().isPrimitive()) {
        String boxedType = ClassUtils.getNonPrimitiveName(enclType);
        String returnMethod = enclType + "Value()";

        stmt = new ExpressionStatement(
            0,
            new AssignExpression(
                0,
                new IdentifierExpression(0, Identifier.lookup("response")),
                new FieldExpression(
                    0,
                    new ExprExpression(
                        0,
                        new CastExpression(
                            0,
                            new IdentifierExpression(0,
                                Identifier.lookup(boxedType)),
                            new MethodExpression(
                                0,
                                null,
                                Identifier.lookup("OC4J_invokeMethod"),
                                new ExpressionStack(3)
                                    .push(
                                        new IdentifierExpression(0, msIdent))
                                    .push(
                                        new IdentifierExpression(0, Identifier
                                            .lookup("params")))
                                    .push(
                                        new IdentifierExpression(0, Identifier
                                            .lookup("thread"))).toArray()))),
                    Identifier.lookup(returnMethod))));
      } else if (method.getReturnType().getName() != "java.lang.Object") {
        // The untyped dispatch result is cast to the declared return type in source notation
        // before it goes into response.
        stmt = new ExpressionStatement(0, new AssignExpression(
            0,
            new IdentifierExpression(0, Identifier.lookup("response")),
            new CastExpression(
                0,
                new IdentifierExpression(0, Identifier.lookup(enclType)),
                new MethodExpression(
                    0,
                    null,
                    Identifier.lookup("OC4J_invokeMethod"),
                    new ExpressionStack(3).push(
                        new IdentifierExpression(0, msIdent)).push(
                        new IdentifierExpression(0, Identifier
                            .lookup("params"))).push(
                        new IdentifierExpression(0, Identifier
                            .lookup("thread"))).toArray()))));
      } else {
        // Here the dispatch result is assigned to response with no cast.
        stmt = new ExpressionStatement(0, new AssignExpression(
            0,
            new IdentifierExpression(0, Identifier.lookup("response")),
            new MethodExpression(0, null, Identifier
                .lookup("OC4J_invokeMethod"), new ExpressionStack(3).push(
                new IdentifierExpression(0, msIdent)).push(
                new IdentifierExpression(0, Identifier.lookup("params"))).push(
                new IdentifierExpression(0, Identifier.lookup("thread")))
                .toArray())));
      }
    } else {
      // A void method evaluates the dispatch call for its side effects only; no response variable
      // is assigned.
      stmt = new ExpressionStatement(0, new MethodExpression(0, null, Identifier
          .lookup("OC4J_invokeMethod"), new ExpressionStack(3).push(
          new IdentifierExpression(0, msIdent)).push(
          new IdentifierExpression(0, Identifier.lookup("params"))).push(
          new IdentifierExpression(0, Identifier.lookup("thread"))).toArray()));
    }

    // isHelper is always true on this path, so the argument cloning block and the response cloning
    // are both allowed, subject to the other checks.
    return makeInterceptorBusinessMethod(method, msIdent, ctx, lookup, half,
        true, stmt);
  }

  static SourceField makeInterceptorBusinessMethod(Method method,
      Identifier msIdent, ContainerEntityDescriptor ctx, boolean lookup,
      boolean half, boolean isHelper, Statement children) {
    // t is the method's return type and is used to build the method type below.
    Identifier name = Identifier.lookup(method.getName());
    Type t = Type.tType(JasperUtils.getJVMTypeString(method.getReturnType()));

    // Parameters are renamed argument0, argument1 and so on. The params array, the cloning code
    // and the declaration all use these same names, so they must come from this one array.
    Identifier[] names = makeBusinessMethodDeclarationArgListNames(method,
        "argument");
    Type[] types = makeBusinessMethodDeclarationArgListTypes(method);
    Class[] enclTypes = method.getParameterTypes();
    Identifier[] exceptions = makeBusinessMethodExceptions(method);

    // Each call wraps the previous result, so the order sets the nesting. The try/catch is
    // innermost, then the params array, then the flag try/finally with cloning, and the
    // method-state check runs first at the outermost level. Swapping two calls would, for example,
    // put params outside the try or run the null check after the call.
    children = addExceptionHandling(method, children);
    children = addParamsToObjectArray(method, names, children);
    children = addArgumentAndResponseCloning(method, ctx, lookup, half,
        isHelper, names, enclTypes, children);
    children = addInitMethodState(half, lookup, method, names, msIdent,
        children);

    // The scratch class implements no interfaces; it exists only to host the field and the method
    // while they are built.
    ClassDeclarationStack interfaces = new ClassDeclarationStack(0);

    Documentation doc = new Documentation("generated");

    int flags = 0;

    // The dotted package name is built by nesting qualified lookups, one part at a time, from the
    // outside in.
    Identifier package_name = Identifier.lookup(Identifier.lookup(Identifier
        .lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
            Identifier.lookup("oracle")), Identifier.lookup("server")),
            Identifier.lookup("ejb")), Identifier.lookup("container")),
        Identifier.lookup("codegen"));
    Identifier clazz_name = Identifier.lookup("tmp");
    Identifier sup_name = Identifier.lookup(Identifier.lookup(Identifier
        .lookup("java"), Identifier.lookup("lang")), Identifier
        .lookup("Object"));

    // The temporary class is named tmp, extends Object, and has no outer class. It lives in the
    // shared env.
    SourceClass sc = new SourceClass(env, 0, new ClassDeclaration(Identifier
        .lookup(package_name, clazz_name)), doc, flags, new ClassDeclaration(
        sup_name), interfaces.toArray(),
        null, package_name);

    // The cached method-state field. Its flag value 10 matches the JVM access bits for private
    // plus static, so one instance is shared by all calls of the generated class.
    sc = sc.add(env, new SourceField(0, null, null, 10, Type
        .tType(Identifier.lookup("MethodState")), msIdent, null, null, null));

    // The generated method has flags 1 (the public bit) and the reflected method's signature and
    // throws clause. Its body declares ThreadState thread = ThreadState.getCurrentState() before
    // the layered statements, because every layer reads the thread variable.
    SourceField sf = new SourceField(env,
        null,
        null,
        1,
        Type.tMethod(t, new TypeStack(1).push(types).toArray()), name,
        new IdentifierStack(1).push(names).toArray(),
        new IdentifierStack(1).push(exceptions).toArray(), new CompoundStatement(
            0,
            new StatementStack(3)
                .push(
                    new DeclarationStatement(
                    // getStartPos
                        0,
                        // getEndPos
                        0,
                        // Expression
                        new IdentifierExpression(0, Identifier
                            .lookup("ThreadState")),
                        new ExpressionStack(1)
                            .push(
                                new AssignExpression(
                                    // Expression.getStartPos
                                    0,
                                    // Left = thread
                                    new IdentifierExpression(0, Identifier
                                        .lookup("thread")),
                                    // Right = ThreadState.getCurrentState()
                                    new MethodExpression(
                                        0,
                                        new IdentifierExpression(
                                            0,
                                            Identifier.lookup("ThreadState")),
                                        Identifier.lookup("getCurrentState"),
                                        new ExpressionStack(0).toArray()))).toArray()))
                .push(JasperUtils.removeExtraBrackets(children)).push(
                    new ExpressionStatement(0, null)).toArray()));

    // add returns the class to use from then on, so sc is reassigned after each addition, as with
    // the field above.
    sc = sc.add(env, sf);

    // extractFields takes the built members back out of the scratch class; that is what callers
    // receive.
    return JasperUtils.extractFields(sc);
  }

  /**
   * Turns each checked type in the throws clause into a source-form identifier, in declared order;
   * a method with no throws clause gives an empty array.
   */
  static Identifier[] makeBusinessMethodExceptions(Method method) {
    Class[] excs = method.getExceptionTypes();
    Identifier[] exIds = new Identifier[excs.length];
    for (int i = 0; i < excs.length; i++) {
      exIds[i] = Identifier.lookup(JasperUtils.getSourceTypeString(excs[i]));
    }
    return exIds;
  }

  static Statement addInitMethodState(boolean half, boolean lookup,
      Method method, Identifier[] names, Identifier msIdent, Statement children) {
    // The key passed to getMethodState is a quoted string literal: the method name followed by its
    // coded argument list, so overloads of one name get separate keys.
    String mname = "\"" + method.getName()
        + ClassUtils.getCodedArguments(method) + "\"";

    // Emits if (ms == null) { ms = ((ExposableBeanDescriptor)
    // home.getBeanDescriptor()).getMethodState(half, lookup, "key"); } ahead of the wrapped body.
    // The static field is filled on first use and reused afterwards. half and lookup are written
    // as the literals true or false.
    children = new CompoundStatement(0, new StatementStack(3).push(
        new IfStatement(0, new EqualExpression(0, new IdentifierExpression(0,
            msIdent), new NullExpression(0)), new CompoundStatement(0,
            new StatementStack(1).push(
                new ExpressionStatement(0, new AssignExpression(0,
                    new IdentifierExpression(0, msIdent), new MethodExpression(0,
                        new ExprExpression(0, new CastExpression(0,
                            new IdentifierExpression(0, Identifier
                                .lookup("ExposableBeanDescriptor")),
                            new MethodExpression(0, new IdentifierExpression(0,
                                JasperUtils.makeHomeReference(lookup)),
                                Identifier.lookup("getBeanDescriptor"),
                                new ExpressionStack(0).toArray()))), Identifier
                            .lookup("getMethodState"), new ExpressionStack(3)
                            .push(new IdentifierExpression(0, Identifier
                                .lookup(half ? "true" : "false"))).push(
                                new IdentifierExpression(0, Identifier
                                    .lookup(lookup ? "true" : "false"))).push(
                                new IdentifierExpression(0, Identifier
                                    .lookup(mname))).toArray()))).toArray())),
            null)).push(children).push(new ExpressionStatement(0, null)).toArray());
    return children;
  }

  private static Statement addArgumentAndResponseCloning(Method method,
      ContainerEntityDescriptor ctx, boolean lookup, boolean half,
      boolean isHelper, Identifier[] names, Class[] enclTypes,
      Statement children) {
    // init declares response with the type's default value; responseClone is the code after the
    // try/finally that may clone and then returns response. For void methods both stay null.
    Class rt = method.getReturnType();
    Statement init = null;
    Statement responseClone = null;
    if (rt != void.class) {
      init = new DeclarationStatement(0, 0, new IdentifierExpression(0,
          Identifier.lookup(JasperUtils.getSourceTypeString(method
              .getReturnType()))), new ExpressionStack(1).push(
          new AssignExpression(0, new IdentifierExpression(0, Identifier
              .lookup("response")), JasperUtils.getDefaultValueExpression(method
              .getReturnType()))).toArray());

      // The response is cloned only when all four conditions hold: the method is a helper, it is
      // not a half call, the entity bean is copy-by-value, and the return type is one
      // needsCloneToPassByValue says must be copied. In that case the generated code clones only
      // when thread.contextContainer is non-null.
      if (isHelper && !half
          && ctx.getEntityBeanDescriptor().isCopyByValue()
          && needsCloneToPassByValue(rt)) {
        responseClone = JasperUtils.removeExtraBrackets(new CompoundStatement(
            0, new StatementStack(2).push(new IfStatement(0,
                new NotEqualExpression(0, new NullExpression(0),
                    new FieldExpression(0, new IdentifierExpression(0, Identifier
                        .lookup("thread")), Identifier.lookup("contextContainer"))),
                new CompoundStatement(0, new StatementStack(2).push(
                    maybeCloneVariable(Identifier.lookup("response"), method.getReturnType(),
                        lookup, half)).push(
                    new ExpressionStatement(0, null)).toArray()), null)).push(
                new ReturnStatement(0, new IdentifierExpression(0, Identifier
                    .lookup("response")))).toArray()));
      } else {
        // In every other non-void case the result is returned as is.
        responseClone = new ReturnStatement(0, new IdentifierExpression(0,
            Identifier.lookup("response")));
      }
    }

    // The generated layout is: debug marker; response declaration; boolean firstEJBOnStack = false
    // and firstEJBOnRMIStack = false; then try { firstEJBOnStack =
    // thread.getAndReset_firstEJBOnStack(); if (firstEJBOnStack && thread.isRMICall())
    // firstEJBOnRMIStack = true; argument cloning; inner body } finally { if (firstEJBOnStack)
    // thread.set_firstEJBOnStack(); }; then the return. The flags are declared before the try so
    // that the finally block can read them. The thread flag is set again on every exit path,
    // including exceptions, but only when this call was the one that read it as true.
    return JasperUtils.removeExtraBrackets(new CompoundStatement(0,
        new StatementStack(9).push(
            JasperUtils.codeGenDebug("BEGIN: Argument/Response Cloning")).push(
            new ExpressionStatement(0, null)).push(init).push(
            new ExpressionStatement(0, null)).push(
            new DeclarationStatement(0, 0, new TypeExpression(0, Type
                .tType("Z")), new ExpressionStack(1).push(
                new AssignExpression(0, new IdentifierExpression(0, Identifier
                    .lookup("firstEJBOnStack")), new BooleanExpression(0,
                    false))).toArray())).push(
            new DeclarationStatement(0, 0, new TypeExpression(0, Type
                .tType("Z")), new ExpressionStack(1).push(
                new AssignExpression(0, new IdentifierExpression(0, Identifier
                    .lookup("firstEJBOnRMIStack")), new BooleanExpression(0,
                    false))).toArray())).push(
            new FinallyStatement(0, new CompoundStatement(0,
                new StatementStack(6).push(
                    new ExpressionStatement(0, new AssignExpression(0,
                        new IdentifierExpression(0, Identifier
                            .lookup("firstEJBOnStack")), new MethodExpression(0,
                            new IdentifierExpression(0, Identifier
                                .lookup("thread")), Identifier
                                .lookup("getAndReset_firstEJBOnStack"),
                            new ExpressionStack(0).toArray())))).push(
                    new IfStatement(0, new AndExpression(0,
                        new IdentifierExpression(0, Identifier
                            .lookup("firstEJBOnStack")), new MethodExpression(
                            0, new IdentifierExpression(0, Identifier
                                .lookup("thread")), Identifier
                                .lookup("isRMICall"), new ExpressionStack(0)
                                .toArray())), new CompoundStatement(0,
                        new StatementStack(1).push(new ExpressionStatement(0,
                            new AssignExpression(0, new IdentifierExpression(0,
                                Identifier.lookup("firstEJBOnRMIStack")),
                                new BooleanExpression(0, true)))).toArray()),
                        null)).push(
                    !isHelper ? null : makeArgumentCloningBlock(names,
                        enclTypes, ctx, lookup, half)).push(
                    new ExpressionStatement(0, null)).push(children).push(
                    new ExpressionStatement(0, null)).toArray()),
                new CompoundStatement(0, new StatementStack(1).push(
                    new IfStatement(0, new IdentifierExpression(0, Identifier
                        .lookup("firstEJBOnStack")), new CompoundStatement(0,
                        new StatementStack(1).push(new ExpressionStatement(0,
                            new MethodExpression(0, new IdentifierExpression(0,
                                Identifier.lookup("thread")), Identifier
                                .lookup("set_firstEJBOnStack"),
                                new ExpressionStack(0).toArray()))).toArray()),
                        null)).toArray()))).push(responseClone).push(
            new ExpressionStatement(0, null)).toArray()));
  }

  /**
   * Puts the params Object array initialiser, built from the argument names, in front of the
   * wrapped body so that the dispatch call can pass it.
   */
  static Statement addParamsToObjectArray(Method method, Identifier[] names,
      Statement children) {
    return JasperUtils.removeExtraBrackets(new CompoundStatement(0,
        new StatementStack(4).push(
            JasperUtils.makeObjectArrayInit(Identifier.lookup("params"), names,
                method)).push(new ExpressionStatement(0, null)).push(children)
            .push(new ExpressionStatement(0, null)).toArray()));
  }

  static boolean needsCloneToPassByValue(Class clazz) {
    // Primitives and their wrappers are values already, so they never need a copy.
    if (JasperUtils.isPrimitiveOrBoxed(clazz)) {
      return false;
    }

    // A type that is the same as, or a subtype of, any class in the no-clone constants list is
    // passed without copying; isAssignableFrom(clazz) tests clazz against each entry in turn.
    for (int i = 0; i < DONT_CLONE_WHEN_PASSING_BY_VALUE.length; i++) {
      if (DONT_CLONE_WHEN_PASSING_BY_VALUE[i].isAssignableFrom(clazz)) {
        return false;
      }
    }

    // Any other reference type is treated as mutable and must be copied.
    return true;
  }

  /**
   * Builds a statement that copies the given variable when its type must be
   * cloned to pass by value; returns null when no copy is needed.
   */

  static Statement maybeCloneVariable(Identifier id, Class clazz,
      boolean lookup, boolean half) {
    // Stays null both when no copy is needed and when clazz is a local EJB object or home type,
    // which are left uncopied.
    Statement stmt = null;

    if (needsCloneToPassByValue(clazz)) {
      // Subtypes of the local EJB interfaces are excluded even when they passed the clone test.
      if (!javax_ejb_EJBLocalObject_CLASS.isAssignableFrom(clazz)
          && !javax_ejb_EJBLocalHome_CLASS.isAssignableFrom(clazz)) {
        // Date-like values are copied by constructing a new instance from getTime(), and
        // java.sql.Date and Timestamp are checked separately from java.util.Date. Every other type
        // goes through the general clone helper.
        if (!java_util_Date_CLASS.isAssignableFrom(clazz)
            && !java_sql_Date_CLASS.isAssignableFrom(clazz)
            && !java_sql_Timestamp_CLASS.isAssignableFrom(clazz)) {

          // if(x != null) { x= (type)clone(x, lookup); }

          String mname = new StringBuffer().append("EJBUtils.clone").append(
              half ? "LocalObject" : "Object").toString();

          // Only a non-null variable is copied. The clone result is cast back to clazz's source
          // type, and the helper also receives the home reference chosen by lookup.
          stmt = JasperUtils.removeExtraBrackets(new CompoundStatement(0, new StatementStack(1).push(
              new IfStatement(0, new NotEqualExpression(0, new NullExpression(0),
                  new IdentifierExpression(0, id)), new CompoundStatement(0,
                  new StatementStack(1).push(
                      new ExpressionStatement(0, new AssignExpression(0,
                          new IdentifierExpression(0, id), new CastExpression(0,
                              new IdentifierExpression(0, JasperUtils
                                  .getSourceTypeString(clazz)),
                              new MethodExpression(0, null, Identifier
                                  .lookup(mname), new ExpressionStack(2).push(
                                  new IdentifierExpression(0, id)).push(
                                  new IdentifierExpression(0, JasperUtils
                                      .makeHomeReference(lookup))).toArray())))).toArray())),
                  null)).toArray()));
        } else {
          // x = new date(x.getTime())
          stmt = JasperUtils.removeExtraBrackets(new CompoundStatement(0, new StatementStack(1).push(
            new IfStatement(0, new NotEqualExpression(0, new NullExpression(0),
              new IdentifierExpression(0, id)), new CompoundStatement(0,
              new StatementStack(1).push(
                new ExpressionStatement(0, new AssignExpression(0,
                  new IdentifierExpression(0,id), new NewInstanceExpression(
                  0, new IdentifierExpression(0, Identifier.lookup(clazz
                      .getName())),
                    new ExpressionStack(1).push(
                    new MethodExpression(0, new IdentifierExpression(0, id),
                      Identifier.lookup("getTime"),
                      new ExpressionStack(0).toArray())).toArray()))))
                    .toArray()), null)).toArray()));
        }
    }
    }

    // Callers must treat null as "emit nothing" for this variable.
    return stmt;
  }

  static Statement makeArgumentCloningBlock(Identifier[] names,
      Class[] enclTypes, ContainerEntityDescriptor ctx, boolean lookup,
      boolean half) {
    // Arguments are copied only for non-half calls on copy-by-value beans; otherwise, or when no
    // parameter needs a copy, null is returned. names and enclTypes must be parallel, and the loop
    // runs over enclTypes.length.
    if (!half && ctx.getEntityBeanDescriptor().isCopyByValue()) {
      StatementStack clonables = new StatementStack(enclTypes.length);

      for (int i = 0; i < enclTypes.length; i++) {
        Statement x = maybeCloneVariable(names[i], enclTypes[i], lookup, half);
        if (null != x) {
          clonables.push(x);
        }
      }

      // Worked case: with parameters (int, Foo), only argument1 produces a clone statement. The
      // block then becomes if ((thread.contextContainer != null) && !firstEJBOnRMIStack) { clone
      // argument1 }, so an RMI entry call that was first on the stack skips the copy.
      if (clonables.size() > 0) {
        return JasperUtils.removeExtraBrackets(new CompoundStatement(0,
            new StatementStack(1).push(
                new IfStatement(0, new AndExpression(0,
                    new ExprExpression(0, new NotEqualExpression(0,
                        new NullExpression(0), new FieldExpression(0,
                            new IdentifierExpression(0, Identifier
                                .lookup("thread")), Identifier
                                .lookup("contextContainer")))), new NotExpression(
                        0, new IdentifierExpression(0, Identifier
                            .lookup("firstEJBOnRMIStack")))),
                    new CompoundStatement(0, new StatementStack(2).push(
                        new CompoundStatementSplicer(0, clonables.toArray())).push(
                        new ExpressionStatement(0, null)).toArray()), null)).toArray()));
      }
    }

    return null;
  }

  /**
   * Parameter types are turned into JVM descriptor strings for Type.tType, in parameter order, to
   * match the names from the next method.
   */
  static Type[] makeBusinessMethodDeclarationArgListTypes(Method method) {
    Class[] classes = method.getParameterTypes();
    Type[] types = new Type[classes.length];
    for (int i = 0; i < classes.length; i++) {
      types[i] = Type.tType(JasperUtils.getJVMTypeString(classes[i]));
    }
    return types;
  }

  /**
   * Index-based names: aname "argument" with two parameters gives argument0 and argument1.
   * Reflected parameter names are not used.
   */
  static Identifier[] makeBusinessMethodDeclarationArgListNames(Method method,
      String aname) {
    Identifier ids[] = new Identifier[method.getParameterTypes().length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = Identifier.lookup(aname + i);
    }
    return ids;
  }

  static String stringify(Vector v) {
    // The syntax trees are printed into an in-memory buffer, and the bytes are turned back into a
    // String with the platform default charset.
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    SourcePrintStream sps = new SourcePrintStream(bs);
    // Sets the print stream's printIdentifiers option before printing.
    sps.printIdentifiers = 1;
    JasperUtils.print(v, sps);
    return bs.toString();
  }

  /**
   * Appends the simple name of each non-null SourceClass in src to list, in order. Every element
   * must be a SourceClass, or the cast fails.
   */
  protected static void createListOfNamesOfPrivateClasses(Vector src,
      Vector list) {
    Enumeration enumeration = src.elements();
    while (enumeration.hasMoreElements()) {
      SourceClass sourceClass = (SourceClass) enumeration.nextElement();
      if (sourceClass != null) {
        String fullClassName = sourceClass.getName().toString();
        // Strips the package: "a.b.Foo" gives "Foo". A name with no dot gives lastIndexOf of -1,
        // so the whole name is kept.
        String name = fullClassName.substring(
            fullClassName.lastIndexOf('.') + 1, fullClassName.length());
        list.add(name);
      }
    }
  }

  /**
   * Returns the live vector, so callers see later changes and can modify it.
   */
  public Vector getDependentClasses() {
    return m_dependentClasses;
  }

  static Statement addExceptionHandling(Method method, Statement children) {
    Class[] exceptionTypes = method.getExceptionTypes();
    // The capacity is only a starting size; one if-statement is pushed for each declared
    // exception.
    StatementStack cases = new StatementStack(exceptionTypes.length + 5);

    // Emits if (e instanceof X) throw (X) e; for each throws-clause type, in declared order, so
    // the first match wins. getName() supplies the binary class name.
    for (int i = 0; i < exceptionTypes.length; i++) {
      cases.push(JasperUtils.removeExtraBrackets(new CompoundStatement(0,
          new StatementStack(1).push(
              new IfStatement(0, new InstanceOfExpression(0,
                  new IdentifierExpression(0, Identifier.lookup("e")),
                  new IdentifierExpression(0, Identifier
                      .lookup(exceptionTypes[i].getName()))),
                  new CompoundStatement(0, new StatementStack(1).push(
                      new ThrowStatement(0, new CastExpression(0,
                          new IdentifierExpression(0, Identifier
                              .lookup(exceptionTypes[i].getName())),
                          new IdentifierExpression(0, Identifier
                              .lookup("e")))))
                      .toArray()), null)).toArray())));
    }

    // Wraps the body in try { ... } catch (Exception e) { rethrow checks;
    // __throwUncheckedException(e); }. Exceptions not declared by the method fall through to that
    // final call. Errors are not caught, because the handler catches Exception.
    return JasperUtils.removeExtraBrackets(new CompoundStatement(0,
        new StatementStack(1).push(
            new TryStatement(0, new CompoundStatement(0, new StatementStack(2)
                .push(children).push(new ExpressionStatement(0, null))
                .toArray()), new StatementStack(1).push(
                new CatchStatement(
                    // start pos
                    0,
                    // type
                    new IdentifierExpression(0, Identifier
                        .lookup("Exception")),
                    // catch name
                    Identifier.lookup("e"),
                    // body
                    new CompoundStatement(0, new StatementStack(3).push(
                        new CompoundStatementSplicer(0, cases.toArray())).push(
                        new ExpressionStatement(0, null)).push(
                        new ExpressionStatement(0,
                            new MethodExpression(0, null, Identifier
                                .lookup("__throwUncheckedException"),
                                new ExpressionStack(1).push(
                                    new IdentifierExpression(0, Identifier
                                        .lookup("e"))).toArray()))).toArray())))
                .toArray())).toArray()));
  }
}
