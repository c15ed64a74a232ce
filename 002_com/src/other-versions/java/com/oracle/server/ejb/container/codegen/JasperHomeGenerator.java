/*
 * Generates the source text of the home implementation class for one entity bean, in its remote or
 * its local form. It builds a parse tree from the ncomp tree classes and then renders that tree as
 * text. An instance only keeps the bean descriptor and the local flag. generateSource passes both
 * to the static makeHome, which first checks the bean class by reflection and then adds to one
 * SourceClass the member chains returned by the other static builders. Several builders declare a
 * throwaway class named tmp only to gather a chain of members. Every builder shares the env and
 * import state that comes from the supertypes.
 */
package com.oracle.server.ejb.container.codegen;

import com.dorbevel.util.ByteString;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.lang.reflect.Constructor;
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
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.CompoundStatementSplicer;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.FinallyStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/*
 * This class generates a java class as a ByteString to contain the
 * EJBHome or EJBLocalHome implementation for an entity bean.
 *
 * Business and init code is shared through JasperAbstractGenerator.
 */
public class JasperHomeGenerator extends JasperAbstractGenerator
    implements JasperConstants
{
  /**
   * The ContainerEntityDescriptor describing the bean we're scanning
   */
  ContainerEntityDescriptor m_entityDescriptor;

  /**
   * Whether this is the Home or LocalHome generator
   */
  boolean m_local;

  /**
   * Cached javax.ejb.TimedObject.ejbTimeout method.
   */
  static Method s_TimedObject_ejbTimeoutMethod;

  /**
   * Creates a JasperHomeGenerator instance to generate the
   * implementation of the bean's EJBHome or EJBLocalHome.
   */
  public JasperHomeGenerator (ContainerEntityDescriptor entityDescriptor,
                              boolean local)
  {
    // The descriptor and the flag are set once here and afterwards only read, by getName,
    // generateSource and areYouRemote. The static builders never touch these fields, because
    // generateSource passes both values to makeHome as arguments. A null descriptor is not
    // rejected at this point; it only fails when one of those methods dereferences it.
    m_entityDescriptor = entityDescriptor;
    // The flag picks the variant of almost every generated detail: the class and superclass names,
    // the interface implemented, the impl class used in casts, and the literal stored in isRemote.
    // A generator therefore produces exactly one of the two home classes, never both.
    m_local = local;
  }

  /**
   * Returns the name of the home implementation class being generated.
   */
  public String getName ()
  {
    // Chooses the name the same way makeHome does for the class declaration, so the reported name
    // and the declared class name stay equal as long as both keep choosing on the same flag. For
    // example, with local true this returns getLocalHomeImplClassName().
    return m_local ? m_entityDescriptor.getLocalHomeImplClassName() :
                     m_entityDescriptor.getHomeImplClassName();
  }

  /**
   * returns the generated home implementation class as a ByteString.
   */
  public ByteString generateSource ()
  {
    // Rebuilds the whole parse tree on each call, with nothing cached between calls. The inherited
    // stringify then renders the SourceClass as text, and the text is wrapped in a ByteString. A
    // CodeGenException raised by any builder, such as for an absent ejbCreate, ejbPostCreate or
    // ejbTimeout, a rejected no-arg constructor or an unresolved findByPrimaryKey, passes straight
    // out of this call. Since none of the builders declare it, it must be an unchecked exception.
    return new ByteString (stringify (makeHome (m_entityDescriptor, m_local)));
  }

  /**
   * Returns true if you are an EJBHome generator, false if you are for the
   * EJBLocalHome
   */
  public boolean areYouRemote ()
  {
    // Returns the inverse of m_local, which is the same value that the generated constructor
    // stores in isRemote. A generator built with local true therefore reports false here and emits
    // isRemote = false.
    return !m_local;
  }

  /**
   * Helper funtion to create the parse tree structure for a EJBHome implementation.<P>
   *
   * <PRE>
   *   public class NAME
   *     extends LocalDBEntityEJBHome / RemoteDBEntityEJBHome
   *     implements "Remote/LocalHome"
   *   {
   *     ...
   *   }
   * </PRE>
   * <P>
   * @param ed The ContainerEntityDescriptor describing the bean we're
   *                                scanning
   * @param local Whether this is the LocalHome impl class
   * @return The parse tree structure for the generated
   *         EJBHome or EJBLocalHome object
   */
  static SourceClass makeHome(ContainerEntityDescriptor ed, boolean local)
  {
    // The implementation class name is used in two places: as the last segment of the qualified
    // class declaration below, and as the return type of the idInit method built by
    // makeConstructors. Both must agree for that method to be the constructor of this class.
    String homeClassName = local ? ed.getLocalHomeImplClassName() :
                                   ed.getHomeImplClassName();
    // The superclass is given as a bare simple name rather than a qualified one, so compiling the
    // generated source depends on the imports attached by addImportsToClass at the end. A local
    // home extends LocalDBEntityEJBHome; a remote one extends RemoteDBEntityEJBHome.
    String superClassName = local ? "LocalDBEntityEJBHome" : "RemoteDBEntityEJBHome";

    // The interface Class object serves twice. Its name goes into the implements clause, and
    // makeHomeInterfaceMethods reflects over its public methods to decide which create, finder,
    // remove and home methods to generate.
    Class homeInterfaceClass = local ? ed.getLocalHomeInterfaceClass() :
                                       ed.getHomeInterfaceClass();
    // The interface name is used only in the implements clause and in the error text raised when
    // findByPrimaryKey cannot be resolved.
    String homeInterfaceName = homeInterfaceClass.getName();
    // This is the class that the generated createBeanWrapperInstance instantiates. The create,
    // remove and getLazyInstance bodies cast wrappers to the impl class chosen on the same flag,
    // so those casts only hold while the two choices agree, for example the local impl class on
    // both sides when local is true.
    String wrapperClassName = local ? ed.getLocalImplClassName() :
                                      ed.getRemoteImplClassName();
    ed.getBeanName();

    //
    // Resolve the findByPrimaryKey() for this home.
    // We need it for the getEJBObject( key ) method
    //
    Method findByPkMethod = null;
    // findByPrimaryKey is resolved before any part of the tree is built, so a bean whose home
    // lacks it fails here with nothing half-built. The Method object is needed only later, for its
    // first parameter type, which makeGetEJBObjectMethod uses when it converts the key argument of
    // getEJBObject.
    try {
      findByPkMethod = ed.getEntityBeanDescriptor().getFindByPrimaryKeyMethod(local);
    }
    catch (InstantiationException e) {
      // An InstantiationException from the descriptor becomes a CodeGenException whose message
      // names the home interface and carries the original message text. The exception object
      // itself is not passed on as a cause.
      throw new CodeGenException( "Error resolving findByPrimaryKey method in home: "
                                 + homeInterfaceName + "; error: " + e.getMessage() );
    }

    // Checks the bean's public no-arg constructor before the class is built. If that constructor
    // is absent, non-public or final, or declares any exception type other than RemoteException
    // and CreateException, a CodeGenException ends generation here. makeCreateInstanceMethod
    // relies on this check having passed, because it adds catch clauses only for those two
    // exception types.
    panicUnlessBeanHasValidNoArgConstructor(ed);

    // The class is declared with a qualified Identifier, the codegen package path with
    // homeClassName appended, and the same package path is passed as the package argument. Each
    // add call appends the member chain that one builder returns. makeTimeoutMethod returns null
    // for a bean that does not implement TimedObject, and that null is passed to add unchanged.
    SourceClass cl =
      new SourceClass(env, 0,
                      /* public class NAME */
                      new ClassDeclaration(
                        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                          Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                          Identifier.lookup("container")), Identifier.lookup("codegen")), Identifier.lookup(homeClassName))),
                      new Documentation("generated"),
                      Constants.M_PUBLIC,
                      /* extends Local/RemoteDBEntityEJBHome */
                      new ClassDeclaration(Identifier.lookup(superClassName)),
                      /* implements Home/LocalHome */
                      new ClassDeclarationStack(1).push(new ClassDeclaration(Identifier.lookup(homeInterfaceName))).toArray(),
                      null,
                      /* package */
                      Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                        Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                        Identifier.lookup("container")), Identifier.lookup("codegen")))
         // <default constructor> {
         //  isRemote = !local;
         // }
         .add(env, makeConstructors(homeClassName, local))

         /* create(), find...(), remove(), home methods */
         .add(env, makeHomeInterfaceMethods( homeInterfaceClass, ed, local))

         /* createBeanWrapperInstance() */
         .add(env, makeCreateWrapperMethod( wrapperClassName ))

         /* hashCode, keyHashCode, equals and equalKeys */
         .add(env, makeHashCodeAndEqualsMethods())

         /* getEJBObject( key ) */
         .add(env, makeGetEJBObjectMethod(ed, local, findByPkMethod))

         /* Creates the bean instance */
         .add(env, makeCreateInstanceMethod(ed))

         /* Needed for entity beans with timeouts */
         .add(env, makeTimeoutMethod(ed, local))

         /* misc methods like getBeanName, getWrapperByPK, ... */
         .add(env, makeMiscMethods(ed, local))

         /* implementations of abstract class methods */
         .add(env, makeImplementationMethods(ed));

    // Imports are attached after every member is in place, from importClasses and importPackages.
    // Like env and the javax class constants, these are not declared in this class, so they come
    // from JasperAbstractGenerator or JasperConstants and are shared by all static builders. The
    // generated code refers to many types by simple name, for example PersistenceManager,
    // ThreadState and EntityBean.
    JasperUtils.addImportsToClass(cl, importClasses, importPackages);

    // return the class
    cl.setClassPackage(null);
    // The tree returned here has had its package cleared after the imports were computed.
    // generateSource passes it straight to stringify.
    return cl;
  }

  /**
   * Make the <default constructor> of the object being generated
   *
   * <PRE>
   * public <default constructor>() {
   *   isRemote = !local;
   * }
   * </PRE>
   *
   * @return The parse tree structure for the <default constructor>.
   */
  static SourceField makeConstructors(String homeClassName, boolean local)
  {
    // Builds the one constructor of the generated class, a public no-argument idInit method.
    // Syntax.make(!local) bakes the flag in as a boolean literal at generation time, so a remote
    // generator emits isRemote = true and a local one emits isRemote = false. isRemote is not
    // declared by anything this class generates, so it has to be reachable from the generated
    // superclass.
    return new SourceField(env,
                           null,
                           null,
                           Constants.M_PUBLIC,
                           Type.tMethod(Type.tType(Identifier.lookup(homeClassName)),
                                        new TypeStack(0).toArray()),
                           Constants.idInit,
                           /*argNames*/ new IdentifierStack(0).toArray(),
                           /*throws*/ new IdentifierStack(0).toArray(),
                           new CompoundStatement(0, new StatementStack(1).push(
                             // isRemote = !local;
                             new ExpressionStatement(0,
                               new AssignExpression( 0,
                                 new IdentifierExpression(0, Identifier.lookup("isRemote")),
                                 Syntax.make(!local))
                               )
                           ).toArray())
                           );
  }

  /**
   * Generates the methods of the home interface: the remove methods declared
   * in EJBHome/EJBLocalHome, the create methods, the finders and the home
   * business methods.
   *
   * @return The parse tree structure for the home interface methods.
   */
  static SourceField makeHomeInterfaceMethods( Class homeInterfaceClass,
                                             ContainerEntityDescriptor ed,
                                             boolean local )
  {
    // head is the first member of the chain handed back to makeHome, and next holds the member
    // built for the current interface method. head stays null if no method of the interface yields
    // a member.
    SourceField head = null;
    // next is reset to null after each append and stays null for methods that are skipped. The
    // test below therefore appends only what the current pass produced.
    SourceField next = null;

    // use reflection to gather a list of all methods in the interface
    Method[] methodDefinitions = homeInterfaceClass.getMethods();
    String name;
    Class declarer;
    Method m;
    Class[] params;

    // Class.getMethods returns the public methods of the interface and of its superinterfaces,
    // EJBHome or EJBLocalHome included, in no particular order. The order of generated methods can
    // therefore differ between runs while the set stays the same. The tests run in a fixed order:
    // static, declared by the EJB home type, create prefix, find prefix, and anything else.
    for ( int i = 0; i < methodDefinitions.length; ++i ) {
      // declarer, name and params are read once per method and reused by every branch. params, in
      // particular, is what the bean-side lookups match against.
      m = methodDefinitions[i];
      declarer = m.getDeclaringClass();
      name = m.getName();
      params = m.getParameterTypes();

      // The static test comes before the name tests, so a static method whose name starts with
      // create or find is never treated as a create method or a finder, and gets no member at all.
      if( Modifier.isStatic( m.getModifiers() ) || name.equals( "<clinit>" ) )
        continue;
      else if ( declarer ==
            ( local ? javax_ejb_EJBLocalHome_CLASS : javax_ejb_EJBHome_CLASS )) {
        // create the remove methods defined in EJBHome/EJBLocalHome
        if( "remove".equals( name ) ) {
          // Methods declared by EJBHome or EJBLocalHome that are not named remove leave next null,
          // so this loop emits nothing for them. Only a one-argument remove gets a dedicated body,
          // built in one of two forms depending on its parameter class.
          if( params.length == 1 ) {
            // A remote home has remove(Handle) and remove(Object), told apart by comparing the
            // exact parameter class with javax.ejb.Handle. A local home only has remove(Object),
            // so the !local test sends every local one-argument remove to the primary-key form.
            // Both forms end with __removeReal on a wrapper; they differ only in how they obtain
            // the key.
            if( !local && params[0] == javax_ejb_Handle_CLASS )
              next = makeHomeRemoveHandleMethod( m, ed, local );
            else
              next = makeHomeRemovePKMethod( m, ed, local );
          }
          else {
            // any other remove signature is delegated like a home method
            next = makeHomeMethodDelegation( m, ed, local );
          }
        }

      }
      else if( name.startsWith( "create" ) ) {
        //
        // This is a create/post-create method pair (or at least should be).
        // Resolve the bean's ejbCreate method for the call in makeCreateMethod().
        //
        Method beanMethod = null;
        // The create branch is a plain prefix test. Any interface method whose name begins with
        // create, and that is not declared by the EJB home type, is treated as a create method,
        // and the bean must have both a matching ejbCreate and a matching ejbPostCreate. Finders
        // are chosen by the find prefix in the same way, and everything left becomes a home
        // business method.
        try {
          // The bean's ejbCreate counterpart is looked up by the name that addMethodPrefix builds
          // from ejb and the create name, with exactly the create method's parameter types.
          // getMethod only finds public methods, inherited ones included, so a non-public
          // ejbCreate counts as absent.
          beanMethod =
                   ed.getBeanClass().getMethod(JasperUtils.addMethodPrefix("ejb", name), params);
          // makeCreateMethod receives two methods. The home method supplies the signature and the
          // argument list. The resolved bean method supplies the name used for the ejbCreate call
          // in the generated body.
          next = makeCreateMethod( m, beanMethod, ed, local );
        }
        catch( NoSuchMethodException e ) {
          // Generation stops on the first create method without a bean counterpart. The message is
          // built from the ejb signature string for the home method and the bean class name.
          throw new CodeGenException(JasperUtils.makeMethodSignatureString("ejb", m) +
                " method not found in bean-class " + ed.getBeanClass().getName());
        }
      }
      else if( name.startsWith( "find" ) )
        next = makeFinderMethod( m, ed, local );

      else
        // business method pass thru made
        next = makeHomeMethodDelegation( m, ed, local );

      // if we created a method append it and reset
      if( null != next ) {
        // The first member produced becomes the head. Later ones are attached to the end of that
        // chain by JasperUtils.appendFields, so the chain grows in the order getMethods returned
        // the methods.
        if( null == head )
          head = next;
        else
          JasperUtils.appendFields( head, next );
        // Clearing next here matters. Without it, a later pass that builds nothing, such as a
        // non-remove method of EJBHome, would leave the previous member in next and append it to
        // the chain a second time.
        next = null;
      }
    }
    // Returns the head of the chain, which is null only when no interface method produced a
    // member.
    return head;
  }

  /**
   * For the home.remove( Handle ) method.  Gets the PK from the handle's
   * EJBObject and removes the wrapper found for it.
   *
   * <PRE>
   * public void remove( Handle handle )
   *  throws RemoteException, RemoveException
   * {
   *   ((<IMPL>)getWrapperByPK(transaction, argument0.getEJBObject().getPrimaryKey())
   *   ).__removeReal( <tx flag> );
   * }
   * </PRE>
   */
  static SourceField makeHomeRemoveHandleMethod( Method m,
                                                 ContainerEntityDescriptor ed,
                                                 boolean local )
  {
    // Builds remove(Handle) as a home business method. The body turns the handle into a key with
    // argument0.getEJBObject().getPrimaryKey(), asks getWrapperByPK for a wrapper, casts it to the
    // impl class and calls __removeReal with the flag from makeInvocationContextTxFlag. In the
    // generated class getWrapperByPK ignores its transaction and returns getLazyInstance(pk), a
    // fresh wrapper holding only the key, so this path ends in the same steps as remove(Object).
    // The names transaction and argument0 are not declared in this body.
    return makeBusinessMethod
    (
      m, ed, /*home*/ true, local, /*throw exceptions*/ true,
      JasperUtils.removeExtraBrackets(
         new CompoundStatement(0, new StatementStack(1).push(
             new ExpressionStatement(0,
               new MethodExpression(0,
                 new ExprExpression(0,
                   new CastExpression(0,
                     new IdentifierExpression(0,
                       Identifier.lookup( local ?
                         ed.getLocalImplClassName() :
                         ed.getRemoteImplClassName() )),
                     new MethodExpression(0, null,
                       Identifier.lookup("getWrapperByPK"),
                       new ExpressionStack(2)
                         // the transaction
                         .push( new IdentifierExpression(0, Identifier.lookup("transaction")))
                         // argument0.getEJBObject().getPrimaryKey();
                         .push(
                           new MethodExpression(0,
                             new MethodExpression(0,
                               new IdentifierExpression(0, Identifier.lookup("argument0")),
                               Identifier.lookup( "getEJBObject" ),
                               new ExpressionStack( 0 ).toArray()
                             ),
                             Identifier.lookup( "getPrimaryKey" ),
                             new ExpressionStack(0).toArray()))
                         .toArray()
                     )
                   )
                 ),
                 Identifier.lookup("__removeReal"),
                 /* remove the EJB! */
                 new ExpressionStack(1).push(
                   makeInvocationContextTxFlag( m, ed, true, local, "created" ) )
                   .toArray()
               )
             )
         ).toArray()
         )
      )
    );
  }

  /**
   * For the home.remove( PK ) method.
   *
   * <PRE>
   * public void remove( Object key )
   *  throws RemoteException, RemoveException
   * {
   *   <IMPL> _ejbObject = (<IMPL>)this.createBeanWrapperInstance( null, false );
   *   _ejbObject.setPK_X( argument0 );
   *   _ejbObject.__removeReal( <tx flag> );
   * }
   * </PRE>
   */
  static SourceField makeHomeRemovePKMethod( Method m,
                                             ContainerEntityDescriptor ed,
                                             boolean local )
  {
    // The impl class is chosen on the same flag as in makeHome. The local variant declares and
    // casts _ejbObject as the local impl class, and the remote variant uses the remote impl class.
    String className = local ? ed.getLocalImplClassName() :
                                   ed.getRemoteImplClassName();
    // The body creates a bare wrapper with createBeanWrapperInstance(null, false), with no context
    // and init false. It then sets only the key through setPK_X(argument0) and calls __removeReal
    // with the transaction flag. The three statements must stay in this order, because the wrapper
    // has no key until setPK_X runs. Unlike the handle form, the key here is the raw argument and
    // is not converted to the primary key class.
    return makeBusinessMethod
    (
      m, ed, /*home*/ true, local, /*throw exceptions*/ true,
      JasperUtils.removeExtraBrackets(
        new CompoundStatement(0, new StatementStack(3)
          /* <IMPL> _ejbObject = (<IMPL>)this.createBeanWrapperInstance( null, false ) */
          .push(
            new DeclarationStatement(0, 0,
              new IdentifierExpression(0, Identifier.lookup(className)),
              new ExpressionStack(1).push(
                new AssignExpression(0,
                  new IdentifierExpression(0, Identifier.lookup("_ejbObject")),
                  new CastExpression(0,
                    new IdentifierExpression(0, Identifier.lookup(className)),
                    new MethodExpression(0, new ThisExpression(0),
                      Identifier.lookup("createBeanWrapperInstance"),
                      new ExpressionStack(2).push( new NullExpression(0))
                        .push( new BooleanExpression( 0, false ) ).toArray()))
                )
              ).toArray()
            )
          )
          /* _ejbObject.setPK_X( argument0 ); */
          .push(
            new ExpressionStatement(0,
              new MethodExpression(0,
                new IdentifierExpression(0, Identifier.lookup("_ejbObject")),
                Identifier.lookup("setPK_X"),
                new ExpressionStack(1).push(
                  new IdentifierExpression(0, Identifier.lookup("argument0"))
                ).toArray()))
          )
          /* _ejbObject.__removeReal( <tx flag> ); */
          .push(
            new ExpressionStatement(0,
              new MethodExpression(0,
                new IdentifierExpression(0, Identifier.lookup("_ejbObject")),
                Identifier.lookup("__removeReal"),
                /* remove the EJB! */
                new ExpressionStack(1).push(
                  makeInvocationContextTxFlag( m, ed, true, local, "created" ) )
                  .toArray()))
          )
          .toArray()
        )
      )
    );
  }

  /**
   * For the create( ... ) method.  Calls the bean's ejbCreate and ejbPostCreate
   * methods, registers the new bean with the PM and returns its wrapper.
   *
   * <PRE>
   * public <REMOTE> create( int p0, int p1, String p2 )
   *  throws RemoteException, CreateException
   * {
   *   boolean startCalled = false;
   *   DorbevelEntityContext ctx = null;
   *   ... get invocation context and complex tx flags ...
   *   try {
   *     pm.startCall(PersistenceManager.CREATE_METHOD, invokeContext);
   *     startCalled = true;
   *
   *     <BEAN> bean = (<BEAN>)invokeContext.getBean();
   *     ctx = (DorbevelEntityContext)((CmpEntityBean)bean).__getEJBContext();
   *     ctx.setActionTaken(AbstractEJBContext.ACTION_EjbCreate);
   *
   *     // call the real ejb method
   *     bean.ejbCreate( argument0, argument1, argument2 );
   *
   *     // notify PM that a create has occured with this data
   *     pm.createBean(invokeContext);
   *
   *     response = (<IMPL>)createBeanWrapperInstance(ctx, true);
   *     ((<IMPL>)response).setCtx( ctx );
   *     ((OracleEntityContext)ctx).setPrimaryKey( invokeContext.getPrimaryKey() );
   *     ((<IMPL>)response).setPK_X( invokeContext.getPrimaryKey() );
   *     ((<IMPL>)response).pKey = invokeContext.getPrimaryKey();
   *
   *     ctx.setActionTaken(AbstractEJBContext.ACTION_EjbPostCreate);
   *     bean.ejbPostCreate( argument0, argument1, argument2 );
   *
   *     if (!invokeContext.isLocal())
   *       response = (<REMOTE>)getProtocolResponseObject((DBEntityEJBObject)response);
   *   }
   *   catch (Throwable t) {
   *     methodException = t;
   *   }
   *   finally {
   *     if (startCalled) {
   *       ctx.setActionTaken(AbstractEJBContext.ACTION_BeanMethod);
   *       pm.endCall(PersistenceManager.CREATE_METHOD, invokeContext, methodException);
   *     }
   *   }
   *   ...
   * }
   * </PRE>
   */
  static SourceField makeCreateMethod( Method m, Method beanMethod,
                                       ContainerEntityDescriptor ed,
                                       boolean local )
  {
    // Derives the post-create name by cutting the six characters of create off the home method
    // name and prefixing ejbPostCreate. createWithName gives ejbPostCreateWithName, and a plain
    // create gives ejbPostCreate. The suffix keeps its original case, so createWithName never maps
    // to ejbPostCreatewithName.
    String ejbPostCreateMethod = "ejbPostCreate" + m.getName().substring( "create".length() );

    // Ends generation early when the bean has no public ejbPostCreate with the same parameter
    // types. The body built below can then emit the post-create call knowing that a matching
    // method exists on the bean class.
    panicIfNoMatchingEjbPostCreateMethod(m, ed, ejbPostCreateMethod);

    // startCalled and ctx are declared before the try so the finally block can read them.
    // startCalled turns true only after pm.startCall returns, so endCall runs only for started
    // calls. The try keeps a fixed order: mark EjbCreate, call ejbCreate, pm.createBean, build the
    // wrapper with the new context, copy invokeContext's key into the context, into the wrapper
    // via setPK_X and into its pKey field, mark EjbPostCreate, call ejbPostCreate, then convert
    // the response for non-local callers. Any Throwable is stored in methodException and passed to
    // endCall.
    return makeBusinessMethod
      (
        m, ed, /*home*/ true, local, /*throw exceptions*/ true,
        JasperUtils.removeExtraBrackets(
          new CompoundStatement(0, new StatementStack(5)
            .push( // boolean startCalled = false;
              new DeclarationStatement(0, 0, new TypeExpression( 0, Type.tType( "Z" )),
                new ExpressionStack(1).push(
                  new AssignExpression( 0,
                    new IdentifierExpression( 0, Identifier.lookup("startCalled")),
                    new BooleanExpression( 0, false ))
                ).toArray()
              )
            )
            .push(
              new DeclarationStatement( 0, 0, // DorbevelEntityContext ctx = null;
                new IdentifierExpression( 0, Identifier.lookup( "DorbevelEntityContext" )),
                new ExpressionStack(1).push(
                  new AssignExpression( 0,
                    new IdentifierExpression( 0, Identifier.lookup("ctx")),
                    new NullExpression( 0 )
                  )
                ).toArray()
              )
            )
            /* get invocation context and complex tx flags */
            .push(
              makeInvocationContextSetup( m, ed, true, local, Syntax.make( (Expression)null ), Syntax.make( (Expression)null ), "created" )
            )
            .push(
              new ExpressionStatement( 0, null )
            )
            /* create a try/finally block to surround this section */
            .push(
              new FinallyStatement( 0,
                new TryStatement(0,
                  new CompoundStatement(0, new StatementStack(15)
                    /* start the call */
                    .push(
                      new ExpressionStatement(0,
                        new MethodExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("pm")),
                          Identifier.lookup("startCall"),
                          new ExpressionStack(2).push(
                            new FieldExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("PersistenceManager")),
                              Identifier.lookup("CREATE_METHOD")
                            )
                          ).push(
                            new IdentifierExpression(0, Identifier.lookup("invokeContext"))
                          ).toArray()))
                    )
                    /* set start call */
                    .push(
                      new ExpressionStatement( 0,
                        new AssignExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("startCalled")),
                          new BooleanExpression( 0, true )
                        )
                      )
                    )
                    .push(
                      new DeclarationStatement( 0, 0, // <BEAN> bean = (<BEAN>)invokeContext.getBean();
                        new IdentifierExpression( 0, Identifier.lookup( ed.getConcreteBeanClassName() )),
                        new ExpressionStack(1).push(
                          new AssignExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("bean")),
                            new CastExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup( ed.getConcreteBeanClassName() )),
                              new MethodExpression( 0,
                                new IdentifierExpression( 0, Identifier.lookup("invokeContext")),
                                Identifier.lookup("getBean"),
                                new ExpressionStack( 0 ).toArray()
                              ))
                          )
                        ).toArray()
                      )
                    )
                    .push( // ctx = (DorbevelEntityContext)((CmpEntityBean)bean).__getEJBContext();
                      new ExpressionStatement( 0,
                        new AssignExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("ctx")),
                          new CastExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("DorbevelEntityContext")),
                            new MethodExpression( 0,
                              new ExprExpression( 0,
                                new CastExpression( 0,
                                  new IdentifierExpression( 0, Identifier.lookup( "CmpEntityBean" )),
                                  new IdentifierExpression( 0, Identifier.lookup( "bean" ))
                                )),
                              Identifier.lookup( "__getEJBContext" ),
                              new ExpressionStack( 0 ).toArray()
                            ))))
                    )
                    .push( // ctx.setActionTaken(AbstractEJBContext.ACTION_EjbCreate);
                      new ExpressionStatement( 0,
                        new MethodExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("ctx")),
                          Identifier.lookup( "setActionTaken" ),
                          new ExpressionStack(1).push(
                            new FieldExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                              Identifier.lookup( "ACTION_EjbCreate" )
                            )).toArray()))
                    )
                    .push(  // bean.ejbCreate( argument0, argument1, argument2 );
                      new ExpressionStatement( 0,
                        new MethodExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup( "bean" )),
                          Identifier.lookup( beanMethod.getName() ),
                          new ExpressionStack(1).push(
                            makeBusinessMethodCallArgList( m, "argument" )
                          ).toArray())
                      )
                    )
                    /* pm.createBean(invokeContext); */
                    .push(
                      new ExpressionStatement( 0,
                        new MethodExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("pm")),
                          Identifier.lookup( "createBean" ),
                          new ExpressionStack(1).push(
                            new IdentifierExpression( 0,
                              Identifier.lookup("invokeContext")
                            )
                          ).toArray()
                        )
                      )
                    )
                    .push(  // response = (<IMPL>)createBeanWrapperInstance(ctx, true);
                      new ExpressionStatement( 0,
                        new AssignExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("response")),
                          new CastExpression( 0,
                            new IdentifierExpression( 0,
                              Identifier.lookup( local ? ed.getLocalImplClassName() :
                                                         ed.getRemoteImplClassName() )),
                            new MethodExpression( 0, null,
                              Identifier.lookup( "createBeanWrapperInstance" ),
                              new ExpressionStack(2).push(
                                new IdentifierExpression( 0, Identifier.lookup( "ctx" )))
                                .push( new BooleanExpression( 0, true )
                              ).toArray())
                          )
                        )
                      )
                    )
                    .push( // ((<IMPL>)response).setCtx( ctx );
                      new ExpressionStatement( 0,
                        new MethodExpression( 0,
                          new ExprExpression( 0,
                            new CastExpression( 0,
                              new IdentifierExpression( 0,
                                Identifier.lookup( local ? ed.getLocalImplClassName() :
                                                           ed.getRemoteImplClassName() )),
                              new IdentifierExpression( 0, Identifier.lookup( "response" )))
                          ),
                          Identifier.lookup("setCtx"),
                          new ExpressionStack(1).push(
                            new IdentifierExpression( 0, Identifier.lookup( "ctx" ))
                          ).toArray()
                        )
                      )
                    )
                    .push( //      ((OracleEntityContext)ctx).setPrimaryKey(
                           //         invokeContext.getPrimaryKey()
                           //       );
                      new ExpressionStatement( 0,
                        new MethodExpression( 0,
                          new ExprExpression( 0,
                            new CastExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup("OracleEntityContext")),
                              new IdentifierExpression( 0, Identifier.lookup("ctx"))
                            )
                          ),
                          Identifier.lookup( "setPrimaryKey" ),
                          new ExpressionStack(1).push(
                            new MethodExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup("invokeContext")),
                              Identifier.lookup( "getPrimaryKey" ),
                              new ExpressionStack(0).toArray()
                            )
                          ).toArray()
                        )
                      )
                    )
                    .push( //     ((<IMPL>)response).setPK_X( invokeContext.getPrimaryKey() );
                           // this is how the PK is set into the instance extending the WrapperObject
                      new ExpressionStatement( 0,
                        new MethodExpression( 0,
                          new ExprExpression( 0,
                            new CastExpression( 0,
                              new IdentifierExpression( 0,
                                Identifier.lookup( local ? ed.getLocalImplClassName() :
                                                           ed.getRemoteImplClassName() )),
                              new IdentifierExpression( 0, Identifier.lookup( "response" )))
                          ),
                          Identifier.lookup("setPK_X"),
                          new ExpressionStack(1).push(
                            new MethodExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup("invokeContext")),
                              Identifier.lookup( "getPrimaryKey" ),
                              new ExpressionStack(0).toArray()
                            )
                          ).toArray()
                        ))
                    )
                    .push( //    ((<IMPL>)response).pKey = invokeContext.getPrimaryKey();
                      new ExpressionStatement( 0,
                        new AssignExpression( 0,
                          new FieldExpression( 0,
                            new ExprExpression( 0,
                              new CastExpression( 0,
                                new IdentifierExpression( 0,
                                  Identifier.lookup( local ? ed.getLocalImplClassName() :
                                                             ed.getRemoteImplClassName() )),
                                new IdentifierExpression( 0, Identifier.lookup( "response" )))
                            ),
                            Identifier.lookup( "pKey" )
                          ),
                          new MethodExpression( 0,
                            new IdentifierExpression( 0,
                              Identifier.lookup("invokeContext")
                            ),
                            Identifier.lookup( "getPrimaryKey" ),
                            new ExpressionStack(0).toArray()
                          )
                        ))
                    )
                    // ctx.setActionTaken( AbstractEJBContext.ACTION_EjbPostCreate );
                    .push(
                      new ExpressionStatement(0,
                        new MethodExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("ctx")),
                          Identifier.lookup("setActionTaken"),
                          new ExpressionStack(1).push(
                            new FieldExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("AbstractEJBContext")),
                              Identifier.lookup("ACTION_EjbPostCreate")
                            )
                          ).toArray()
                        )
                      )
                    )
                    //  bean.ejbPostCreate( argument0, argument1, argument2 )  [exists or exception was thrown]
                    .push(
                      new ExpressionStatement(0,
                        new MethodExpression(0,
                          new IdentifierExpression(0, Identifier.lookup("bean")),
                          Identifier.lookup( ejbPostCreateMethod ),
                          new ExpressionStack(1).push(
                            makeBusinessMethodCallArgList( m, "argument" )
                          ).toArray()
                        )
                      )
                    )
                    .push( // if (!invokeContext.isLocal()) response = (<REMOTE>)getProtocolResponseObject(...);
                      new IfStatement( 0,
                        new NotExpression(0,
                          new MethodExpression(0, new IdentifierExpression( 0, Identifier.lookup("invokeContext")),
                            Identifier.lookup( "isLocal" ), new ExpressionStack( 0 ).toArray() )
                        ),
                        new ExpressionStatement( 0,
                          new AssignExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("response")),
                            new CastExpression( 0,
                              new IdentifierExpression( 0,
                                Identifier.lookup( local ? ed.getLocalInterfaceClass().getName() :
                                                           ed.getRemoteInterfaceClass().getName() )),
                              new MethodExpression( 0,
                                null,
                                Identifier.lookup( "getProtocolResponseObject" ),
                                new ExpressionStack(1).push(
                                  new CastExpression( 0,
                                    new IdentifierExpression( 0, Identifier.lookup("DBEntityEJBObject")),
                                    new IdentifierExpression( 0, Identifier.lookup("response")))
                                ).toArray())
                            ))),
                        null
                      )
                    ).toArray()
                  ),
                  // catch error instance
                  new StatementStack(1)
                    .push(
                      new CatchStatement( 0,
                        new IdentifierExpression( 0, Identifier.lookup("Throwable")), Identifier.lookup("t"),
                        new CompoundStatement( 0, new StatementStack(1)
                          .push(
                            new ExpressionStatement( 0,
                              new AssignExpression( 0,
                                new IdentifierExpression( 0, Identifier.lookup("methodException")),
                                new IdentifierExpression( 0, Identifier.lookup("t")))
                            )
                          ).toArray()
                        )
                      )
                    ).toArray()
                ),
                new CompoundStatement(0, new StatementStack(1)
                  .push(
                    // if (startCalled) { ... pm.endCall(PersistenceManager.CREATE_METHOD, invokeContext, methodException); }
                    new IfStatement( 0,
                      new IdentifierExpression( 0, Identifier.lookup("startCalled")),
                      new CompoundStatement( 0, new StatementStack(2)
                        // ctx.setActionTaken( AbstractEJBContext.ACTION_BeanMethod );
                        .push(
                          new ExpressionStatement(0,
                            new MethodExpression(0,
                              new IdentifierExpression(0, Identifier.lookup("ctx")),
                              Identifier.lookup("setActionTaken"),
                              new ExpressionStack(1).push(
                                new FieldExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("AbstractEJBContext")),
                                  Identifier.lookup("ACTION_BeanMethod")
                                )
                              ).toArray()
                            )
                          )
                        )
                        // pm.endCall(PersistenceManager.CREATE_METHOD, invokeContext, methodException)
                        .push(
                          new ExpressionStatement(0,
                            new MethodExpression(0,
                              new IdentifierExpression( 0, Identifier.lookup("pm")),
                              Identifier.lookup( "endCall" ),
                              new ExpressionStack(3).push(
                                new FieldExpression(0,
                                  new IdentifierExpression( 0, Identifier.lookup("PersistenceManager")),
                                  Identifier.lookup( "CREATE_METHOD" )
                                )).push(
                                new IdentifierExpression(0, Identifier.lookup("invokeContext" ))
                              ).push(
                                new IdentifierExpression(0, Identifier.lookup("methodException"))
                              ).toArray()
                            ))
                        )
                        .toArray()
                      ),
                      null ))
                  .toArray()
                )
              )
            )
            .toArray()
          )
        )
      );
  }

  /**
   * Validates that an ejbPostCreateXXX(...) for a createXXX(...) exists
   * based on the signature -- otherwise throws a CodeGenException.
   */
  static void panicIfNoMatchingEjbPostCreateMethod(Method m, ContainerEntityDescriptor ed,
                                                   String ejbPostCreateMethod)
  {
    // getMethod with the create method's parameter types matches only a public method with exactly
    // those types, inherited ones included. The returned Method is dropped because only its
    // existence matters.
    try {
      // For createWithName(String), this asks the bean class for a public
      // ejbPostCreateWithName(String). A variant taking Object instead of String does not match.
      ed.getBeanClass().getMethod( ejbPostCreateMethod, m.getParameterTypes() );
    }
    catch( NoSuchMethodException e ) {
      // One signature string, built from the ejb prefix and the create method, fills both places
      // in the message. The bean is named by its bean name rather than its class name.
      String methodString = JasperUtils.makeMethodSignatureString("ejb", m);
      throw new CodeGenException( "No matching ejbPostCreate" + methodString +
                                  " for " + methodString + " found in bean " +
                                  ed.getBeanName());
    }
  }

  /**
   * makeFinderMethod() generates the source code for the a finder implementation.
   *
   * Finder methods look a bit different than the createBean/ActBean/removeBean
   * and business calls.  It must generate try/catches for the different types of
   * exceptions that can be returned from the PM as well as type casting.
   *
   * for a method of:
   *
   *   Account findByCustomerId( int type, int )
   *
   * it results in:
   *
   * <PRE>
   * public Account findByCustomerId( int type, int )
   *    throws RemoteException, FinderException
   * {
   *   ... setup code create inv, impl, ...
   *
   *   try {
   *     // check that we have a non-null cache field before using it
   *     if (null == findMethodCache_0) {
   *       findMethodCache_0 = findMethodScanner_0();
   *     }
   *
   *     List args = new ArrayList(2);
   *     args.add(new Integer( argument0 ));
   *     args.add(new Integer( argument1 ));
   *
   *     response = (Account)pm.findSingleValuedBean( invokeContext, findMethodCache_0, args );
   *     response = (Account)getProtocolResponseObject((DBEntityEJBObject)response);
   *   }
   *   catch( javax.ejb.ObjectNotFoundException e ) {
   *     throw e;
   *   }
   *   catch ( javax.ejb.FinderException e ) {
   *     log( e );
   *     methodException = e;
   *   }
   *   catch ( Exception e ) {
   *     log( e );
   *     methodException = e;
   *   }
   *   ...
   * }
   *
   *
   * private Method findMethodScanner_0() {
   *   try {
   *     Class methodArgs[] = new Class[2];
   *
   *     //for primitive or boxed types
   *     methodArgs[0] = int.class;
   *     methodArgs[1] = int.class;
   *
   *     // for all other types
   *     try {
   *       methodArgs[0] = Class.forName( "java.lang.String[][]" );
   *     }
   *     catch( ClassNotFoundException e ) {
   *        log( e );
   *        throw new RuntimeException( "Error loading finder method argument class: " + "java.lang.String[][]" );
   *     }
   *
   *     return this.getClass().getMethod( "findByCustomerId", methodArgs );
   *   }
   *   catch( NoSuchMethodException e ) {
   *     log( e );
   *     throw new RuntimeException( "findByCustomerId" + " does not exist!" );
   *   }
   * }
   * private static Method findMethodCache_0;
   *
   * </PRE>
   */
  static SourceField makeFinderMethod( Method m, ContainerEntityDescriptor ed,
                                       boolean local )
  {
    // generate the field to store the method to be invoked and
    // the creation call for that method
    String methodName = m.getName();
    // The cache field name and the scanner method name are each made once by JasperUtils.gensym,
    // from the finder name plus a suffix. The same two Identifier objects are used where the
    // generated finder reads them and where the supporting field and method are declared further
    // down, so every reference and its declaration agree.
    Identifier findMethodCacheVar =
      Identifier.lookup( JasperUtils.gensym( methodName + "MethodCache" ));
    // The scanner name is called with no arguments from the finder's null check and is declared
    // private in the supporting members, so it has to be a member of the same generated class.
    Identifier findMethodScanner = Identifier.lookup(
                                       JasperUtils.gensym( methodName + "MethodScanner"));

    // dependent on if the find should return multi-value or single
    Expression pmFinderCall = null;
    // pmFinderCall and resonseObject are the only parts that vary with the return type. The shared
    // try block assigns response twice, first from the finder call and then from resonseObject.
    // Its catches rethrow ObjectNotFoundException unchanged, and log and record in methodException
    // any other FinderException or Exception. The ObjectNotFoundException clause has to come
    // before FinderException because it is a subclass of it, and Java rejects a catch that an
    // earlier clause already covers.
    Expression resonseObject = null;

    // The return type is compared by exact identity. Only a finder declared to return exactly
    // java.util.Collection uses findMultiValuedBean, and only exactly java.util.Enumeration uses
    // findEnumeration. In both of these cases the response goes to getProtocolResponseObject
    // without a DBEntityEJBObject cast and is cast back to the collection type. Every other return
    // type, a List included, takes the single-valued branch.
    if( m.getReturnType() == java_util_Collection_CLASS ) {
      // call the pm to find the value
      pmFinderCall = new MethodExpression(0,
                       new IdentifierExpression(0, Identifier.lookup("pm")),
                       Identifier.lookup( "findMultiValuedBean" ),
                       new ExpressionStack(3).push(
                         new IdentifierExpression(0, Identifier.lookup( "invokeContext" ))
                       ).push(
                         new IdentifierExpression(0, findMethodCacheVar)
                       ).push(
                         new IdentifierExpression(0, Identifier.lookup( "args" ))
                       ).toArray());

      // cast the protocol response to java.util.Collection
      resonseObject = new CastExpression( 0,
                        new FieldExpression( 0,
                          new FieldExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("java")),
                            Identifier.lookup("util")),
                          Identifier.lookup("Collection")),
                        new MethodExpression( 0,
                          null,
                          Identifier.lookup( "getProtocolResponseObject" ),
                          new ExpressionStack(1).push(
                            new IdentifierExpression( 0, Identifier.lookup("response"))
                          ).toArray())
                      );
    }
    else if( m.getReturnType() == java_util_Enumeration_CLASS ) {
      // call the pm to find the value
      pmFinderCall = new MethodExpression(0,
                       new IdentifierExpression(0, Identifier.lookup("pm")),
                       Identifier.lookup( "findEnumeration" ),
                       new ExpressionStack(3).push(
                         new IdentifierExpression(0, Identifier.lookup( "invokeContext" ))
                       ).push(
                         new IdentifierExpression(0, findMethodCacheVar)
                       ).push(
                         new IdentifierExpression(0, Identifier.lookup( "args" ))
                       ).toArray());

      // cast the protocol response to java.util.Enumeration
      resonseObject = new CastExpression( 0,
                        new FieldExpression( 0,
                          new FieldExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("java")),
                            Identifier.lookup("util")),
                          Identifier.lookup("Enumeration")),
                        new MethodExpression( 0,
                          null,
                          Identifier.lookup( "getProtocolResponseObject" ),
                          new ExpressionStack(1).push(
                            new IdentifierExpression( 0, Identifier.lookup("response"))
                          ).toArray())
                      );
    }
    else {
      // call the pm to find the value
      pmFinderCall =
        new CastExpression( 0,
          new IdentifierExpression( 0, Identifier.lookup(
            JasperUtils.getSourceTypeString( m.getReturnType() ))),
          new MethodExpression(0,
            new IdentifierExpression(0, Identifier.lookup("pm")),
            Identifier.lookup( "findSingleValuedBean" ),
            new ExpressionStack(3).push(
              new IdentifierExpression(0, Identifier.lookup( "invokeContext" ))
            ).push(
              new IdentifierExpression(0, findMethodCacheVar)
            ).push(
              new IdentifierExpression(0, Identifier.lookup( "args" ))
            ).toArray()));

      // For a single-valued finder, the pm result is first cast to the finder's own return type,
      // named by getSourceTypeString. It is then cast to DBEntityEJBObject for
      // getProtocolResponseObject, and that result is cast to the local or remote component
      // interface. A finder returning Account emits response =
      // (Account)pm.findSingleValuedBean(invokeContext, cache, args).
      resonseObject = new CastExpression( 0,
                        new IdentifierExpression( 0, Identifier.lookup( local ? ed.getLocalInterfaceClass().getName() :
                                                                                ed.getRemoteInterfaceClass().getName() ) ),
                        new MethodExpression( 0, null, Identifier.lookup( "getProtocolResponseObject" ),
                          new ExpressionStack(1).push(
                            new CastExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup("DBEntityEJBObject")),
                              new IdentifierExpression( 0, Identifier.lookup("response")))
                          ).toArray())
                      );
    }

    // public Account findByCustomerId( int type, int )
    //   throws RemoteException, FinderException
    SourceField finderMethod =
      makeBusinessMethod(
        m, ed, /*home*/ true, local, /*throw exceptions*/ false,
        JasperUtils.removeExtraBrackets(
          new CompoundStatement(0, new StatementStack(3)
            // ... setup code create inv, impl, ...
            .push(
              makeInvocationContextSetup(m, ed, true, local, null, null, "created" )
            )
            .push(
              new ExpressionStatement( 0, null )
            )
            /* try { */
            .push(
              new TryStatement( 0,
                new CompoundStatement(0, new StatementStack(6)
                  /* if (null == findMethodCache) findMethodCache = findMethodScanner(); */
                  .push(
                    new IfStatement( 0,
                      new EqualExpression( 0,
                        new NullExpression(0),
                        new IdentifierExpression( 0, findMethodCacheVar )
                      ),
                      new CompoundStatement( 0, new StatementStack(1)
                        .push(
                          new ExpressionStatement( 0,
                            new AssignExpression( 0,
                              new IdentifierExpression( 0, findMethodCacheVar ),
                              new MethodExpression(0, null, findMethodScanner, new ExpressionStack(0).toArray()))
                          )
                        ).toArray()
                      ),
                      null
                    )
                  )
                  /* List args = new ArrayList(n); */
                  .push(
                    new DeclarationStatement( 0, 0, new IdentifierExpression( 0, Identifier.lookup("List")),
                      new ExpressionStack(1).push(
                        new AssignExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup( "args" )),
                          new NewInstanceExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("ArrayList")),
                            new ExpressionStack(1).push( Syntax.make(m.getParameterTypes().length)
                            ).toArray()))
                      ).toArray())
                  )
                  /* args.add(new Integer(argument0)); */
                  .push(
                    makeFindNValuedBeanArgumentList( "args", m.getParameterTypes() )
                  )
                  .push(
                    new ExpressionStatement( 0, null )
                  )
                  /* call the PM to find the EJB */
                  .push(
                    new ExpressionStatement( 0,
                      new AssignExpression( 0, new IdentifierExpression(0, Identifier.lookup("response")), pmFinderCall )
                    )
                  )
                  /* response = (Account)getProtocolResponseObject(...); */
                  .push(
                    new ExpressionStatement(0,
                      new AssignExpression( 0,
                        new IdentifierExpression( 0, Identifier.lookup("response")),
                        resonseObject
                      )
                    )
                  ).toArray()
                ),
                new StatementStack(3)
                  /* catch( javax.ejb.ObjectNotFoundException e ) {
                   *      throw e;
                   * }
                   */
                  .push(
                    new CatchStatement( 0,
                      new FieldExpression( 0,
                        new FieldExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("javax")),
                          Identifier.lookup("ejb")),
                        Identifier.lookup( "ObjectNotFoundException" )),
                      Identifier.lookup("e"),
                      new CompoundStatement( 0, new StatementStack(1)
                        .push(
                          new ThrowStatement(0,
                            new IdentifierExpression( 0, Identifier.lookup("e"))
                          )
                        ).toArray())
                    )
                  )
                  /* catch( javax.ejb.FinderException e ) { */
                  .push(
                    new CatchStatement(0,
                      new FieldExpression( 0,
                        new FieldExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("javax")),
                          Identifier.lookup("ejb")),
                        Identifier.lookup( "FinderException" )),
                      Identifier.lookup("e"),
                      new CompoundStatement( 0, new StatementStack(2)
                        /* log( e ); */
                        .push(
                          new ExpressionStatement(0,
                            new MethodExpression(0, null, Identifier.lookup("log"),
                              new ExpressionStack(1).push(
                                new IdentifierExpression(0, Identifier.lookup("e"))
                              ).toArray()))
                        )
                        /* methodException = e */
                        .push(
                          new ExpressionStatement( 0,
                            new AssignExpression( 0, new IdentifierExpression(0, Identifier.lookup("methodException")),
                              new IdentifierExpression( 0, Identifier.lookup("e"))
                            )
                          )
                        ).toArray())
                    )
                  )
                  /* } catch( Exception e ) { */
                  .push(
                    new CatchStatement( 0,
                      new IdentifierExpression( 0, Identifier.lookup("Exception")),
                      Identifier.lookup("e"),
                      new CompoundStatement(0, new StatementStack(2)
                        /* log( e ); */
                        .push(
                          new ExpressionStatement( 0, new MethodExpression(0, null,
                            Identifier.lookup("log"), new ExpressionStack(1).push(
                              new IdentifierExpression(0, Identifier.lookup("e"))
                            ).toArray()
                          ))
                        )
                        .push(
                          new ExpressionStatement( 0,
                            new AssignExpression( 0, new IdentifierExpression(0, Identifier.lookup("methodException")),
                              new IdentifierExpression( 0, Identifier.lookup("e"))
                            )
                          )
                        ).toArray()))
                  ).toArray()
              )
            )
            .toArray()
          )
        )
      );

    // The scanner's initializers come from the same parameter list, one statement per parameter,
    // indexed to match methodArgs. The scanner therefore rebuilds the Class[] needed for
    // this.getClass().getMethod(methodName, methodArgs) on the generated class at run time. A
    // finder with no parameters gives an empty list and a zero-length methodArgs.
    Class[] args = m.getParameterTypes();
    // The stack is sized to the parameter count because each parameter pushes exactly one
    // statement, either an assignment or a try block.
    StatementStack initializers = new StatementStack(args.length);

    // primitive or boxed types are assigned directly, others are loaded by name
    for( int i = 0; i < args.length; i++ ) {
      // The choice for each parameter rests entirely on JasperUtils.isPrimitiveOrBoxed. Types it
      // accepts are assigned directly by the name from getPrimitiveOrBoxedName, without
      // Class.forName. The documented example shows two int parameters becoming methodArgs[0] =
      // int.class and methodArgs[1] = int.class.
      if( JasperUtils.isPrimitiveOrBoxed( args[i] ) ) {
        // The index i is emitted as a literal through Syntax.make, so the i-th generated
        // assignment fills the i-th slot and the order of methodArgs matches the declared
        // parameter order.
        initializers.push(
          new ExpressionStatement(0,
            new AssignExpression( 0,
              new ArrayAccessExpression(0, new IdentifierExpression( 0, Identifier.lookup("methodArgs")),
                Syntax.make(i)),
              new IdentifierExpression(0, Identifier.lookup(JasperUtils.getPrimitiveOrBoxedName( args[i] )))
            )
          )
        );
      }
      else {
        // Every other parameter type is loaded by Class.forName on its source type string, inside
        // its own try, so a failure names that one type. The generated catch logs the
        // ClassNotFoundException and throws a RuntimeException. That escapes the scanner before
        // the cache is assigned, the finder's own catch for Exception records it in
        // methodException, and the next call tries the scanner again.
        initializers.push(
          new TryStatement(0,
            new CompoundStatement(0, new StatementStack(1)
              .push(
                new ExpressionStatement( 0,
                  new AssignExpression( 0,
                    new ArrayAccessExpression(0, new IdentifierExpression( 0, Identifier.lookup("methodArgs")),
                      Syntax.make(i)),
                    new MethodExpression( 0,
                      new IdentifierExpression(0, Identifier.lookup("Class")),
                      Identifier.lookup("forName"),
                      new ExpressionStack(1).push(
                        Syntax.make( JasperUtils.getSourceTypeString( args[i] ))
                      ).toArray())
                  )
                )
              ).toArray()
            ),
            new StatementStack(1).push(
              new CatchStatement( 0,
                new IdentifierExpression( 0, Identifier.lookup( "ClassNotFoundException" )),
                Identifier.lookup("e"),
                new CompoundStatement(0, new StatementStack(2)
                  .push(
                    new ExpressionStatement( 0,
                      new MethodExpression( 0, null,
                        Identifier.lookup("log"),
                        new ExpressionStack(1).push(
                          new IdentifierExpression( 0, Identifier.lookup("e"))
                        ).toArray()))
                  )
                  .push(
                    new ThrowStatement( 0,
                      new NewInstanceExpression( 0,
                        new IdentifierExpression( 0, Identifier.lookup("RuntimeException")),
                        new ExpressionStack(1).push(
                          new AddExpression(0,
                            new StringExpression(0, "Error loading finder method argument class: "),
                            Syntax.make( JasperUtils.getSourceTypeString( args[i] )))
                        ).toArray()))
                  ).toArray()))
            ).toArray()
          )
        );
      }
    }

    // build a static method cache and its scanner method
    SourceField supportingFields = JasperUtils.extractFields(
      new SourceClass(env, 0,
        /* class tmp */
        new ClassDeclaration(
          Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
            Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
            Identifier.lookup("container")), Identifier.lookup("codegen")), Identifier.lookup("tmp"))),
        new Documentation( "generated" ),
        0,
        new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
          Identifier.lookup("lang")), Identifier.lookup("Object"))),
        new ClassDeclarationStack(0).toArray(),
        null,
        /* package */
        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
          Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
          Identifier.lookup("container")), Identifier.lookup("codegen")))
        /* private static Method findXXXMethodCache_N; */
        .add(env,
          new SourceField(0, null, null, Constants.M_PRIVATE | Constants.M_STATIC,
                          Type.tType(Identifier.lookup("Method")),
                          findMethodCacheVar, null, null, null))
        /* private Method findXXXMethodScanner_N()
         * {
         *   Class[] methodArgs = new Class[2];
         *   ...
         * }
         */
        .add(env,
          new SourceField( env,
                           null,
            /* field init */     null,
            /*method*/           Constants.M_PRIVATE,
            /* tMethod() */      Type.tMethod(Type.tType(Identifier.lookup("Method")), new TypeStack(0).toArray()),
            /* method name  */   findMethodScanner,
            /* arg names */      new IdentifierStack(0).toArray(),
            /* throws */         new IdentifierStack(0).toArray(),
            /* code */
            new CompoundStatement(0, new StatementStack(1)
              .push(
                /* try { */
                new TryStatement(0,
                  new CompoundStatement(0, new StatementStack(4)
                    /* Class methodArgs[] = new Class[x]; */
                    .push(
                      new DeclarationStatement(0, 0,
                        new ArrayAccessExpression( 0, new IdentifierExpression( 0, Identifier.lookup("Class")), null ),
                        new ExpressionStack(1).push(
                          new AssignExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("methodArgs")),
                            new NewArrayExpression( 0,
                              new IdentifierExpression( 0, Identifier.lookup("Class")),
                              new ExpressionStack(1).push( Syntax.make( args.length )).toArray())
                          )
                        ).toArray())
                    )
                    /* methodArgs[0] = argType; */
                    .push(
                      new CompoundStatementSplicer( 0, initializers.toArray() )
                    )
                    .push(
                      new ExpressionStatement( 0, null )
                    )
                    /* return this.getClass().getMethod( "findXXXX", methodArgs ); */
                    .push(
                      new ReturnStatement(0,
                        new MethodExpression( 0,
                          new MethodExpression( 0,
                            new ThisExpression( 0 ),
                            Identifier.lookup("getClass"),
                            new ExpressionStack(0).toArray()
                          ),
                          Identifier.lookup("getMethod"),
                          new ExpressionStack(2).push( Syntax.make( methodName ))
                            .push( new IdentifierExpression(0, Identifier.lookup("methodArgs"))
                          ).toArray()))
                    )
                    .toArray()),
                  /* } catch( NoSuchMethodException e ) { */
                  new StatementStack(1)
                    .push(
                      new CatchStatement( 0,
                        new IdentifierExpression( 0, Identifier.lookup("NoSuchMethodException")),
                        Identifier.lookup("e"),
                        new CompoundStatement( 0, new StatementStack(2)
                          /* log( e ); */
                          .push(
                            new ExpressionStatement( 0, new MethodExpression(0, null,
                              Identifier.lookup("log"),
                              new ExpressionStack(1).push(
                                new IdentifierExpression(0, Identifier.lookup("e"))
                              ).toArray())
                            )
                          )
                          /* throw new RuntimeException( ... ); */
                          .push(
                            new ThrowStatement( 0,
                              new NewInstanceExpression( 0,
                                new IdentifierExpression( 0, Identifier.lookup("RuntimeException")),
                                new ExpressionStack(1).push(
                                  new AddExpression(0, Syntax.make(methodName),
                                    new StringExpression( 0, " does not exist!" ))
                                ).toArray()))
                          ).toArray()))
                    ).toArray()
                )
              ).toArray() /* endof method code */
            )
          )
        )
    );

    // Returns the finder followed by its two supporting members: the private static Method cache
    // and the private scanner. Because the cache is static, one successful lookup serves every
    // instance of the generated home. When getMethod fails, the scanner logs it and throws a
    // RuntimeException built from the finder name and " does not exist!".
    return (SourceField)JasperUtils.appendFields( finderMethod, supportingFields );
  }

  /**
   * Builds an add() call on the given list for each finder argument,
   * boxing primitive values.
   */
  static Statement makeFindNValuedBeanArgumentList( String varName, Class[] args )
  {
    // Emits one add call on the named list per parameter, in parameter order, reading values from
    // argument0, argument1 and so on. This relies on the generated parameters carrying those
    // names, as the remove bodies also assume. maybeBoxValue decides how each value is passed, so
    // the documented example turns two int parameters into args.add(new Integer(argument0)) and
    // args.add(new Integer(argument1)).
    Identifier list = Identifier.lookup(varName);

    // The stack holds exactly one statement per parameter. With no parameters it stays empty and
    // the splicer below carries nothing.
    StatementStack bag = new StatementStack(args.length );

    // Only the parameter index and its Class are used; the reflected parameter name plays no part.
    // The i-th list entry is therefore always the i-th argument.
    for( int i = 0; i < args.length; i++ ) {
      Identifier arg = Identifier.lookup( "argument" + i );
      bag.push(
        new ExpressionStatement( 0,
          new MethodExpression(0,
            new IdentifierExpression(0, list),
            Identifier.lookup("add"),
            new ExpressionStack(1).push(
              JasperUtils.maybeBoxValue( args[i], arg )
            ).toArray()))
      );
    }

    // The statements come back as a CompoundStatementSplicer instead of a block. The finder pushes
    // it right after the args declaration, so each add runs on the list declared just before it.
    return new CompoundStatementSplicer( 0, bag.toArray() );
  }

  /**
   * Generate the invokeEjbTimeout method for the given Entity Bean.
   * Only generated if the bean class implements javax.ejb.TimedObject.
   *
   * <PRE>
   * public void invokeEjbTimeout (Object _pk, javax.ejb.Timer _timer) {
   *   Throwable methodException = null;
   *   boolean isBeanMethodInvoked = false;
   *   boolean normalBeanResult = false;
   *   ThreadState thread = ThreadState.getCurrentState();
   *   boolean created = false;
   *   ... delegation of ((<BEAN>)invokeContext.getBean()).ejbTimeout(_timer)
   *       for (WrapperObject)getWrapperByPK(thread.transaction, _pk) ...
   * }
   * </PRE>
   */
  static SourceField makeTimeoutMethod (ContainerEntityDescriptor beanDescriptor,
    boolean local)
  {
    // Returns null unless the bean class is assignable to javax.ejb.TimedObject, which also covers
    // a superclass that implements it. makeHome passes that null straight to add.
    if (!javax_ejb_TimedObject_CLASS.isAssignableFrom(beanDescriptor.getBeanClass())) {
      // only add this method if the bean implements TimedObject.
      return null;
    }

    // Once the bean is known to be a TimedObject, its ejbTimeout(Timer) is required. The Method
    // found here is the one passed to makeDelegationBody as the method being delegated.
    Method method = null;
    try {
      // The parameter array holds exactly javax.ejb.Timer, so only a one-argument ejbTimeout
      // taking a Timer matches.
      Class[] arg = { javax_ejb_Timer_CLASS };
      // getMethod sees public methods, inherited ones included, so an ejbTimeout the bean
      // inherits from a superclass is found as well.
      method = beanDescriptor.getBeanClass().getMethod("ejbTimeout", arg);
    } catch (NoSuchMethodException e) {
      // The CodeGenException message appends the NoSuchMethodException through string
      // concatenation, so its text is included but the exception object is not passed on.
      throw new CodeGenException(
        "Unable to find ejbTimeout method in bean class as expected. Error:" + e);
    }

    // The TimedObject.ejbTimeout handle is resolved lazily and stored in the static field, so one
    // lookup serves every generator instance sharing this class. getDeclaredMethod on the
    // interface finds the method the interface itself declares. A failure becomes a
    // CodeGenException.
    if (s_TimedObject_ejbTimeoutMethod == null) {
      try {
        Class[] arg = { javax_ejb_Timer_CLASS };
        s_TimedObject_ejbTimeoutMethod =
          javax_ejb_TimedObject_CLASS.getDeclaredMethod("ejbTimeout", arg);
      } catch (NoSuchMethodException e) {
        throw new CodeGenException("Unable to find ejbTimeout method in javax.ejb.TimedObject as expected. Error:" +
          e);
      }
    }

    // The generated call fetches the bean from invokeContext, casts it to the concrete bean class
    // and calls ejbTimeout(_timer). The invokeEjbTimeout method built below declares
    // methodException, isBeanMethodInvoked, normalBeanResult, thread and created before the
    // delegation body from makeDelegationBody. That body locates the wrapper through
    // getWrapperByPK(thread.transaction, _pk), which in the generated class returns a lazy wrapper
    // for _pk, and it passes ACTION_EjbTimeout and PersistenceManager.BUSINESS_METHOD.
    Expression ejbTimeoutInvocationOnBean =
      // cast the bean to its concrete type and invoke ejbTimeout
      new MethodExpression (0,
        new ExprExpression(0,
          new CastExpression(0,
            new IdentifierExpression(0, Identifier.lookup(beanDescriptor.getConcreteBeanClassName())),
            new MethodExpression (0,
              new IdentifierExpression(0, Identifier.lookup("invokeContext")),
              Identifier.lookup("getBean"),
              new ExpressionStack(0).toArray()))
        ),
        Identifier.lookup("ejbTimeout"),
        new ExpressionStack(1).push(
          new IdentifierExpression(0, Identifier.lookup("_timer"))).toArray());

    // ------------------------------------------------------------------
    // Build the overall body of the invokeEjbTimeout method
    // ------------------------------------------------------------------
    return new SourceField(env, /*inhibitAccessors*/ null, /*initializer*/ null,
      Constants.M_PUBLIC,
      // the method's type,
      Type.tMethod(Type.tType("V"),/*returnType*/ new TypeStack(2).push(
        Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("lang")), Identifier.lookup("Object")))).push(
        Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"), Identifier.lookup("ejb")), Identifier.lookup("Timer"))))
        .toArray()),
      // method name,
      Identifier.lookup("invokeEjbTimeout"),
      // arguments --> Object _pk and Timer _timer
      new IdentifierStack(2).push(Identifier.lookup("_pk")).push(
        Identifier.lookup("_timer")).toArray(),
      // no throws
      new IdentifierStack(0).toArray(),
      // body
      new CompoundStatement(0, new StatementStack(7).push(
        /* Throwable methodException = null; */
        new DeclarationStatement(0, 0,
        new IdentifierExpression(0, Identifier.lookup("Throwable")),
        new ExpressionStack(1).push(
          new AssignExpression(0,
          new IdentifierExpression(0, Identifier.lookup("methodException")),
          new NullExpression(0))
          ).toArray())
        ).push(
        /* boolean isBeanMethodInvoked = false; */
        new DeclarationStatement(0, 0,
        new TypeExpression( 0, Type.tType( "Z" )),
        new ExpressionStack(1).push(
          new AssignExpression( 0,
          new IdentifierExpression( 0, Identifier.lookup("isBeanMethodInvoked")),
          new BooleanExpression( 0, false ))
          ).toArray()
        )
        ).push(
        /* boolean normalBeanResult = false; */
        new DeclarationStatement(0, 0,
        new TypeExpression( 0, Type.tType( "Z" )),
        new ExpressionStack(1).push(
          new AssignExpression( 0,
          new IdentifierExpression( 0, Identifier.lookup("normalBeanResult")),
          new BooleanExpression( 0, false ))
          ).toArray()
        )
        ).push(
        /* ThreadState thread = ThreadState.getCurrentState(); */
        new DeclarationStatement(0, 0,
        new IdentifierExpression(0, Identifier.lookup("ThreadState")),
        new ExpressionStack(1).push(
          new AssignExpression( 0, new IdentifierExpression(0, Identifier.lookup("thread")),
          new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("ThreadState")),
          Identifier.lookup("getCurrentState"), new ExpressionStack(0).toArray()))
          ).toArray()
        )
        ).push(
        /* boolean created = false; */
        new DeclarationStatement(0, 0,
        new TypeExpression( 0, Type.tType( "Z" )),
        new ExpressionStack(1).push(
          new AssignExpression( 0,
          new IdentifierExpression( 0, Identifier.lookup("created")),
          new BooleanExpression( 0, false ))
          ).toArray()
        )
        ).push(
        /* delegation on (WrapperObject)getWrapperByPK(thread.transaction, _pk) */
        makeDelegationBody(method, beanDescriptor, /* home */ true,
          /* is local */ local,
          new CastExpression(0,
          new IdentifierExpression(0, Identifier.lookup("WrapperObject")),
          new ExprExpression(0,
          new MethodExpression(0, null,
          Identifier.lookup("getWrapperByPK"),
          new ExpressionStack(2).push(
            new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("thread")),
            Identifier.lookup("transaction"))
            ).push(
            new IdentifierExpression(0, Identifier.lookup("_pk"))).toArray()))
          ),
        new IdentifierExpression(0, Identifier.lookup("_pk")),
        new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("AbstractEJBContext")),
          Identifier.lookup("ACTION_EjbTimeout")),
        new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("PersistenceManager")),
          Identifier.lookup("BUSINESS_METHOD")),
        ejbTimeoutInvocationOnBean))
        .push(
        new ExpressionStatement( 0, null )
        )
        .toArray()   // body statements
      )
    );
  }

  /*
   * makeHomeMethodDelegation() builds the delegation body for a home business
   * method, calling the bean's ejbHome<Name> method.
   */
  static SourceField makeHomeMethodDelegation( Method m, ContainerEntityDescriptor ed,
                                               boolean local )
  {
    // do the call to the injected method....
    return makeBeanOrHomeMethodDelegation(
       m, ed, /*home*/ true, /*localMethod*/ local,
       JasperUtils.addMethodPrefix("ejbHome", m.getName()),  // target bean method

       new NullExpression( 0 ), // target variable in wrapper

       /* ACTION_EjbHomeMethod */
       new FieldExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                            Identifier.lookup( "ACTION_EjbHomeMethod" )
       ),

       /* PersistenceManager.HOME_METHOD */
       new FieldExpression( 0,
                            new IdentifierExpression( 0, Identifier.lookup("PersistenceManager")),
                            Identifier.lookup( "HOME_METHOD" )
       )
    );
  }

  /**
   * Generate the create method wrapper
   */
  static SourceField makeCreateWrapperMethod( String wrapperClassName )
  {
    // Builds createBeanWrapperInstance(ctx, init), the only factory for wrappers in the generated
    // class. It returns new wrapper(ctx, init, this, pm), handing each wrapper this home and its
    // pm. In this class it is called with (ctx, true) after a create, and with (null, false) for
    // remove by key and for getLazyInstance. Its declared return type is the EntityEJBObject type,
    // which is why every caller casts the result to the impl class.
    return new SourceField(env,
                           null,
                           null,
                           Constants.M_PUBLIC,
                           Type.tMethod(
                             Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                               Identifier.lookup("dorbevel")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                               Identifier.lookup("EntityEJBObject"))),
                             new TypeStack(2).push(
                               Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
                                 Identifier.lookup("dorbevel")), Identifier.lookup("server")), Identifier.lookup("ejb")),
                                 Identifier.lookup("DorbevelEntityContext")))).push(
                               Type.tType("Z")).toArray()),
                           Identifier.lookup("createBeanWrapperInstance"),
                           new IdentifierStack(2).push(Identifier.lookup("ctx")).push(
                                                  Identifier.lookup("init")).toArray(),
                           /*throws*/ new IdentifierStack(0).toArray(),
                           new CompoundStatement(0, new StatementStack(1).push(
                               // return new <wrapper>( ctx, init, this, pm );
                               new ReturnStatement( 0,
                                 new NewInstanceExpression(0,
                                   new IdentifierExpression(0, Identifier.lookup( wrapperClassName )),
                                   new ExpressionStack(4).push(new IdentifierExpression( 0, Identifier.lookup("ctx")))
                                     .push(new IdentifierExpression(0, Identifier.lookup("init")))
                                     .push(new ThisExpression(0))
                                     .push(new IdentifierExpression(0, Identifier.lookup("pm")))
                                     .toArray())
                               )
                             ).toArray())
                           );
  }

  /**
   * Spits out the getEJBObject() delegation method.  This construction delegates to the findByPrimaryKey
   * to prevent having to do a <REMOTE>.getWrapperByPK( ... ) adding extra methods.
   *
   * <PRE>
   * public EJBObject getEJBObject(Object key)
   *  throws EJBException, FinderException, RemoteException {
   *   return (EJBObject)findByPrimaryKey( (CustomerKey)key );
   * }
   * </PRE>
   */
  static SourceField makeGetEJBObjectMethod( ContainerEntityDescriptor ed, boolean local,
                                             Method findByPk )
  {
    // return the new field
    return new SourceField(env,
                           null,
                           null,
                           Constants.M_PUBLIC,
                           Type.tMethod(
                             Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"),
                               Identifier.lookup("ejb")), Identifier.lookup("EJBObject"))),
                             new TypeStack(1).push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
                               Identifier.lookup("lang")), Identifier.lookup("Object")))).toArray()),
                           Identifier.lookup("getEJBObject"),
                           new IdentifierStack(1).push(Identifier.lookup("key")).toArray(),
                           /*throws*/ new IdentifierStack(3)
                             .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"), Identifier.lookup("ejb")),
                               Identifier.lookup("EJBException")))
                             .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"), Identifier.lookup("ejb")),
                               Identifier.lookup("FinderException")))
                             .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
                               Identifier.lookup("RemoteException")))
                             .toArray(),
                           new CompoundStatement(0, new StatementStack(1).push(
                             // return (EJBObject)findByPrimaryKey( (CustomerKey)key );
                             new ReturnStatement( 0, new CastExpression( 0,
                               new IdentifierExpression( 0, Identifier.lookup("EJBObject") ),
                               new MethodExpression( 0, null,
                                 Identifier.lookup("findByPrimaryKey"),
                                 new ExpressionStack(1).push(
                                   JasperUtils.makeConversionExpression("((" + JasperUtils.getSourceTypeString(ed.getPrimaryKeyClass()) + ")key)",
                                     findByPk.getParameterTypes()[0],
                                     ed.getPrimaryKeyClass())).toArray())
                               )
                             )
                           ).toArray()
                           )
                           );
  }


  /**
   * Make a createInstance() to spit out the bean instance.  Exceptions
   * declared by the bean's no-arg constructor are wrapped in an EJBException.
   *
   * <PRE>
   *   public EntityBean createInstance() {
   *     return (EntityBean)new WrapperBean();
   *   }
   * </PRE>
   */
  static SourceField makeCreateInstanceMethod( ContainerEntityDescriptor ed )
  {
    // check to see if the bean constructor throws RemoteException or CreateException
    // if so... catch and wrap in an EJBException
    boolean throwsRemote = false;
    // The two flags record whether the bean's public no-arg constructor declares RemoteException
    // or CreateException, compared by exact class. Any other declared type has already been
    // rejected by the constructor check that makeHome runs before this builder.
    boolean throwsCreate = false;
    // exceptionTypes stays null when getConstructor fails, and null skips the scan below, leaving
    // the body with no catch clauses.
    Class[] exceptionTypes = null;

    // The body starts as a single return of the concrete bean class, created with no arguments and
    // cast to EntityBean. Catch clauses are wrapped around it afterwards, and only for exceptions
    // the constructor declares, because Java rejects a catch of a checked exception that its try
    // block cannot throw.
    Statement methodBody = new CompoundStatement(0, new StatementStack(1).push(
                             new ReturnStatement( 0, new CastExpression( 0,
                               new IdentifierExpression( 0, Identifier.lookup( "EntityBean" )),
                               new NewInstanceExpression(0, new IdentifierExpression( 0,
                                 Identifier.lookup(ed.getConcreteBeanClassName())), new ExpressionStack(0).toArray()
                               )
                             ))
                           ).toArray());
    try {
      // getConstructor() with no arguments asks for the public zero-parameter constructor of the
      // bean class. getExceptionTypes gives its throws clause as an array, empty when it declares
      // nothing.
      exceptionTypes = ed.getBeanClass().getConstructor().getExceptionTypes();
    }
    catch( NoSuchMethodException e ) {
      // no public no-arg constructor: nothing to wrap
    }

    if( exceptionTypes != null ) {
      for( int i = 0; i < exceptionTypes.length; i++ ) {
        // Each declared type sets at most one flag. A constructor declaring both RemoteException
        // and CreateException sets both, and the order in which they are declared does not matter.
        if( exceptionTypes[i] == java_rmi_RemoteException_CLASS )
          throwsRemote = true;
        else if( exceptionTypes[i] == javax_ejb_CreateException_CLASS )
          throwsCreate = true;
      }
    }

    // JasperUtils.appendCatchClause wraps the body so that RemoteException is caught as e and
    // rethrown as a new javax.ejb.EJBException(e). The method built below declares no checked
    // exceptions, which is why the catch is needed.
    if( throwsRemote ) {
      methodBody = JasperUtils.appendCatchClause( methodBody,
                    /* remote exception */ Identifier.lookup( "java.rmi.RemoteException"),
                    /* var */ Identifier.lookup( "e" ),
                    /* new EJBException( e ); */
                    new ThrowStatement( 0, new NewInstanceExpression( 0,
                      new FieldExpression( 0,
                        new FieldExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("javax")),
                          Identifier.lookup("ejb")),
                        Identifier.lookup("EJBException")),
                      new ExpressionStack(1).push( new IdentifierExpression(0, Identifier.lookup("e"))).toArray() )
                    ));
    }

    // The CreateException clause is added after the RemoteException one when both flags are set.
    // The two types are unrelated, so their order does not change which clause handles a given
    // exception.
    if( throwsCreate ) {
      methodBody = JasperUtils.appendCatchClause( methodBody,
                    /* create exception */ Identifier.lookup( "javax.ejb.CreateException"),
                    /* var */ Identifier.lookup( "e" ),
                    /* new EJBException( e ); */
                    new ThrowStatement( 0,
                      new NewInstanceExpression( 0, new FieldExpression( 0,
                        new FieldExpression( 0,
                          new IdentifierExpression( 0, Identifier.lookup("javax")),
                          Identifier.lookup("ejb")),
                        Identifier.lookup("EJBException")),
                      new ExpressionStack(1).push( new IdentifierExpression(0, Identifier.lookup("e"))).toArray()
                      )
                    ));
    }

    // The finished body, catches included, becomes the whole code of a public no-argument
    // createInstance. Its return type is javax.ejb.EntityBean and its throws list is empty.
    // createContextInstance in the generated class is its caller.
    return new SourceField(env, null, null, Constants.M_PUBLIC,
      Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("javax"),
                     Identifier.lookup("ejb")), Identifier.lookup("EntityBean"))),
                   new TypeStack(0).toArray()),
        Identifier.lookup("createInstance"),
        /*argNames*/ new IdentifierStack(0).toArray(),
        new IdentifierStack(0).toArray(),
        new CompoundStatement(0, new StatementStack(1).push(methodBody ).toArray())
    );
  }

  /**
   * Miscellaneous methods that should be common to all home
   * implementations
   *
   * <PRE>
   *
   * public String getBeanName() {
   *   return "<beanName>";
   * }
   *
   * public void resetState( EntityBean bean ) {
   * }
   *
   * public AbstractEJBObject getWrapperByPK(ApplicationServerTransaction tx,Object pk)
   *  throws RemoteException {
   *   return getLazyInstance( pk );
   * }
   *
   * public AbstractEJBObject getLazyInstance(Object primaryKey)
   *  throws RemoteException {
   *   ClassName ejbObject = (ClassName)createBeanWrapperInstance(null, false);
   *   ejbObject.setPK_X( primaryKey );
   *   return ejbObject;
   * }
   * </PRE>
   */
  static SourceField makeMiscMethods( ContainerEntityDescriptor ed, boolean local )
  {
    // Builds four members on a throwaway tmp class extending java.lang.Object and returns them as
    // a chain through JasperUtils.extractFields; the tmp class is not kept. getBeanName returns
    // the bean name fixed as a literal at generation time. resetState has an empty body.
    // getWrapperByPK ignores its transaction and returns getLazyInstance(pk). getLazyInstance
    // builds a wrapper with createBeanWrapperInstance(null, false), sets its key with setPK_X and
    // returns it, so each call yields a new wrapper and nothing is cached per key.
    return JasperUtils.extractFields(
      new SourceClass(env, 0,
        /* class tmp */
        new ClassDeclaration(
          Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
            Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
            Identifier.lookup("container")), Identifier.lookup("codegen")), Identifier.lookup("tmp"))),
        new Documentation( "generated" ),
        0,
        new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
          Identifier.lookup("lang")), Identifier.lookup("Object"))),
        new ClassDeclarationStack(0).toArray(),
        null,
        /* package */
        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
          Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
          Identifier.lookup("container")), Identifier.lookup("codegen")))

        /* getBeanName() */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType(Identifier.lookup("String")), new TypeStack(0).toArray()),
            /* method name  */       Identifier.lookup("getBeanName"),
            /* arg names */  new IdentifierStack(0).toArray(),
            /* throws */     new IdentifierStack(0).toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(1).push(
                          new ReturnStatement( 0,
                            Syntax.make( ed.getBeanName() ) )
                        ).toArray())
          ))

        /* resetState( EntityBean bean ) */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("V"),
                               new TypeStack(1).push(Type.tType(Identifier.lookup("EntityBean"))).toArray()),
            /* method name  */       Identifier.lookup("resetState"),
            /* arg names */  new IdentifierStack(1).push(Identifier.lookup("bean")).toArray(),
            /* throws */     new IdentifierStack(0).toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(0).toArray())
          ))

        /* getWrapperByPK */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType(Identifier.lookup("AbstractEJBObject")),
                               new TypeStack(2)
                                 .push(Type.tType(Identifier.lookup("ApplicationServerTransaction")))
                                 .push(Type.tType(Identifier.lookup("Object")))
                                 .toArray()),
            /* method name  */      Identifier.lookup("getWrapperByPK"),
            /* arg names */  new IdentifierStack(2)
                               .push(Identifier.lookup("tx"))
                               .push(Identifier.lookup("pk"))
                               .toArray(),
            /* throws */
                             new IdentifierStack(1)
                               .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
                                 Identifier.lookup("RemoteException")))
                               .toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(1).push(
                          new ReturnStatement( 0,
                            new MethodExpression( 0, null, Identifier.lookup("getLazyInstance"),
                              new ExpressionStack(1).push(
                                new IdentifierExpression( 0, Identifier.lookup("pk"))
                              ).toArray())
                          )
                        ).toArray())
          ))

        /* getLazyInstance( primaryKey ) */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType(Identifier.lookup("AbstractEJBObject")),
                               new TypeStack(1)
                                 .push(Type.tType(Identifier.lookup("Object")))
                                 .toArray()),
            /* method name  */      Identifier.lookup("getLazyInstance"),
            /* arg names */  new IdentifierStack(1)
                               .push(Identifier.lookup("primaryKey"))
                               .toArray(),
            /* throws */ new IdentifierStack(1)
                               .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("rmi")),
                                 Identifier.lookup("RemoteException")))
                               .toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(3)
                          /* <IMPL> ejbObject = (<IMPL>)createBeanWrapperInstance( null, false ); */
                          .push(
                            new DeclarationStatement(0, 0,
                              new IdentifierExpression(0,
                                Identifier.lookup( local ? ed.getLocalImplClassName() :
                                                           ed.getRemoteImplClassName() )),
                              new ExpressionStack(1).push(
                                new AssignExpression( 0,
                                  new IdentifierExpression( 0, Identifier.lookup("ejbObject")),
                                  new CastExpression( 0,
                                    new IdentifierExpression( 0, Identifier.lookup( local ?
                                      ed.getLocalImplClassName() :
                                      ed.getRemoteImplClassName() )),
                                    new MethodExpression( 0, null, Identifier.lookup("createBeanWrapperInstance"),
                                      new ExpressionStack(2).push( new NullExpression( 0 ) )
                                        .push( new BooleanExpression( 0, false )).toArray()))
                                )
                              ).toArray())
                          )
                          /* ejbObject.setPK_X( primaryKey ); */
                          .push(
                            new ExpressionStatement(0,
                              new MethodExpression(0,
                                new IdentifierExpression(0, Identifier.lookup("ejbObject")),
                                Identifier.lookup("setPK_X"),
                                new ExpressionStack(1).push(
                                  new IdentifierExpression(0, Identifier.lookup("primaryKey"))
                                ).toArray()))
                          )
                          .push(  /* return the wrapper */
                            new ReturnStatement(0,
                              new IdentifierExpression( 0, Identifier.lookup("ejbObject"))
                            )
                          ).toArray()
                        )
          ))
    );
  }

  /**
   * Build the hashCode() and search hashCode/equals methods for the
   * given home.
   *
   * <PRE>
   * public int hashCode(Object object) {
   *   return object.hashCode();
   * }
   *
   * public int keyHashCode(Object object) {
   *   return object.hashCode();
   * }
   *
   * public boolean equals(Object o1, Object o2) {
   *   return o1.equals(o2);
   * }
   *
   * public boolean equalKeys(Object a, Object b) {
   *   return equals( a, b );
   * }
   *
   * </PRE>
   */
  static SourceField makeHashCodeAndEqualsMethods()
  {
    // Uses the same tmp-class pattern to build four methods that take the objects as arguments.
    // hashCode and keyHashCode both return object.hashCode(), equals returns o1.equals(o2), and
    // equalKeys calls that two-argument equals. Key hashing and key comparison in the generated
    // home therefore rest entirely on the key class's own hashCode and equals. Each body
    // dereferences its first argument, so a null there throws NullPointerException in the
    // generated code.
    return JasperUtils.extractFields(
      new SourceClass(env, 0,
        /* class tmp */
        new ClassDeclaration(
          Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
            Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
            Identifier.lookup("container")), Identifier.lookup("codegen")), Identifier.lookup("tmp"))),
        new Documentation( "generated" ),
        0,
        new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
          Identifier.lookup("lang")), Identifier.lookup("Object"))),
        new ClassDeclarationStack(0).toArray(),
        null,
        /* package */
        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
          Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
          Identifier.lookup("container")), Identifier.lookup("codegen")))

        /* generate the hashCode() method */
        .add(env,
          new SourceField( env,
                           null,
                           null,
                           /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("I"),
                               new TypeStack(1).push(Type.tType(Identifier.lookup("Object"))).toArray()),
            /* method name  */  Identifier.lookup("hashCode"),
            /* arg names */  new IdentifierStack(1)
                               .push(Identifier.lookup("object"))
                               .toArray(),
            /* throws */  new IdentifierStack(0)
                               .toArray(),
            /* return object.hashCode(); */
                           new CompoundStatement(0, new StatementStack(1).push(
                             new ReturnStatement(0,
                               new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("object")),
                                 Identifier.lookup("hashCode"), new ExpressionStack(0).toArray()))
                           ).toArray())
          ))

        /* generate the keyHashCode() method */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("I"),
                               new TypeStack(1).push(Type.tType(Identifier.lookup("Object"))).toArray()),
            /* method name  */       Identifier.lookup("keyHashCode"),
            /* arg names */  new IdentifierStack(1).push(Identifier.lookup("object")).toArray(),
            /* throws */      new IdentifierStack(0).toArray(),
            /* return object.hashCode(); */
                          new CompoundStatement(0, new StatementStack(1).push(
                            new ReturnStatement(0,
                              new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("object")),
                                Identifier.lookup("hashCode"), new ExpressionStack(0).toArray()))).toArray())
          ))

        /* generate the equals( o1, o2 ) method */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("Z"),
                               new TypeStack(2).push(Type.tType(Identifier.lookup("Object")))
                                 .push(Type.tType(Identifier.lookup("Object")))
                                 .toArray()
                             ),
            /* method name  */       Identifier.lookup("equals"),
            /* arg names */  new IdentifierStack(2)
                               .push(Identifier.lookup("o1"))
                               .push(Identifier.lookup("o2"))
                               .toArray(),
            /* throws */      new IdentifierStack(0).toArray(),
            /* return o1.equals(o2); */
                          new CompoundStatement(0, new StatementStack(1).push(
                            new ReturnStatement(0,
                              new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("o1")),
                                Identifier.lookup("equals"),
                                new ExpressionStack(1).push( new IdentifierExpression(0, Identifier.lookup("o2"))).toArray()))).toArray())
          ))

        /* generate the equalKeys() method */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("Z"), new TypeStack(2).push(Type.tType(Identifier.lookup("Object"))).push(Type.tType(Identifier.lookup("Object"))).toArray()),
            /* method name  */   Identifier.lookup("equalKeys"),
            /* arg names */      new IdentifierStack(2).push(Identifier.lookup("a")).push(Identifier.lookup("b")).toArray(),
            /* throws */          new IdentifierStack(0).toArray(),
            /* return equals( a, b ); */
                          new CompoundStatement(0, new StatementStack(1).push(
                            new ReturnStatement(0, new MethodExpression(0, null,
                              Identifier.lookup("equals"),
                              new ExpressionStack(2).push( new IdentifierExpression(0, Identifier.lookup("a")))
                                .push(
                                  new IdentifierExpression(0, Identifier.lookup("b"))
                                ).toArray()))
                          ).toArray())
          ))
    );
  }

  /**
   * Spits out the implementations of the abstract class' methods used in the
   * generated home.
   *
   * <PRE>
   *   public DorbevelEntityContext createContextInstance()
   *   {
   *     DorbevelEntityContext ctx = null;
   *     try {
   *       ctx = new OracleEntityContext(this, createInstance(), <isReentrant>);
   *       return ctx;
   *     }
   *     catch (Exception e) {
   *       return null;
   *     }
   *   }
   *
   *   public DorbevelEntityContext getLocalContextInstance(ThreadState state)
   *   {
   *       return createContextInstance();
   *   }
   *
   *   public DorbevelEntityContext getContextInstance(ThreadState state)
   *   {
   *       return createContextInstance();
   *   }
   *
   *   public void releaseContextInstance(DorbevelEntityContext ctx)
   *   {
   *     ThreadState thread = ThreadState.getCurrentState();
   *     com.dorbevel.server.ContextContainer previousContainer = thread.contextContainer;
   *     try {
   *       ctx.setActionTaken( AbstractEJBContext.ACTION_UnsetContext );
   *       thread.contextContainer = this;
   *       ((EntityBean)ctx.getObject()).unsetEntityContext();
   *     }
   *     catch (Exception e) {}
   *     finally {
   *       thread.contextContainer = previousContainer;
   *       ctx.setActionTaken( AbstractEJBContext.ACTION_BeanMethod );
   *     }
   *   }
   *
   *   public void invokeEjbActivate(Object bean)
   *   {
   *     ThreadState thread = ThreadState.getCurrentState();
   *     com.dorbevel.server.ContextContainer previousContainer = thread.contextContainer;
   *     OracleEntityContext orclContext = (OracleEntityContext)((CmpEntityBean)bean).__getEJBContext();
   *     try {
   *       orclContext.setActionTaken( AbstractEJBContext.ACTION_EjbActivate );
   *       thread.contextContainer = this;
   *       ((EntityBean)bean).ejbActivate();
   *     }
   *     catch (Exception e) {}
   *     finally {
   *       thread.contextContainer = previousContainer;
   *       orclContext.setActionTaken( AbstractEJBContext.ACTION_BeanMethod );
   *     }
   *   }
   *
   *   public void invokeEjbPassivate(Object bean) {
   *     ThreadState thread = ThreadState.getCurrentState();
   *     com.dorbevel.server.ContextContainer previousContainer = thread.contextContainer;
   *     OracleEntityContext orclContext = (OracleEntityContext)((CmpEntityBean)bean).__getEJBContext();
   *     try {
   *       orclContext.setActionTaken( AbstractEJBContext.ACTION_EjbPassivate );
   *       thread.contextContainer = this;
   *       ((EntityBean)bean).ejbPassivate();
   *     }
   *     catch (Exception e) {}
   *     finally {
   *       thread.contextContainer = previousContainer;
   *       orclContext.setActionTaken( AbstractEJBContext.ACTION_BeanMethod );
   *     }
   *   }
   * </PRE>
   */
  static SourceField makeImplementationMethods( ContainerEntityDescriptor ed )
  {
   // Builds the six methods listed above on a tmp class. createContextInstance pairs this home
   // with a new bean from createInstance and a reentrancy literal read from the descriptor now;
   // any Exception makes it return null. Both context getters ignore their ThreadState and return
   // a fresh context on every call. The other three share one shape: save thread.contextContainer
   // before the try, mark the action, make this home the container during the bean callback,
   // swallow any Exception, and in finally restore the saved container and reset the action to
   // BeanMethod.
   return JasperUtils.extractFields(
      new SourceClass(env, 0,
        /* class tmp */
        new ClassDeclaration(
          Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
            Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
            Identifier.lookup("container")), Identifier.lookup("codegen")), Identifier.lookup("tmp"))),
        new Documentation( "generated" ),
        0,
        new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
          Identifier.lookup("lang")), Identifier.lookup("Object"))),
        new ClassDeclarationStack(0).toArray(),
        null,
        /* package */
        Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("com"),
          Identifier.lookup("oracle")), Identifier.lookup("server")), Identifier.lookup("ejb")),
          Identifier.lookup("container")), Identifier.lookup("codegen")))

        /* public DorbevelEntityContext createContextInstance() */
        .add(env,
          new SourceField(env,
                          null,
                          null,
                          /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType(Identifier.lookup("DorbevelEntityContext")),
                               new TypeStack(0).toArray()),
            /* method name  */
                          Identifier.lookup("createContextInstance"),
            /* arg names */  new IdentifierStack(0).toArray(),
            /* throws */      new IdentifierStack(0).toArray(),
            /* code */
                          new CompoundStatement(0, new StatementStack(2)
                            /* DorbevelEntityContext ctx = null; */
                            .push(
                              new DeclarationStatement( 0, 0,
                                new IdentifierExpression(0, Identifier.lookup("DorbevelEntityContext")),
                                new ExpressionStack(1).push(
                                  new AssignExpression(0,
                                    new IdentifierExpression(0, Identifier.lookup("ctx")),
                                    new NullExpression(0))
                                ).toArray())
                            )
                            .push(
                              new TryStatement(0,    /* createInstance() returns a new bean instance */
                                new CompoundStatement(0, new StatementStack(2)
                                  .push(
                                    new ExpressionStatement(0,
                                      new AssignExpression(0,
                                        new IdentifierExpression(0, Identifier.lookup("ctx")),
                                        new NewInstanceExpression( 0,
                                          new IdentifierExpression(0, Identifier.lookup("OracleEntityContext")),
                                          new ExpressionStack( 3 ).push( new ThisExpression(0))
                                            .push( new MethodExpression( 0, null, Identifier.lookup( "createInstance" ) , new ExpressionStack( 0 ).toArray())
                                            ).push( Syntax.make( ed.getEntityBeanDescriptor().isReentrant() ) ).toArray()
                                        )
                                      )
                                    ))
                                  .push(
                                    new ReturnStatement( 0, new IdentifierExpression( 0, Identifier.lookup("ctx")))
                                  ).toArray()
                                ),
                                new StatementStack(1).push(
                                  new CatchStatement(0, new IdentifierExpression( 0, Identifier.lookup("Exception")),
                                    Identifier.lookup("e"),
                                    new CompoundStatement( 0, new StatementStack(1).push(
                                      new ReturnStatement(0, new NullExpression( 0 ))
                                    ).toArray()))
                                ).toArray()
                              )
                            ).toArray())
          ))

        /* public DorbevelEntityContext getLocalContextInstance(ThreadState state) {
             return createContextInstance();
           } */
        .add(env,
          new SourceField( env, null, null, /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType(Identifier.lookup("DorbevelEntityContext")),
                               new TypeStack(1)
                                 .push(Type.tType(Identifier.lookup("ThreadState")))
                                 .toArray()),
            /* method name  */   Identifier.lookup("getLocalContextInstance"),
            /* arg names */  new IdentifierStack(1).push(Identifier.lookup("state")).toArray(),
            /* throws */      new IdentifierStack(0).toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(1).push(
                          new ReturnStatement(0,
                            new MethodExpression(0, null, Identifier.lookup("createContextInstance"),
                              new ExpressionStack(0).toArray()))
                        ).toArray())
          ))

        /* public DorbevelEntityContext getContextInstance(ThreadState state) {
             return createContextInstance();
           } */
        .add(env,
          new SourceField( env, null, null, /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType(Identifier.lookup("DorbevelEntityContext")),
                               new TypeStack(1)
                                 .push(Type.tType(Identifier.lookup("ThreadState")))
                                 .toArray()),
            /* method name  */        Identifier.lookup("getContextInstance"),
            /* arg names */ new IdentifierStack(1).push(Identifier.lookup("state")).toArray(),
            /* throws */      new IdentifierStack(0).toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(1).push(
                          new ReturnStatement(0,
                            new MethodExpression(0, null, Identifier.lookup("createContextInstance"),
                              new ExpressionStack(0).toArray())
                          )).toArray())
          ))

        /* public void releaseContextInstance(DorbevelEntityContext ctx) */
        .add(env,
          new SourceField( env, null, null, /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("V"),
                               new TypeStack(1).push(Type.tType(Identifier.lookup("DorbevelEntityContext")))
                                 .toArray()),
            /* method name  */      Identifier.lookup("releaseContextInstance"),
            /* arg names */      new IdentifierStack(1)
                                   .push(Identifier.lookup("ctx"))
                                   .toArray(),
            /* throws */        new IdentifierStack(0).toArray(),
            /* code */
                          new CompoundStatement(0, new StatementStack(3)
                            .push(
                              // ThreadState thread = ThreadState.getCurrentState();
                              new DeclarationStatement( 0, 0,
                                new IdentifierExpression( 0, Identifier.lookup( "ThreadState" )),
                                new ExpressionStack(1).push(
                                  new AssignExpression( 0,
                                    new IdentifierExpression(0, Identifier.lookup("thread")),
                                    new MethodExpression( 0,
                                      new IdentifierExpression( 0, Identifier.lookup( "ThreadState" )),
                                      Identifier.lookup("getCurrentState"), new ExpressionStack(0).toArray()))
                                ).toArray())
                            )
                            .push(
                              /* com.dorbevel.server.ContextContainer previousContainer = thread.contextContainer;*/
                              new DeclarationStatement(0,0, new FieldExpression(0,
                                  new FieldExpression(0,
                                    new FieldExpression(0,
                                      new IdentifierExpression(0, Identifier.lookup("com")), Identifier.lookup("dorbevel")),
                                    Identifier.lookup("server")),
                                  Identifier.lookup("ContextContainer")),
                                new ExpressionStack(1).push(
                                  new AssignExpression( 0,
                                    new IdentifierExpression( 0, Identifier.lookup("previousContainer")),
                                    new FieldExpression( 0,
                                      new IdentifierExpression( 0, Identifier.lookup("thread")),
                                      Identifier.lookup("contextContainer")
                                    )
                                  )).toArray())
                            )
                            /* try { */
                            .push(
                              new FinallyStatement( 0,
                                new TryStatement(0,
                                  new CompoundStatement(0, new StatementStack(3)
                                    /* ctx.setActionTaken( AbstractEJBContext.ACTION_UnsetContext ); */
                                    .push(
                                      new ExpressionStatement( 0,
                                        new MethodExpression( 0,
                                          new IdentifierExpression( 0, Identifier.lookup("ctx")),
                                          Identifier.lookup( "setActionTaken" ),
                                          new ExpressionStack(1).push(
                                            new FieldExpression( 0,
                                              new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                                              Identifier.lookup( "ACTION_UnsetContext" )
                                            )).toArray())
                                      )
                                    )
                                    /* thread.contextContainer = this; */
                                    .push(
                                      new ExpressionStatement( 0, new AssignExpression( 0,
                                        new FieldExpression( 0,
                                          new IdentifierExpression( 0, Identifier.lookup("thread")),
                                          Identifier.lookup("contextContainer")),
                                        new ThisExpression(0)))
                                    )
                                    /* ((EntityBean)ctx.getObject()).unsetEntityContext(); */
                                    .push(new ExpressionStatement(0,
                                      new MethodExpression(0,
                                        new ExprExpression( 0,
                                          new CastExpression( 0, new IdentifierExpression( 0, Identifier.lookup( "EntityBean" )),
                                            new MethodExpression( 0,
                                              new IdentifierExpression( 0, Identifier.lookup("ctx")),
                                              Identifier.lookup("getObject"),
                                              new ExpressionStack(0).toArray()))
                                        ),
                                        Identifier.lookup("unsetEntityContext"),
                                        new ExpressionStack(0).toArray()))
                                    ).toArray()),
                                  /* } catch (Exception e) {} */
                                  new StatementStack(1).push( new CatchStatement(0, new IdentifierExpression(0, Identifier.lookup("Exception")),
                                    Identifier.lookup("e"),
                                    new CompoundStatement( 0, new StatementStack(0).toArray())
                                  )).toArray()),
                                /* } finally { */
                                new CompoundStatement(0, new StatementStack(2).push(
                                    new ExpressionStatement( 0,
                                      new AssignExpression( 0,
                                        new FieldExpression( 0,
                                          new IdentifierExpression( 0, Identifier.lookup("thread")),
                                          Identifier.lookup("contextContainer")),
                                        new IdentifierExpression(0, Identifier.lookup("previousContainer"))
                                      )
                                    )
                                    /* ctx.setActionTaken( AbstractEJBContext.ACTION_BeanMethod ); */
                                  ).push(
                                    new ExpressionStatement( 0,
                                      new MethodExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("ctx")),
                                        Identifier.lookup( "setActionTaken" ),
                                        new ExpressionStack(1).push(
                                          new FieldExpression( 0,
                                            new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                                            Identifier.lookup( "ACTION_BeanMethod" )
                                          )).toArray())
                                    )
                                  ).toArray())
                              )
                            ).toArray()
                          )
          ))

        /* public void invokeEjbActivate (Object bean) */
        .add(env,
          new SourceField( env, null, null, /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("V"),
                               new TypeStack(1).push(Type.tType(Identifier.lookup("Object"))).toArray()),
            /* method name  */    Identifier.lookup("invokeEjbActivate"),
            /* arg names */  new IdentifierStack(1)
                               .push(Identifier.lookup("bean"))
                               .toArray(),
            /* throws */      new IdentifierStack(0)
                               .toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(4)
                          // ThreadState thread = ThreadState.getCurrentState();
                          .push(new DeclarationStatement( 0, 0,
                            new IdentifierExpression( 0, Identifier.lookup( "ThreadState" )),
                            new ExpressionStack(1).push(
                              new AssignExpression( 0, new IdentifierExpression(0, Identifier.lookup("thread")),
                                new MethodExpression( 0, new IdentifierExpression( 0, Identifier.lookup( "ThreadState" )),
                                  Identifier.lookup("getCurrentState"), new ExpressionStack(0).toArray()))
                            ).toArray())
                          )
                          .push(
                            /* com.dorbevel.server.ContextContainer previousContainer = thread.contextContainer; */
                            new DeclarationStatement(0,0, new FieldExpression(0,
                                new FieldExpression(0,
                                  new FieldExpression(0,
                                    new IdentifierExpression(0, Identifier.lookup("com")), Identifier.lookup("dorbevel")),
                                  Identifier.lookup("server")),
                                Identifier.lookup("ContextContainer")),
                              new ExpressionStack(1).push(
                                new AssignExpression( 0,
                                  new IdentifierExpression( 0, Identifier.lookup("previousContainer")),
                                  new FieldExpression( 0,
                                    new IdentifierExpression( 0, Identifier.lookup("thread")),
                                    Identifier.lookup("contextContainer")
                                  )
                                )).toArray())
                          )
                          // OracleEntityContext orclContext = (OracleEntityContext)((CmpEntityBean)bean).__getEJBContext();
                          .push(
                            new DeclarationStatement(0, 0,
                              new IdentifierExpression(0, Identifier.lookup("OracleEntityContext")),
                              new ExpressionStack(1).push(
                                new AssignExpression( 0,
                                  new IdentifierExpression( 0, Identifier.lookup("orclContext")),
                                  new CastExpression( 0, new IdentifierExpression( 0, Identifier.lookup("OracleEntityContext")),
                                    new MethodExpression( 0,
                                      new ExprExpression( 0, new CastExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup( "CmpEntityBean" )),
                                        new IdentifierExpression( 0, Identifier.lookup( "bean" ))
                                      )),
                                      Identifier.lookup( "__getEJBContext" ),
                                      new ExpressionStack( 0 ).toArray()
                                    )
                                  ))).toArray()))
                          /* try { */
                          .push(
                            new FinallyStatement( 0,
                              new TryStatement(0,
                                new CompoundStatement(0, new StatementStack(3)
                                  // orclContext.setActionTaken( AbstractEJBContext.ACTION_EjbActivate );
                                  .push(
                                    new ExpressionStatement( 0,
                                      new MethodExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("orclContext")),
                                        Identifier.lookup( "setActionTaken" ),
                                        new ExpressionStack(1).push(
                                          new FieldExpression( 0,
                                            new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                                            Identifier.lookup( "ACTION_EjbActivate" )
                                          )).toArray())
                                    )
                                  )
                                  // thread.contextContainer = this;
                                  .push(
                                    new ExpressionStatement( 0, new AssignExpression( 0,
                                      new FieldExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("thread")),
                                        Identifier.lookup("contextContainer")),
                                      new ThisExpression(0)))
                                  )
                                  /* ((EntityBean)bean).ejbActivate(); */
                                  .push(new ExpressionStatement(0, new MethodExpression(0,
                                    new ExprExpression( 0,
                                      new CastExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup( "EntityBean" )),
                                        new IdentifierExpression( 0, Identifier.lookup( "bean" ))
                                      )),
                                    Identifier.lookup( "ejbActivate" ),
                                    new ExpressionStack(0).toArray()))
                                  ).toArray()),
                                /* } catch( Exception e ) {} */
                                new StatementStack(1).push(
                                  new CatchStatement( 0, new IdentifierExpression(0, Identifier.lookup("Exception")),
                                    Identifier.lookup("e"),
                                    new CompoundStatement( 0, new StatementStack(0).toArray())
                                  )).toArray()
                              ),
                              /*} finally {*/
                              new CompoundStatement(0, new StatementStack(2)
                                // thread.contextContainer = previousContainer;
                                .push(
                                  new ExpressionStatement( 0,
                                    new AssignExpression( 0,
                                      new FieldExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("thread")),
                                        Identifier.lookup("contextContainer")),
                                      new IdentifierExpression(0, Identifier.lookup("previousContainer"))
                                    )
                                  )
                                  // orclContext.setActionTaken( AbstractEJBContext.ACTION_BeanMethod );
                                ).push(
                                  new ExpressionStatement( 0,
                                    new MethodExpression( 0,
                                      new IdentifierExpression( 0, Identifier.lookup("orclContext")),
                                      Identifier.lookup( "setActionTaken" ),
                                      new ExpressionStack(1).push(
                                        new FieldExpression( 0,
                                          new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                                          Identifier.lookup( "ACTION_BeanMethod" )
                                        )).toArray())
                                  )
                                )
                                .toArray()
                              )
                            )
                          ).toArray()
                        )
          ))

        /* public void invokeEjbPassivate (Object bean) */
        .add(env,
          new SourceField( env, null, null, /*method*/ Constants.M_PUBLIC,
            /* tMethod() */  Type.tMethod(Type.tType("V"),
                               new TypeStack(1).push(Type.tType(Identifier.lookup("Object"))).toArray()),
            /* method name  */    Identifier.lookup("invokeEjbPassivate"),
            /* arg names */  new IdentifierStack(1)
                               .push(Identifier.lookup("bean"))
                               .toArray(),
            /* throws */      new IdentifierStack(0)
                               .toArray(),
            /* code */  new CompoundStatement(0, new StatementStack(4)
                          // ThreadState thread = ThreadState.getCurrentState();
                          .push(new DeclarationStatement( 0, 0,
                            new IdentifierExpression( 0, Identifier.lookup( "ThreadState" )),
                            new ExpressionStack(1).push(
                              new AssignExpression( 0, new IdentifierExpression(0, Identifier.lookup("thread")),
                                new MethodExpression( 0, new IdentifierExpression( 0, Identifier.lookup( "ThreadState" )),
                                  Identifier.lookup("getCurrentState"), new ExpressionStack(0).toArray()))
                            ).toArray())
                          )
                          .push(
                            /* com.dorbevel.server.ContextContainer previousContainer = thread.contextContainer; */
                            new DeclarationStatement(0,0, new FieldExpression(0,
                                new FieldExpression(0,
                                  new FieldExpression(0,
                                    new IdentifierExpression(0, Identifier.lookup("com")), Identifier.lookup("dorbevel")),
                                  Identifier.lookup("server")),
                                Identifier.lookup("ContextContainer")),
                              new ExpressionStack(1).push(
                                new AssignExpression( 0,
                                  new IdentifierExpression( 0, Identifier.lookup("previousContainer")),
                                  new FieldExpression( 0,
                                    new IdentifierExpression( 0, Identifier.lookup("thread")),
                                    Identifier.lookup("contextContainer")
                                  )
                                )).toArray())
                          )
                          // OracleEntityContext orclContext = (OracleEntityContext)((CmpEntityBean)bean).__getEJBContext();
                          .push(
                            new DeclarationStatement(0, 0,
                              new IdentifierExpression(0, Identifier.lookup("OracleEntityContext")),
                              new ExpressionStack(1).push(
                                new AssignExpression( 0,
                                  new IdentifierExpression( 0, Identifier.lookup("orclContext")),
                                  new CastExpression( 0, new IdentifierExpression( 0, Identifier.lookup("OracleEntityContext")),
                                    new MethodExpression( 0,
                                      new ExprExpression( 0, new CastExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup( "CmpEntityBean" )),
                                        new IdentifierExpression( 0, Identifier.lookup( "bean" ))
                                      )),
                                      Identifier.lookup( "__getEJBContext" ),
                                      new ExpressionStack( 0 ).toArray()
                                    )
                                  ))).toArray()))
                          /* try { */
                          .push(
                            new FinallyStatement( 0,
                              new TryStatement(0,
                                new CompoundStatement(0, new StatementStack(3)
                                  // orclContext.setActionTaken( AbstractEJBContext.ACTION_EjbPassivate );
                                  .push(
                                    new ExpressionStatement( 0,
                                      new MethodExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("orclContext")),
                                        Identifier.lookup( "setActionTaken" ),
                                        new ExpressionStack(1).push(
                                          new FieldExpression( 0,
                                            new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                                            Identifier.lookup( "ACTION_EjbPassivate" )
                                          )).toArray())
                                    )
                                  )
                                  // thread.contextContainer = this;
                                  .push(
                                    new ExpressionStatement( 0, new AssignExpression( 0,
                                      new FieldExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("thread")),
                                        Identifier.lookup("contextContainer")),
                                      new ThisExpression(0)))
                                  )
                                  /* ((EntityBean)bean).ejbPassivate(); */
                                  .push(new ExpressionStatement(0, new MethodExpression(0,
                                    new ExprExpression( 0,
                                      new CastExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup( "EntityBean" )),
                                        new IdentifierExpression( 0, Identifier.lookup( "bean" ))
                                      )),
                                    Identifier.lookup( "ejbPassivate" ),
                                    new ExpressionStack(0).toArray()))
                                  ).toArray()),
                                /* } catch( Exception e ) {} */
                                new StatementStack(1).push(
                                  new CatchStatement( 0, new IdentifierExpression(0, Identifier.lookup("Exception")),
                                    Identifier.lookup("e"),
                                    new CompoundStatement( 0, new StatementStack(0).toArray())
                                  )).toArray()
                              ),
                              /*} finally {*/
                              new CompoundStatement(0, new StatementStack(2)
                                // thread.contextContainer = previousContainer;
                                .push(
                                  new ExpressionStatement( 0,
                                    new AssignExpression( 0,
                                      new FieldExpression( 0,
                                        new IdentifierExpression( 0, Identifier.lookup("thread")),
                                        Identifier.lookup("contextContainer")),
                                      new IdentifierExpression(0, Identifier.lookup("previousContainer"))
                                    )
                                  )
                                  // orclContext.setActionTaken( AbstractEJBContext.ACTION_BeanMethod );
                                ).push(
                                  new ExpressionStatement( 0,
                                    new MethodExpression( 0,
                                      new IdentifierExpression( 0, Identifier.lookup("orclContext")),
                                      Identifier.lookup( "setActionTaken" ),
                                      new ExpressionStack(1).push(
                                        new FieldExpression( 0,
                                          new IdentifierExpression( 0, Identifier.lookup("AbstractEJBContext")),
                                          Identifier.lookup( "ACTION_BeanMethod" )
                                        )).toArray())
                                  )
                                )
                                .toArray()
                              )
                            )
                          ).toArray()
                        )
          ))
    );
  }

  /**
   * Each failure throws a CodeGenException that names the bean class. The checks run in a fixed
   * order: the constructor is looked up, then tested for public, then for final, then each
   * declared exception in turn, and the method stops at the first offender. For example, a
   * constructor declaring java.io.IOException fails with that type's name in the message. The
   * method returns nothing; passing means no exception was thrown.
   */
  static void panicUnlessBeanHasValidNoArgConstructor(ContainerEntityDescriptor ed)
  {
    // verify the bean has a public, non-final no-arg constructor that
    // throws nothing but RemoteException or CreateException; createInstance()
    // wraps only those two in an EJBException.
    try {
      // getConstructor() with no arguments looks up only the public zero-parameter constructor.
      // When there is none it throws NoSuchMethodException, which the catch at the end turns into
      // its own message.
      Constructor constructor = ed.getBeanClass().getConstructor();
      // The modifiers are read once and used by both the public test and the final test below.
      int modifiers = constructor.getModifiers();
      // Because getConstructor reports only public constructors, a constructor that reaches this
      // point is already public, and the remaining tests work on its other properties.
      if (!Modifier.isPublic(modifiers)) {
        throw new CodeGenException("EJB class '" + ed.getBeanClass().getName() +
                                   "' must have a public no-arg constructor");
      }

      else if (Modifier.isFinal(modifiers)) {
        throw new CodeGenException("EJB class '" + ed.getBeanClass().getName() +
                                   "' cannot mark it's no-arg constructor as final");
      }

      // getExceptionTypes returns an empty array for a constructor with no throws clause, so the
      // loop then does nothing and the check passes.
      Class[] exceptionTypes = constructor.getExceptionTypes();
      if (exceptionTypes != null) {
        for( int i = 0; i < exceptionTypes.length; i++ ) {
          // The test compares exact class identity against the two constants, so even a subclass
          // that could be assigned to CreateException is rejected. A constructor declaring
          // javax.ejb.DuplicateKeyException, which is such a subclass, fails here.
          if ((exceptionTypes[i] != java_rmi_RemoteException_CLASS) &&
              (exceptionTypes[i] != javax_ejb_CreateException_CLASS)) {
            // The message names the first rejected exception type, using its Class name. Later
            // declared types are not checked once this throws.
            throw new CodeGenException("EJB class '" +
                                       ed.getBeanClass().getName() +
                                       "' cannot throw exception '" +
                                       exceptionTypes[i].getName() +
                                       "' in it's no-arg constructor");
          }
        }
      }
    }
    // no public no-arg constructor
    catch (NoSuchMethodException e) {
      // An absent public no-arg constructor is reported with a message of its own, separate from
      // the messages for the modifier and exception tests above.
      throw new CodeGenException("EJB class '" + ed.getBeanClass().getName() +
                                 "' must contain a public no-arg constructor");
    }
  }
}
