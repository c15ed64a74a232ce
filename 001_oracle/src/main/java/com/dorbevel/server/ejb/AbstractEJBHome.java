/*
 * Serves as the base for the container's EJB home objects, both remote and local. It holds the
 * owning container, environment context, binding path, bean descriptor and call manager, and
 * supplies the helpers that generated home and bean wrappers call around each method for logging,
 * transaction start, completion and retry, security checks, exception mapping and CORBA servant
 * bookkeeping. Setup comes first: the container, the context and the binding path each accept one
 * assignment only, and setting the bean descriptor also installs its call manager. Per call, the
 * start and end hooks bracket the outermost invocation, and the invoke helper makes this home the
 * thread's context container. Transaction helpers hand back results in Object arrays that callers
 * must unpack by position.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.system.JACCInterceptor;
import com.dorbevel.server.ejb.interceptor.system.SecurityRoleInterceptor;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.ObjectInfoFactory;
import com.dorbevel.util.OrderedSet;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.HomeHandle;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.transaction.SystemException;

import oracle.dms.instrument.NounIntf;
import oracle.oc4j.corba.transport.CorbaEJBHome;
import oracle.oc4j.corba.transport.CorbaReferenceGenerator;
import oracle.oc4j.corba.transport.EJBObjectID;
import oracle.oc4j.rmi.ApplicationStoppedException;
import oracle.oc4j.security.acc.JaccWrapper;
import oracle.oc4j.transport.TransportManager;

import org.omg.PortableServer.Servant;

abstract public class AbstractEJBHome implements ContextContainer, CorbaEJBHome, EJBObjectKey, ObjectInfoFactory
{
  /**
   * The DMS noun type given to a bean whose kind is not known.
   */
  public static final String IERROR_BEANTYPE = "IERROR";

  /**
   * The DMS noun of a bean, of the given noun type, under its application, "EJBs" and its
   * module; null while DMS is off.
   */
  public static NounIntf getTheBeanTypeNoun(String appName, String ejbJarName, String beanName, String beanType)
  {
    // With no noun for the application there is nothing to hang the chain under, so no nouns are
    // created at all.
    NounIntf earNoun = Application.getApplicationNoun(appName);
    if (earNoun == null)
      return null;

    // Each create takes the previous noun as parent, which builds the chain application, "EJBs",
    // module, bean.
    NounIntf ejbNoun = ApplicationServer.nounFactory().create(earNoun, "EJBs", "oc4j_ejb");
    NounIntf ejbPkgNoun = ApplicationServer.nounFactory().create(ejbNoun, ejbJarName, "oc4j_ejb_pkg");
    return ApplicationServer.nounFactory().create(ejbPkgNoun, beanName, beanType);
  }

  /**
   * Null unless injected; getTransportManager then falls back to the shared instance.
   */
  private TransportManager m_transportManager;

  /**
   * Assigned once by setContainer; most members dereference it and fail with a
   * NullPointerException before then.
   */
  EJBContainer container;
  boolean containerManagedTransactions = true;
  /**
   * The bean's environment context; setContext accepts it once, and it is the context passed to
   * __reSetContext.
   */
  Context context;
  protected String bindingPath;
  EJBPackageDeployment ejbPackage;
  /**
   * Maps a role name used in bean code to the name the package checks; names absent from the map
   * are checked as given.
   */
  Map roleMappings;

  // Shared per home, these are used to cache home look-ups.
  private Map lookedUpHomes, lookedUpLocalHomes;

  /**
   * Public and not assigned anywhere in this class.
   */
  public AbstractEJBHome theOtherHome = null;
  /**
   * Read by getTheOtherLRWrappers to decide which side of the context the counterpart home and
   * wrapper fill.
   */
  public boolean isRemote = true; // 'false' means 'isLocal'
  /**
   * Must be true before getTheOtherLRWrappers is called, or that method throws.
   */
  public boolean supportBoth_L_R = false;

  public boolean inEjbCreate = false;

  protected int lockingMode;
  BeanDescriptor _desc;
  /**
   * Installed from the descriptor by setBeanDescriptor; the call hooks skip counting while it is
   * null.
   */
  CallManager cm;
  protected com.oracle.server.ejb.persistence.pm.PersistenceManager  pm ;
  
  //-----------------------------------------------------------------------
  // Corba specific instance fields
  //-----------------------------------------------------------------------
  private EJBHome                          m_corbaHomeReference;
  private Servant                          m_servant;
  private Map                              m_ejbServantMap;
  private CorbaReferenceGenerator          m_corbaReferenceGenerator;
  
  //-----------------------------------------------------------------------
  // Logger instance fields
  //-----------------------------------------------------------------------
  private static Logger m_logger = EJBTraceLogger.getLogger(AbstractEJBHome.class);
    
  
  /**
   * One-shot setup: a second call throws SecurityException before anything is overwritten, so init
   * runs only once per home.
   */
  public void setContainer(EJBContainer container, EJBPackageDeployment ejbPackage, Map roleMappings)
  {
    if (this.container != null)
      throw new SecurityException("Container already set");

    this.container = container;
    this.ejbPackage = ejbPackage;
    this.roleMappings = roleMappings;
    // Runs after all three fields are assigned, so an override of init may use the container,
    // package and role mappings.
    init();
  }

  /** a callback method for subclasses after the container has been set.
   * The default implementation does nothing.
   */
  protected void init()
  {
  }


  public void setContainerManagedTransactions(boolean cmt)
  {
    this.containerManagedTransactions = cmt;
  }

  public void setContext(Context context)
  {
    // Same one-assignment rule as setContainer.
    if (this.context != null)
      throw new SecurityException("Context already set");

    this.context = context;
  }

    public void OC4J_setBindingPath(String path)
    {
	// Once bound, the path cannot be changed; setBindingPath goes through this same check.
	if (this.bindingPath != null)
		throw new SecurityException("bindingPath already set");


	bindingPath = path;
    }

    public String OC4J_getBindingPath() { return bindingPath; }

  public Context getEnvironmentContext()
  {
    return this.context;
  }

  public AbstractEJBObject newCreate(AbstractEJBContext ac)
  {
	// The base form only logs a warning and returns null; subclasses that build wrappers supply
	// the real object.
	m_logger.log(Level.WARNING,"AbstractEJBHome:newCreate, this should not be invoked, classname: "+getClass().getName());
    return null;
  }


  /**
   * Fills the half of the context that this home does not serve: a remote home fetches its
   * counterpart and stores it as the context's local home and wrapper, a local home stores it as
   * the remote ones.
   */
  public void getTheOtherLRWrappers(AbstractEJBContext ac)
  {
    if (this.supportBoth_L_R != true)
      throw new IllegalStateException("Bean " + this.getBeanName()
              + " does not support dual remote and local interfaces");

    AbstractEJBHome ah;

    try {
	// This home's own remote flag is passed to the package lookup, and the result is stored as the
	// opposite kind of home below.
	ah = this.ejbPackage.getHomeInstance(this.container,
                this.getBeanName(), this.isRemote);
        if (ah == null) {
          EJBRuntimeMessages.infoNoneHomeInstance(getBeanDescriptor());
          throw new IllegalStateException("Bean " + this.getBeanName()
                  + " having internal error...");
        }

        // The counterpart inherits this home's transaction demarcation, so both views of the bean
        // behave alike.
        ah.containerManagedTransactions
                = this.containerManagedTransactions;

        if (this.isRemote) {
          ac.localHome = ah;
          ac.localWrapper = ah.newCreate(ac);
          if (ac.remoteWrapper != null) {
            // Once the context holds both a local and a remote wrapper it is marked as not
            // releasable.
            ac.canBeReleased = false;
          }
        }
        else {
          ac.remoteHome = ah;
          ac.remoteWrapper = ah.newCreate(ac);
          if (ac.localWrapper != null) {
            ac.canBeReleased = false;
          }
        }
        return;
      }
      catch (Exception e) {
        // Every failure in the try block, including the "internal error" exception thrown just
        // above, is rewrapped here with the original kept as cause.
        IllegalStateException ie
                = new IllegalStateException("Bean " + this.getBeanName()
                + " encounters exception : " + e.getMessage());
        ie.initCause(e);
        throw ie;
      }
  }

  public EJBMetaData  getEJBMetaData() throws RemoteException
  {
    // Base behaviour suits a local home; the caller sees an unchecked exception, not a
    // RemoteException.
    throw new IllegalStateException("May not invoke getEJBMetaData for a local home");
  }

  public void OC4J_log(Throwable t)
  {
    // Unwraps nested EJBExceptions to the innermost one with a non-null cause, so the log shows
    // the real failure. Example: an EJBException around an EJBException around an SQLException
    // logs the SQLException.
    while (t instanceof EJBException
            && ((EJBException) t).getCausedByException() != null)
      t = ((EJBException) t).getCausedByException();

    // Logs through the application under the binding path, which reads "null" if the home was
    // never bound.
    container.application.log("Error in bean " + bindingPath, t);
  }

  /**
   * The form the generated wrappers call.
   */
  public void log(Throwable t)
  {
    OC4J_log(t);
  }

  /**
   * The transaction manager the generated wrappers begin, suspend and resume transactions with.
   */
  public javax.transaction.TransactionManager getTransactionManager()
  {
    return EJBTransactionManager.getTransactionManager();
  }

  /**
   * Completes the transaction a generated wrapper began for a remote call: commits it, or rolls
   * it back when it is marked for rollback. Hands back the failure of the completion, or null.
   */
  public Throwable closingCreatedTx_remote()
  {
    return closingCreatedTx(false);
  }

  /**
   * As closingCreatedTx_remote, for a local call.
   */
  public Throwable closingCreatedTx_local()
  {
    return closingCreatedTx(true);
  }

  /**
   * Failure in ending the transaction is returned, not thrown, so the wrapper can merge it with
   * any exception from the bean method.
   */
  private Throwable closingCreatedTx(boolean local)
  {
    try
    {
      EJBTransactionManager.getInstance().end(local);
      return null;
    }
    catch (Exception e)
    {
      return e;
    }
  }

  public void OC4J_log(String message, Throwable t)
  {
    
    // Same unwrapping as the one-argument form, with the caller's message added to the log line.
    while (t instanceof EJBException
            && ((EJBException) t).getCausedByException() != null)
      t = ((EJBException) t).getCausedByException();

    container.application.log("Error in bean " +  bindingPath + ": " + message, t);
  }

  public HomeHandle getHomeHandle() throws RemoteException
  {
    return getTransportManager().getHomeHandle(this);
  }

  public AbstractEJBHome getHome(String location)
  {
    return getHome(location, false);
  }

  /**
   * Tries a local home first, then a remote one. A local lookup never yields null; it either finds
   * a home or throws. So reaching the final log means the local lookup threw and the remote lookup
   * found nothing, and that local failure is what gets logged.
   */
  public AbstractEJBHome getHomeLocal_or_Remote(String location)
  {
    Exception e1=null;
    try {
      AbstractEJBHome _home   = getHome(location, true);
      if (_home != null) {
        return _home;
      }
    }
    catch (Exception e) {
      e1 = e;
    }

    try {
      AbstractEJBHome _home   = getHome(location, false);
      if (_home != null) {
        return _home;
      }
    }
    catch (Exception e) {
      // A remote lookup that throws is logged in place of the earlier local failure.
      OC4J_log(e);
      return null;
    }

    OC4J_log(e1);
    return null;
  }

  /**
   * Results are cached per home in two maps, one per kind, keyed by location; the whole lookup
   * holds this home's lock, so concurrent callers see one map and create it at most once.
   */
  public AbstractEJBHome getHome(String location, boolean local)
  {
    synchronized (this) {
      if (local) {
        AbstractEJBHome home;

        if (lookedUpLocalHomes == null) {
          lookedUpLocalHomes = new HashMap();
        }

        home = (AbstractEJBHome) lookedUpLocalHomes.get(location);
        if (home != null)
          return home;

        try {
          home = ejbPackage.getHomeInstance(container, location, true, true);
          
          // Local lookups fail loudly: a missing home becomes an EJBException and nothing is
          // cached for that location.
          if (home == null)
		throw EJBUtils.createEJBException("No such EJBLocalHome: '" + location + "'");

          lookedUpLocalHomes.put(location, home);

          return home;
        }
        catch (InstantiationException e) {
          throw EJBUtils.createEJBException("Unable to resolve EJBHome '" + location + "': " + e.getMessage(), e);
        }
      }
      else {
        AbstractEJBHome home;

        if (lookedUpHomes == null) {
          lookedUpHomes = new HashMap();
        }

        home = (AbstractEJBHome) lookedUpHomes.get(location);
        if (home != null)
          return home;

        try {
          // Remote homes come from the application's naming context; a bound object that is not an
          // AbstractEJBHome fails the cast with ClassCastException, which is not caught.
          home = (AbstractEJBHome) container.getApplication().getContext().lookup(location);
          lookedUpHomes.put(location, home);
          return home;
        }
        catch (NamingException e) {
          // Not bound: report as not found
          return null;
        }
      }
    }
  }

  public boolean isCallerInRole(String roleName, AddressContainer addressContainer)
  {
    
    // Mapping is optional; with no map, or no entry for the name, the role name is checked
    // unchanged. Example: bean code asks for "admin", and a mapping of "admin" to "administrators"
    // makes the package check "administrators".
    if (roleMappings != null) {
      String newName = (String)roleMappings.get(roleName);
      if (newName != null) {
        roleName = newName;
      }
    }

    return ejbPackage.isCallerInRole(roleName, addressContainer);
  }


  /**
   *  Returns the EJBPackage for this bean.
   */
  public EJBPackageDeployment getEJBPackage()
  {
    return ejbPackage;
  }

  public Application getApplication()
  {
    return container.getApplication();
  }

  public ClassLoader getClassLoader()
  {
    return container.getBeansClassLoader();
  }

  public RuntimeSecurityRole OC4J_getCallers(String[] callers) {
      // Wraps any failure, checked or not, in a RuntimeException that keeps the original as cause.
      try {
          return ejbPackage.getRuntimeRole(callers);
      } catch (Throwable t) { throw new RuntimeException(t.toString(),t); }
  }

  public String toString() {
    if (this.bindingPath == null)
	return "Unbound EJBHome";
     return this.bindingPath + " EJBHome";
  }


  public Context getAssemblyContext()
  {
    return null;
  }

  public void setLockingMode(int mode)
  {
    this.lockingMode = mode;
  }

  public int getLockingMode()
  {
    return lockingMode;
  }

  public String getApplicationName()
  {
    return container.getApplication().getName();
  }

  public final BeanDescriptor getBeanDescriptor(){ return _desc;    }

  public final void setBeanDescriptor(BeanDescriptor desc)
  {
	_desc = desc;
        // The descriptor must not be null: its call manager is read at once and becomes the one
        // the call hooks use.
        OC4J_setCallManager(_desc.getCallManager());

  }

  public void OC4J_setCallManager(CallManager cm)
  {
  	this.cm = cm;
  }
  
  public void setPM( com.oracle.server.ejb.persistence.pm.PersistenceManager pm )
  {
	 this.pm=pm;  
  }
  
  public com.oracle.server.ejb.persistence.pm.PersistenceManager getPM( )
  {
	return pm;  
  }  
  public String OC4J_getAppName()
  {
	return container.getApplication().getName()  ;
  }
  public String OC4J_getEjbJarName()
  {
    String s = null;
    try {
        // Any failure in reading the package name is swallowed, and the method then returns null.
        s =ejbPackage.getPackage().getName();
    }  catch (Exception e) {}
    return s;
  }
  
  public String getBeanName()		
  {
    // Falls back to the literal "Unknown" before a descriptor is set, so the error messages that
    // use it still build.
    if( getBeanDescriptor() !=null )
        return getBeanDescriptor().getName();
    else
        return "Unknown";
  }
  
    public String getLocation()
    {
        // Assumes the descriptor is an ExposableBeanDescriptor; any other kind fails with
        // ClassCastException, as in the two accessors below.
        return ((ExposableBeanDescriptor)getBeanDescriptor()).getLocation();
    }
  
  
    /**
    * capturing the Remote class name of the bean
    */
    public String getRemoteClassName()
    {
        return ((ExposableBeanDescriptor)getBeanDescriptor()).getRemoteInterfaceName();
    }
    
    
    /**
    * capturing the EJBHome class name of the bean
    */    
    public String getHomeClassName()
    {
        return ((ExposableBeanDescriptor)getBeanDescriptor()).getRemoteHomeName();
    }
    
    /** rmi-iiop javadoc */
    public EJBHome getHomeReference()
    {
        // With assertions disabled this returns null before deployment rather than failing.
        assert m_corbaHomeReference != null : "May not ask for home reference until home has "
			+ "been deployed";
        
        return m_corbaHomeReference;
    }

    /** rmi-iiop javadoc */
    public void setHomeReference(EJBHome homeReference)
    {
        m_corbaHomeReference = homeReference;
    }

    public javax.rmi.CORBA.Stub getStub()
    {
        // The stub and the home reference share one field, so setStub replaces whatever
        // setHomeReference stored, and the other way round.
        return (javax.rmi.CORBA.Stub) m_corbaHomeReference;
    }

    public void setStub(javax.rmi.CORBA.Stub stub)
    {
        m_corbaHomeReference = (EJBHome) stub;
    }

    /** rmi-iiop javadoc */
    public Servant getHomeServant()
    {
        return m_servant;
    }

    /** rmi-iiop javadoc */
    public void setHomeServant(Servant homeServant)
    {
        m_servant = homeServant;
    }

    /** rmi-iiop javadoc */
    public void registerEjbServant(EJBObjectID objectID, Servant servant)
    {
        // The map is created on first registration; a second servant under an equal id replaces
        // the first.
        if (m_ejbServantMap == null)
            m_ejbServantMap = new HashMap();
        m_ejbServantMap.put(objectID, servant);
    }

    /** rmi-iiop javadoc */
    public Servant getEjbServant(EJBObjectID id)
    {
        // Before any registration every id resolves to null.
        if (m_ejbServantMap == null)
            return null;
        return (Servant) m_ejbServantMap.get(id);
    }

    /** rmi-iiop javadoc */
    public void setCorbaReferenceGenerator(CorbaReferenceGenerator corbaReferenceGenerator)
    {
        m_corbaReferenceGenerator = corbaReferenceGenerator;
    }

    /** rmi-iiop javadoc */
    public CorbaReferenceGenerator getCorbaReferenceGenerator()
    {
        return m_corbaReferenceGenerator;
    }

    /** rmi-iiop javadoc */
    public Set getEjbIORDescriptorSet()
    {
      // Without a descriptor an empty set is returned, so callers can iterate without a null
      // check.
      return getBeanDescriptor()!=null?getBeanDescriptor().getIORConfigurationDescriptors():new OrderedSet();
    }
    
  public static void waitBeforeTxRetry(long milli_second)
  {
    try {
      // An interrupt ends the wait early and is not passed on to the caller.
      Thread.sleep(milli_second);
    }
    catch (InterruptedException _e) {
    }
  }

  public static EJBException addCause(EJBException _ee, Throwable _cause)
  {
    try {
      // initCause throws IllegalStateException when a cause is already set; that is ignored, the
      // existing cause is kept, and the same exception is returned so callers can throw the result
      // directly.
      _ee.initCause(_cause);
    }
    catch (IllegalStateException _ise) {
    }
    return _ee;
  }

  public static RemoteException addCause(RemoteException _re, Throwable _cause)
  {
    try {
      _re.initCause(_cause);
    }
    catch (IllegalStateException _ise) {
    }
    return _re;
  }

  public TransportManager getTransportManager()
  {
    // An injected manager takes priority; otherwise the shared instance is used on each call.
    return m_transportManager != null
            ? m_transportManager
            : TransportManager.getInstance();
  }

  public void setTransportManager(TransportManager transportManager)
  {
    m_transportManager = transportManager;
  }

  public ObjectInfo createObjectInfo()
  {
    // The object info carries only the binding path, which is null for an unbound home.
    return new EJBHomeObjectInfo(this.bindingPath);
  }


  protected void __authorizeAndAuthenticateLocal(MethodState methodState, Object[] params,
                                                 ThreadState thread)
  {
     // The choice is made on every call, so JACC authorization and checks of the runtime security
     // roles never both apply to one invocation.
     if (JaccWrapper.isJaccEnabled())
     {
	       // JACC
	       JACCInterceptor.authorizeLocal(methodState.getMethodPermission(), null, params, null, thread);
     }
     else // runtime security roles
     {
		SecurityRoleInterceptor.checkRuntimeSecurityRoleLocal(methodState,  thread);
	}
  }


  protected void __authorizeAndAuthenticateRemote(MethodState methodState, Object[] params, ThreadState thread) throws RemoteException
  {
     if (JaccWrapper.isJaccEnabled()) {
// JACC
         JACCInterceptor.authorizeRemote(methodState.getMethodPermission(), null, params,
                 null, thread);
     }
     else // runtime security roles
     {
        SecurityRoleInterceptor.checkRuntimeSecurityRole(methodState,thread);

     }
  }

  protected void __throwUncheckedException(Throwable methodException)
  {
    // Always ends by throwing; see the handler below for how each kind of Throwable is mapped.
    OC4J_handleUncheckedException(methodException);
  }


  /**
   * Complete a global transaction.
   *
   * @param isLocal   the flag that marks the local home/bean
   * @param maxTxRetries      the max transaction retries
   * @param txRetries The number of transaction retries
   * @param redoTX  the re-do transaction flag
   * @param  methodException  the thrown method exception
   * @return the modified method exception and txRetries as well as the redoTX flag
   */
  protected Object[] __completeGlobalTransaction(boolean isLocal, int maxTxRetries, int txRetries,
                                                 boolean redoTX, Throwable methodException)
  {

    try {
      // A failure in ending the transaction replaces any exception the bean method threw.
      EJBTransactionManager.getInstance().end(isLocal);
    }
    catch (Exception e) {
      methodException = e;
    }

    if (methodException != null) {
      // The counter is advanced only when retries are enabled. Example: maxTxRetries 3 and
      // txRetries 0 compares 0 < 3, retries, and returns 1; with txRetries 3 it compares 3 < 3,
      // does not retry, and still returns 4.
      if ( (maxTxRetries > 0)
              && (txRetries++ < maxTxRetries))
      {


        // Application exceptions are never retried; only system failures set the redo flag.
        if ( ( ! (EJBUtils.isApplicationException(methodException)) )
                ) {
          redoTX = true;
        }
      }
    }

    // Result order is exception, Integer retry count, Boolean redo flag; callers unpack by that
    // position.
    Object[] objects = {
      methodException, Integer.valueOf(txRetries + ""), Boolean.valueOf(redoTX)
    };
    return objects;
  }

  /**
   * Begin a Required transaction via transaction manager
   * if no transaction is active yet.
   *
   * @param thread           the current thread
   * @param isLocal          the flag that marks the local home/bean
   * @param methodException  method exception
   * @return the (possibly replaced) method exception and whether a transaction was created
   */
  protected Object[] __beginRequiredTransactionManager(ThreadState thread, boolean isLocal,
                                      Throwable methodException)
  {
    boolean created=false;

    try {
      // A transaction is begun only when none is active on the thread, so an existing caller
      // transaction is joined rather than replaced.
      if (ApplicationServer.getInstance().getTransactionManager().getTransaction() == null) {

        // A failure in begin becomes the returned exception and leaves the created flag false.
        try {
	  EJBTransactionManager.getInstance().begin(getBeanDescriptor(), isLocal);
          created = true;
        }
        catch (Exception e) {
          methodException = e;
        }
      }
    }
    catch (SystemException se) {
    }

    // Result order is exception, then Boolean created; the created flag later feeds the retry
    // logic when it decides whether to reset the context.
    return new Object[] {
      methodException, Boolean.valueOf(created)
    };
  }


  protected Throwable __handleThrowableException(ThreadState thread, Throwable t,
					      boolean booleanTxMsg, boolean isSetMethodException,
					      boolean isLocal, boolean created,
					      boolean ejb30Compatibility, boolean isThrowsRemoteException,
					      Throwable methodException, int txRetries,
					      int maxTxRetries, int txType,
					      boolean iscontainerManagedTx)
  {
    // Marks any active transaction for rollback and logs the throwable; the mapped exception it
    // returns is used only when the caller asks to replace the method exception.
    Throwable tempException = __setRollbackTransaction(thread, t, isSetMethodException, isLocal, booleanTxMsg, ejb30Compatibility, isThrowsRemoteException);

    if (isSetMethodException) {
      methodException = tempException;
    }

     // Runs after the rollback marking, and only in this long form; the short form below skips the
     // context reset entirely.
     _handleTxnRetryLogicException(t, created,  txRetries,  maxTxRetries,
				 txType,  iscontainerManagedTx);

    return methodException;
  }

  protected Throwable __handleThrowableException(ThreadState thread, Throwable t,
				boolean booleanTxMsg, boolean isSetMethodException,
				boolean isLocal, boolean ejb30Compatibility,boolean isThrowsRemoteException,
				Throwable methodException)
  {
    Throwable tempException = __setRollbackTransaction(thread, t, isSetMethodException, isLocal, booleanTxMsg,ejb30Compatibility, isThrowsRemoteException);

    if (isSetMethodException) {
      methodException = tempException;
    }

      return methodException;
  }

   private void _handleTxnRetryLogicException(Throwable t, boolean created, int txRetries,
                                                                    int maxTxRetries, int txType,
                                                                    boolean iscontainerManagedTx) {

            // only the transaction types 6 and 1 reset the context
            if (txType == 6 || txType == 1) {
                // Under container-managed transactions the context is reset for a runtime
                // exception, when this call did not create the transaction, or when retries are
                // used up. Example: created true, a checked exception, and 1 of 3 retries keeps
                // the context for the retry.
                if ( iscontainerManagedTx ) {
                  if ( ( (t instanceof RuntimeException) ) ||  !created
                                    || txRetries == maxTxRetries ) {
                    __reSetContext(context);
                  }
                }
                else {
                  // Under bean-managed transactions the created flag plays no part; only a runtime
                  // exception or used-up retries reset.
                  if ( (t instanceof RuntimeException)  || txRetries == maxTxRetries ) {
                    __reSetContext(context);
                  }
                }
            }
   }



  protected Throwable __setRollbackTransaction(ThreadState thread, Throwable e, boolean isSetMethodException, boolean isLocal, boolean booleanTxMsg, boolean ejb30Compatibility, boolean isThrowsRemoteException)
  {
    try {
      // Only an active transaction is marked, and it is marked rollback-only for the container,
      // not rolled back here.
      if (ApplicationServer.getInstance().getTransactionManager().getTransaction() != null) {
        EJBTransactionManager.getInstance().setContainerRollbackOnly();
      }
    }
    catch (SystemException se) {
      ;
    }

    // Logging happens whether or not an exception is mapped for the caller.
    OC4J_log(e);

    if (isSetMethodException) {
            // Returns null when no replacement exception is wanted, which leaves the caller's
            // method exception unchanged.
            return _getUserTxMethodException(thread, e, booleanTxMsg, isLocal, ejb30Compatibility, isThrowsRemoteException);
    }

    return null;
  }

    protected
    Exception
      _getUserTxMethodException(
        ThreadState thread,
        Throwable e,
        boolean boolanTxMsg,
        boolean isLocal,
        boolean ejb30Compatibility,
        boolean isThrowsRemoteException
      )
    {
        // The user-exception mapping is used for pre-3.0 beans, for local calls, and for methods
        // that declare RemoteException. Only an EJB 3.0 remote method that does not declare
        // RemoteException goes on to the branch below.
        if ( !(ejb30Compatibility)
          || (isLocal)
          || (isThrowsRemoteException))
         {
            return (isLocal)
              ? EJBUtils.getLocalUserException(e, boolanTxMsg)
              : EJBUtils.getUserException(e, boolanTxMsg );
        }
        // In that EJB 3.0 case an EJBException passes through as is, and anything else is mapped
        // as for a remote call and then wrapped in an EJBException.
        if( e instanceof EJBException)
        {
            return (EJBException)e;
        }
        return EJBUtils.createEJBException(EJBUtils.getUserException(e, boolanTxMsg ));
    }

    /**
     * Does nothing here; subclasses override it to restore the bean context when the retry logic
     * decides to reset it.
     */
    protected void __reSetContext(Context context){};
	
	public void traceLog(String s){
		// The local logger hides the static one: trace goes to the logger named for the bean
		// class, not this class.
		Logger m_logger = getWrapperLogger();
		if(m_logger.isLoggable(Level.FINE))
			m_logger.log(Level.FINE,s);		
	}
	public Logger getWrapperLogger(){
		// Needs a bean descriptor; before one is set this fails with a NullPointerException.
		return  EJBTraceLogger.getLogger(getBeanDescriptor().getEJBClass());
	}	

    protected Object OC4J_invokeMethod(MethodState state, Object[] params, ThreadState thread) throws Exception
    {
        // Saves the thread's current context container so nested invocations can restore their
        // caller's after they return.
        ContextContainer container = thread.contextContainer;
        try{
            thread.contextContainer = this;
            return InvocationContextPool.invoke(thread, state, null, null, params, null, this);
        }
        finally{
            // Restored in finally, so a failing invocation still hands the thread back to its
            // previous container.
            thread.contextContainer = container;
        }
    }

    public void checkRunningState()
    {
        // Throws an unchecked exception when the container is not running, before any bean code
        // runs.
        if(!container.isRunning()) {
            throw new ApplicationStoppedException("Application is not in RUNNING state");
        }
    }
  
    protected void OC4J_startCall(ThreadState thread, boolean firstCallOnStack)
    {
		// Only the outermost call on the thread's stack checks the state and is counted; nested
		// calls into the same bean do neither.
		if(firstCallOnStack) {
      checkRunningState();
      
			// If the state check throws, beginMethodCall is never reached for this call.
			if(cm!=null) {
                cm.beginMethodCall();
            }
        }
    }
  
    protected void OC4J_endCall(ThreadState thread, boolean firstCallOnStack)
    {
		// Mirrors the start hook: only the outermost call ends the count, and only when a call
		// manager is present.
		if(firstCallOnStack && cm!=null) {
            cm.endMethodCall();
        }
    }

    /** clones a given parameter according to isolation rules
     * @param param the parameter to clone
     * @return the cloned parameter
     */
    protected Object OC4J_cloneParameter(Object param)
    {
    	// Local-parameter isolation is delegated to EJBUtils, which receives this home along with
    	// the value.
    	return EJBUtils.cloneLocalObject(param, this);
    }

    protected MethodState OC4J_getMethodState(boolean isLocal, boolean isHome, String signature)
    {
    	// Reads the descriptor field directly; it must be set and must be an
    	// ExposableBeanDescriptor.
    	return ((ExposableBeanDescriptor )_desc).getMethodState(isLocal, isHome, signature);
    }

    protected Object OC4J_getTransportSpecificResponse(Object value)
    {
        return getTransportManager().getTransportSpecificResponseObject(value);
    }

    public void OC4J_handleUncheckedException(Throwable throwable)
    {
        // A RemoteException is turned into an EJBException because it cannot leave this method
        // unchecked; RuntimeException and Error are rethrown as they are, and other checked
        // throwables are wrapped in a RuntimeException.
        if( throwable instanceof RemoteException )
            throw EJBUtils.createEJBException((RemoteException)throwable);
        if( throwable instanceof RuntimeException )
            throw (RuntimeException)throwable;
        if( throwable instanceof Error )
            throw (Error)throwable;

        throw new RuntimeException(throwable);
  
    }


  public void setBindingPath(String path)
  {
    // Delegates so the one-assignment rule for the binding path applies to this entry point too.
    OC4J_setBindingPath(path);
  }
}
