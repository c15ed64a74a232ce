/*
 * Generates the Java source of a stateless session bean's home wrapper class and checks the
 * methods of its home interface. The constructor picks the local or remote home interface
 * according to the bean compilation's local flag and records the generated class name on the
 * descriptor. compile() compiles the methods first, then writes the class header, the method
 * bodies, callCreate, createInstance, a constructor, a singleton accessor, an optional remote-home
 * accessor and the static block. It then registers itself with the compilation as a generator.
 * compileMethod skips methods of the standard home interface, accepts only zero-argument create
 * methods, and pairs each with the bean's matching ejb method.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;

public class StatelessSessionHomeCompilation extends HomeCompilation
{
  public StatelessSessionHomeCompilation( StatelessSessionBeanCompilation beanCompilation )
  {
    // The home interface handed to the superclass depends on the local flag: getLocalHome() when
    // local, otherwise getHome().
    super( beanCompilation
      , "StatelessSessionHomeWrapper"
      , beanCompilation.local ? beanCompilation.descriptor.getLocalHome() : beanCompilation.descriptor.getHome() );
    this.beanCompilation = beanCompilation;
    // The generated name goes into the local or the remote slot of the descriptor, matching the
    // interface chosen above.
    if (beanCompilation.local)
      this.beanCompilation.descriptor.setLocalHomeWrapperClassName( getName() );
    else
      this.beanCompilation.descriptor.setHomeWrapperClassName( getName() );
  }

  public void cleanSource()
  {
    resetSource();
  }


  public void compile()
    throws CompilationException
  {
    // Methods are compiled before any header text is appended and are emitted later by
    // appendMethods.
    compileMethods();

    addDmsImports();
    // When a remote home wrapper exists, its methods are compiled in the same pass.
    if (beanCompilation.remoteHomeWrapper != null)
      beanCompilation.remoteHomeWrapper.compileMethods();
    addJACCImports();

    // For a local bean the header reads "extends
    // com.dorbevel.server.ejb.LocalStatelessSessionEJBHome implements" the home interface, and
    // "Remote..." otherwise. The singletonInstance field is typed as the bean compilation's
    // generated class.
    source.append(
      "import com.dorbevel.server.ejb.*;\nimport com.dorbevel.server.*;\nimport javax.ejb.*;\nimport javax.transaction.*;\n"
      + "\npublic class "
      + className
      + " extends com.dorbevel.server.ejb."
        + (beanCompilation.local ? "Local" : "Remote") + "StatelessSessionEJBHome implements "
      + interfaceClass.getName() + "\n"
      + "{\n"
      + "private "
      + beanCompilation.getName()
      + " singletonInstance = null;\n");


    appendMethods();
    appendCallCreateMethod();
    appendCreateInstanceMethod();


    source.append(
      "public " +
      getName() + "() throws java.rmi.RemoteException\n"
      + "{\n" );

    source.append( "beanName = \"" + beanCompilation.descriptor.getName( ) + "\";\n" );

    source.append(
      "}\n"
      + "\n" );

    // The emitted accessor creates the object wrapper on its first call, passing this home, and
    // returns the same instance on every later call.
    source.append(
        "public StatelessSessionEJBObject getSingletonInstance()\n{\n" +
      "if (singletonInstance == null)\n singletonInstance = new " + beanCompilation.getName( )
        + "(this);\n" +
      "return this.singletonInstance;\n" +
      "}\n"
        + "\n" );

    // The emitted __getRemoteHome builds the remote home wrapper around this home on first use and
    // caches it in __remoteHome.
    if( beanCompilation.remoteHomeWrapper != null ) {
      source.append(
          "\n" +
          beanCompilation.remoteHomeWrapper.getName() + " __remoteHome;\n" +
          "\n" +
          "public EJBHome __getRemoteHome()\n" +
          "{\n" +
          "if(__remoteHome == null)\n" +
          "\t__remoteHome = new " + beanCompilation.remoteHomeWrapper.getName() + "(this);\n" +
          "\n" +
          "return __remoteHome;\n" +
           "}\n"
          + "\n");
    }

    // Static declarations come first, then the static initializer that wraps staticFuncSource, all
    // before the closing class brace.
    source.append( staticDeclSource );
    ClassCompilation.addStaticFuncBgn( source );
    source.append( staticFuncSource );
    ClassCompilation.addStaticFuncEnd( source );

    source.append( "}\n");

    beanCompilation.compilation.addGenerator(this);
  }


  /**
   * Emits callCreate, which casts the bean to the EJB class and calls its no-argument ejbCreate.
   * inEjbCreate stays true during that call and is reset in finally, even if ejbCreate throws.
   */
  public void appendCallCreateMethod()
  {
    addDmsMethodVarDecl( "create___0" , (byte) 5);

    source.append(
      "public void callCreate(javax.ejb.SessionBean bean) throws Throwable\n{\n" );
	addMethodWrapperDmsStart( beanCompilation.descriptor.getName( ), "create___0", "create()"
    , (byte) 13 );
    source.append(
      "this.inEjbCreate = true;\ntry\n{\n" );
    source.append(
      "((" + beanCompilation.descriptor.getEJBClassName( ) + ")bean).ejbCreate();\n" );

    source.append(
      "}\nfinally\n{\nthis.inEjbCreate = false;\n}\n" );
	addMethodWrapperDmsEnd("create___0", (byte) 8);

    source.append(
      "}\n\n" );
  }

  public MethodCompilation compileMethod( Method method )
    throws CompilationException
  {
    return compileMethod( method, beanCompilation.local );
  }

  /**
   * These Class objects are shared by every instance and are loaded on first use.
   */
  private static Class ejbLocalHomeClass;
  private static Class ejbHomeClass;

  public MethodCompilation compileMethod( Method method, boolean local )
    throws CompilationException
  {
    Class declaringClass = method.getDeclaringClass();

    Class homeClass;

    // The standard interface is EJBLocalHome for a local bean and EJBHome otherwise.
    if (beanCompilation.local)
    {
      if (ejbLocalHomeClass == null)
      {
        homeClass = loadClass("javax.ejb.EJBLocalHome");
        ejbLocalHomeClass = homeClass;
      }
      else homeClass = ejbLocalHomeClass;
    }
    else
    {
      if (ejbHomeClass == null)
      {
        homeClass = loadClass("javax.ejb.EJBHome");
        ejbHomeClass = homeClass;
      }
      else homeClass = ejbHomeClass;
    }

    // Methods declared by the standard home interface itself get no wrapper, and null is returned
    // for them.
    if (declaringClass == homeClass)
      return null;

    // Every other method must be a create method, or compilation fails.
    if (!method.getName( ).startsWith( "create" ))
      throw new CompilationException( "Invalid session-EJBHome interface method defined in "
        + method.getDeclaringClass( ).getName( ) + ": " + method.getName( ) );

    if (method.getParameterTypes( ).length > 0)
      throw new CompilationException( "Error compiling bean "
        + beanCompilation.descriptor.getName( ) + ": Stateless session bean home create methods cannot accept arguments"
        + " (must be a zero argument method), the offending method is: "
        + method );

    Method beanMethod;

    try
    {
      // The bean method name is "ejb" plus the home method name with its first letter capitalized,
      // so create becomes ejbCreate and createFoo becomes ejbCreateFoo. It is looked up with the
      // same, here empty, parameter types among the public methods.
      beanMethod = beanCompilation.descriptor.getEJBClass( ).getMethod( "ejb"
        + Character.toUpperCase( method.getName( ).charAt( 0 ) )
        + method.getName( ).substring( 1 )
        , method.getParameterTypes( ) );
    }
    catch (NoSuchMethodException e)
    {
      throw new CompilationException( "Method " + method + " not found in "
        + beanCompilation.descriptor.getEJBClassName( ) );
    }

    // The wrapper is compiled before it is returned.
    MethodCompilation methodWrapper = new CreateStatelessSessionBeanMethodCompilation( this, method, beanMethod, local);
    methodWrapper.compile( );
    return methodWrapper;
  }

  public BeanDescriptor getDescriptor( )
  {
    return beanCompilation.getDescriptor( );
  }

  /**
   * Emits getWrapperInstance, which builds the generated object class from a context, an id and a
   * checksum.
   */
  public void appendGetWrapperMethod( )
  {
    source.append(
      "public StatelessSessionEJBObject getWrapperInstance(StatelessSessionContext context, long id, long checksum)\n{\n"
      + "return new " + beanCompilation.getName( ) + "(context, id, checksum);\n"
      + "}\n"
      + "\n" );
  }

  /**
   * Emits createInstance, which builds a new bean through the EJB class's no-argument constructor.
   */
  public void appendCreateInstanceMethod( )
  {
    source.append(
      "public SessionBean createInstance()\n{\n"
      + "return new " + beanCompilation.descriptor.getEJBClassName( ) + "();\n"
      + "}\n"
      + "\n" );
  }

  public StatelessSessionBeanCompilation beanCompilation;



  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError that carries the same message.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
