/*
 * Builds the Java source of the class that wraps an entity bean behind its remote or local
 * interface, first as a syntax tree and then as bytes. generateSource passes the descriptor and
 * the local flag to makeWrapper. makeWrapper declares a public class that extends
 * LocalTopLinkEntityEJBObject or RemoteTopLinkEntityEJBObject and implements the bean interface,
 * then adds a four-argument constructor, isIdentical and the business methods.
 * makeBeanInterfaceMethods walks the interface by reflection. It sends the no-argument remove() to
 * makeBeanRemoveMethod, sends every other non-static method not declared by EJBObject or
 * EJBLocalObject to a delegation builder, and chains the results. The wrapper class goes first in
 * a Vector, ahead of the entries for the dependent classes.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.util.ByteString;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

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
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Each instance is bound to one descriptor and one flavour, and m_local steers getName,
 * generateSource and areYouRemote the same way, so all three describe the same wrapper.
 */
public class JasperBeanGenerator extends JasperAbstractGenerator
                                 implements JasperConstants {
    /**
     * Queried on every getName and generateSource call rather than cached here, so the name and
     * the source come from the descriptor's interface classes and implementation class names at
     * call time.
     */
    ContainerEntityDescriptor m_entityDescriptor;
    /**
     * True selects the local flavour everywhere: the local interface and class name,
     * LocalTopLinkEntityEJBObject, EJBLocalObject and EJBException in the generated code. False
     * selects the remote counterparts.
     */
    boolean                   m_local;

    /**
     * Only stores its arguments, and no source is built until generateSource runs.
     */
    public JasperBeanGenerator(ContainerEntityDescriptor entityDescriptor,
                               boolean local) {
        m_entityDescriptor = entityDescriptor;
        m_local = local;
    }

    /**
     * Picks the implementation class name with the same flag and the same descriptor calls as
     * makeWrapper, so the reported name matches the class declared in the generated source.
     */
    public String getName() {
        return  m_local ?
                    m_entityDescriptor.getLocalImplClassName() :
                    m_entityDescriptor.getRemoteImplClassName();
    }

    /**
     * Rebuilds the whole tree on each call: makeWrapper returns the list of class entries,
     * stringify renders it to text, and the text is wrapped in a ByteString. The dependent classes
     * end up listed after the wrapper in the same unit.
     */
    public ByteString generateSource() {
        return  new ByteString(stringify(makeWrapper(m_entityDescriptor, m_local, m_dependentClasses)));
    }

    /**
     * Always the opposite of m_local, so a local generator reports false and a remote one reports
     * true.
     */
    public boolean areYouRemote() {
        return !m_local;
    }

    //////////////////////////////////////////////////
    // Source code for a remote or local wrapper
    //////////////////////////////////////////////////

    /**
     * Create a remote or a local wrapper.
     * @param local Specifies whether a local or a remote wrapper should be created.
     * @param ed The entity descriptor
     * @param dependentClasses Classes that the compilation unit depends on.
     */
    static Vector makeWrapper(ContainerEntityDescriptor ed,
                              boolean local,
                              Vector dependentClasses) {
        // The flag picks the interface that the wrapper implements and whose methods it generates.
        // Its Class.getName value is the fully qualified binary name, which is looked up as one
        // identifier and becomes the single implemented interface.
        Class    beanInterfaceClass = local ? ed.getLocalInterfaceClass() : ed.getRemoteInterfaceClass();
        String   beanInterfaceName = beanInterfaceClass.getName();
        // Same choice as in getName, so the class declared below carries the name the generator
        // reports.
        String   wrapperClassName = local ? ed.getLocalImplClassName() : ed.getRemoteImplClassName();
        // The superclass is written by simple name with no package, unlike the interface name
        // above.
        String   superClassName = local ? "LocalTopLinkEntityEJBObject" : "RemoteTopLinkEntityEJBObject";

        // Starts empty and receives the dependent-class entries before the wrapper is put in front
        // of them.
        Vector   clsDecls = new Vector();

        // class declaration with its constructor, isIdentical and business methods
        SourceClass cl = new SourceClass(env,
                                         0,
                                         new ClassDeclaration(Identifier.lookup(
                                                                  Identifier.lookup(
                                                                      Identifier.lookup(
                                                                          Identifier.lookup(
                                                                              Identifier.lookup(
                                                                                  Identifier.lookup(
                                                                                      Identifier.lookup("com"),Identifier.lookup("oracle")
                                                                                  ), Identifier.lookup("server")
                                                                              ),Identifier.lookup("ejb")
                                                                          ),Identifier.lookup("container")
                                                                      ),Identifier.lookup("codegen")
                                                                  ),Identifier.lookup(wrapperClassName)
                                                              )
                                         ),
                                         new Documentation("generated"),
                                         env.ACC_PUBLIC,
                                         new ClassDeclaration(Identifier.lookup(superClassName)),
                                         (new ClassDeclarationStack(1)).push(new ClassDeclaration(Identifier.lookup(beanInterfaceName))).toArray(),
                                         null,
                                         Identifier.lookup(
                                             Identifier.lookup(
                                                 Identifier.lookup(
                                                     Identifier.lookup(
                                                         Identifier.lookup(Identifier.lookup("com"),Identifier.lookup("oracle")),
                                                                           Identifier.lookup("server")
                                                                       ),Identifier.lookup("ejb")
                                             ),Identifier.lookup("container")),Identifier.lookup("codegen")
                                             )
                                         )
            .add(env, makeConstructor(wrapperClassName))
            .add(env, makeIsIdenticalMethod(local))
            .add(env, makeBeanInterfaceMethods(beanInterfaceClass, ed, local));
        
        // Runs after every member has been added. The members refer to types such as EJBObject,
        // RemoteException, EJBException and EntityEJBHome by simple name only.
        JasperUtils.addImportsToClass(cl, importClasses, importPackages);
        
        // ensure there is no package clause
        cl.setClassPackage(null);
        
        // add the names of all the dependent classes as classes in the same
        // compilation unit, after the wrapper class
        createListOfNamesOfPrivateClasses(clsDecls, dependentClasses);
        // Inserted at index 0 only after the dependent entries have been appended, so the wrapper
        // comes first and the appended entries keep their order behind it.
        clsDecls.insertElementAt(cl, 0);

        return clsDecls;
    }

    // source code for constructor
    /*
      public <wrapperClassName>(DorbevelEntityContext context, boolean init, AbstractEJBHome myHome, PersistenceManager pm) {
        super(context, init, myHome, pm);
      }
    */
    static SourceField makeConstructor(String wrapperClassName) {
        // The method type gives the wrapper class as its return type, and the member is named with
        // Constants.idInit, as a constructor. The four parameter types are fully qualified, and Z
        // is the descriptor code for boolean. The names context, init, myHome and pm must line up
        // with those types by position and match the identifiers given to super, because the body
        // forwards each parameter unchanged in the same order.
        return new SourceField(env,
                               null,
                               null,
                               env.ACC_PUBLIC,
                               Type.tMethod(Type.tType(Identifier.lookup(wrapperClassName)),
                                            (new TypeStack(4))
                                            .push(Type.tType(Identifier.lookup(
                                                      Identifier.lookup(
                                                          Identifier.lookup(
                                                              Identifier.lookup(
                                                                  Identifier.lookup("com"),
                                                                  Identifier.lookup("dorbevel")),
                                                              Identifier.lookup("server")),
                                                          Identifier.lookup("ejb")),
                                                      Identifier.lookup("DorbevelEntityContext"))))
                                            .push(Type.tType("Z"))
                                            .push(Type.tType(Identifier.lookup(
                                                      Identifier.lookup(
                                                          Identifier.lookup(
                                                              Identifier.lookup(
                                                                  Identifier.lookup("com"),
                                                                  Identifier.lookup("dorbevel")),
                                                              Identifier.lookup("server")),
                                                          Identifier.lookup("ejb")),
                                                      Identifier.lookup("AbstractEJBHome"))))
                                            .push(Type.tType(Identifier.lookup(
                                                      Identifier.lookup(
                                                          Identifier.lookup(
                                                              Identifier.lookup(
                                                                  Identifier.lookup(
                                                                      Identifier.lookup(
                                                                          Identifier.lookup("com"),
                                                                          Identifier.lookup("oracle")),
                                                                      Identifier.lookup("server")),
                                                                  Identifier.lookup("ejb")),
                                                              Identifier.lookup("persistence")),
                                                          Identifier.lookup("pm")),
                                                      Identifier.lookup("PersistenceManager"))))
                                            .toArray()),
                               Constants.idInit,
                               (new IdentifierStack(4)).push(Identifier.lookup("context")).push(Identifier.lookup("init")).push(Identifier.lookup("myHome")).push(Identifier.lookup("pm")).toArray(),
                               (new IdentifierStack(0)).toArray(),
                               new CompoundStatement(0,
                                                     (new StatementStack(1))
                                                     .push(new ExpressionStatement(0,
                                                               new MethodExpression(0,
                                                                   new SuperExpression(0),
                                                                   Identifier.lookup("<init>"),
                                                                   (new ExpressionStack(4))
                                                                   .push(new IdentifierExpression(0, Identifier.lookup("context")))
                                                                   .push(new IdentifierExpression(0, Identifier.lookup("init")))
                                                                   .push(new IdentifierExpression(0, Identifier.lookup("myHome")))
                                                                   .push(new IdentifierExpression(0, Identifier.lookup("pm")))
                                                                   .toArray())))
                                                     .toArray()));
    }

    // Source code for isIdentical(EJBObject other) method
    // (the local variant takes an EJBLocalObject, throws EJBException and has no Stub check)
    /*
      public boolean isIdentical(EJBObject other) throws RemoteException {
        if (null == other) return false;
        if (other instanceof javax.rmi.CORBA.Stub) {
          return getMyHome().getApplication().getTransportManager().isIdentical(this, (javax.rmi.CORBA.Stub)other);
        }
        ;
        return this.getClass() == other.getClass()
            && ((EntityEJBHome)getMyHome()).equals(other.getPrimaryKey(), this.getPrimaryKey());
      }
    */
    static SourceField makeIsIdenticalMethod(boolean local) {
        // The parameter type and the throws clause follow the flag: EJBLocalObject with
        // EJBException, or EJBObject with RemoteException. The body always has four statements.
        // First comes the null check. Second comes either the javax.rmi.CORBA.Stub branch, written
        // fully qualified, for remote, or JasperUtils.NO_OP_STATEMENT for local. Third is an empty
        // statement, and last is the return. That return uses &&, so the home's equals runs only
        // when both objects have the same runtime class, and it receives other's key first and
        // this object's key second.
        return new SourceField(env,
                               null,
                               null,
                               env.ACC_PUBLIC,
                               Type.tMethod(Type.tType("Z"),(new TypeStack(1)).push(Type.tType(Identifier.lookup(local ? "EJBLocalObject":"EJBObject"))).toArray()),
                               Identifier.lookup("isIdentical"),
                               (new IdentifierStack(1)).push(Identifier.lookup("other")).toArray(),
                               (new IdentifierStack(1)).push(Identifier.lookup(local ? "EJBException":"RemoteException")).toArray(),
                               new CompoundStatement(0,
                                   (new StatementStack(4))
                                   .push(new IfStatement(0,
                                             new EqualExpression(0,
                                                 new NullExpression(0),
                                                 new IdentifierExpression(0, Identifier.lookup("other"))),
                                             new ReturnStatement(0, new BooleanExpression(0, false)),
                                             null))
                                   .push(local ? JasperUtils.NO_OP_STATEMENT : new IfStatement(0,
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
                                                 (new StatementStack(1))
                                                 .push(new ReturnStatement(0,
                                                           new MethodExpression(0,
                                                               new MethodExpression(0,
                                                                   new MethodExpression(0,
                                                                       new MethodExpression(0,
                                                                           null,
                                                                           Identifier.lookup("getMyHome"),
                                                                           (new ExpressionStack(0)).toArray()),
                                                                       Identifier.lookup("getApplication"),
                                                                       (new ExpressionStack(0)).toArray()),
                                                                   Identifier.lookup("getTransportManager"),
                                                                   (new ExpressionStack(0)).toArray()),
                                                               Identifier.lookup("isIdentical"),
                                                               (new ExpressionStack(2))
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
                                                               .toArray())))
                                                 .toArray()),
                                             null))
                                   .push(new ExpressionStatement(0, null))
                                   .push(new ReturnStatement(0,
                                             new AndExpression(0,
                                                 new EqualExpression(0,
                                                     new MethodExpression(0,
                                                         new ThisExpression(0),
                                                         Identifier.lookup("getClass"),
                                                         (new ExpressionStack(0)).toArray()),
                                                     new MethodExpression(0,
                                                         new IdentifierExpression(0, Identifier.lookup("other")),
                                                         Identifier.lookup("getClass"),
                                                         (new ExpressionStack(0)).toArray())),
                                                 new MethodExpression(0,
                                                     new ExprExpression(0,
                                                         new CastExpression(0,
                                                             new IdentifierExpression(0, Identifier.lookup("EntityEJBHome")),
                                                             new MethodExpression(0,
                                                                 null,
                                                                 Identifier.lookup("getMyHome"),
                                                                 (new ExpressionStack(0)).toArray()))),
                                                     Identifier.lookup("equals"),
                                                     (new ExpressionStack(2))
                                                     .push(new MethodExpression(0,
                                                               new IdentifierExpression(0, Identifier.lookup("other")),
                                                               Identifier.lookup("getPrimaryKey"),
                                                               (new ExpressionStack(0)).toArray()))
                                                     .push(new MethodExpression(0,
                                                               new ThisExpression(0),
                                                               Identifier.lookup("getPrimaryKey"),
                                                               (new ExpressionStack(0)).toArray()))
                                                     .toArray()))))
                                   .toArray()));
    }

    // source code for bean interface methods
    /**
     *
     * @param beanInterfaceClass The remote or local interface
     * @param ed The entity descriptor
     * @param local true iff the local interface is passed
     * @return Linked source fields for the business methods
     */
    static SourceField makeBeanInterfaceMethods(Class beanInterfaceClass,
                                                ContainerEntityDescriptor ed,
                                                boolean local)
    {
        // head is the first generated field and the one returned, and later fields are appended to
        // it through JasperUtils.appendFields. next holds at most the field built in the current
        // iteration.
        SourceField head = null,
                    next = null;

        // methods
        /*
          T1 m1(P1 p1, P2 p2, ..., PN pN) throws E1, E2, ..., EN {

          }
        */
      Method[] methodDefinitions =  beanInterfaceClass.getMethods();
      // Class.getMethods on an interface also returns the public methods of its superinterfaces,
      // so methods declared by EJBObject or EJBLocalObject reach the checks below. The generated
      // methods follow the order that getMethods returns, and that order is not specified.
      for (int i = 0; i < methodDefinitions.length; ++i) {
        Method method = methodDefinitions[i];
        // The declaring class, not the interface being walked, decides whether a method belongs to
        // EJBObject or EJBLocalObject, and it is compared by identity with the cached Class
        // constant.
        Class  declarer = method.getDeclaringClass();
        String name = method.getName();
        method.getParameterTypes();

        // skip class methods and initializers
        if (Modifier.isStatic (method.getModifiers() ) ||
            name.equals("<clinit>")) {
        }
        // of the methods declared by javax.ejb.EJBObject / EJBLocalObject,
        // only the no-argument remove() is generated
        else if (declarer == (local ? javax_ejb_EJBLocalObject_CLASS : javax_ejb_EJBObject_CLASS)) {
            // Other methods of those types, such as getPrimaryKey, leave next null and add nothing
            // to the chain. isIdentical is built separately by makeIsIdenticalMethod in
            // makeWrapper.
            if ("remove".equals(name) &&
                0 == method.getParameterTypes().length)
            {
                // remove() goes through the interceptor-based builder instead of the delegation
                // used for business methods.
                next = makeBeanRemoveMethod(method, ed, local);
            }
        }
        else {
            // Every other instance method, including ones the bean interface inherits from its own
            // superinterfaces, is handed to makeBeanOrHomeMethodDelegation. The call passes false
            // and the local flag as the two booleans and the method's own name as the name to
            // generate.
            next = makeBeanOrHomeMethodDelegation(method, ed, false, local, method.getName());
        }

        // next is null when the branch above built nothing, which covers static methods and the
        // skipped EJBObject or EJBLocalObject methods.
        if (null != next) {
          if (null == head)
            head = next;
          else
            JasperUtils.appendFields(head, next);
          // Clearing next is required because the skip branches never assign it. Without this, the
          // field from an earlier iteration would be appended a second time after any skipped
          // method.
          next = null;
        }
      }
      // Null when no method produced a field.
      return head;
    }

    /**
     * Build the remove method, which dispatches through OC4J_invokeMethod
     * inside an interceptor business method.
     */
    static SourceField makeBeanRemoveMethod(Method        method,
                                            ContainerEntityDescriptor ed,
                                            boolean local)
    {
        // This one identifier, derived from METHOD_STATE_VAR_NAME, is both the first argument of
        // the call below and the id passed to makeInterceptorBusinessMethod, so both receive the
        // same name.
        Identifier methodStateId = Identifier.lookup(JasperUtils.gensym(METHOD_STATE_VAR_NAME));
        // call to OC4J_invokeMethod
        /*
            OC4J_invokeMethod(methodState, params, thread);
        */
        Statement removeMethod =
          new CompoundStatement(0,
                                (new StatementStack(2))
                                .push(new ExpressionStatement(0,
                                          new MethodExpression(0,
                                              null,
                                              Identifier.lookup("OC4J_invokeMethod"),
                                              (new ExpressionStack(3))
                                              .push(new IdentifierExpression(0, methodStateId))
                                              .push(new IdentifierExpression(0, Identifier.lookup("params")))
                                              .push(new IdentifierExpression(0, Identifier.lookup("thread")))
                                              .toArray())))
                                .push(new ExpressionStatement(0, null))
                                .toArray());

        // The body refers to params and thread by bare name without declaring them. remove is
        // passed with false for the first and last boolean flags and with the given local flag in
        // between.
        return makeInterceptorBusinessMethod(method,
                                             methodStateId,
                                             ed,
                                             false,
                                             local,
                                             false,
                                             removeMethod
                                             );
    }


}
