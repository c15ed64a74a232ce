/*
 * Builds an in-memory syntax tree for a wrapper class around one entity bean and renders it as
 * source text. generateSource hands the descriptor and the local flag to makeWrapper. makeWrapper
 * declares the class, adds its four fields, then the constructor, isIdentical, the members derived
 * by reflection from the bean interface and the fixed helper members, and finally adds imports.
 * The builders are static and take the descriptor and flag as arguments, while the instance only
 * stores the pair chosen at construction. Every SourceClass and SourceField is built with the same
 * env, and the member lists from makeConstructors and makeMiscMethods are lifted out of temporary
 * classes named tmp.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.util.ByteString;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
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
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Generates the Java source of the EJB object class that wraps one entity bean, in its local or
 * its remote form. The form decides the implemented interface, the superclass, the class name and
 * the exceptions the generated methods declare.
 */
public class JasperBeanGenerator extends JasperAbstractGenerator implements JasperConstants {

  /**
   * Both values are kept as given and read on every call, so one instance always produces the same
   * form.
   */
  public JasperBeanGenerator(
    ContainerEntityDescriptor entityDescriptor,
    boolean local) {
    // Nothing is checked here. A null descriptor first fails with NullPointerException when
    // getName or generateSource dereferences it.
    m_entityDescriptor = entityDescriptor;
    // With true, the generated class implements the local interface and extends
    // LocalDBEntityEJBObject. Its isIdentical then takes EJBLocalObject and declares EJBException,
    // and the class gets reActivateNewLocal. With false it takes the remote counterparts,
    // RemoteException among them.
    m_local = local;
  }

  /**
   * Comes from the descriptor, so it matches the class name makeWrapper gives the generated class
   * for the same form.
   */
  public String getName() {
    // For example, with m_local false this returns getRemoteImplClassName() and areYouRemote
    // returns true. Both read the same field, so they cannot disagree for one instance.
    return
      (m_local) ?
      m_entityDescriptor.getLocalImplClassName() :
      m_entityDescriptor.getRemoteImplClassName();
  }

  /**
   * Each call rebuilds the whole tree from the descriptor and renders it again; nothing is cached
   * between calls.
   */
  public ByteString generateSource() {
    // The tree from makeWrapper is turned into text by stringify and wrapped in a ByteString. An
    // exception raised while building, such as the NullPointerException for a missing interface
    // class, reaches the caller, and no partial source is returned.
    return new ByteString(stringify(makeWrapper(m_entityDescriptor, m_local)));
  }
  
  /**
   * Always the opposite of the local flag.
   */
  public boolean areYouRemote () {
    // An instance built with local true answers false here, and its getName gives the local impl
    // class name.
    return ! m_local;
  }

  /**
   * Builds the complete wrapper class. It extends LocalDBEntityEJBObject or
   * RemoteDBEntityEJBObject and implements the bean's local or remote interface plus
   * WrapperObject. The class is declared in com.oracle.server.ejb.container.codegen while members
   * are attached, and its package is cleared just before returning.
   */
  static SourceClass makeWrapper(
    ContainerEntityDescriptor ed, boolean local) {
    
    // If the descriptor has no interface class for the chosen form, the getName call on the next
    // line throws NullPointerException. This interface drives both the implements clause and,
    // through reflection, the set of delegating methods.
    Class beanInterfaceClass = (local ? ed.getLocalInterfaceClass() : ed.getRemoteInterfaceClass());
    // A Class name from getName is package-qualified, so the implements clause does not rely on
    // the import lists that cover the unqualified type names used elsewhere.
    String beanInterfaceName = beanInterfaceClass.getName();
    
    // The same string declares the class here and is passed to makeConstructors, which uses it as
    // the return type of the constructor's method type. Class and constructor are therefore named
    // from one value.
    String wrapperClassName = local ? ed.getLocalImplClassName() : ed.getRemoteImplClassName();
    // Types the object field. The removal code casts invokeContext.getBean() to the same
    // descriptor name before calling ejbRemove.
    String concreteBeanName = ed.getConcreteBeanClassName();
    // Source-form name of the primary key type, used for the primaryKey field. setPK_X derives the
    // same string again for its cast, so the field type and the cast always agree.
    String pkClassName = JasperUtils.getSourceTypeString(ed.getPrimaryKeyClass());
    
    // Superclass by form. Members called here but not generated, such as setMyHome and getMyHome,
    // are reached through this class.
    String superClassName = local ? "LocalDBEntityEJBObject" : "RemoteDBEntityEJBObject";

    // The modifier numbers match java.lang.reflect.Modifier: pm is public (1), object and
    // primaryKey have package access (0), and deletedMark is private (2) and starts as false. "Z"
    // is the JVM descriptor for boolean. Members are added in this order: fields, constructor,
    // isIdentical, interface methods, fixed helper methods. The package identifier is built one
    // segment at a time: com, oracle, server, ejb, container, codegen.
    SourceClass cl =
      new SourceClass(env, 0,
                      new ClassDeclaration(Identifier.lookup(
                        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                          Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                          Identifier.lookup("container")), Identifier.lookup("codegen")),
                        Identifier.lookup(wrapperClassName))),
                      new Documentation("generated"),
                      1,
                      new ClassDeclaration(
                             Identifier.lookup(superClassName)),
                      new ClassDeclarationStack(2)
                        .push(new ClassDeclaration(Identifier.lookup(beanInterfaceName)))
                        .push(new ClassDeclaration(Identifier.lookup("WrapperObject")))
                        .toArray(),
                      null,
                      Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                        Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                        Identifier.lookup("container")), Identifier.lookup("codegen")))
      .add(env, (new SourceField(
                0,
                null,
                null,
                1,
                Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                  Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                  Identifier.lookup("persistence")), Identifier.lookup("pm")), Identifier.lookup("PersistenceManager"))),
                Identifier.lookup("pm"),
                null,
                null,
                null)))
      .add(env, (new SourceField(
              0,
              null,
              null,
              0,
              Type.tClass(Identifier.lookup(concreteBeanName)),
              Identifier.lookup("object"),
              null,
              null,
              null)))
      .add(env, (new SourceField(
              0,
              null,
              null,
              0,
              Type.tClass(Identifier.lookup(pkClassName)),
              Identifier.lookup("primaryKey"), 
              null, 
              null,
              null)))
      .add(env, (new SourceField(
              0,
              null,
              null,
              2,
              Type.tType("Z"),
              Identifier.lookup("deletedMark"), 
              null, 
              null,
              new BooleanExpression(0, false) )))
        .add(env, makeConstructors(wrapperClassName, concreteBeanName, local))
        .add(env, makeIsIdenticalMethod(local))
        .add(env, makeBeanInterfaceMethods(beanInterfaceClass, ed, local))
        .add(env, makeMiscMethods(ed, local));
    // Member trees name many types without a package, such as EntityEJBHome, OracleEntityContext
    // and SQLException. A new unqualified type used in a member needs a matching entry in these
    // import lists.
    JasperUtils.addImportsToClass(cl, importClasses, importPackages);
    // the top-level generated class is emitted without a package
    cl.setClassPackage(null); 
    // At this point the tree holds the four fields, the constructor, isIdentical, any
    // interface-derived members and the helper members, with imports attached. generateSource
    // renders it straight away.
    return cl;
  }
  
  /**
   * Returns the wrapper constructor. It is built inside a throwaway class named tmp that extends
   * java.lang.Object. extractFields returns that class's member list so makeWrapper can add it to
   * the real class.
   */
  static SourceField makeConstructors(String wrapperClassName, String concreteBeanName, boolean local) {
    // Makes the context point back at this wrapper, as localWrapper or remoteWrapper depending on
    // the form. It is placed only inside the "if (init)" block built below.
    Statement SET_CONTEXT_WRAPPER_STATEMENT =
        local ? 
          new ExpressionStatement(0, new AssignExpression(0, 
                new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("context")), Identifier.lookup("localWrapper")),
                new ThisExpression(0))) :
          new ExpressionStatement(0, new AssignExpression(0, 
                new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("context")), Identifier.lookup("remoteWrapper")),
                new ThisExpression(0)));

     
    // The generated constructor takes (DorbevelEntityContext context, boolean init,
    // AbstractEJBHome _myHome, PersistenceManager pm). The super(context, init) call must stay
    // first, as Java requires of an explicit constructor call. Then this.context and the home are
    // set, then this.pm. Only when init is true does the context get a reference back to this
    // wrapper. The null ExpressionStatement inside that block renders as an empty statement.
    return JasperUtils.extractFields(
      (new SourceClass(env, 0, 
                       new ClassDeclaration(Identifier.lookup(
                         Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                           Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                           Identifier.lookup("container")), Identifier.lookup("codegen")),
                         Identifier.lookup("tmp"))),
                       new Documentation("generated"),
                       0,
                       new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
                         Identifier.lookup("lang")), Identifier.lookup("Object"))),
                       new ClassDeclarationStack(0)
                         .toArray(),
                       null,
                       Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                         Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                         Identifier.lookup("container")), Identifier.lookup("codegen"))))
      .add(env, (new SourceField(
                   env,
                   null,
                   null,
                   1, 
                   Type.tMethod(Type.tType(Identifier.lookup(wrapperClassName)),
                                new TypeStack(4)
                                .push(Type.tType(Identifier.lookup("DorbevelEntityContext")))
                                .push(Type.tType("Z"))
                                .push(Type.tType(Identifier.lookup("AbstractEJBHome")))
                                .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                                  Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                                  Identifier.lookup("persistence")), Identifier.lookup("pm")), Identifier.lookup("PersistenceManager"))))
                                .toArray()),
                   Constants.idInit,
                   new IdentifierStack(4)
                        .push(Identifier.lookup("context"))
                        .push(Identifier.lookup("init"))
                        .push(Identifier.lookup("_myHome"))
                        .push(Identifier.lookup("pm"))
                        .toArray(),
                   new IdentifierStack(0).toArray(),
                   new CompoundStatement(0, 
                     new StatementStack(5)
                       .push(new ExpressionStatement(0,
                                   new MethodExpression(0, 
                                     new SuperExpression(0), 
                                     Identifier.lookup("<init>"),
                                     new ExpressionStack(2)
                                       .push(new IdentifierExpression(0, Identifier.lookup("context")))
                                       .push(new IdentifierExpression(0, Identifier.lookup("init")))
                                       .toArray()
                                     )
                                 ))
                       .push(new ExpressionStatement(0, 
                                new AssignExpression(0, 
                                  new FieldExpression(0, new ThisExpression(0), Identifier.lookup("context")),
                                  new IdentifierExpression(0, Identifier.lookup("context")))))
                       .push(new ExpressionStatement(0, 
                                   new MethodExpression(0, 
                                     null, 
                                     Identifier.lookup("setMyHome"),
                                     new ExpressionStack(1)
                                       .push(new IdentifierExpression(0, Identifier.lookup("_myHome")))
                                       .toArray()
                                     )
                                 ))
                       .push(new ExpressionStatement(0, 
                                new AssignExpression(0, 
                                  new FieldExpression(0, new ThisExpression(0), Identifier.lookup("pm")),
                                  new IdentifierExpression(0, Identifier.lookup("pm")))))
                       .push(new IfStatement(0, new IdentifierExpression(0, Identifier.lookup("init")),
                           new CompoundStatement( 0, 
                             new StatementStack(2)
                               .push(SET_CONTEXT_WRAPPER_STATEMENT)
                               .push(new ExpressionStatement(0, null))
                               .toArray()
                           ),
                           null
                        ))
                       .toArray()
                     )
                 )
              ))
      );
   }

  /**
   * Builds isIdentical(other). The local form takes EJBLocalObject and declares EJBException; the
   * remote form takes EJBObject and declares RemoteException. The generated logic returns false
   * for null. In the remote form, a javax.rmi.CORBA.Stub is passed to
   * POAProtocolMgr.getManager().isIdentical together with this wrapper and its class loader.
   * Otherwise both objects must have the same class, and the home's equals must accept the two
   * primary keys. The null test comes first so that other.getClass() in the last check is never
   * called on null. The stub test has to come before the class comparison, because a stub's class
   * is not this wrapper class and the comparison alone would answer false. The local form puts
   * NO_OP_STATEMENT where the stub check would be.
   */
  static SourceField makeIsIdenticalMethod(boolean local) {
    // The generated body is a list of four statements: the null test, the stub test or
    // NO_OP_STATEMENT, an empty statement, and the final return. The final && stops at the class
    // test, so for a wrapper of another class getMyHome is never called. When the classes match,
    // the home is cast to EntityEJBHome, which throws ClassCastException for any other kind of
    // home. equals then receives other's key first and this wrapper's key second. Example: two
    // wrappers of one class whose keys are both 7 answer whatever the home's equals(7, 7) returns.
    return (new SourceField(
           env,
           null,
           null,
           1, 
           Type.tMethod(Type.tType("Z"), 
                        new TypeStack(1)
                        .push(Type.tType(Identifier.lookup(local ? "EJBLocalObject" : "EJBObject")))
                        .toArray()),
           Identifier.lookup("isIdentical"),
           new IdentifierStack(1)
             .push(Identifier.lookup("other"))
             .toArray(), 
           new IdentifierStack(1)
             .push(Identifier.lookup(local ? "EJBException" : "RemoteException"))
             .toArray(),
           new CompoundStatement(0,
             new StatementStack(4)
               .push(
                new IfStatement( 0,
                          new EqualExpression(0, 
                          new NullExpression(0), 
                          new IdentifierExpression(0, Identifier.lookup("other"))),
                          new ReturnStatement(0, new BooleanExpression(0, false)),
                          null
                        ))
               .push(
                 local ? JasperUtils.NO_OP_STATEMENT : (Statement)
                 new IfStatement(0,
                     new InstanceOfExpression(0, 
                       new IdentifierExpression(0, Identifier.lookup("other")),
                       new FieldExpression(0, 
                         new FieldExpression(0, 
                           new FieldExpression(0,
                             new IdentifierExpression(0, Identifier.lookup("javax")),
                             Identifier.lookup("rmi")),
                         Identifier.lookup("CORBA")),
                       Identifier.lookup("Stub"))),
                   new CompoundStatement(0,
                     new StatementStack(1)
                       .push(new ReturnStatement(0,
                               new MethodExpression(0,
                                 new MethodExpression(0,
                                   new FieldExpression(0,
                                     new FieldExpression(0, 
                                       new FieldExpression(0,
                                         new IdentifierExpression(0, Identifier.lookup("com")),
                                         Identifier.lookup("oracle")),
                                       Identifier.lookup("iiop")),
                                     Identifier.lookup("server")),
                                   Identifier.lookup("POAProtocolMgr")),
                                 Identifier.lookup("getManager"),
                                 new ExpressionStack(0)
                                   .toArray()
                                 ),
                                 Identifier.lookup("isIdentical"),
                                 new ExpressionStack(3)
                                  .push(new ThisExpression(0))
                                  .push(new CastExpression(0, 
                                    new FieldExpression(0, 
                                      new FieldExpression(0, 
                                        new FieldExpression(0,
                                          new IdentifierExpression(0, Identifier.lookup("javax")),
                                          Identifier.lookup("rmi")),
                                        Identifier.lookup("CORBA")),
                                      Identifier.lookup("Stub")),
                                    new IdentifierExpression(0, Identifier.lookup("other"))))
                                  .push(new MethodExpression(0, 
                                          new MethodExpression(0, new ThisExpression(0), Identifier.lookup("getClass"), new ExpressionStack(0).toArray()),
                                          Identifier.lookup("getClassLoader"),
                                          new ExpressionStack(0).toArray()))
                                  .toArray()
            )))
                 .toArray()
               ),
               null
             )
           )
               .push( new ExpressionStatement(0, null) )
               .push( new ReturnStatement(0, 
                          new AndExpression( 0,
                              new EqualExpression(0, 
                                new MethodExpression(0, // .getClass call
                                  new ThisExpression(0),
                                  Identifier.lookup("getClass"),
                                  new ExpressionStack(0)
                                    .toArray()),
                                  new MethodExpression(0, 
                                    new IdentifierExpression(0, Identifier.lookup("other")),
                                        Identifier.lookup("getClass"),
                                        new ExpressionStack(0).toArray())),
                              new MethodExpression(0, 
                                      new ExprExpression(0,
                                        new CastExpression(
                                          0,
                                          new IdentifierExpression(0, Identifier.lookup("EntityEJBHome")),
                                          new MethodExpression(0,
                                            null,
                                            Identifier.lookup("getMyHome"),
                                            new ExpressionStack(0).toArray()))),
                                      Identifier.lookup("equals"),
                                      new ExpressionStack(2)
                                        .push(new MethodExpression(0, 
                                          new IdentifierExpression(0, Identifier.lookup("other")),
                                          Identifier.lookup("getPrimaryKey"),
                                          new ExpressionStack(0).toArray()))
                                        .push(new MethodExpression(0, 
                                          new ThisExpression(0), 
                                          Identifier.lookup("getPrimaryKey"),
                                          new ExpressionStack(0).toArray()))
                                    .toArray()))))
               .toArray()));
  }
  
  /**
   * Produces one generated member for each public instance method of the bean interface, all
   * chained into one list through appendFields. Methods declared directly by EJBObject or
   * EJBLocalObject get nothing, except the no-argument remove, which gets the pair from
   * makeBeanRemoveMethod. Every other method becomes a delegation with the same name.
   */
  static SourceField makeBeanInterfaceMethods(
    Class beanInterfaceClass, ContainerEntityDescriptor ed, boolean local) {
    // First member of the chain built by this loop. Once set it is never replaced, because later
    // members are appended behind it, so it stands for the whole list that is returned.
    SourceField head = null;
    // Member, or member pair, produced in the current pass. It is tested and then reset at the end
    // of each pass that produced something.
    SourceField next = null;
    // getMethods also returns methods inherited from super-interfaces, EJBObject or EJBLocalObject
    // among them, in no particular order. The generated members follow that unspecified order.
    Method[] methodDefinitions = beanInterfaceClass.getMethods();

    // Example: suppose getMethods yields getHandle from EJBObject, a business method getBalance,
    // and the no-argument remove, in that order. getHandle leaves next null, getBalance becomes
    // head, and remove appends its pair, giving getBalance, remove, __removeReal. In the local
    // form the same test compares against EJBLocalObject instead.
    for ( int i = 0;  i < methodDefinitions.length; i++ ) {
    
      // Every method reported by getMethods here is public. Only the declaring class, the name,
      // the static modifier and the parameter count decide what is generated for it.
      Method method = methodDefinitions[i];
      // Identity with the EJBObject or EJBLocalObject class decides below whether a method is a
      // container method or a delegation.
      Class declarer = method.getDeclaringClass();
      // Only the remove and static-initializer tests below read this name.
      // makeBeanMethodDelegation reads the name from the Method again for the generated method.
      String name = method.getName();
      Class [] parameterTypes = method.getParameterTypes();

      // Static methods have no instance to delegate to and are skipped.
      if ( Modifier.isStatic(method.getModifiers()) || name.equals("<clinit>") )
        continue;

      // If the declared method comes from EJBObject or EJBLocalObject
      // (remove must be handled specially).
      if ( declarer == (local ? JasperConstants.javax_ejb_EJBLocalObject_CLASS : JasperConstants.javax_ejb_EJBObject_CLASS) ) {
        // Only the no-argument remove gets generated code here. Other EJBObject or EJBLocalObject
        // methods leave next null and add nothing to the list.
        if ( "remove".equals(name) && method.getParameterTypes().length == 0)
          next = makeBeanRemoveMethod(method, ed, local);
      }
      else {
        // The null check below also covers a null result from this call.
        next = makeBeanMethodDelegation(method, ed, local);
      }

      // next is null both for a skipped method and for an EJBObject method other than remove; only
      // a freshly built member is appended.
      if ( null != next) {
        // head takes the first generated member, and each later one is handed to appendFields
        // together with head. head stays the first member, so the value appendFields returns is
        // not kept here. A remove pair arrives as one value in next, so both of its members are
        // attached in a single pass.
        if ( null == head )
          head = next;
        else
          JasperUtils.appendFields(head, next);

        // Clearing next is required because the EJBObject branch does not assign it for methods
        // other than remove; without this reset the member built on an earlier pass would be
        // appended a second time.
        next = null;
      }
    }

    // Null when no member was generated.
    return head;
  }
  
  /**
   * Builds two members for the no-argument remove: the public remove method, and
   * __removeReal(boolean txCreatedFlag), which does the actual work.
   */
  static SourceField makeBeanRemoveMethod(
    Method method, ContainerEntityDescriptor ed, boolean local) {

    // The steps run in this order: remove is built through makeBusinessMethod, then the body
    // shared by both __removeReal forms, then the __removeReal declaration for the current form,
    // and last the two are chained. The flag expression that remove passes arrives as
    // __removeReal's txCreatedFlag parameter. That same parameter name is what
    // makeInvocationContextSetup is given below, so renaming one side needs the same change on the
    // other.
    String [] exceptions = {
      "java.rmi.RemoteException",
      "javax.ejb.RemoveException"
    };
    
    // The public remove made by makeBusinessMethod calls __removeReal with the transaction flag
    // expression built for "created". It translates NoSuchEntityException into
    // javax.ejb.NoSuchObjectLocalException for the local form or java.rmi.NoSuchObjectException
    // for the remote one. Only the message is carried over.
    SourceField beanRemoveMethod = makeBusinessMethod(method, ed, false, local, true,
      JasperUtils.removeExtraBrackets(
      new CompoundStatement(0,
       new StatementStack(1)
       .push (
         new TryStatement (0, 
          new CompoundStatement (0, new StatementStack(1)
             .push (new ExpressionStatement (0, 
                        new MethodExpression(0,
                          null,
                          Identifier.lookup("__removeReal"),
                          new ExpressionStack(1)
                            .push (makeInvocationContextTxFlag(method, ed, false, local, "created"))
                            .toArray()
             ) ))
             .toArray()
      ),
      new StatementStack(1)
        .push ( new CatchStatement (0, 
                new IdentifierExpression(0, Identifier.lookup("NoSuchEntityException")),
                Identifier.lookup("e"), 
                new CompoundStatement (0, 
                        new StatementStack(1)
                        .push (
                           new ThrowStatement (0, 
                                new NewInstanceExpression (0,
                                        new IdentifierExpression(0, 
                                                Identifier.lookup(local ? "javax.ejb.NoSuchObjectLocalException" : "java.rmi.NoSuchObjectException")),
                                        new ExpressionStack(1).push 
                                                (new MethodExpression(0, 
                                                        new IdentifierExpression(0, Identifier.lookup("e")),
                                                        Identifier.lookup("getMessage"),
                                                        new ExpressionStack(0).toArray()
                                                )).toArray()
                                ) 
                        )).toArray()
                )
            ))
        .toArray()
     ) )
    .toArray()
    )));

    // The generated body runs the context setup first, with this.getPrimaryKey() and this.
    // invokeContext, which every later call reads, is declared nowhere else in this body.
    // pm.startCall opens the call and the context is marked ACTION_EjbRemove. Timers are removed
    // inside a try whose empty catch keeps an Exception there from stopping the removal. Then
    // ejbRemove and pm.removeBean run. Any Throwable is logged, printed and kept in
    // methodException. A RuntimeException is rethrown unchanged, and other throwables, apart from
    // the remote NoSuchObjectException, are wrapped in a new RuntimeException. The finally block
    // hands methodException, null on success, to pm.endCall.
    Statement removeRealBody = JasperUtils.removeExtraBrackets(
              new CompoundStatement(0,
                new StatementStack(6)
                  .push(makeInvocationContextSetup(
                          method,
                          ed,
                          false,
                          local,
                          new MethodExpression(
                            0,
                            new ThisExpression(0),
                            Identifier.lookup("getPrimaryKey"),
                            new ExpressionStack(0).toArray()),
                          new ThisExpression(0),
                          "txCreatedFlag"))
                  .push(new ExpressionStatement(0, null)) // empty statement
                  .push(new DeclarationStatement(0, // Throwable methodException = null 
                           0,
                           new IdentifierExpression(0, Identifier.lookup("Throwable")),
                           new ExpressionStack(1)
                             .push(new AssignExpression(0,
                                     new IdentifierExpression( 0, Identifier.lookup("methodException")),
                                     new NullExpression(0)))
                             .toArray()))
                  .push(new DeclarationStatement(0, // boolean isBeanMethodInvoked = false
                        0, 
                        new TypeExpression(0, Type.tType("Z")),
                        new ExpressionStack(1)
                          .push(new AssignExpression(0, 
                            new IdentifierExpression(
                              0,
                              Identifier.lookup("isBeanMethodInvoked")),
                            new BooleanExpression(0, false)))
                            .toArray()))
                  .push(new DeclarationStatement(0, // boolean normalBeanResult = false
                        0, 
                        new TypeExpression(0, Type.tType("Z")),
                        new ExpressionStack(1)
                          .push(new AssignExpression(0, 
                            new IdentifierExpression(
                              0,
                              Identifier.lookup("normalBeanResult")),
                            new BooleanExpression(0, false)))
                            .toArray()))
                  .push(new FinallyStatement(0,
                          new TryStatement(0,
                            new CompoundStatement(0,
                              new StatementStack(5)
                                .push(new ExpressionStatement(0,
                                        new MethodExpression(
                                          0,
                                          new IdentifierExpression(
                                            0,
                                            Identifier.lookup("pm")),
                                          Identifier.lookup("startCall"),
                                          new ExpressionStack(2)
                                            .push(new FieldExpression(
                                                    0,
                                                    new IdentifierExpression(
                                                      0,
                                                      Identifier.lookup("PersistenceManager")),
                                                    Identifier.lookup("REMOVE_METHOD")))
                                            .push(new IdentifierExpression(
                                                    0,
                                                    Identifier.lookup("invokeContext")))
                                            .toArray())))
                                .push(new ExpressionStatement(0,
                                        new MethodExpression(
                                          0,
                                          new ExprExpression(0,
                                            new CastExpression(
                                              0,
                                              new IdentifierExpression(
                                                0,
                                                Identifier.lookup("OracleEntityContext")),
                                              new MethodExpression(
                                                0,
                                                new ExprExpression(0,
                                                  new CastExpression(0,
                                                    new IdentifierExpression(
                                                      0,
                                                      Identifier.lookup("CmpEntityBean")),
                                                    new MethodExpression(
                                                      0,
                                                      new IdentifierExpression(
                                                        0, 
                                                        Identifier.lookup("invokeContext")),
                                                      Identifier.lookup("getBean"),
                                                      new ExpressionStack(0).toArray()))),
                                                Identifier.lookup("__getEJBContext"),
                                                new ExpressionStack(0).toArray()))),
                                          Identifier.lookup("setActionTaken"),
                                          new ExpressionStack(1)
                                            .push(new FieldExpression(
                                                    0,
                                                    new IdentifierExpression(
                                                      0,
                                                      Identifier.lookup("AbstractEJBContext")),
                                                    Identifier.lookup("ACTION_EjbRemove")))
                                            .toArray())))
                                .push(new TryStatement(0,
                                        new CompoundStatement(0,
                                          new StatementStack(1)
                                            .push(new ExpressionStatement(0,
                                                    new MethodExpression(
                                                      0,
                                                      new ExprExpression(0,
                                                        new CastExpression(
                                                          0,
                                                          new IdentifierExpression(
                                                            0,
                                                            Identifier.lookup("OracleEntityContext")),
                                                          new MethodExpression(
                                                            0,
                                                            new ExprExpression(0,
                                                              new CastExpression(
                                                                0,
                                                                new IdentifierExpression(
                                                                  0,
                                                                  Identifier.lookup("CmpEntityBean")),
                                                                new MethodExpression(
                                                                  0,
                                                                  new IdentifierExpression(
                                                                    0,
                                                                    Identifier.lookup("invokeContext")),
                                                                  Identifier.lookup("getBean"),
                                                                  new ExpressionStack(0).toArray()))),
                                                            Identifier.lookup("__getEJBContext"),
                                                            new ExpressionStack(0).toArray()))),
                                                      Identifier.lookup("removeTimers"),
                                                      new ExpressionStack(0).toArray())))
                                            .toArray()),
                                        new StatementStack(1)
                                          .push(new CatchStatement(0, 
                                                  new IdentifierExpression(0, Identifier.lookup("Exception")),
                                                  Identifier.lookup("e"),
                                                  new CompoundStatement(0, new StatementStack(0).toArray())))
                                          .toArray()))
                                .push(new ExpressionStatement(0,
                                        new MethodExpression(
                                          0,
                                          new ExprExpression(0,
                                            new CastExpression(
                                              0,
                                              new IdentifierExpression(
                                                0,
                                                Identifier.lookup(ed.getConcreteBeanClassName())),
                                              new MethodExpression(
                                                0,
                                                new IdentifierExpression(
                                                  0,
                                                  Identifier.lookup("invokeContext")),
                                                Identifier.lookup("getBean"),
                                                new ExpressionStack(0).toArray()))),
                                          Identifier.lookup("ejbRemove"),
                                          new ExpressionStack(0).toArray())))
                                .push(new ExpressionStatement(0,
                                        new MethodExpression(
                                          0,
                                          new IdentifierExpression(
                                            0,
                                            Identifier.lookup("pm")),
                                          Identifier.lookup("removeBean"),
                                          new ExpressionStack(1)
                                            .push(new IdentifierExpression(
                                                    0,
                                                    Identifier.lookup("invokeContext")))
                                            .toArray())))
                                .toArray()),
                              new StatementStack(1)
                                .push(new CatchStatement(
                                        0,
                                        new IdentifierExpression(0, Identifier.lookup("Throwable")),
                                        Identifier.lookup("t"),
                                        new CompoundStatement(
                                          0,
                                          new StatementStack(7)
                                            .push(new ExpressionStatement(0,
                                                    new MethodExpression(
                                                      0,
                                                      new MethodExpression(
                                                        0,
                                                        null,
                                                        Identifier.lookup("getMyHome"),
                                                        new ExpressionStack(0).toArray()),
                                                      Identifier.lookup("log"),
                                                      new ExpressionStack(1)
                                                        .push(new IdentifierExpression(
                                                                0,
                                                                Identifier.lookup("t")))
                                                        .toArray())))
                                            .push(new ExpressionStatement(
                                                    0, 
                                                    new MethodExpression(
                                                      0,
                                                      new IdentifierExpression(
                                                        0,
                                                        Identifier.lookup("t")),
                                                      Identifier.lookup("printStackTrace"),
                                                      new ExpressionStack(1)
                                                        .push(new FieldExpression(
                                                                0,
                                                                new IdentifierExpression(
                                                                  0,
                                                                  Identifier.lookup("System")),
                                                                Identifier.lookup("out")))
                                                        .toArray())))
                                            .push(new ExpressionStatement(0,
                                                    new AssignExpression(
                                                      0, 
                                                      new IdentifierExpression(0, Identifier.lookup("methodException")),
                                                      new IdentifierExpression(0, Identifier.lookup("t")))))
                                            .push(local ? (Statement)null :
                                                  (Statement)new IfStatement(0,
                                                    new InstanceOfExpression(0,
                                                      new IdentifierExpression(0, Identifier.lookup("methodException")),
                                                      new IdentifierExpression(0, Identifier.lookup("NoSuchObjectException"))),
                                                   new CompoundStatement(0,
                                                     new StatementStack(1)
                                                       .push(new ThrowStatement(0,
                                                               new CastExpression(
                                                                 0,
                                                                 new IdentifierExpression(
                                                                   0, 
                                                                   Identifier.lookup("NoSuchObjectException")),
                                                                 new IdentifierExpression(0, Identifier.lookup("methodException")))))
                                                       .toArray()),
                                                    null))
                                            .push(new ExpressionStatement(0, null)) // empty statement
                                            .push(new IfStatement(0,
                                                    new InstanceOfExpression(0,
                                                      new IdentifierExpression(0, Identifier.lookup("methodException")),
                                                      new IdentifierExpression(0, Identifier.lookup("RuntimeException"))),
                                                    new ThrowStatement(0,
                                                      new CastExpression(
                                                        0,
                                                        new IdentifierExpression(
                                                          0,
                                                          Identifier.lookup("RuntimeException")),
                                                        new IdentifierExpression(0, Identifier.lookup("methodException")))),
                                                    null))
                                            .push(new ThrowStatement(0,
                                                    new NewInstanceExpression(
                                                      0,
                                                      new IdentifierExpression(
                                                        0,
                                                        Identifier.lookup("RuntimeException")),
                                                      new ExpressionStack(1)
                                                        .push(new IdentifierExpression(0, Identifier.lookup("methodException")))
                                                        .toArray())))
                                            .toArray())))
                                .toArray()),
                              new CompoundStatement(
                                0,
                                new StatementStack(1)
                                  .push(new ExpressionStatement(0,
                                          new MethodExpression(
                                            0,
                                            new IdentifierExpression(
                                              0,
                                              Identifier.lookup("pm")),
                                            Identifier.lookup("endCall"),
                                            new ExpressionStack(3)
                                              .push(new FieldExpression(
                                                      0,
                                                      new IdentifierExpression(
                                                        0,
                                                        Identifier.lookup("PersistenceManager")),
                                                      Identifier.lookup("REMOVE_METHOD")))
                                              .push(new IdentifierExpression(
                                                      0, 
                                                      Identifier.lookup("invokeContext")))
                                              .push(new IdentifierExpression(
                                                      0,
                                                      Identifier.lookup("methodException")))
                                              .toArray())))
                                  .toArray())))
                            .toArray()));
                          
    // __removeReal is public in both forms. Only the remote form declares
    // java.rmi.NoSuchObjectException, the checked exception its catch block can rethrow. The local
    // form rethrows nothing checked and so declares nothing.
    SourceField removeReal =
        local ? 
          new SourceField(env,
             null,
             null,
             1,
             Type.tMethod(Type.tType("V"),
               new TypeStack(1)
                 .push(Type.tType("Z"))
                 .toArray()),
             Identifier.lookup("__removeReal"),
             new IdentifierStack(1)
               .push(Identifier.lookup("txCreatedFlag"))
               .toArray(),
             new IdentifierStack(0).toArray(),
             new CompoundStatement(0, 
             new StatementStack(1)
                 .push(removeRealBody)
                 .toArray() ) ) :
         new SourceField(env,
           null,
           null,
           1,
           Type.tMethod(Type.tType("V"),
             new TypeStack(1)
               .push(Type.tType("Z"))
               .toArray()),
           Identifier.lookup("__removeReal"),
           new IdentifierStack(1)
             .push(Identifier.lookup("txCreatedFlag"))
             .toArray(),
            new IdentifierStack(1)
              .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
                Identifier.lookup("NoSuchObjectException")))
              .toArray(),
           new CompoundStatement(0,
             new StatementStack(1)
               .push(removeRealBody)
               .toArray()));

    // The returned list holds remove first, then __removeReal.
    return (SourceField) JasperUtils.appendFields(beanRemoveMethod, removeReal);
  }
    
  /**
   * Builds a business-method delegation. The target is found through getPrimaryKey(), the context
   * action is ACTION_BeanMethod and the persistence manager call kind is BUSINESS_METHOD.
   */
  static SourceField makeBeanMethodDelegation(Method method, ContainerEntityDescriptor ed, boolean local) {
    // The getPrimaryKey expression has no target, so the generated code calls the wrapper's own
    // getPrimaryKey, which returns the primaryKey field. Before setPK_X runs, that expression
    // yields null. The action and call kind are passed as source expressions and are read only
    // when the generated method runs.
    return makeBeanOrHomeMethodDelegation(
      method, ed, false, local,
      method.getName(), // the delegating method has the same name
                        // as the wrapper method it delegates to.
      new MethodExpression(
        0,
        null,
        Identifier.lookup("getPrimaryKey"),
        new ExpressionStack(0).toArray()),
      new FieldExpression(0,
        new IdentifierExpression(0, Identifier.lookup("AbstractEJBContext")),
        Identifier.lookup("ACTION_BeanMethod")),
      new FieldExpression(0,
        new IdentifierExpression(0, Identifier.lookup("PersistenceManager")),
        Identifier.lookup("BUSINESS_METHOD")));
  }

  
  /**
   * Builds the helper members every wrapper gets, plus a few that depend on the form or on the
   * bean class. Like makeConstructors, it returns them as one member list taken from a throwaway
   * tmp class.
   */
  static SourceField makeMiscMethods(ContainerEntityDescriptor ed, boolean local) {
    
    // reActivate is protected (4) with an empty body; only the remote form declares
    // RemoteException.
    SourceField REACTIVATE_METHOD =
      local ? new SourceField(env, // method reActivate() V
        null,
        null,
        4,
        Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
        Identifier.lookup("reActivate"),
        new IdentifierStack(0).toArray(),
        new IdentifierStack(0).toArray(),
        new CompoundStatement(0, new StatementStack(0).toArray()))
      : new SourceField(env, // method reActivate() V throws RemoteException
                null,
                null,
                4,
                Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
                Identifier.lookup("reActivate"),
                new IdentifierStack(0).toArray(),
                new IdentifierStack(1)
                  .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
                    Identifier.lookup("RemoteException")))
                  .toArray(),
                new CompoundStatement(0, new StatementStack(0).toArray()));

    // Exists only in the local form and is null for the remote one. It calls reActivateNew, which
    // declares RemoteException, and turns that into an EJBException carrying only the message, so
    // local callers never receive a RemoteException.
    SourceField REACTIVATE_NEW_LOCAL_METHOD =
      !local ? null : 
      new SourceField(env, // method reActivateNewLocal() V throws EJBException
                null,
                null,
                4,
                Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
                Identifier.lookup("reActivateNewLocal"),
                new IdentifierStack(0).toArray(),
                new IdentifierStack(1)
                  .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"), Identifier.lookup("ejb")),
                    Identifier.lookup("EJBException")))
                  .toArray(),
                new CompoundStatement(0,
                  new StatementStack(1)
                    .push(new TryStatement(0,
                            new CompoundStatement(0,
                              new StatementStack(1)
                                .push(new ExpressionStatement(0,
                                        new MethodExpression(
                                          0,
                                          null,
                                          Identifier.lookup("reActivateNew"),
                                          new ExpressionStack(0).toArray())))
                                .toArray()),
                            new StatementStack(1)
                              .push(new CatchStatement(0, 
                                      new IdentifierExpression(
                                        0, Identifier.lookup("RemoteException")),
                                      Identifier.lookup("e"),
                                      new CompoundStatement(0,
                                        new StatementStack(1)
                                          .push(new ThrowStatement(
                                                  0,
                                                  new NewInstanceExpression(
                                                    0,
                                                    new IdentifierExpression(
                                                      0,
                                                      Identifier.lookup("EJBException")),
                                                    new ExpressionStack(1)
                                                      .push(new MethodExpression(
                                                              0,
                                                              new IdentifierExpression(
                                                                0,
                                                                Identifier.lookup("e")),
                                                              Identifier.lookup("getMessage"),
                                                              new ExpressionStack(0).toArray()))
                                                      .toArray())))
                                          .toArray())))
                              .toArray()))
                    .toArray()));

    // Exists only when the bean class implements javax.ejb.TimedObject, otherwise null. The
    // generated method forwards the timer to the home's invokeEjbTimeout together with this
    // wrapper's primary key.
    SourceField INVOKE_EJBTIMEOUT_METHOD =
      !JasperConstants.javax_ejb_TimedObject_CLASS.isAssignableFrom(ed.getBeanClass()) ?
        null :
      new SourceField(env, // method invokeEjbTimeout(Timer _timer) V 
                null,
                null,
                1,
                Type.tMethod(Type.tType("V"),
                  new TypeStack(1)
                    .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"),
                      Identifier.lookup("ejb")), Identifier.lookup("Timer"))))
                    .toArray()),
                Identifier.lookup("invokeEjbTimeout"),
                new IdentifierStack(1)
                  .push(Identifier.lookup("_timer"))
                  .toArray(),
                new IdentifierStack(0).toArray(),
                new CompoundStatement(0,
                  new StatementStack(1)
                    .push(new ExpressionStatement(0,
                            new MethodExpression(
                              0,
                              new ExprExpression(0,
                                new CastExpression(
                                  0,
                                  new IdentifierExpression(0, Identifier.lookup("EntityEJBHome")),
                                  new MethodExpression(
                                    0,
                                    null,
                                    Identifier.lookup("getMyHome"),
                                    new ExpressionStack(0).toArray()))),
                              Identifier.lookup("invokeEjbTimeout"),
                              new ExpressionStack(2)
                                .push(new MethodExpression(
                                        0,
                                        null,
                                        Identifier.lookup("getPrimaryKey"),
                                        new ExpressionStack(0).toArray()))
                                .push(new IdentifierExpression(
                                        0, 
                                        Identifier.lookup("_timer")))
                                .toArray())))
                    .toArray()));

    // The null members above are passed to add unchanged. reActivateNew is protected, empty and
    // declares RemoteException. isRecursive returns the descriptor's reentrant setting as a
    // literal fixed at generation time, so changing that setting needs a regenerated wrapper.
    // getDelayUpdatesUntilCommit always returns true. __getTrail and __removeCore always return
    // null. loadState, saveState, setEntityBean and releaseCtx have empty bodies. getEntityBean
    // reads context.getObject() and never the object field. markDeleted sets deletedMark to true,
    // and nothing generated here sets it back. setPK_X casts the key to the primary key type: a
    // key of another type throws ClassCastException, and null is stored as it is. getPrimaryKey
    // returns that field, which stays null until setPK_X runs. setPM replaces pm, and setHome goes
    // through setMyHome. setCtx casts its argument to OracleEntityContext and registers this
    // wrapper on it as local or remote wrapper, leaving the context field unchanged.
    return JasperUtils.extractFields(
    (new SourceClass(env, 0, 
                     new ClassDeclaration(Identifier.lookup(
                       Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                         Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                         Identifier.lookup("container")), Identifier.lookup("codegen")),
                       Identifier.lookup("tmp"))),
                     new Documentation("generated"),
                     0,
                     new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
                       Identifier.lookup("lang")), Identifier.lookup("Object"))),
                     new ClassDeclarationStack(0)
                       .toArray(),
                     null,
                     Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                       Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                       Identifier.lookup("container")), Identifier.lookup("codegen"))))
      .add(env, REACTIVATE_METHOD)
      .add(env, REACTIVATE_NEW_LOCAL_METHOD)
      .add(env, INVOKE_EJBTIMEOUT_METHOD)
      .add(env,
        (new SourceField(
          env,
           null,
           null,
           4,
           Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
           Identifier.lookup("reActivateNew"),
           new IdentifierStack(0).toArray(),
           new IdentifierStack(1)
             .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
               Identifier.lookup("RemoteException")))
             .toArray(),
           new CompoundStatement(0, new StatementStack(0).toArray())))
        )
      .add(env,
        (new SourceField(
          env,
           null,
           null,
           1, 
           Type.tMethod(Type.tType("Z"), new TypeStack(0).toArray()),
           Identifier.lookup("isRecursive"),
           new IdentifierStack(0).toArray(),
           new IdentifierStack(0).toArray(), 
           new CompoundStatement(0,
             (new StatementStack(1))
               .push(new ReturnStatement(0,
                Syntax.make(ed.getEntityBeanDescriptor().isReentrant())))
               .toArray()))))
      .add(env,
        (new SourceField(
          env,
           null,
           null,
           1, 
           Type.tMethod(Type.tType("Z"), new TypeStack(0).toArray()),
           Identifier.lookup("getDelayUpdatesUntilCommit"),
           new IdentifierStack(0).toArray(),
           new IdentifierStack(0).toArray(), 
           new CompoundStatement(0,
             new StatementStack(1)
               .push(new ReturnStatement(0, new BooleanExpression(0, true)))
               .toArray()))))
      .add(env,
        (new SourceField(
          env,
           null,
           null,
           4,
           Type.tMethod(Type.tType(Identifier.lookup("EntityEJBObject")),
                        new TypeStack(0).toArray()),
           Identifier.lookup("__getTrail"),
           new IdentifierStack(0).toArray(),
           new IdentifierStack(0).toArray(), 
           new CompoundStatement(0,
             new StatementStack(1)
               .push(new ReturnStatement(0, new NullExpression(0)))
               .toArray()))))
      .add(env,
        (new SourceField(
          env,
          null,
          null,
          1, 
          Type.tMethod(Type.tType("V"),
                       new TypeStack(1)
                         .push(Type.tType(Identifier.lookup("ApplicationServerTransaction")))
                         .toArray()),
          Identifier.lookup("loadState"),
          new IdentifierStack(1)
            .push(Identifier.lookup("transaction"))
            .toArray(),
          new IdentifierStack(4)
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("sql")),
              Identifier.lookup("SQLException")))
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("lang")),
              Identifier.lookup("ClassNotFoundException")))
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("io")),
              Identifier.lookup("IOException")))
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
              Identifier.lookup("RemoteException")))
            .toArray(),
          new CompoundStatement(0, new StatementStack(0).toArray())
          )))
      .add(env,
        (new SourceField(
          env,
          null,
          null,
          1, 
          Type.tMethod(Type.tType("V"),
                       new TypeStack(1)
                         .push(Type.tType(Identifier.lookup("ApplicationServerTransaction")))
                         .toArray()),
          Identifier.lookup("saveState"),
          new IdentifierStack(1)
            .push(Identifier.lookup("transaction"))
            .toArray(),
          new IdentifierStack(2)
            .push(Identifier.lookup("SQLException"))
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
              Identifier.lookup("RemoteException")))
            .toArray(),
          new CompoundStatement(0, new StatementStack(0).toArray())
          )))
      .add(env,
        (new SourceField(
          env,
          null,
          null,
          1,
          Type.tMethod(Type.tType(Identifier.lookup("EntityBean")), new TypeStack(0).toArray()),
          Identifier.lookup("getEntityBean"),
          new IdentifierStack(0).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0,
             new StatementStack(1)
               .push(new ReturnStatement(0,
                       new MethodExpression(
                         0,
                         new FieldExpression(0, 
                           new ThisExpression(0),
                           Identifier.lookup("context")),
                         Identifier.lookup("getObject"),
                         new ExpressionStack(0).toArray())))
               .toArray())
          )))
      .add(env,
        (new SourceField(
          env,
          null,
          null,
          1,
          Type.tMethod(Type.tType("V"), 
                       new TypeStack(1)
                        .push(Type.tType(Identifier.lookup("EntityBean")))
                        .toArray()),
          Identifier.lookup("setEntityBean"),
          new IdentifierStack(1)
            .push(Identifier.lookup("object"))
            .toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(0, new StatementStack(0).toArray())
          )))
      .add(env, 
        (new SourceField(
          env,
          null,
          null,
          1, 
              Type.tMethod(Type.tType(Identifier.lookup("Throwable")),
                    new TypeStack(3)
                     .push(Type.tType(Identifier.lookup("ThreadState")))
                     .push(Type.tType(Identifier.lookup("Throwable")))
                     .push(Type.tType("Z"))
                     .toArray()),
          Identifier.lookup("__removeCore"),
          new IdentifierStack(3)
            .push(Identifier.lookup("thread"))
            .push(Identifier.lookup("methodException"))
            .push(Identifier.lookup("isUserTransaction"))
            .toArray(),
          new IdentifierStack(2)
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"), Identifier.lookup("ejb")),
              Identifier.lookup("RemoveException")))
            .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
              Identifier.lookup("RemoteException")))
            .toArray(),
          new CompoundStatement(0,
           new StatementStack(1)
            .push(new ReturnStatement(0, new NullExpression(0)))
            .toArray()
          ))))
      .add(env, new SourceField(
          env,
          null,
          null,
          1,
          Type.tMethod(Type.tType("Z"), new TypeStack(0).toArray()),
          Identifier.lookup("isMarkDeleted"),
          new IdentifierStack(0).toArray(),
          new IdentifierStack(0).toArray(),
          new CompoundStatement(
              0,
              new StatementStack(1)
                .push(new ReturnStatement(
                        0,
                        new IdentifierExpression(0, Identifier.lookup("deletedMark"))))
                .toArray())))
      .add(env, new SourceField(
              env,
              null,
              null,
              1,
              Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
              Identifier.lookup("markDeleted"),
              new IdentifierStack(0).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(
                  0,
                  new StatementStack(1)
                    .push(new ExpressionStatement(
                            0,
                            new AssignExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("deletedMark")),
                              new BooleanExpression(0, true))))
                    .toArray())))
      .add(env, new SourceField(
              env,  // method setPK_X(Object key) V
              null,
              null,
              1,
              Type.tMethod(Type.tType("V"),
                new TypeStack(1)
                  .push(Type.tType(Identifier.lookup("Object")))
                  .toArray()),
              Identifier.lookup("setPK_X"),
              new IdentifierStack(1)
                .push(Identifier.lookup("key"))
                .toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0,
                (new StatementStack(1))
                  .push(new ExpressionStatement(
                          0,
                          new AssignExpression(
                            0,
                            new FieldExpression(0, new ThisExpression(0), Identifier.lookup("primaryKey")),
                            new CastExpression(
                              0,
                            new IdentifierExpression(0, Identifier.lookup(JasperUtils.getSourceTypeString(ed.getPrimaryKeyClass()))),
                            new IdentifierExpression(0, Identifier.lookup("key"))))))
                  .toArray())))
      .add(env, new SourceField(
              env,  // method Object getPrimaryKey() 
              null,
              null,
              1,
              Type.tMethod(Type.tType(Identifier.lookup("Object")), new TypeStack(0).toArray()),
              Identifier.lookup("getPrimaryKey"),
              new IdentifierStack(0).toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0,
                (new StatementStack(1))
                  .push(new ReturnStatement(
                          0, 
                    new FieldExpression(0, new ThisExpression(0), Identifier.lookup("primaryKey"))))
                  .toArray())))
      .add(env, new SourceField(
              env,  // method releaseCtx(boolean destroy) V 
              null,
              null,
              1,
              Type.tMethod(Type.tType("V"), new TypeStack(1).push(Type.tType("Z")).toArray()),
              Identifier.lookup("releaseCtx"),
              new IdentifierStack(1).push(Identifier.lookup("destroy")).toArray(),
              new IdentifierStack(0).toArray(), 
              new CompoundStatement(0, new StatementStack(0).toArray() 
                              )))

      .add(env, new SourceField(
              env,  // method setPM(PersistenceManager pm) V
              null,
              null,
              1,
              Type.tMethod(Type.tType("V"),
                new TypeStack(1)
                  .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                    Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                    Identifier.lookup("persistence")), Identifier.lookup("pm")), Identifier.lookup("PersistenceManager"))))
                  .toArray()),
              Identifier.lookup("setPM"),
              new IdentifierStack(1)
                .push(Identifier.lookup("pm"))
                .toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0,
                (new StatementStack(1))
                  .push(new ExpressionStatement(
                          0,
                          new AssignExpression(0, 
                            new FieldExpression(0, new ThisExpression(0), Identifier.lookup("pm")),
                            new IdentifierExpression(0, Identifier.lookup("pm")))))
                  .toArray())))
      .add(env, new SourceField(
           env, // method setHome(AbstractEJBHome home) void
           null,
           null,
           1,
           Type.tMethod(Type.tType("V"),
             new TypeStack(1)
               .push(Type.tType(Identifier.lookup("AbstractEJBHome")))
               .toArray()),
           Identifier.lookup("setHome"),
           new IdentifierStack(1)
             .push(Identifier.lookup("home"))
             .toArray(),  // parameter names
           new IdentifierStack(0).toArray(),
           new CompoundStatement(0, 
             (new StatementStack(1))
               .push(new ExpressionStatement(0, new MethodExpression(0, 
                     null, 
                     Identifier.lookup("setMyHome"), 
                     new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("home"))).toArray())))
               .toArray()
             )
           ))

      .add(env, (new SourceField(
              env,  // method setCtx(DorbevelEntityContext ctx) void
              null,
              null,
              1,
              Type.tMethod(Type.tType("V"),
                new TypeStack(1)
                  .push(Type.tType(Identifier.lookup("DorbevelEntityContext")))
                  .toArray()),
              Identifier.lookup("setCtx"),
              new IdentifierStack(1)
                .push(Identifier.lookup("ctx"))
                .toArray(),
              new IdentifierStack(0).toArray(),
              new CompoundStatement(0,
                (new StatementStack(1))
                  .push(
                    new ExpressionStatement(0,
                      new MethodExpression(0, 
                        new ExprExpression(0, new CastExpression(
                                0,
                                new IdentifierExpression(0, Identifier.lookup("OracleEntityContext")),
                                new IdentifierExpression(0, Identifier.lookup("ctx")))),
                              Identifier.lookup(local ? "setLocalWrapper" : "setRemoteWrapper"),
                              new ExpressionStack(1)
                                .push(new ThisExpression(0))
                                .toArray()))
              )
                  .toArray()))))
      );

  }
  
  /**
   * Chooses the local or remote form; assigned only in the constructor.
   */
  boolean m_local;
  /**
   * Supplies every name and class used in generation; assigned only in the constructor.
   */
  ContainerEntityDescriptor m_entityDescriptor;

}
