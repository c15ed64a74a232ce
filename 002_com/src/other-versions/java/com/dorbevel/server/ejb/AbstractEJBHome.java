/*
 * Base for the container's EJB home objects, shared by every kind of bean home. The deployer calls
 * a series of set-once setters: container, transaction manager, context, binding path and
 * metadata. Calling `setContainer` also runs the `init` hook. After setup, the home resolves other
 * homes by name and caches them, maps security roles, and builds per-bean monitoring nouns and
 * states on first use. It also registers itself with the POA under a generated byte key, and
 * starts, suspends, resumes and ends transactions. Each transaction operation comes in a local
 * form that produces `EJBException` and a remote form that produces a `RemoteException` subtype.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.oracle.ejb.portable.HomeHandleImpl;
import com.oracle.iiop.server.IIOPUtil;
import com.oracle.iiop.server.POAProtocolMgr;
import com.oracle.iiop.util.MarshallingUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.HomeHandle;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.CORBA.Stub;
import javax.transaction.InvalidTransactionException;
import javax.transaction.Transaction;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;

public abstract class AbstractEJBHome
	implements ContextContainer, EJBObjectKey
{
	/**
	 * Process-wide counter behind `getNextID`; every home shares it, so the ids placed in instance
	 * keys do not repeat within one run.
	 */
	private static long uniqueId = 0;

  /**
   * Static cache of monitoring nouns keyed by `EjbHomeID` (application, jar, bean), shared by all
   * homes so each bean's noun chain is built once.
   */
  static Hashtable beanNouns = new Hashtable();

  public static String IERROR_BEANTYPE = "INTERNAL_ERROR";
	
	EJBContainer container;
	DorbevelEJBMetaData metaData;
	protected ApplicationServerTransactionManager transactionManager;
  boolean containerManagedTransactions = true;
	Context context;
	protected String bindingPath;
	EJBPackageDeployment ejbPackage;
	Map roleMappings;

  /**
   * Name-to-home caches for `getHome`, one for remote lookups and one for local lookups; both are
   * created lazily and read and written only while holding this home's lock.
   */
  private Map lookedUpHomes;
  private Map lookedUpLocalHomes;

	SetContextContextContainer setContextContextContainer	= new SetContextContextContainer(this);
  public AbstractEJBHome  theOtherHome = null;
	protected long lastCacheCheck;
	protected long cacheCheckInterval = 10000;

  /**
   * Stays null until `registerWithPOA` succeeds, so `doMagic`, `undoMagic` and `getEjbObjectKey`
   * see null before registration.
   */
  byte[] ejbKey = null;


	private User runAsUser;
  public boolean isRemote = true;
  public boolean supportBoth_L_R = false;
	public boolean inEjbCreate = false;
  public boolean inAfterCompletion = false;

  protected NounIntf beanTypeNoun = null;
  protected String beanName = "Internal Error, not overwritten yet";
  protected StateIntf poolCountState = null;
  protected StateIntf minimumPoolState = null;
  protected StateIntf activeInstancesCountState = null;
  protected StateIntf maxInstancesState = null;
  protected StateIntf waitingForInstanceState = null;

  protected int lockingMode;

	Stub _stub = null;

	byte[] instanceKey;
	String appName;

  BeanDescriptor _desc;

  protected com.oracle.server.ejb.persistence.pm.PersistenceManager pm;

	/**
	 * Returns the run-as identity rebound to the caller. It is reused while it already wraps the
	 * same shielded user (compared by identity); otherwise a new `RoleUser` with the same role is
	 * built, cached in the field and returned. With no run-as user configured the result is null.
	 */
	public User getRunAsUser(User shieldedUser, Object wrapContext) {
		User runAsUser	= this.runAsUser;
		if (runAsUser == null)
			return null;

		if (((RoleUser) runAsUser).getShieldedUser() == shieldedUser)
			return runAsUser;

		if (((RoleUser) runAsUser).getShieldedUser() == shieldedUser
			&& ((RoleUser) runAsUser).getWrapContext() == wrapContext)
			return	runAsUser;

		this.runAsUser	= runAsUser	= new RoleUser(((RoleUser) runAsUser).getRole(), shieldedUser, wrapContext);
		return	this.runAsUser	= runAsUser;
	}

	public void setRunAsUser(User runAsUser) {
		this.runAsUser	= runAsUser;
	}

	/**
	 * Set-once setters throw `SecurityException` on a second call. This one calls `init` last, so
	 * a subclass `init` can rely on container, package and role mappings, but only on whichever
	 * other setters ran earlier.
	 */
	public void setContainer(EJBContainer container, EJBPackageDeployment ejbPackage, Map roleMappings) {
		if (this.container != null)
			throw new SecurityException("Container already set");
		this.container = container;
		this.ejbPackage = ejbPackage;
		this.roleMappings = roleMappings;

		// We expect some things to be set now
		init();
	}

	protected void init() {
	}

	public void setContainerManagedTransactions(boolean isContainerTransactionManaged) {
		containerManagedTransactions = isContainerTransactionManaged;
	}

	public void setTransactionManager(ApplicationServerTransactionManager transactionManager) {
		if (this.transactionManager != null)
			throw new SecurityException("TransactionManager already set");
		this.transactionManager = transactionManager;
	}

	public void setContext(Context context) {
		if (this.context != null)
			throw new SecurityException("Context already set");
		this.context = context;
	}

	public void setBindingPath(String bindingPath) {
		if (this.bindingPath != null)
			throw new SecurityException("bindingPath already set");
		this.bindingPath	= bindingPath;
	}

	public String getBindingPath() {
		return bindingPath;
	}

	public void setMetaData(DorbevelEJBMetaData metaData) {
		if (this.metaData != null)
			throw new SecurityException("metaData already set");
		this.metaData	= metaData;
	}

	public Context getEnvironmentContext() {
		return context;
	}

	public ApplicationServerTransactionManager getTransactionManager() {
		return transactionManager;
	}

	/**
	 * Placeholder: if a subclass does not override it, it prints a stack trace and returns null,
	 * and the caller's wrapper slot is left null.
	 */
	public AbstractEJBObject newCreate(AbstractEJBContext c, User user) {
    (new Exception("AbstractEJBHome:newCreate, this should not be invoked, classname: " + getClass().getName())).printStackTrace(System.out);

    return null;
  }

  /**
   * Gives a bean context wrappers for its other interface view. It fetches the counterpart home
   * from the package, copying this home's own `isRemote` flag and its transaction flag onto it. A
   * remote home fills the local slots and a local home fills the remote slots. Once both wrappers
   * exist, `canBeReleased` is cleared. Any failure, including the null-home check, is rethrown as
   * an `IllegalStateException` whose cause is the original exception.
   */
  public void getTheOtherLRWrappers(AbstractEJBContext c) {
    if (supportBoth_L_R == false)
      throw new IllegalStateException("Bean "+beanName+" does not support dual remote and local interfaces");
    try {
      AbstractEJBHome ah = this.ejbPackage.getHomeInstance(this.container, this.beanName, this.isRemote);
      if (ah == null) {
		System.out.println("EJBPackageDeployment returns a null home");
		throw new IllegalStateException("Bean "+beanName+" having internal error...");
	}
      ah.containerManagedTransactions = containerManagedTransactions;
      ThreadState thread = ThreadState.getCurrentState();
      if (this.isRemote) {
	c.localHome = ah;
	c.localWrapper = ah.newCreate(c, thread.getUser());	
	if (c.remoteWrapper != null) c.canBeReleased = false;
      } else {
	c.remoteHome = ah;
	c.remoteWrapper = ah.newCreate(c, thread.getUser());
	if (c.localWrapper != null) c.canBeReleased = false;
      }	
    } catch (Exception e) {
      IllegalStateException ie = new IllegalStateException("Bean "+this.beanName+" encounters exception : "+e.getMessage());
      ie.initCause(e);
      throw ie;
    }
  }

	public EJBMetaData getEJBMetaData() throws RemoteException {
		return metaData;
	}

	/**
	 * Unwraps nested `EJBException`s down to the innermost caused-by exception before logging, so
	 * the application log shows the real cause; prefixing the message with the binding path names
	 * the failing bean.
	 */
	public void log(Throwable t) {
	  while (t instanceof EJBException && ((EJBException) t).getCausedByException() != null)
	    t = ((EJBException) t).getCausedByException(); 
        
	  container.application.log("Error in bean " + bindingPath, t);
	}

	public void log(String s, Throwable t) {
	  while (t instanceof EJBException && ((EJBException) t).getCausedByException() != null)
	    t = ((EJBException) t).getCausedByException();
        
	  container.application.log("Error in bean " + bindingPath + ": " + s, t);
	}

	/**
	 * Uses the portable handle when IIOP is on, else a handle keyed by binding path; both cast
	 * this home to `EJBHome`, so it must implement that interface.
	 */
	public HomeHandle getHomeHandle() throws RemoteException {
		if (IIOPUtil.iiop())
			return new HomeHandleImpl((EJBHome) this);
		else
			return new DorbevelHomeHandle(bindingPath, (EJBHome) this);
	}

	public AbstractEJBHome getHome(String name) {
		return getHome(name, false);
  }

  /**
   * Resolves a home, trying the local lookup first and the remote one after it.
   */
  public AbstractEJBHome getHomeLocal_or_Remote(String name) {
    
    Exception ex = null;
    
    // try assuming it is local first then resort to a full lookup on failure
    try {
      // A local miss surfaces as an `EJBException` rather than null, so the exception is kept and
      // logged only if the remote attempt also finds nothing.
      AbstractEJBHome _home = getHome(name, true);
      if (_home != null) {
        return _home;
      }
    } catch (Exception e) {
      ex = e;
    }
    
    // try to do a remote lookup
    try {
      AbstractEJBHome _home = getHome(name, false);
      if (_home != null) {
        return _home;
      }
    } catch (Exception e) {
      // A remote failure is logged and ends the search with null; the saved local failure is then
      // not logged.
      log(e);
      return null;
    }
    
    // log the local lookup failure if no remote bean is found
    log(ex);
    
    return null;
  }

	/**
	 * Resolves a home by name, caching each hit per mode under this home's lock. Local mode asks
	 * the package, stores the result and throws `EJBException` when nothing is found. Remote mode
	 * looks the name up in the application's JNDI context and returns null on a `NamingException`;
	 * the null is not cached, so the next call tries again.
	 */
	public AbstractEJBHome getHome(String name, boolean localAccess) {
  	synchronized(this) {
		if (localAccess) {
			if (lookedUpLocalHomes == null)
				lookedUpLocalHomes	= new HashMap();

			AbstractEJBHome	home	= (AbstractEJBHome) lookedUpLocalHomes.get(name);
			if (home != null)
				return home;
			else
				try {
					home	= ejbPackage.getHomeInstance(container, name, true, true);

					if (home == null)
						throw new EJBException("No such EJBLocalHome: '"+name+"'");

					lookedUpLocalHomes.put(name, home);
					return home;
				} catch (InstantiationException e) {
					throw new EJBException("Unable to resolve EJBHome '"+name+"': " + e.getMessage(), e);
				}
		} else {
		 	if (lookedUpHomes == null)
				lookedUpHomes	= new HashMap();

			AbstractEJBHome	home	= (AbstractEJBHome) lookedUpHomes.get(name);
			if (home != null)
				return home;
			else
				try {
					home	= (AbstractEJBHome) container.getApplication().getContext().lookup(name);

					lookedUpHomes.put(name, home);
					return home;
				} catch (NamingException e) {
					return null;
				}
		}
    }
	}

	/**
	 * Translates the bean's role name through the role mappings (an unmapped role is kept as is)
	 * before the package checks the caller against it.
	 */
	public boolean isCallerInRole(String role, AddressContainer addressContainer) {
		if (roleMappings != null) {
			String newRole	= (String) roleMappings.get(role);
			if (newRole != null)
				role	= newRole;
		}
		return ejbPackage.isCallerInRole(role, addressContainer);
	}

	public EJBPackageDeployment getEJBPackage() {
		return ejbPackage;
	}

	public abstract void removeUnusedCache(boolean wait);

	public Application getApplication() {
		return container.getApplication();
	}

	public ClassLoader getClassLoader() {
		return container.getBeansClassLoader();
	}

	/**
	 * Any `Throwable` from the package, checked ones included, is rethrown as a `RuntimeException`
	 * that keeps the original as its cause.
	 */
	public RuntimeSecurityRole getCallers(String[] roles) {
		try {
			return ejbPackage.getRuntimeRole(roles);
		} catch (Throwable t) {
			throw new RuntimeException(t.toString(), t);
		}
	}

	public String toString() {
		if (bindingPath == null)
			return "Unbound EJBHome";
		return bindingPath + " EJBHome";
	}

	public Context getAssemblyContext() {
		return null;
	}

	/**
	 * A null transaction is ignored. An application server transaction records the message and
	 * cause with the rollback mark, while any other transaction gets the plain mark. A
	 * `SystemException` is logged, not thrown.
	 */
	public void setRollbackOnly(javax.transaction.Transaction transaction, String message, Throwable cause) {
		if (transaction != null)
			try {
				if (transaction instanceof ApplicationServerTransaction)
					((ApplicationServerTransaction) transaction).setRollbackOnly(message, cause);
				else
					transaction.setRollbackOnly();
			} catch (javax.transaction.SystemException e) {
				log("Error marking transaction for rollback", e);
			}
	}

	public EJBHome __getRemoteHome() {
		throw new InternalError("No remote home available");
	}

	/**
	 * True while the current thread runs as the no-permissions user, compared by identity; the
	 * name shows this is the state taken to mean a set-context call is in progress.
	 */
	public static boolean isInSetContextMethod() {
		return ThreadState.getCurrentState().user == ApplicationServer.NO_PERMISSIONS_USER;
	}

	public abstract boolean __isLocal();

  public static NounIntf getTheBeanTypeNoun( String appName,
					     String ejbJarName,
					     String ejbName)
  {
    return getTheBeanTypeNoun(appName,ejbJarName,ejbName,IERROR_BEANTYPE);
  }
  /**
   * Returns the cached noun when present. Otherwise it builds and caches one, so the bean type
   * used at first creation sticks for later calls. A call through the three-argument overload
   * stores the internal-error type.
   */
  public static NounIntf getTheBeanTypeNoun( String appName,
					 String ejbJarName,
					 String ejbName,
					 String beantype)
  {
    NounIntf ni = (NounIntf)beanNouns.get(new EjbHomeID(appName,ejbJarName,ejbName));
    if (ni != null)
      return ni;
    return createTheBeanTypeNoun(appName,ejbJarName,ejbName,beantype);
  }
  private static NounIntf createTheBeanTypeNoun( String appName,
						 String ejbJarName,
						 String ejbName,
						 String beantype)
  {
    // Builds the chain application noun, then "EJBs", then jar, then bean. The bean's noun type
    // name embeds the bean type, for example "stateless" yields "oc4j_ejb_stateless_bean".
    NounIntf earNoun = Application.getApplicationNoun(appName); 
    NounIntf ejbNoun = ApplicationServer.nounFactory().create(earNoun, "EJBs", "oc4j_ejb");
    NounIntf ejbPkgNoun = ApplicationServer.nounFactory().create(ejbNoun, ejbJarName, "oc4j_ejb_pkg");
    NounIntf bNoun = ApplicationServer.nounFactory().create(ejbPkgNoun, ejbName, "oc4j_ejb_"+beantype+"_bean");
    beanNouns.put(new EjbHomeID(appName,ejbJarName,ejbName),bNoun);
    return bNoun;
  }

  /**
   * Cached per home after the first success. Any exception is swallowed and leaves the field null,
   * so the method returns null and retries on the next call.
   */
  public NounIntf getBeanTypeNoun(String ejb_name) {
    if (beanTypeNoun == null) {
      try {
	beanTypeNoun = getTheBeanTypeNoun(container.getApplication().getName(), ejbPackage.getPackage().getName(), ejb_name);
      } catch (Exception e) {
      }
    }
    return beanTypeNoun;
  }

  public NounIntf getBeanTypeNoun() {
    return getBeanTypeNoun(beanName);
  }

  /**
   * Each state getter creates its monitoring state lazily on the bean's noun, with initial value
   * 0. An exception leaves the field null, so callers must allow a null result and the next call
   * tries again.
   */
  protected StateIntf getPoolCountState() {
    if (poolCountState == null) {
      try {
	poolCountState = ApplicationServer.stateFactory().create(getBeanTypeNoun(), "pooled instances", "count", "Number of Pooled Instances", 0);
	poolCountState.deriveMetric(511);
      } catch (Exception e) {
      }
    }
    return poolCountState;
  }
  protected StateIntf getMinimumPoolState() {
    if (minimumPoolState == null) {
      try {
	minimumPoolState = ApplicationServer.stateFactory().create(getBeanTypeNoun(), "minimum pooled instances", "count", "Number of Pooled Instances", 0);
	minimumPoolState.deriveMetric(511);
      } catch (Exception e) {
      }
    }
    return minimumPoolState;
  }

  protected StateIntf getActiveInstancesCountState() {
    if (activeInstancesCountState == null) {
      try {
	activeInstancesCountState = ApplicationServer.stateFactory().create(getBeanTypeNoun(), "active", "count", "Number of Active Instances", 0);
	activeInstancesCountState.deriveMetric(511);
      } catch (Exception e) {
      }
    }
    return activeInstancesCountState;
  }

  protected StateIntf getMaxInstancesState() {
    if (maxInstancesState == null) {
      try {
	maxInstancesState = ApplicationServer.stateFactory().create(getBeanTypeNoun(), "maximum_concurrent", "count", "Maximum Number of Concurrent Instances", 0);
	maxInstancesState.deriveMetric(511);
      } catch (Exception e) {
      }
    }
    return maxInstancesState;
  }

  protected StateIntf getWaitingForInstanceState() {
    if (waitingForInstanceState == null) {
      try {
	waitingForInstanceState = ApplicationServer.stateFactory().create(getBeanTypeNoun(), "waiting_threads", "count", "Number of threads waiting for an instance", 0);
	waitingForInstanceState.deriveMetric(511);
      } catch (Exception e) {
      }
    }
    return waitingForInstanceState;
  }

  public void setLockingMode(int value) {
    lockingMode = value;
  }
  public int getLockingMode() {
    return lockingMode;
  }

  public void debug(String s) {
  }

  public byte[] getEjbObjectKey() {
    return ejbKey;
  }

  /**
   * Hands this home and its POA key to the protocol manager. Errors, including a cast failure for
   * a non-`Remote` home, are only printed to standard output.
   */
  public void doMagic() {
    try {
      getProtocolMgr().doMagic((java.rmi.Remote) this, ejbKey);
    } catch (Exception e) {
      System.out.println("caught exception doing magic : " + e.getMessage()); 
    }
  }

  public void undoMagic() {
    try {
      getProtocolMgr().undoMagic((java.rmi.Remote) this, ejbKey);
    } catch (Exception e) {
      System.out.println("caught exception doing magic : " + e.getMessage());
    }
  }

  /**
   * Runs only when IIOP generation is on and this is an `EJBHome`. The type id is chosen by home
   * class: a stateful session home, for example, gets `200000L`, and any unlisted kind gets
   * `700000L`. It is combined with a fresh instance key into `ejbKey`, and the home is activated
   * under that key. A `ClassCastException` means the home is not `Remote` and is skipped.
   */
  public void registerWithPOA() {
        if (Compilation.iiopGen && this instanceof javax.ejb.EJBHome) {
      try {
	long typeId;
	if (this instanceof StatelessSessionEJBHome) {
	  typeId = 100000L;
	} else if (this instanceof StatefulSessionEJBHome) {
	  typeId = 200000L;
	} else if (this instanceof EntityEJBHome) {
	  typeId = 500000L;
	} else {
	  typeId = 700000L;
	}

	ejbKey = IIOPUtil.createEJBKey(typeId, createInstanceKey());
	getProtocolMgr().activateObject((java.rmi.Remote)this, ejbKey);
      } catch (ClassCastException e) {
	// ignore
	// not a remote object
      } catch (Exception e) {
	System.out.println("Error exporting object " + this + "to POA: " + e.getMessage());
      }
    }
  }

  /**
   * Needs the container and binding path already set, and encodes strings with the platform
   * default charset. Layout: 4-byte app-name length, app-name bytes, 4-byte path length, path
   * bytes, 8-byte unique id. For app "shop" and path "ejb/Cart" the array is 4+4+4+8+8 = 28 bytes,
   * with the path length at offset 8, the path at 12 and the id at 20.
   */
  private byte[] createInstanceKey() {
    appName = container.getApplication().getConfig().getName();
    byte[] appBytes = appName.getBytes();
    int j = appBytes.length;
    byte[] path = bindingPath.getBytes();
    int i = path.length;

    instanceKey = new byte[4 + j
			    + 4 + i + 8];

    MarshallingUtil.intToBytes(j, instanceKey, 0);
    System.arraycopy(appBytes, 0, instanceKey, 4, j);
    MarshallingUtil.intToBytes(path.length, instanceKey, 4 + j);
    System.arraycopy(path, 0, instanceKey, 4 + j + 4, i);
    MarshallingUtil.longToBytes(getNextID(), instanceKey, 4 + j + 4 + i);
    return instanceKey;
  }

  POAProtocolMgr getProtocolMgr() {
    return POAProtocolMgr.getManager(this);
  }

  public ApplicationServer getServer() {
    return container.getApplication().getServer();
  }

  /**
   * The class lock, not the instance lock, is what serializes the static counter across all homes;
   * the first id handed out is 0.
   */
  synchronized long getNextID() {
    synchronized (AbstractEJBHome.class) {
      return uniqueId++;
    }
  }

  public BeanDescriptor getBeanDescriptor() {
    return _desc;
  }

  public void setBeanDescriptor(BeanDescriptor d) {
    _desc = d;
  }

  public Stub getStub() {
    return _stub;
  }

  public void setStub(Stub stub) {
    _stub = stub;
  }

  public void setPM(com.oracle.server.ejb.persistence.pm.PersistenceManager pm_i) {
    pm = pm_i;
  }

    public String getAppName() {
	return container.getApplication().getName();
    }

    /**
     * Returns null when the package or its descriptor is not available, since any exception from
     * the lookup is swallowed.
     */
    public String getEjbJarName() {
	String s=null;
	try {
	    s= ejbPackage.getPackage().getName();
	} 
	catch (Exception e) {} // possibly this is not set.
	return s;
    }
    public String getBeanName() { return beanName; }

    public void setCacheCheckInterval() {
	// no-op
    }

    public abstract oracle.oc4j.admin.management.mbeans.EjbBase getMBean(String appName, String ejbJarName, String ejbName);


    public void invokeEjbActivate(Object _bean)
	{}
    public void invokeEjbPassivate(Object _bean)
	{}

    private Transaction suspend_current_tx() throws javax.transaction.SystemException
    {
	return getTransactionManager().suspend();
    }
    /**
     * The remote and local variants share the suspend step and differ only in the wrapper thrown
     * for a `SystemException`.
     */
    public Transaction suspend_current_tx_remote()  throws RemoteException
    {
	try {
	    return suspend_current_tx();
	}
	catch (javax.transaction.SystemException e) {
	    throw new OrionRemoteException("Error suspsending transaction", e);
	}
    }
    public Transaction suspend_current_tx_local() 
    {
	try {
	    return suspend_current_tx();
	}
	catch (javax.transaction.SystemException e) {
	    throw new EJBException("Error suspsending transaction", e);
	}
    }
    /**
     * Begins a new transaction on the current thread through the manager; both checked failures
     * from `begin` become an `EJBException`.
     */
    public void create_tx_local() 
    {
	try {
	    getTransactionManager().begin();
	}
	catch (javax.transaction.SystemException e) {
	    throw new EJBException("Error creating transaction", e);
	}
	catch (javax.transaction.NotSupportedException f) {
	    throw new EJBException("Error creating transaction", f);
	}
    }
    /* -------------------------
       create_tx_remote

       create a tx. If system exception occurs, it will be wrapped by 
       OrionRemoteException and send back to client.
       -------------------------- */
    public void create_tx_remote()  throws RemoteException
    {
	try {
	    getTransactionManager().begin();
	}
	catch (javax.transaction.SystemException e) {
	    throw new OrionRemoteException("Error creating transaction", e);
	}
	catch (javax.transaction.NotSupportedException f) {
	    throw new OrionRemoteException("Error creating transaction", f);
	}
    }

    /**
     * A null argument, such as the result of suspending when no transaction was active, makes this
     * a no-op.
     */
    public void resumeSuspendedTx(Transaction _suspendedTx) 
	throws javax.transaction.SystemException, InvalidTransactionException
    {
	if (_suspendedTx != null) {
	    getTransactionManager().resume(_suspendedTx); 
	}
    }
    /**
     * Returns the failure instead of throwing it, with null meaning success, so the caller chooses
     * when to throw.
     */
    public Throwable resumeSuspendedTx_local(Transaction _suspendedTx) 
    {
	try {
	    resumeSuspendedTx(_suspendedTx);
	    return null;
	}
	catch (javax.transaction.SystemException ee) {
	    return new EJBException("Error resuming transaction", ee);
	}
	catch (javax.transaction.InvalidTransactionException ee) {
	    return new EJBException("Error resuming transaction", ee);
	}

    }
    public Throwable resumeSuspendedTx_remote(Transaction _suspendedTx) 
    {
	try {
	    resumeSuspendedTx(_suspendedTx);
	    return null;
	}
	catch (javax.transaction.SystemException ee) {
	    return new OrionRemoteException("Error resuming transaction", ee);
	}
	catch (javax.transaction.InvalidTransactionException ee) {
	    return new OrionRemoteException("Error resuming transaction", ee);
	}
    }

    /**
     * Ends the thread's current transaction and returns any problem instead of throwing it. A
     * missing transaction returns an error. A transaction marked rollback-only is rolled back, and
     * any other is committed. On failure the exception is logged. When the transaction recorded a
     * first throwable, the returned error carries its rollback message and a converted cause;
     * otherwise it embeds the caught exception.
     */
    public Throwable closingCreatedTx_remote()
	{
	
	    ApplicationServerTransaction tx=null;
	    try {
		tx = (ApplicationServerTransaction)getTransactionManager().getTransaction();
		if (tx == null) 
		    {
                    
			return new OrionRemoteException("Illegal termination of transaction)");//no transaction
		    }
		// rollback if the transaction is marked for rollback
		if (tx.getStatus() == javax.transaction.Status.STATUS_MARKED_ROLLBACK) {
		    getTransactionManager().rollback();
		}
		else 
		    {
			getTransactionManager().commit();
		    }

		return null;

	    }
	    catch (Exception e) {
		log(e);
		if (tx != null && tx.getFirstThrowable()!=null)
		    {
			return new OrionRemoteException("An exception occurred during transaction completion: " + tx.getRollbackMessage(), EJBUtils.makeException(tx.getFirstThrowable()));
		    } else
			{
			    return new OrionRemoteException("An exception occurred during transaction completion: " + e);
			}
			
	    } 
	    
		
	}

    /**
     * Same completion rules as the remote form, but the returned errors are `EJBException`s for
     * local callers.
     */
    public Throwable closingCreatedTx_local()
	{

	    ApplicationServerTransaction tx=null;
	    try {
		tx = (ApplicationServerTransaction)getTransactionManager().getTransaction();
		if (tx == null) 
		    {
                    
			return new EJBException("Illegal termination of transaction)");//no transaction
		    }

		// rollback if the transaction is marked for rollback
		if (tx.getStatus() == javax.transaction.Status.STATUS_MARKED_ROLLBACK) {
		    getTransactionManager().rollback();
		}
		else 
		    getTransactionManager().commit();
 
		return null;

	    }
	    catch (Exception e) {
		log(e);
		if (tx != null && tx.getFirstThrowable()!=null)
		    {
			return new EJBException("An exception occurred during transaction completion: " +tx.getRollbackMessage(), EJBUtils.makeException(tx.getFirstThrowable()));
		    } else
			{
			    return new EJBException("An exception occurred during transaction completion: " +e);
			}


			
	    } 

 



	}
    /**
     * Sleeps the given number of milliseconds; an interrupt ends the wait early and is not
     * propagated.
     */
    public static void  waitBeforeTxRetry(long milli_second)
    {
	try {
	    Thread.sleep(milli_second);
	}
	catch (InterruptedException e) {
	    //ignore
	}
    }


    /**
     * Cache key for bean nouns, compared on all three names. The hash is the sum of the name
     * lengths, for example ("a","bb","ccc") gives 6, so equal keys always hash alike.
     */
    public static class EjbHomeID
    {
	public String appName;
	public String ejbJarName;
	public String ejbName;
	public EjbHomeID(String _appNm, String _ejbJarNm, String _ejbNm)
	{
	    appName = _appNm;
	    ejbJarName = _ejbJarNm;
	    ejbName = _ejbNm;
	}
	public int hashCode()
	{
	    return appName.length() + ejbJarName.length() + ejbName.length();
	}
	/**
	 * A null or non-`EjbHomeID` argument throws inside the try block, so the catch turns it into
	 * false; a null name field in either key is handled the same way.
	 */
	public boolean equals(Object o)
	{
	    try {
		EjbHomeID obj = (EjbHomeID) o;
		return (this.appName.equals(obj.appName) && 
			this.ejbJarName.equals(obj.ejbJarName) &&
			this.ejbName.equals(obj.ejbName));
	    }
	    catch (Exception e) {
		return false;
	    }
	}

    }
}
