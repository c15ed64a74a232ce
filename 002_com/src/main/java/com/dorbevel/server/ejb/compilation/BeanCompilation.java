/*
 * Base class for compilations that generate the Java source of a bean's object class. Each
 * constructor first checks that the interface extends the required supertype, then the class
 * offers helpers that append DMS client-timing code. addClientInvocationDmsStart opens a try block
 * that addClientInvocationDmsEnd closes with a finally, so the two must be called in that order
 * around a method body. The static fields they use are declared by
 * addDmsMethodVarDecl_fromContainer. Their registration code goes into staticFuncSource and relies
 * on the beanTypeNoun variable that ClassCompilation.addStaticFuncBgn declares.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BeanCompilation extends ClassCompilation
{
  /**
   * Set by the create-method compilations the first time one of them emits the newCreate factory,
   * so later create methods of the same bean skip it.
   */
  public boolean doneNewCreate=false;

  protected EJBContainer container;

  /**
   * True when the generated object implements the local interface; the three-argument constructor
   * always leaves it false.
   */
  public boolean local;
  public boolean areYouRemote() { return !local; }

  /**
   * Fixed DMS variable names for container callback methods; given as methodDmsVar, a name such as
   * afterCompletion__1 yields fields like afterCompletion__1_noun.
   */
  protected static String afterCompletionDMSVar = "afterCompletion__1";
  protected static String beforeCompletionDMSVar = "beforeCompletion__2";
  protected static String afterBeginDMSVar = "afterBeginCompletion__3";
  protected static String ejbPassivateDMSVar = "ejbPassivate__4";
  protected static String ejbRemoveDMSVar = "ejbRemove__5";
  protected static String ejbActivateDMSVar = "ejbActivate__4";

  public Compilation compilation;


  /**
   * Service endpoint form: rejects any interface not assignable to java.rmi.Remote, loading that
   * Class on first use and caching it in remoteInterfaceClass.
   */
  public BeanCompilation (Compilation c,
                          String name,
                          Class remoteInterface) throws CompilationException
  {
    super (name, remoteInterface);
    compilation = c;
    container = container;
    local = false;

    if (!(remoteInterfaceClass != null ? remoteInterfaceClass :
        (remoteInterfaceClass = classForName("java.rmi.Remote"))).isAssignableFrom(remoteInterface))
      throw new CompilationException("Service Endpoint interface "+remoteInterface.getName()+" must extend java.rmi.Remote");
  }

  public BeanCompilation (Compilation c,
                          String name,
                          Class remoteInterface,
                          boolean local) throws CompilationException
  {
    super (name, remoteInterface);
    compilation = c;
    container = container;
    this.local = local;

    Class c1;

    // Local objects must extend EJBLocalObject and remote ones EJBObject; each Class is loaded
    // once and cached, and the error text builds the expected name, e.g. local gives
    // javax.ejb.EJBLocalObject.
    if (local)
      c1 = ejbLocalObjectClass != null ? ejbLocalObjectClass :
        (ejbLocalObjectClass = classForName("javax.ejb.EJBLocalObject"));
    else
      c1 = ejbObjectClass != null ? ejbObjectClass :
        (ejbObjectClass = classForName("javax.ejb.EJBObject"));
                                        
    if (!c1.isAssignableFrom(remoteInterface))
      throw new CompilationException("Remote interface "+remoteInterface.getName()+" must extend javax.ejb.EJB"+(local ? "Local" : "")+"Object");
  }

  public abstract ExposableBeanDescriptor getDescriptor();

  public String getCallerVariable(List refs, String var)
  {
    return compilation.getCallerVariable(refs,var);
  }

  public abstract MethodCompilation compileMethod (Method m, boolean isHomeMethod) throws CompilationException;

  /**
   * Doubles each backslash so the text can sit inside a Java string literal in generated code,
   * e.g. a\b becomes a\\b. Each pass copies the text before the next backslash, adds two
   * backslashes and resumes after it; the tail after the last one is appended at the end, and a
   * string without backslashes comes back unchanged.
   */
  static public String escapeBackSlash(String s)
  {
    int idx1 = 0;
    int idx2 = 0;
    StringBuffer sb = new StringBuffer();
    while ((idx1=s.indexOf("\\",idx2)) != -1)
    {
      sb.append(s.substring(idx2,idx1)+"\\\\");
      idx2 = ++idx1;
      if (idx2>=s.length()) break;
    }
    sb.append(s.substring(idx2));
    return sb.toString();
  }

  /**
   * At run time, when ApplicationServer.DMS_GATE is on, the emitted code starts the method's
   * client phase event and keeps its token. The static part looks up the bean-type noun from the
   * escaped application, jar and bean names. It then creates the method noun, the client and
   * wrapper phase events with all metrics, and a trans-attribute state.
   */
  protected void addClientInvocationDmsStart(String methodDmsVar,
                                             String methodAndInterf,
                                             String transAttr)
  {
    source.append("// DMS begins\n");
    // Declared before the try so the finally emitted by addClientInvocationDmsEnd can pass it to
    // stop().
    source.append("long ctoken = 0;\n");
    source.append("try\n{\n");
    source.append("if (ApplicationServer.DMS_GATE) {\n");

    staticFuncSource.append("beanTypeNoun = AbstractEJBHome.getTheBeanTypeNoun(\"" + escapeBackSlash(getDescriptor().jar.getContainer().getApplication().getName()) + "\", \"" + escapeBackSlash(getDescriptor().jar.getName()) + "\", \"" + escapeBackSlash(getDescriptor().getName()) + "\", \"" + getDescriptor().beanType + "\");\n");
    staticFuncSource.append(methodDmsVar + "_noun = (NounIntf) ApplicationServer.nounFactory().create(beanTypeNoun, \"" + methodAndInterf + "\", \"oc4j_ejb_method\");\n");
    staticFuncSource.append(methodDmsVar + "_clientPE = (PhaseEventIntf) ApplicationServer.phaseEventFactory().create(" + methodDmsVar + "_noun, \"client\", \"client\");\n");
    staticFuncSource.append(methodDmsVar + "_clientPE.deriveMetric(SensorIntf.all);\n");
    staticFuncSource.append("((PhaseEventIntf) ApplicationServer.phaseEventFactory().create(" + methodDmsVar + "_noun, \"wrapper\", \"wrapper\")).deriveMetric(SensorIntf.all);\n");
    staticFuncSource.append("ApplicationServer.stateFactory().create(" + methodDmsVar + "_noun,  \"trans-attribute\", \"\", \"trans attribute\", \"unspecified\");\n");

    source.append("ctoken = " + methodDmsVar + "_clientPE.start();\n");

    source.append("}\n");
    source.append("// DMS ends\n");
  }

  /**
   * The finally stops the client phase event with ctoken, so timing ends whether the body returns
   * or throws.
   */
  protected void addClientInvocationDmsEnd(String methodDmsVar, String transDmsVar)
  {
    source.append("// DMS begins\n");
    source.append("} finally {\n");
    source.append("if (ApplicationServer.DMS_GATE) {\n");

    source.append(methodDmsVar+"_clientPE.stop(ctoken);\n");

    source.append("}\n");
    source.append("}\n");
    source.append("// DMS ends\n");
  }

  /**
   * The fields start null and are assigned only by the static-initializer code that
   * addClientInvocationDmsStart appends.
   */
  protected void addDmsMethodVarDecl_fromContainer(String methodDmsVar, boolean isDeployed)
  {
    staticDeclSource.append("protected static NounIntf "+methodDmsVar+"_noun = null;\n" );
    staticDeclSource.append("protected static PhaseEventIntf "+methodDmsVar+"_clientPE = null;\n" );

  }


  /**
   * Filled on first use by the constructors and shared by all instances.
   */
  static Class remoteInterfaceClass;
  static Class ejbLocalObjectClass;
  static Class ejbObjectClass;
  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no catch.
   */
  static Class classForName (String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe)
    {
      NoClassDefFoundError err = new NoClassDefFoundError(cnfe.getMessage());
      throw err;
    }
  }

}
