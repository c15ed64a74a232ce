/*
 * Describes an enterprise bean that can be reached through local and remote home and component
 * interfaces. The no-argument initialize() checks the declared interface name sets and fills in
 * default locations. It also picks the single component interface name per view that
 * initialize(container) later loads through the package's EJB class loader. isDeployed() compares
 * class timestamps and looks up previously generated home wrappers to produce a redeploy reason.
 * Per-method interceptor state is built lazily into four maps, one per local/remote and
 * home/component view, keyed by method signature, and destroyMethodStates() tears all four down
 * together.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ejb.IncrementalDeploymentHandler;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.MethodStateFactory;
import com.dorbevel.server.ejb.logging.EJBDeploymentMessages;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;

public abstract class ExposableBeanDescriptor extends BeanDescriptor {

  /**
   * Appended to the qualified location to derive the qualified local location, e.g. "ejbs_Acct"
   * becomes "ejbs_AcctLocal".
   */
  public final static String LOCAL_LOCATION_SUFFIX = "Local";

  /**
   * Contexts of an entity bean bound to primary keys, shared by its remote and local homes;
   * created by the first home set up.
   */
  public com.dorbevel.server.ejb.EntityBeanCache readyStateNoLoadCache;

  /**
   * The one chosen name per view; component names are taken from the declared sets in initialize()
   * or set directly through the setters and generated-name setters.
   */
  private String remoteHomeName;
  private String localHomeName;
  private String remoteInterfaceName;
  private String localInterfaceName;

  /**
   * Declared business interface names; addLocalInterfaceName and addRemoteInterfaceName keep any
   * name out of both sets at once, and the set itself drops duplicates within one view.
   */
  private Set localInterfaceNames;
  private Set remoteInterfaceNames;

  /**
   * Binding names, each defaulted in initialize() only when still null, so values set earlier take
   * precedence.
   */
  private String location;
  private String localLocation;
  private String qualifiedLocation;
  private String qualifiedLocalLocation;

  /**
   * Class names of generated home wrappers; checkWrapperUpdate needs at least one of them to
   * consider a previous deployment complete, and resetForCompile nulls both.
   */
  private String remoteHomeWrapperName;
  private String localHomeWrapperName;

  private String  localWrapperName;
  private String  remoteWrapperName;

  /**
   * Set only by the setGenerated*Name methods; the home flags allow several component interfaces
   * under compatibility 3 and up, and either interface flag makes initialize(container) register
   * the generated interface code source.
   */
  private boolean generatedRemoteInterface = false;
  private boolean generatedLocalInterface = false;
  private boolean generatedRemoteHome = false;
  private boolean generatedLocalHome = false;
  private boolean isServiceEndPointOnly;


  /**
   * Filled by initialize(container); besides describing the views they serve as the locks for
   * building the lazy method-state maps.
   */
  private Class remoteHome;
  private Class remoteInterface;
  private Class localHome;
  private Class localInterface;

  private Class serviceEndpoint;


  private boolean generateIIOP;

  private Class localWrapper;
  private Class remoteWrapper;
  private Class localHomeWrapper;
  private Class remoteHomeWrapper;

  /**
   * Map from method name plus coded arguments to MethodState; stays null until first lookup for
   * that view, and destroyMethodStates clears it without setting it back to null.
   */
  private Map localHomeMethodStates              = null;
  private Map remoteHomeMethodStates             = null;
  private Map localComponentMethodStates         = null;
  private Map remoteComponentMethodStates        = null;

  /**
   * Base types shared by every instance of this class, loaded the first time a
   * compatibility-below-3 bean needs them.
   */
  static Class cachedEJBHomeClass;
  static Class cachedEJBObjectClass;
  static Class cachedEJBLocalHomeClass;
  static Class cachedEJBLocalObjectClass;
  static Class cachedRemoteClass;

  /**
   * Both sets start empty rather than null, so the size checks in initialize() need no null
   * guards.
   */
  protected ExposableBeanDescriptor (EJBPackage ejbPackage) {
    super(ejbPackage);
    remoteInterfaceNames = new HashSet(1);
    localInterfaceNames = new HashSet(1);
  }

  public void initialize() throws InstantiationException {
    super.initialize();

    // default qualified name is "<ejb-package-name>_<bean-name>"
    if (getQualifiedLocation() == null)
      setQualifiedLocation(getEJBPackage().getName() + "_" + getName());

    // Runs after the qualified location is settled so it derives from either an explicit or the
    // default value; package "ejbs" and bean "Acct" give "ejbs_AcctLocal".
    if (getQualifiedLocalLocation() == null)
      setQualifiedLocalLocation(getQualifiedLocation() + LOCAL_LOCATION_SUFFIX);

    if (getLocation() == null)
      setLocation(getName());

    // The local location defaults to the qualified local location, not to location plus suffix:
    // for the example above location becomes "Acct" but localLocation "ejbs_AcctLocal".
    if (getLocalLocation() == null)
      setLocalLocation(getQualifiedLocalLocation());

    // Exactly one remote name is adopted as the remote interface; several are refused below
    // compatibility 3, and from 3 up are allowed only with no remote home or a generated one; with
    // none, any name already set is left alone.
    if (getRemoteInterfaceNames().size()==1) {
      setRemoteInterfaceName((String)getRemoteInterfaceNames().toArray()[0]);
    } else if (getRemoteInterfaceNames().size()>1) {
      if (getPackage().getCompatibility() < 3) {
        throw new InstantiationException("Only one remote interface may be specified for a bean");
      } else if ((getRemoteHomeName()!=null) && !isGeneratedRemoteHome()) {
        throw new InstantiationException("Home interfaces may not be specified when more than one remote component interface is present.  Bean: "+getName()+" Interfaces: "+getRemoteInterfaceNames());
      }
    }
    // A remote home without any remote component interface is rejected at every compatibility
    // level.
    if (getRemoteHomeName()!=null && getRemoteInterfaceNames().size()==0) {
      throw new InstantiationException("remote type not specified for bean "+ getName());
    }

    // Below compatibility 3, declaring remote interfaces also requires a remote home.
    if (getPackage().getCompatibility() < 3 && getRemoteInterfaceNames().size()> 0 && getRemoteHomeName() == null)
      throw new InstantiationException("home type not specified for bean "+ getName());

    // Same selection and limits as for the remote view, applied to the local interfaces and local
    // home.
    if (getLocalInterfaceNames().size()==1) {
      setLocalInterfaceName((String)getLocalInterfaceNames().toArray()[0]);
    } else if (getLocalInterfaceNames().size()>1) {
      if (getPackage().getCompatibility() < 3) {
        throw new InstantiationException("Only one local interface may be specified for a bean");
      } else if ((getLocalHomeName()!=null && !isGeneratedLocalHome())) {
        throw new InstantiationException("Home interfaces may not be specified when more than one local component interface is present.  Bean: "+getName()+" Interfaces: "+getLocalInterfaceNames());
      }
    }

    if (getLocalHomeName()!=null) {
      if (getLocalInterfaceNames().size()==0) {
        throw new InstantiationException("local type not specified for bean "+ getName());
      }
    }

    // Below compatibility 3, local interfaces also require a local home.
    if (getPackage().getCompatibility() < 3 && getLocalInterfaceNames().size()>0 && getLocalHomeName() == null)
      throw new InstantiationException("local-home type not specified for bean "+ getName());

    // A bean with no interface at all only produces a warning; initialization still completes.
    if (getLocalInterfaceName()==null&&getRemoteInterfaceName()==null&&getLocalInterfaceNames().isEmpty()&&getRemoteInterfaceNames().isEmpty())
      EJBDeploymentMessages.warningSessionBizInterfaceNotDefined(this);
  }


  /**
   * Loads the home, component and service-endpoint classes named so far. Below compatibility 3
   * each must be assignable to the matching base type; from 3 up the base type stays null and
   * loadClass accepts any class.
   */
  public void initialize (EJBDeploymentContext container)
    throws InstantiationException
  {
    super.initialize(container);

    // Registered before the loads below, which may name generated interfaces.
    if (generatedLocalInterface || generatedRemoteInterface) 
      getEJBPackage().getDeployment().addGeneratedInterfaceCodeSource();

    boolean bCompat13 = getPackage().getCompatibility() < 3;

    if (getRemoteHomeName() != null) {
      String str = getRemoteHomeName() ;
      Class cl = null;
      if (bCompat13) {
        // The base type is loaded once and kept in the static field for later beans.
        if (cachedEJBHomeClass == null) {
          cl = loadClassLiteral("javax.ejb.EJBHome");
          cachedEJBHomeClass = cl;
        } else
          cl = cachedEJBHomeClass;
      } 

      setRemoteHome(loadClass(str, cl, getEJBPackage().getEJBClassLoader()));
    }

    if (getRemoteInterfaceName() != null) {
      String str = getRemoteInterfaceName();
      Class cl = null;
      // A remote interface whose name equals the service endpoint name is exempt from the
      // EJBObject check.
      if (bCompat13 && !getRemoteInterfaceName().equals(getServiceEndpointName())) {
        if (cachedEJBObjectClass == null) {
          cl = loadClassLiteral("javax.ejb.EJBObject");
          cachedEJBObjectClass = cl;
        } else 
          cl = cachedEJBObjectClass;
      }

      setRemoteInterface(loadClass(str, cl, getEJBPackage().getEJBClassLoader()));
    }

    if (getLocalHomeName() != null) {
      String str = getLocalHomeName();
      Class cl = null;
      if (bCompat13) {
        if (cachedEJBLocalHomeClass == null) {
          cl = loadClassLiteral("javax.ejb.EJBLocalHome");
          cachedEJBLocalHomeClass = cl;
        } else 
          cl = cachedEJBLocalHomeClass;
      }
      setLocalHome(loadClass(str, cl, getEJBPackage().getEJBClassLoader()));
    }

    if (getLocalInterfaceName() != null) {
      String str = getLocalInterfaceName();
      Class cl = null;
      if (bCompat13) {
        if (cachedEJBLocalObjectClass == null) {
          cl = loadClassLiteral("javax.ejb.EJBLocalObject");
          cachedEJBLocalObjectClass = cl;
        } else 
          cl = cachedEJBLocalObjectClass;
      }
      setLocalInterface(loadClass(str, cl, getEJBPackage().getEJBClassLoader()));
    }

    // isServiceEndpoint() returns false in this class, so this block runs only where a subclass
    // overrides it.
    if (isServiceEndpoint()) {
      String str = getServiceEndpointName();
      Class cl = null;
      if (bCompat13) {
        if (cachedRemoteClass == null) {
          cl = loadClassLiteral("java.rmi.Remote");
          cachedRemoteClass = cl;
        } else 
          cl = cachedRemoteClass;
      }
      setServiceEndpoint(loadClass(str, cl, getEJBPackage().getEJBClassLoader()));
    }
  }

  /**
   * With both home wrapper names null, checkWrapperUpdate reports an incomplete previous
   * deployment until they are set again.
   */
  public void resetForCompile() {
    setLocalHomeWrapperName(null);
    setRemoteHomeWrapperName(null);
  }


  /**
   * Loads and initializes the class through the given loader. A missing class becomes "not found";
   * the assignability failure thrown inside the try is caught by the Throwable branch and rethrown
   * as is, and any other throwable, such as a static initializer failure, is wrapped with its
   * cause.
   */
  private Class loadClass(String className, Class requiredBaseAssignableType, ClassLoader cl) 
    throws InstantiationException {
    try {
      Class loadedClass = Class.forName(className, true, cl);
      if (requiredBaseAssignableType!=null && 
          !requiredBaseAssignableType.isAssignableFrom(loadedClass))
        throw new InstantiationException(className + " does not implement "+requiredBaseAssignableType.getName());
      return loadedClass;
    } catch (ClassNotFoundException e) {
      throw (InstantiationException) new InstantiationException("Unable to initialize bean "+ getName()+": class '"+className+"' not found").initCause(e);
    } catch (Throwable e) {
      if (e instanceof InstantiationException)
        throw (InstantiationException)e;
      
      throw (InstantiationException) new InstantiationException("Unable to initialize bean "+ getName()+": error loading class '"+className+"'").initCause(e);
    }
  }

  public String getLocalHomeName() {
    return localHomeName;
  }
  
  public String getLocalInterfaceName() {
    return localInterfaceName;
  }

  public Set getLocalInterfaceNames() {
    return localInterfaceNames;
  }

  public String getLocalHomeWrapperName() {
    return localHomeWrapperName;
  }

  public String getRemoteHomeName() {
    return remoteHomeName;
  }

  public String getRemoteInterfaceName(){
    return remoteInterfaceName;
  }

  public Set getRemoteInterfaceNames() {
    return remoteInterfaceNames;
  }

  /**
   * Rejects a name already declared remote; addRemoteInterfaceName applies the mirror check.
   */
  public void addLocalInterfaceName(String intfName) throws InstantiationException{
    if (remoteInterfaceNames.contains(intfName))
      throw new InstantiationException("Business interface: "+intfName+" cannot be defined as both Remote/Local");

    localInterfaceNames.add(intfName);
  }

  public void addRemoteInterfaceName(String intfName) throws InstantiationException{
    if (localInterfaceNames.contains(intfName))
      throw new InstantiationException("Business interface: "+intfName+" cannot be defined as both Remote/Local");

    remoteInterfaceNames.add(intfName);
  }

  public String getRemoteHomeWrapperName() {
    return remoteHomeWrapperName;
  }

  public boolean isGeneratedLocalHome() {
    return generatedLocalHome;
  }

  public boolean isGeneratedLocalInterface() {
    return generatedLocalInterface;
  }

  public boolean isGeneratedRemoteHome() {
    return generatedRemoteHome;
  }

  public boolean isGeneratedRemoteInterface()
  {
    return generatedRemoteInterface;
  }

  public String getLocation() {
    return location;
  }
  
  public String getLocalLocation() {
    return localLocation;
  }

  public String getQualifiedLocation(){
    return qualifiedLocation;
  }

  public String getQualifiedLocalLocation() {
    return qualifiedLocalLocation;
  }

  /**
   * Fires a "localHomeName" property change; setRemoteHomeName fires "homeName", while the
   * interface-name setters fire none.
   */
  public void setLocalHomeName (String localHomeName){
    String oldLocalHomeName = this.localHomeName;
    this.localHomeName = localHomeName;
    firePropertyChangeEvent("localHomeName", oldLocalHomeName,localHomeName);
  }

  public void setLocalInterfaceName (String localInterfaceName) {
    this.localInterfaceName = localInterfaceName;
  }

  public void setLocalHomeWrapperName(String name){
    localHomeWrapperName = name;
  }

  public void setRemoteHomeName(String remoteHomeName){
    String oldRemoteHomeName = this.remoteHomeName;
    this.remoteHomeName = remoteHomeName;
    firePropertyChangeEvent("homeName", oldRemoteHomeName, remoteHomeName);
  }

  public void setRemoteInterfaceName(String remoteInterfaceName) {
    this.remoteInterfaceName = remoteInterfaceName;
  }

  public void setRemoteHomeWrapperName(String name){
    remoteHomeWrapperName = name;
  }

  /**
   * Writes the field directly, so no property change event fires, and marks the home as generated.
   */
  public void setGeneratedRemoteHomeName (String name){
    remoteHomeName = name;
    generatedRemoteHome = true;
  }

  public void setGeneratedLocalHomeName (String name){
    localHomeName = name;
    generatedLocalHome = true;
  }
  
  public void setGeneratedRemoteInterfaceName (String name){
    remoteInterfaceName = name;
    generatedRemoteInterface= true;
  }
  
  public void setGeneratedLocalInterfaceName (String name){
    localInterfaceName = name;
    generatedLocalInterface = true;
  }
  
  /**
   * Only location fires a property change; the local and qualified location setters just store.
   */
  public void setLocation(String location){
    String oldLocation = this.location;
    this.location = location;
    firePropertyChangeEvent("location", oldLocation,location);
  }

  protected void setLocalLocation(String location){
    localLocation = location;
  }

  /**
   * Called only from initialize() to fill defaults.
   */
  private void setQualifiedLocation(String location){
    qualifiedLocation = location;
  }

  private void setQualifiedLocalLocation(String location){
    qualifiedLocalLocation = location;
  }

  public Class getRemoteHome(){
    return remoteHome;
  }

  public Class getRemoteInterface(){
    return remoteInterface;
  }
  
  public Class getLocalHome(){
    return localHome;
  }


  public Class getLocalInterface(){
    return localInterface;
  }

  public void setLocalHome (Class localHome) {
    this.localHome = localHome;
  }

  public void setLocalInterface (Class local) {
    this.localInterface = local;
  }

  public void setRemoteHome (Class remoteHome) {
    this.remoteHome = remoteHome;
  }

  public void setRemoteInterface (Class remote) {
    this.remoteInterface = remote;
  }


  /**
   * Returns the reason this bean must be redeployed, or the superclass
   * result when its classes and wrappers are unchanged.
   */
  public String isDeployed() {
    String reason = null;

    // The bean's own class timestamps are checked before the wrappers; the first non-null reason
    // is returned and only when both pass does the superclass decide.
    reason = checkBeanUpdate();
    if (reason != null) return reason;

    reason = checkWrapperUpdate();
    if (reason != null) return reason;

    return super.isDeployed();
  }

  /**
   * Checks remote interface, local interface, remote home, local home, then the bean class; null
   * names are skipped by checkClassForUpdate, and the first change found is the reason.
   */
  protected String checkBeanUpdate() {

    String reason = null;
    reason =  checkClassForUpdate(getRemoteInterfaceName());
    if (reason!=null)
      return reason;
        
    reason =  checkClassForUpdate(getLocalInterfaceName());
    if (reason!=null) {
      return reason;
    }
    
    reason =  checkClassForUpdate(getRemoteHomeName());
    if (reason!=null)
      return reason;

    reason =  checkClassForUpdate(getLocalHomeName());
    if (reason!=null)
      return reason;
        
    reason =  checkClassForUpdate(getEJBClassName());
    return reason;
  }

  /**
   * A wrapper counts as present when "<wrapper name>.class" resolves in the deployment's wrapper
   * class context; any exception during the lookup counts as missing.
   */
  protected String checkWrapperUpdate() {
    if (getRemoteHomeWrapperName() == null && getLocalHomeWrapperName() == null) {
      return "No complete previous deployment found " + 
        " (neither local nor remote home wrapper set)";
    }

    if (getRemoteHomeWrapperName() != null) {
      Context ctx = null;
      try {
        ctx = getEJBPackage().getDeployment().getWrapperClassContext();

        ctx.lookup(getRemoteHomeWrapperName() + ".class");

      } catch (Exception e) {
        return "No complete previous deployment found" + 
          " (remote home wrapper not found)";
      } finally {
        // A fresh context is opened per lookup and closed here; a failure to close is ignored so
        // it cannot replace the result.
        if (ctx != null)
          try {ctx.close();} catch (NamingException e) {}
      }
    }

    if (getLocalHomeWrapperName() != null) {

      Context ctx = null;
      try {
        ctx = getEJBPackage().getDeployment().getWrapperClassContext();

        ctx.lookup(getLocalHomeWrapperName() + ".class");

      } catch (Exception e) {
        return "No complete previous deployment found" + 
          " (local home wrapper not found)";
      } finally {
        if (ctx != null)
          try {ctx.close();} catch (NamingException e2) {}
      }
    }

    return null;
  }
        
  protected String checkClassForUpdate(String name) {
        
    if (name != null) {
            
      // Turns a class name into its archive entry, e.g. "com.x.Foo" becomes "com/x/Foo.class".
      String     className    = name.replace('.', '/').concat(".class");
      final long newTime      = ContextUtils.getFileLastModified(getEJBPackage().getContext(), className);
    
      // During an incremental deployment of this module, compare against the backup archive.

      final IncrementalDeploymentHandler handler = getEJBPackage()
          .getContainer().getIncrementalDeploymentHandler();

      // During an incremental deployment of this same module, any timestamp difference from the
      // backup archive, newer or older, is a reason, and equal times give null; otherwise only a
      // time strictly after the package's last deployment counts.
      if ((handler != null) && 
          handler.getEjbModuleName().equals(getEJBPackage().getDeployment().getModule().getName()))
      {
        final long oldTime = ContextUtils.getFileLastModified(handler.getBackupEJBArchiveContext(
            getEJBPackage().getDeployment()), className);

        if (newTime > oldTime) 
          return "Class '" + name + " changed in new module archive";
        else if (newTime < oldTime) 
          return "Class '" + name + " changed in new module archive." + 
            " (WARNING: new class older than prior version)";
      } 
      else if (ContextUtils.getFileLastModified(getEJBPackage().getContext(), className) >
               getEJBPackage().getTimeOfLastDeployment()) 
      {
        return "Class '" + name + "' has been updated since last deployment";
      }
    }
        
    return null;
  }
        

  /**
   * Null in this class; together with isServiceEndpoint() returning false here, no endpoint class
   * is loaded unless a subclass overrides both.
   */
  public String getServiceEndpointName() {
    return null;
  }

  public boolean isServiceEndpoint() {
    return false;
  }

  public Class getServiceEndpoint() {
    return serviceEndpoint;
  }

  public void setServiceEndpoint(Class serviceEndpoint) {
    this.serviceEndpoint = serviceEndpoint;
  }


  /**
   * Finds the method state for the given signature (method name followed
   * by its coded arguments) and initializes it; returns null if none exists.
   */
  public MethodState getMethodState(boolean isLocal,boolean isHome,String signature){

    MethodState methodState = null;

    // Picks one of the four view maps; each getter builds its map on first use from the loaded
    // interface class.
    if(isLocal){
      if (isHome){
        methodState = (MethodState)getLocalHomeMethodStates().get(signature);
      }else{
        methodState = (MethodState)getLocalComponentMethodStates().get(signature);
      }
    }else{
      if (isHome){
        methodState = (MethodState)getRemoteHomeMethodStates().get(signature);
      }else{
        methodState = (MethodState)getRemoteComponentMethodStates().get(signature);
      }
    }

    // MethodState.initialize() is called on every successful lookup, not just the first.
    if (methodState!=null)
      methodState.initialize();
        
    return methodState;
  }

  /**
   * Each state is destroyed and its map emptied but kept non-null, so later getMethodState calls
   * do not rebuild the map and return null.
   */
  public void destroyMethodStates(){

    if (localHomeMethodStates!=null) {
      final Iterator i = localHomeMethodStates.values().iterator();
      while (i.hasNext()){
        MethodState methodState = (MethodState)i.next();
        methodState.destroy();
      }
      localHomeMethodStates.clear();
    }

    if (localComponentMethodStates!=null) {
      final Iterator i = localComponentMethodStates.values().iterator();
      while (i.hasNext()){
        MethodState methodState = (MethodState)i.next();
        methodState.destroy();
      }
      localComponentMethodStates.clear();
    }

    if (remoteHomeMethodStates!=null) {
      final Iterator i = remoteHomeMethodStates.values().iterator();
      while (i.hasNext()){
        MethodState methodState = (MethodState)i.next();
        methodState.destroy();
      }
      remoteHomeMethodStates.clear();
    }

    if (remoteComponentMethodStates!=null) {
      final Iterator i = remoteComponentMethodStates.values().iterator();
      while (i.hasNext()){
        MethodState methodState = (MethodState)i.next();
        methodState.destroy();
      }
      remoteComponentMethodStates.clear();
    }
  }
    
  private Map createMethodStates(boolean isLocal,boolean isHome,Class interfaceClass){
    return createMethodStates(isLocal,isHome,interfaceClass,new HashMap());
  }

  /**
   * Walks getMethods(), which includes public inherited methods; the factory may return null for a
   * method, which is then skipped, and a later method with the same key replaces an earlier one.
   */
  private Map createMethodStates(boolean isLocal,boolean isHome,Class interfaceClass,Map methodStates){
    final Method[] methodDefinitions = interfaceClass.getMethods();

    for (int i = 0; i < methodDefinitions.length; i++)
    {
      final Method method = methodDefinitions[i];

      final MethodState methodState = MethodStateFactory.createMethodState(this,method,isLocal,isHome);
                
      if (methodState!=null) {
        // Key example: a method foo with coded arguments "X" is stored under "fooX", the form
        // getMethodState expects as its signature.
        methodStates.put(method.getName()+ClassUtils.getCodedArguments(method),methodState);
      }
    }
    return methodStates;
  }

  private Map getLocalHomeMethodStates(){
    // The unlocked null check skips locking once the map exists; the second check inside the lock
    // keeps two threads from both building it.
    if (localHomeMethodStates==null && getLocalHome()!=null){
      synchronized ( getLocalHome()){
        if (localHomeMethodStates==null) {
          localHomeMethodStates = createMethodStates(true,true,getLocalHome());
        }
      }
    }
    return localHomeMethodStates;
  }
  private Map getRemoteHomeMethodStates(){
    if (remoteHomeMethodStates==null && getRemoteHome()!=null){
      synchronized ( getRemoteHome()){
        if (remoteHomeMethodStates==null) {
          remoteHomeMethodStates = createMethodStates(false,true,getRemoteHome());
        }
      }
    }
    return remoteHomeMethodStates;
  }
  private Map getLocalComponentMethodStates(){
    if (localComponentMethodStates==null && getLocalInterface()!=null){
      synchronized ( getLocalInterface()){
        if (localComponentMethodStates==null) {
          localComponentMethodStates = createMethodStates(true,false,getLocalInterface());

        }
      }
    }
    return localComponentMethodStates;
  }
  private Map getRemoteComponentMethodStates(){
    // Remote interface and service endpoint methods share one map, endpoint methods added last;
    // the lock is the remote interface if loaded, else the endpoint class.
    if (remoteComponentMethodStates==null && (getRemoteInterface()!=null || getServiceEndpoint()!=null)){
      final Object sync = (getRemoteInterface()!=null)?getRemoteInterface():getServiceEndpoint();
              
      synchronized ( sync ){
        if (remoteComponentMethodStates==null) {
          // The map is filled locally and assigned to the field only after both classes are added.
          final Map tempMap = new HashMap();
          if(getRemoteInterface()!=null)
            createMethodStates(false,false,getRemoteInterface(),tempMap);
          if(getServiceEndpoint()!=null)
            createMethodStates(false,false,getServiceEndpoint(),tempMap);
          remoteComponentMethodStates = tempMap;
        }
      }
    }
    return remoteComponentMethodStates;
  }

  /**
   * Stored names only; checkWrapperUpdate looks at the home wrapper names, not these.
   */
  public String getLocalWrapperName(){
    return localWrapperName;
  }
  public String getRemoteWrapperName(){
    return remoteWrapperName;
  }
  public void setLocalWrapperName(String localWrapperName){
    this.localWrapperName = localWrapperName;
  }

  public void setRemoteWrapperName(String remoteWrapperName){
    this.remoteWrapperName = remoteWrapperName;
  }

  public boolean isServiceEndPointOnly() {
    return isServiceEndPointOnly;
  }
        
  public void setIsServiceEndPointOnly(boolean isServiceEndPointOnly) {
    this.isServiceEndPointOnly = isServiceEndPointOnly;
  }

  /**
   * Wrapper classes are only stored and returned here.
   */
  public Class getLocalHomeWrapper() {
    return localHomeWrapper;
  }

  public void setLocalHomeWrapper(Class localHomeWrapper) {
    this.localHomeWrapper = localHomeWrapper;
  }

  public Class getLocalWrapper() {
    return localWrapper;
  }

  public void setLocalWrapper(Class localWrapper) {
    this.localWrapper = localWrapper;
  }

  public Class getRemoteHomeWrapper() {
    return remoteHomeWrapper;
  }

  public void setRemoteHomeWrapper(Class remoteHomeWrapper) {
    this.remoteHomeWrapper = remoteHomeWrapper;
  }

  public Class getRemoteWrapper() {
    return remoteWrapper;
  }

  public void setRemoteWrapper(Class remoteWrapper) {
    this.remoteWrapper = remoteWrapper;
  }

  /**
   * Only stored here; nothing in this class reads it.
   */
  public boolean getGenerateIIOP() {
    return generateIIOP;
  }
  public void setGenerateIIOP(boolean generateIIOP) {
    this.generateIIOP = generateIIOP;
  }

  // Loads a class by name, reporting a missing class as NoClassDefFoundError.
  static Class loadClassLiteral(String className) {
    try {
      // Class.forName(String) uses the loader of this class, not the package's EJB class loader
      // used by loadClass.
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      NoClassDefFoundError classError = new NoClassDefFoundError();
      classError.initCause(cnfe);
      throw classError;
    }
  }

  // names of the older descriptor API, kept for the source generators

  /**
   * The remote home interface name.
   */
  public String getHomeName() {
    return getRemoteHomeName();
  }

  /**
   * The remote component interface name; before initialize has chosen it, the only one declared.
   */
  public String getRemoteName() {
    // With set {"a.B"} and no chosen name this returns "a.B"; with two names and none chosen it
    // returns null.
    if (getRemoteInterfaceName() == null && getRemoteInterfaceNames().size() == 1)
      return (String) getRemoteInterfaceNames().iterator().next();
    return getRemoteInterfaceName();
  }

  /**
   * Goes through setRemoteHomeName, so a "homeName" property change fires.
   */
  public void setHomeName(String name) {
    setRemoteHomeName(name);
  }

  /**
   * Makes name the one remote component interface.
   */
  public void setRemoteName(String name) {
    setRemoteInterfaceName(name);
    // Any earlier declared remote names are discarded; a null name leaves both the set and the
    // chosen name empty.
    getRemoteInterfaceNames().clear();
    if (name != null)
      getRemoteInterfaceNames().add(name);
  }

  /**
   * The local component interface name; before initialize has chosen it, the only one declared.
   */
  public String getLocalName() {
    // Same fallback as getRemoteName, applied to the local interfaces.
    if (getLocalInterfaceName() == null && getLocalInterfaceNames().size() == 1)
      return (String) getLocalInterfaceNames().iterator().next();
    return getLocalInterfaceName();
  }

  /**
   * These aliases return the loaded classes, which stay null until initialize(container) has run.
   */
  public Class getHome() {
    return getRemoteHome();
  }

  public Class getRemote() {
    return getRemoteInterface();
  }

  public Class getLocal() {
    return getLocalInterface();
  }

  /**
   * The class name of the generated remote home wrapper.
   */
  public String getHomeWrapperClassName() {
    return getRemoteHomeWrapperName();
  }

  /**
   * Alias for the remote home wrapper name that checkWrapperUpdate looks up.
   */
  public void setHomeWrapperClassName(String name) {
    setRemoteHomeWrapperName(name);
  }

  /**
   * The class name of the generated local home wrapper.
   */
  public String getLocalHomeWrapperClassName() {
    return getLocalHomeWrapperName();
  }

  /**
   * Alias for the local home wrapper name that checkWrapperUpdate looks up.
   */
  public void setLocalHomeWrapperClassName(String name) {
    setLocalHomeWrapperName(name);
  }
}
