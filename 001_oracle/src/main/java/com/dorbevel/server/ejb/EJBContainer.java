/*
 * Deploys and runs the EJB modules of one application. preInit wraps each configured module in an
 * EJBPackageDeployment and queues it, keeping remote modules in a separate list. postInit then
 * takes the queue through package creation, metadata parsing, code generation, compilation, class
 * loading, home binding and MBean registration. Each package moves into installedPackages, and
 * packageQueue is set to null. Bean, home and reference lookups search the queue while it exists
 * and the installed list afterwards, then fall back to the parent container. A state field guarded
 * by stateManagementLock tracks the start, stop and destroy lifecycle. Stateful session state is
 * saved to ".ser" files under the persistence URL or handed to a replication service.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.ejb.admin.EJBModuleCallbackIfImpl;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBDeploymentContext;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.InvalidEJBAssemblyException;
import com.dorbevel.server.ejb.deployment.PersistenceManagerDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBDeploymentMessages;
import com.dorbevel.server.ejb.logging.EJBIiopMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.EJBProperties;
import com.dorbevel.xml.XMLUtils;
import com.oracle.bricks.j2ee.JGroupConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBHome;
import javax.jms.JMSException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.classloader.PolicyClassLoader;
import oracle.ias.container.timer.EJBTimerImpl;
import oracle.ias.container.timer.Timer;
import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.EJBModuleCallBackIf;
import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.oc4j.corba.ServerOrbManager;

import org.jgroups.ChannelException;

public class EJBContainer implements EJBDeploymentContext, ApplicationComponentCallBackIf
{
  /**
   * Packages that completed postInit, in deployment order. addEJBPackage appends to it and
   * unbindHomes removes entries through its iterator. Home lookups, timer processing and the stop
   * path read only this list, never the queue.
   */
  private List installedPackages = new ArrayList();
  /**
   * Lookup methods test this for null to decide between searching the queued packages and the
   * installed ones; preInit creates it and postInit's finally block clears it.
   */
  private List packageQueue;
  protected EJBTask task;
  protected SessionReplicationService replicationService;
  /**
   * Created lazily by getRuntimeSecurityRole and keyed by the role Set itself, so two equal role
   * sets share one RuntimeSecurityRole instance.
   */
  protected Map roleCombinations;
  protected EJBContainerConfig config;
  /**
   * Set by undeployCleanup and passed to unbindHomes in orig_destroy, so a destroy that follows an
   * undeploy destroys each package with the undeploy flag true.
   */
  private boolean undeployPending;

  private PolicyClassLoader appRootLoader;
  /**
   * Non-null only while postInit parses metadata of a queue containing a package with
   * compatibility 3 or higher on JDK 5; closed and reset to null in a finally block.
   */
  private PolicyClassLoader tempMetadataParsingLoader = null;

  /**
   * Next container in the lookup chain for getBeanByLocation, getBeansByInterface and local
   * getHomeInstance calls; null ends the chain.
   */
  EJBContainer parent;
  Application application;
  /**
   * Deployments of modules marked remote. getBeansByInterface searches them, but postInit never
   * compiles, binds or installs them. Null when no remote module exists.
   */
  List remotePackages;
  /**
   * Module list taken from the application config in preInit; needsRestart compares it with
   * installedPackages and unbindHomes uses it to tell removed modules from kept ones.
   */
  private Collection _ejbModules;

  /**
   * Always one of StateManageable.VALID_STATES, because every write goes through setState.
   */
  private int currentState;
  private final Object stateManagementLock = new Object();

  /**
   * Handles deployment of a new version of an EJB module
   */
  private IncrementalDeploymentHandler incrementalDeploymentHandler = null;
  
  /**
   * Starts STOPPED with a LocalReplicationService. Until initReplicationService replaces it,
   * storeSessions leaves migrated sessions alone and attemptSessionMigration goes to the local
   * service.
   */
  public EJBContainer(Application application, EJBContainer parent)
  {
    this.application = application;
    this.parent = parent;
    this.setState(StateManageable.STATE_STOPPED);

    this.replicationService = new LocalReplicationService();
  }

  /**
   * A cluster config that uses a database takes priority over one that is merely enabled. With no
   * cluster config, or neither flag set, the current service is kept. A ChannelException from
   * building a clustered service is logged and also keeps the current service.
   */
  public void initReplicationService() throws InstantiationException
  {
    JGroupConfig clusterConfig = this.application.getConfig().getClusterConfig();

    try
    {
      if (clusterConfig != null && clusterConfig.useDatabase())
      {
        this.replicationService = new PersistenceEJBService(this, this.application.getConfig());
      }
      else
          if (clusterConfig != null && clusterConfig.isEnabled())
      {
        this.replicationService = new JGroupEJBService(this, this.application.getConfig());
      }
    }
    catch (ChannelException e)
    {
      m_logger.log(Level.WARNING, "Error initialize replication service", e);
    }
  }

  /**
   * The EJBTask instance is created once and reused, so each preInit call adds the same task
   * object to the task manager again at the interval from EJBProperties.
   */
  private void initTaskManagerTask()
  {
    if (this.task == null)
    {
      this.task = new EJBTask(this);
    }

    this.application.getServer().getTaskManager().addTask(this.task, EJBProperties.getEjbtaskInterval());
  }

  /**
   * Must run before postInit, which iterates packageQueue. Runs under the container monitor. It
   * stores config and class loader, refreshes the module list and starts a new empty queue. Any
   * single module failure aborts the whole call with InstantiationException, leaving the queue
   * holding only the modules handled so far.
   */
  public synchronized void preInit(EJBContainerConfig config, PolicyClassLoader appRootLoader) throws InstantiationException
  {
    try
    {
      this.config = config;
      this.appRootLoader = appRootLoader;

      this._ejbModules = this.application.getConfig().getEJBPackages();

      this.packageQueue = new ArrayList();
      this.remotePackages = null;

      this.initTaskManagerTask();

      // Runs after _ejbModules is refreshed, so that while tearing down what an earlier deployment
      // installed, unbindHomes can log only the modules missing from the new configuration.
      this.unbindHomes(true, false);
      Iterator moduleIterator = this._ejbModules.iterator();

      while (moduleIterator.hasNext())
      {
        EJBModule ejbModule = (EJBModule) moduleIterator.next();

        try
        {
          // The module's naming context comes from one of three sources. Without a parent context,
          // it comes from the config URL plus the module path. For a FileContext, it comes from
          // that context's file turned into a URL. Otherwise it is a child context looked up by
          // path.
          Context parentContext = config.getContext();
          Context assemblyContext;

          if (parentContext == null)
          {
            assemblyContext = ContextUtils.getContext(ConfigUtils.getURL(config.getURL(), ejbModule.getPath()), false);
          }
          else
              if (parentContext instanceof FileContext)
          {
            assemblyContext = ContextUtils.getContext(
                ConfigUtils.getURL(((FileContext) parentContext).getFile().toURL(), ejbModule.getPath())
                ,
                false
            );
          }
          else
          {
            assemblyContext = ContextUtils.getContext(parentContext, ejbModule.getPath(), false);
          }

          // Remote and local modules are wrapped the same way and both reset their context; only
          // the destination list differs, which decides whether postInit deploys them.
          if (ejbModule.isRemote())
          {
            EJBPackageDeployment ejbDeployment = new EJBPackageDeployment(
                (EnterpriseArchive) application.getConfig(),
                this,
                assemblyContext,
                ejbModule
            );
            if (this.remotePackages == null)
            {
              this.remotePackages = new ArrayList();
            }
            ejbDeployment.checkAndResetContext();
            this.remotePackages.add(ejbDeployment);
          }
          else
          {
            EJBPackageDeployment ejbDeployment = new EJBPackageDeployment(
                (EnterpriseArchive) application.getConfig(),
                this,
                assemblyContext,
                ejbModule
            );
            ejbDeployment.checkAndResetContext();
            this.packageQueue.add(ejbDeployment);
          }
        }
        catch (NamingException e)
        {
          // The nested try exists because getNameInNamespace, used only to enrich the message, can
          // itself throw NamingException. In that case a shorter message without the context name
          // is thrown, carrying that second exception as cause.
          try
          {
            InstantiationException _ex = new InstantiationException(
                "Unable to load EJB-jar '" + ejbModule.getPath() + "' in '" + this.application.getConfig().getDisplayName()
                    + "'" + (config.getContext() == null ? "" : " (" + config.getContext().getNameInNamespace() + ")"));
            _ex.initCause(e);
            throw _ex;
          }
          catch (NamingException _ex)
          {
            InstantiationException ex = new InstantiationException("Unable to load EJB-jar '"
                    + ejbModule.getPath() + "' in '" + this.application.getConfig().getDisplayName() + "'");
            ex.initCause(_ex);
            throw ex;
          }
        }
      }
    }
    catch (MalformedURLException murle)
    {
      InstantiationException _ex = new InstantiationException(
          "Error initializing ejb-module, malformed URL: " + murle.getMessage());
      _ex.initCause(murle);
      throw _ex;

    }
    catch (IOException e)
    {
      InstantiationException _ex = new InstantiationException(
          "Error initializing ejb-module, IO Error: " + e.getMessage());
      _ex.initCause(e);
      throw _ex;
    }
  }

  public int getState()
  {
    return this.currentState;
  }

  public int getComponentState()
  {
    return this.getState();
  }

  /**
   * Rejects any value missing from StateManageable.VALID_STATES with IllegalStateException and
   * leaves the current state unchanged.
   */
  public void setState(int state)
  {
    if (!this.isValidState(state))
    {
      throw new IllegalStateException("Invalid state constant: " + state);
    }
    this.currentState = state;
  }

  /**
   * Linear scan of the valid state constants; the array is small and fixed, so this runs on every
   * state change.
   */
  private boolean isValidState(int state)
  {
    for (int i = 0; i < StateManageable.VALID_STATES.length; ++i)
    {
      if (state == StateManageable.VALID_STATES[i])
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Stops the container, then removes every list entry equal to this container. Removal and
   * notifyAll both happen while holding the list's monitor, so a thread waiting on that list wakes
   * only after the entry is gone.
   */
  public void componentStop(List appSubComponentList)
  {
    this.stop();
    synchronized (appSubComponentList)
    {
      Iterator i = appSubComponentList.iterator();
      do
      {
        if (!i.hasNext())
        {
          break;
        }

        Object component = i.next();

        if (component.equals(this))
        {
          i.remove();
        }
      }
      while (true);

      appSubComponentList.notifyAll();
    }
  }

  /**
   * STOPPED is a no-op. STARTING, STOPPING and FAILED throw IllegalStateException inside the try.
   * Because the catch takes every Exception, those calls also end with state FAILED and surface as
   * JMXRuntimeException. RUNNING and any other valid state passivate timers, stop message-driven
   * homes, wait for active bean calls, then become STOPPED.
   */
  public void stop()
  {
    synchronized (this.stateManagementLock)
    {
      Iterator i;
      try
      {
        switch (this.getState())
        {
          case StateManageable.STATE_STARTING:
            throw new IllegalStateException("EJBContainer in STARTING mode on call to stop()");
          case StateManageable.STATE_STOPPING:
            throw new IllegalStateException("EJBContainer in STOPPING mode on call to stop()");
          case StateManageable.STATE_STOPPED:
            break;
          case StateManageable.STATE_FAILED:
            throw new IllegalStateException("EJBContainer in FAILED mode on call to stop()");
          case StateManageable.STATE_RUNNING:
          default:
            this.setState(StateManageable.STATE_STOPPING);
            processTimers(EJBPackageDeployment.PASSIVATE_TIMER);
            i = this.installedPackages.iterator();

            while (i.hasNext())
            {
              EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

              ejbDeployment.stopMessageDrivenHomes();
            }
            this.waitForActiveEjbMethodsToFinish();
            this.setState(StateManageable.STATE_STOPPED);
            break;
        }
      }
      catch (Exception e)
      {
        this.setState(StateManageable.STATE_FAILED);
        throw new JMXRuntimeException(e);
      }
    }
  }

  /**
   * Only STOPPED moves to RUNNING. Every other state throws IllegalStateException naming it; a
   * state outside the listed cases leaves msg empty. Unlike stop, a refused start does not change
   * the state.
   */
  public void start()
  {
    synchronized (this.stateManagementLock)
    {
      String msg = "";

      switch (this.getState())
      {
        case StateManageable.STATE_STARTING:
          msg = "STARTING";
          break;
        case StateManageable.STATE_RUNNING:
          msg = "RUNNING";
          break;
        case StateManageable.STATE_STOPPING:
          msg = "STOPPING";
          break;
        case StateManageable.STATE_STOPPED:
          this.setState(StateManageable.STATE_RUNNING);
          return;
        case StateManageable.STATE_FAILED:
          msg = "FAILED";
          break;
        default:
          break;
      }
      throw new IllegalStateException(
          "EJBContainer in " + msg + " mode on call to start()");
    }
  }

  public boolean isRunning()
  {
    return this.currentState == StateManageable.STATE_RUNNING;
  }

  /**
   * Delegates to every installed package in turn, so the call returns only after the last
   * package's wait returns; stop calls it while holding stateManagementLock.
   */
  private void waitForActiveEjbMethodsToFinish()
  {
    Iterator i = this.installedPackages.iterator();

    while (i.hasNext())
    {
      EJBPackageDeployment deployment = (EJBPackageDeployment) i.next();

      deployment.waitForActiveEjbMethodsToFinish();
    }
  }

  /**
   * Builds a temporary EJBModule MBean with no callback only to derive its ObjectName from the
   * application name and the given module name. It unregisters that name if registered and
   * otherwise does nothing. JMX checked exceptions become RuntimeException with the original as
   * cause.
   */
  public void removeEJBModuleMBean(String name)
  {
    MBeanServer mbs = Oc4jMBeanServerFactory.getMBeanServer();

    oracle.oc4j.admin.management.mbeans.EJBModule mbean = new oracle.oc4j.admin.management.mbeans.EJBModule(null,
        this.application.getName(), name);
    try
    {
      if (mbs.isRegistered(mbean.getObjectName()))
      {
        mbs.unregisterMBean(mbean.getObjectName());
      }
    }
    catch (MalformedObjectNameException moone)
    {
      throw new RuntimeException(moone.getMessage(), moone);
    }
    catch (MBeanRegistrationException registrationException)
    {
      throw new RuntimeException(registrationException.getMessage(), registrationException);
    }
    catch (InstanceNotFoundException e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * An existing registration under the same ObjectName is removed first, so registering a module
   * again replaces the old MBean. The MBean is wrapped by ModelMBeanFactory before registration.
   * MBeanException, which registerMBean does not declare, is rethrown as JMXRuntimeException
   * rather than RuntimeException.
   */
  public void addEJBModuleMBean(EJBModuleCallBackIf callback, String name)
  {
    MBeanServer mbs = Oc4jMBeanServerFactory.getMBeanServer();

    oracle.oc4j.admin.management.mbeans.EJBModule mbean = new oracle.oc4j.admin.management.mbeans.EJBModule(callback,
        this.application.getName(), name);
    try
    {
      if (mbs.isRegistered(mbean.getObjectName()))
      {
        removeEJBModuleMBean(name);
      }
      mbs.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
    }
    catch (MalformedObjectNameException moone)
    {
      throw new RuntimeException(moone.getMessage(), moone);

    }
    catch (MBeanRegistrationException e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }
    catch (InstanceAlreadyExistsException e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }
    catch (NotCompliantMBeanException e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }
    catch (MBeanException e)
    {
      throw new JMXRuntimeException(e);

    }

  }

  /**
   * Searches installed packages only, so it returns null while postInit runs. Backslashes become
   * slashes on both sides before an exact, case-sensitive compare; for example "lib\\orders.jar"
   * matches a module path "lib/orders.jar".
   */
  public EJBPackageDeployment getEJBPackage(String path)
  {
    path = path.replace('\\', '/');

    for (int i = 0; i < this.installedPackages.size(); ++i)
    {
      EJBPackageDeployment ejbPackage = (EJBPackageDeployment) this.installedPackages.get(i);

      String tempPath = ejbPackage.getModule().getPath().replace('\\', '/');

      if (tempPath.equals(path))
      {
        return ejbPackage;
      }
    }

    return null;
  }

  /**
   * A package matches when its module path, name or short name equals the argument. The first
   * package in list order that matches any of the three wins, and there is no parent fallback.
   */
  public EJBPackageDeployment getEJBPackageByName(String name)
  {
    // While postInit deploys, the packages are still in the queue (the batch compile looks them up).
    List packages = this.packageQueue == null ? this.installedPackages : this.packageQueue;
    for (int i = 0; i < packages.size(); ++i)
    {
      EJBPackageDeployment ejbPackage = (EJBPackageDeployment) packages.get(i);

      if (ejbPackage.getModule().getPath().equals(name)
          || ejbPackage.getModule().getName().equals(name)
          || ejbPackage.getModule().getShortName().equals(name))
      {
        return ejbPackage;
      }

    }

    return null;
  }

  public DatabaseSchema getDatabaseSchema(String location) throws InstantiationException
  {
    return this.application.getDatabaseSchema(location);
  }

  public String getProperCMTSourceName(String location)
  {
    return this.application.getProperCMTSourceName(location);
  }

  /**
   * Matches by identity, not equals. needsRestart relies on this: a module object from a new
   * configuration finds no package even if an equal one is installed, which makes it report a
   * restart.
   */
  public synchronized EJBPackageDeployment getEJBPackage(EJBModule module)
  {
    for (int i = 0; i < this.installedPackages.size(); ++i)
    {
      EJBPackageDeployment ejbPackage = (EJBPackageDeployment) this.installedPackages.get(i);

      if (ejbPackage.getModule() == module)
      {
        return ejbPackage;
      }
    }

    return null;
  }

  /**
   * Synchronized so concurrent callers with the same role set get the one cached role; the user
   * manager is taken from the application at first creation.
   */
  public synchronized RuntimeSecurityRole getRuntimeSecurityRole(Set roles)
  {
    if (this.roleCombinations == null)
    {
      this.roleCombinations = new HashMap();
    }
    RuntimeSecurityRole role = (RuntimeSecurityRole) this.roleCombinations.get(roles);

    if (role == null)
    {
      role = new RuntimeSecurityRole(this.application.getUserManager(), roles);
      this.roleCombinations.put(roles, role);
    }

    return role;
  }

  /**
   * Searches the queue during deployment and the installed list afterwards, and the first package
   * holding the location wins. Only then is the parent chain asked. Remote packages are not
   * searched here, unlike getBeansByInterface.
   */
  public synchronized BeanDescriptor getBeanByLocation(String location)
  {
    Iterator i;

    if (this.packageQueue == null)
    {
      i = this.installedPackages.iterator();

      while (i.hasNext())
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
        BeanDescriptor bean = ejbDeployment.getPackage().getBeanByLocation(location);

        if (bean != null)
        {
          return bean;
        }
      }
    }
    else
    {
      i = this.packageQueue.iterator();

      while (i.hasNext())
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
        BeanDescriptor bean = ejbDeployment.getPackage().getBeanByLocation(location);

        if (bean != null)
        {
          return bean;
        }
      }
    }

    if (this.parent != null)
    {
      return this.parent.getBeanByLocation(location);
    }
    else
    {
      return null;
    }
  }

  /**
   * Boxing the flag lets the private overload tell an explicit local or remote request apart from
   * the three-argument form, which passes null for both local and type.
   */
  public synchronized Collection getBeansByInterface(String homeName, String remoteName, String type, String link, boolean local)
      throws InstantiationException
  {
    return getBeansByInterface(homeName, remoteName, type, link, new Boolean(local));
  }

  /**
   * Used for annotation-created references: no type and no local filter, only home name, remote
   * name and link.
   */
  public synchronized Collection getBeansByInterface(String homeName, String remoteName, String link)
      throws InstantiationException
  {
    return getBeansByInterface(homeName, remoteName, null, link, null);
  }

  /**
   * Collects matches into one list from this container's queue or installed list, then its remote
   * packages, then recursively from the parent chain. A result with several entries may mix
   * levels, and callers decide what more than one match means. Equal non-null home and remote
   * names are rejected before any search.
   */
  private synchronized Collection getBeansByInterface(String homeName, String remoteName, String type,
                                                      String link, Boolean local) throws InstantiationException
  {
    Collection beanDescSet;

    if (homeName != null
        && homeName.equals(remoteName))
    {
      throw new InvalidEJBAssemblyException("ejb-ref had same name for home and remote (" + homeName + ")", "20.3.2");
    }

    beanDescSet = new ArrayList();

    Iterator i;
    if (this.packageQueue == null)
    {
      i = this.installedPackages.iterator();

      while (i.hasNext())
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

        ejbDeployment.getPackage().getBeansByInterface(beanDescSet, homeName, remoteName, type, link, local);
      }
    }
    else
    {
      i = this.packageQueue.iterator();

      while (i.hasNext())
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

        ejbDeployment.getPackage().getBeansByInterface(beanDescSet, homeName, remoteName, type, link, local);
      }
    }

    if (this.remotePackages != null)
    {
      i = this.remotePackages.iterator();

      while (i.hasNext())
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
        ejbDeployment.getPackage().getBeansByInterface(beanDescSet, homeName, remoteName, type, link, local);
      }

    }

    if (this.parent != null)
    {
      beanDescSet.addAll(this.parent.getBeansByInterface(homeName, remoteName, type, link, local));
    }

    return beanDescSet;
  }

  /**
   * Handles every instance of the home. Expired sessions are removed. Without migration, sessions
   * are passivated or removed. With migration and a non-local replication service, they are
   * flushed through that service. One failing session is logged and the loop goes on.
   */
  public void storeSessions(EJBInternalOutputStream out, StatefulSessionEJBHome home, boolean migrated)
      throws IOException
  {
    ThreadState state = ThreadState.getCurrentState();

    Iterator iterator = home.getInstances().entrySet().iterator();

    Map.Entry entry;

    while (iterator.hasNext())
    {
      entry = (Map.Entry) iterator.next();

      try
      {
        StatefulSessionEJBObject wrapper = (StatefulSessionEJBObject) entry.getValue();

        if (m_logger.isLoggable(Level.FINE))
        {
          if (migrated)
          {
            m_logger.log(Level.FINE, "Sending across: " + wrapper.getClass().getName());
          }
          else
          {
            m_logger.log(Level.FINE, "Passivating:" + wrapper.getClass().getName());
          }
        }
        // Saved and restored in finally for each session, so the caller's context container is
        // back in place whether the session is kept, removed or throws.
        ContextContainer oldContext = state.contextContainer;
        try
        {
          if (!wrapper.invalidated)
          {
            // A timeout of zero or less disables expiry. For example, with sessionTimeout 600000 a
            // session last used 600000 ms or more ago is removed, while one used 599999 ms ago is
            // kept.
            if (home.sessionTimeout > 0L
                && (System.currentTimeMillis() - wrapper.lastAccessedTime) >= home.sessionTimeout)
            {
              wrapper.remove_X();
            }
            else
                if (!migrated)
            {
              // Passivation applies only to sessions that allow it and are not already passivated.
              // A false result from passivateBean, or a session that does not allow passivation,
              // leads to removal.
              if (wrapper.allowPassivate)
              {
                if (!wrapper.OC4J_isPassivated())
                {
                  if (!wrapper.passivateBean())
                  {
                    wrapper.remove_X();
                  }
                }
              }
              else
              {
                wrapper.remove_X();
              }
            }
            else if (!(this.replicationService instanceof LocalReplicationService))
            {
              wrapper.OC4J_waitForWrapper();
              replicationService.flushSession(null, wrapper, false); // Replicate
            }
          }
        }
        finally
        {
          state.contextContainer = oldContext;
        }

      }
      catch (Throwable t)
      {
        this.application.log("Error serializing EJB-Session", t);
        m_logger.log(Level.WARNING, "Error serializing EJB-Session: " + t.getMessage());
      }
    }
  }

  /**
   * Writes one session record. Id and checksum come first, because restoreSessions reads them
   * before handing the stream to readSession. Then follow the user name (empty string for null),
   * creation and last access times, the attributes, the bean in passivated form when requested,
   * and the interceptor instances. The context is set on the stream before the objects are
   * written.
   */
  protected static void flushSession(EJBInternalOutputStream out, StatefulSessionEJBObject wrapper, boolean passivate)
      throws Exception
  {
    out.writeLong(wrapper.OC4J_getId());
    out.writeLong(wrapper.OC4J_getChecksum());
    out.writeUTF(wrapper.OC4J_getUserName() == null ? "" : wrapper.OC4J_getUserName());

    out.writeLong(wrapper.creationTime);
    out.writeLong(wrapper.lastAccessedTime);

    out.sessionContext = wrapper.context;

    out.writeObject(wrapper.context.attributes); // attributes

    out.writeObject(passivate ? wrapper.passivate() : wrapper.getObject()); // Bean

    out.writeObject(wrapper.context.getUserInterceptorInstances());
  }

  /**
   * Returns true when installed and configured counts differ. It also returns true when a
   * configured module has no package by identity, or when its package's isDeployed returns a key,
   * which postInit treats as needing code generation. An InstantiationException from that check
   * also counts as needing a restart.
   */
  public synchronized boolean needsRestart(EJBContainerConfig config)
  {
    if (this.installedPackages == null
        || this.installedPackages.size() != this._ejbModules.size())
    {
      return true;
    }

    Iterator i = this._ejbModules.iterator();

    while (i.hasNext())
    {
      EJBModule mod = (EJBModule) i.next();
      EJBPackageDeployment pkg = getEJBPackage(mod);

      try
      {
        if (pkg == null
            || pkg.getPackage().isDeployed() != null)
        {
          return true;
        }

      }
      catch (InstantiationException e)
      {
        return true;
      }

    }

    return false;
  }

  /**
   * Tries cluster migration first unless the home's replication policy is none. Without a
   * persistence URL or store file name nothing is written, even if migration did not happen. For
   * example, storeFile "cart" writes "cart.ser" in the persistence directory.
   */
  public void storeSessions(String storeFile, StatefulSessionEJBHome home) throws IOException
  {
    boolean sentAcross = false;

    if (!home.replicationPolicy.isNone())
    {
      sentAcross = this.replicationService.attemptSessionMigration(home);
    }

    URL dirURL = this.config.getPersistenceURL();

    if (dirURL == null)
    {
      return;
    }

    if (storeFile == null)
    {
      return;
    }

    URL url = ConfigUtils.getURL(dirURL, storeFile + ".ser");
    IOUtils.makePath(new File(url.getFile()));
    FileOutputStream out = new FileOutputStream(url.getFile());
    try
    {
    EJBInternalOutputStream dos = new EJBInternalOutputStream(out);

    // File layout: the home's current id, then session records, then the -1 terminator that
    // restoreSessions stops on. After a successful migration, or with passivation disabled
    // (sessions then invalidated), the file holds only the id and the terminator.
    dos.writeLong(home.getCurrentID());

    if (!sentAcross)
    {
      if (application.getServer().getConfig().getSFSBEnablePassivation())
      {
        storeSessions(dos, home, false);
      }
      else
      {
        home.invalidateSessions();
      }
    }

    dos.writeLong(-1);

    dos.flush();
    dos.close();
    }
    finally
    {
      out.close();
    }
  }

  /**
   * Returns a new list, so changes the caller makes to it do not touch installedPackages.
   */
  public Collection getDeployedPackages()
  {
    if (this.installedPackages == null)
    {
      return Collections.EMPTY_LIST;
    }
    else
    {
      return new ArrayList(this.installedPackages);
    }
  }

  /**
   * The packages queued by preInit, null before preInit and after postInit deployed them.
   */
  public List getPackageQueue()
  {
    return this.packageQueue;
  }

  public PolicyClassLoader getBeansClassLoader()
  {
    return this.appRootLoader;
  }

  public Application getApplication()
  {
    return this.application;
  }

  public EJBContainerConfig getConfig()
  {
    return this.config;
  }

  /**
   * Main container entry point.
   * Loads the queued ejb-jars, parses their metadata, generates and compiles the wrappers, loads them, binds the homes and
   * registers the module MBeans. Afterwards the sessions are restored and the timers are activated.
   */
  public void postInit(EJBContainerConfig config, Notifier notifier) throws InstantiationException
  {
    if (m_logger.isLoggable(Level.FINE))
    {
      m_logger.entering(EJBContainer.class
          .toString(), "postInit", config);
    }

    long
        start_gc = 0
        , stop_gc = 0;

    Compilation batch = null;
    List list;

    {
      start_gc = System.currentTimeMillis();
      stop_gc = 0;
    }
    {
      boolean requireCodeGen = false;
      list = new ArrayList();

      try
      {
        boolean hasEJB30 = false;
        for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
        {
          EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

          if (notifier != null)
          {
            String[] params = {ejbDeployment.getModule().getPath()};
            notifier.sendNotification("PROCESSING_EJB_MODULE", params);
          }
          // Every package is created and initialised before any metadata is parsed. Parsing may
          // look up beans of other packages through this container. The module's classes are
          // visible first: init reads the EJB QL queries against the bean classes.
          ejbDeployment.addModuleCodeSource();
          ejbDeployment.createPackage().init();

          // Any queued package with compatibility 3 or higher sets the flag, which decides whether
          // a temporary copy of the application loader exists during metadata parsing.
          hasEJB30 |= (ejbDeployment.getPackage().getCompatibility() >= 3);
        }

        try
        {
          // The copy lives only for the parseMetaData pass over all queued packages and is closed
          // in finally even when parsing throws; getTempMetadataParsingLoader returns it during
          // that window.
          if (hasEJB30 && EJBUtils.isJdk50())
          {
            tempMetadataParsingLoader = appRootLoader.copy(false, false);
          }

          for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
          {
            EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
            ejbDeployment.parseMetaData();
          }
        }
        finally
        {
          if (tempMetadataParsingLoader != null)
          {
            tempMetadataParsingLoader.close();
            tempMetadataParsingLoader = null;
          }
        }

        // Create persistence unit manager, if neccessary
        for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
        {
          EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
          ejbDeployment.initializePersistenceUnitManager();
        }


        // Every queued package is initialized with this container and gets its proxies before any
        // code generation starts. With a notifier, packages whose persistence manager descriptor
        // reports isOrionPM produce a desupport notification.
        for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
        {
          EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

          EJBPackage pkg = ejbDeployment.getPackage();
          pkg.initialize(this);

          // Load Proxys
          ejbDeployment.initializeProxies();

          if (notifier != null)
          {
            PersistenceManagerDescriptor pmd = pkg.getPersistenceManagerDescriptor();

            if (pmd != null
                && pmd.isOrionPM())
            {
              String[] params = {pkg.getName()};
              notifier.sendNotification("EJB_ORION_CMP_DESUPPORTED", params);
            }

          }
        }

        for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
        {
          EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
          EJBModule module = ejbDeployment.getModule();
          URL outerURL = config.getURL();
          // For an outer URL whose file part ends in ".ear", a slash is appended before the module
          // path is combined with it. The resulting URL is used only in notifications and
          // messages.
          URL url = (outerURL == null
              ? null
              : ConfigUtils.getURL(outerURL.getFile().endsWith(".ear") ? new URL(outerURL.toExternalForm() + "/") : outerURL, module
              .getPath()));

          String sourcesKey = null;
          try
          {
            // A non-null key from isDeployed triggers wrapper generation for the package; null
            // skips it, so only packages with a key enter the compilation list and are loaded
            // later.
            sourcesKey = ejbDeployment.getPackage().isDeployed();
            ejbDeployment.notifyPMs(EJBPackage.PREINIT, null);
            if (sourcesKey != null)
            {
              EJBDeploymentMessages.infoEJBModuleDeployed(getApplication().getName(), module.getName(), module.getPath(), sourcesKey);

              ejbDeployment.flushCachedInfo();
              String classpath = this.application.getClasspath();
              // A trailing path separator is trimmed from the classpath, for example
              // "a.jar:b.jar:" becomes "a.jar:b.jar" on a platform using ':'.
              if (classpath.endsWith(File.pathSeparator))
              {
                classpath = classpath.substring(0, classpath.length() - 1);
              }

              Compilation compilation = new Compilation(this, ejbDeployment, classpath);
              compilation.doGenerateCode();
              list.add(compilation);
              requireCodeGen = true;
            }
          }
          catch (Exception e)
          {
            if (notifier != null)
            {
              String[] params = {String.valueOf(url)};
              notifier.sendNotification("ERROR_WHILE_COMPILING_EJB_COMPONENT", params, e);
            }

            m_logger.log(Level.WARNING, "Error generating wrappers for " + url, e);
            throw (InstantiationException) (new InstantiationException(
                "Error generating wrappers for " + url + ": " + e.getMessage())).initCause(e);
          }
          finally
          {
            // Runs whether generation succeeded or not. The handler set by updateEJBModule is
            // consumed by the queued module whose name equals its module name; the package is then
            // marked incrementally deployed.
            if (incrementalDeploymentHandler != null
                && incrementalDeploymentHandler.getEjbModuleName().equals(module.getName()))
            {
              // Delete the backup of the old jar
              incrementalDeploymentHandler.deleteBackupEJBArchive(ejbDeployment);
              incrementalDeploymentHandler = null;
              ejbDeployment.setIncrementalDeployed(true);
            }
          }
        }

        if (list.size() > 0)
        {
          if (notifier != null)
          {
            notifier.sendNotification("COMPILING EJB GENERATED CODE");
          }

          // The system property only triggers a warning when off; whether sources are compiled in
          // one batch is decided by the container config on the next test.
          if (!EJBProperties.getEJBDeployInBatch())
          {
            EJBDeploymentMessages.warningBatchCompileSystemProperty(getApplication());
          }

          if (getConfig().getEJBDeployInBatch())
          {
            // Sources from every compilation are merged by key. When both the merged map and the
            // new compilation have a collection for a key, the new entries are appended to the
            // collection already stored. For example, key k with [A] from the first compilation
            // and [B] from the second ends as [A, B].
            Map sources = new HashMap();

            for (Iterator i = list.iterator(); i.hasNext();)
            {
              Compilation compilation = (Compilation) i.next();
              Map generatedSources = compilation.getBatchSources();

              for (Iterator i2 = generatedSources.keySet().iterator(); i2.hasNext();)
              {
                String s = (String) i2.next();

                if (sources.get(s) == null || generatedSources.get(s) == null)
                {
                  sources.put(s, generatedSources.get(s));
                }
                else
                {
                  ((Collection) sources.get(s)).addAll((Collection) generatedSources.get(s));
                }

              }

            }
            // The batch compilation is anchored on the first queued package but compiles every
            // merged source; its postCompilationCleanup runs in the outer finally, even on
            // failure.
            EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) this.packageQueue.get(0);
            String classpath = this.application.getClasspath();

            if (classpath.endsWith(File.pathSeparator))
            {
              classpath = classpath.substring(0, classpath.length() - 1);
            }

            batch = new Compilation(this, ejbDeployment, classpath);
            batch.doBatchCompile(sources);
          }
          else
          {
            // Without batch mode each package compiles its own generated sources separately, in
            // list order.
            for (Iterator i = list.iterator(); i.hasNext();)
            {
              Compilation compilation = (Compilation) i.next();
              compilation.doBatchCompile(compilation.getBatchSources());
            }

          }

        }

        // Loading is a separate pass after all compilation. A CompilationException becomes an
        // InstantiationException. Both kinds notify (when a notifier is given) and log before
        // rethrowing, and the outer catch then sets FAILED.
        for (Iterator i = list.iterator(); i.hasNext();)
        {
          Compilation compilation = (Compilation) i.next();
          EJBPackageDeployment ejbDeployment = compilation.getEJBPackageDeployment();
          EJBModule module = ejbDeployment.getModule();
          URL outerURL = config.getURL();
          URL url = (outerURL == null
              ? null
              : ConfigUtils.getURL(outerURL.getFile().endsWith(".ear") ? new URL(outerURL.toExternalForm() + "/") : outerURL, module
              .getPath()));

          try
          {
            try
            {
              compilation.doLoadCode(ejbDeployment.getPackage().getName());
            }
            catch (CompilationException e)
            {
              if (notifier != null)
              {
                String[] params = {url.toString()};
                notifier.sendNotification("ERROR_WHILE_COMPILING_EJB_COMPONENT", params, e);
              }

              String msg = "Error loading module " + url.toString() + ": " + e.getMessage();
              throw (InstantiationException) new InstantiationException(msg).initCause(e);
            }
          }
          catch (InstantiationException e)
          {
            if (notifier != null)
            {
              String[] params = {url.toString(), getApplication().getName()};
              notifier.sendNotification("ERROR_LOADING_PACKAGE_FOR_APP", params, e);
            }

            EJBDeploymentMessages.warningLoadingEJBModule(getApplication().getName(), module.getName(), url.toString(), e.getMessage());

            throw e;
          }
        }


        // Every queued package, generated this time or not, gets its wrapper code source and proxy
        // classes, binds its homes, and sets its runtime roles. It then joins installedPackages
        // and has its MBean registered. addEJBPackage here is what makes a package visible to
        // installed-only lookups.
        for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
        {
          EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();
          EJBModule module = ejbDeployment.getModule();

          URL outerURL = config.getURL();
          URL url = (outerURL == null
              ? null
              : ConfigUtils.getURL(outerURL.getFile().endsWith(".ear") ? new URL(outerURL.toExternalForm() + "/") : outerURL, module
              .getPath()));

          ejbDeployment.addWrapperCodeSource();
          ejbDeployment.loadProxyClasses();

          ejbDeployment.bindHomes();
          ejbDeployment.setRuntimeSecurityRoles(this);
          this.addEJBPackage(ejbDeployment);

          EJBModuleCallbackIfImpl callback = new EJBModuleCallbackIfImpl(ejbDeployment.getPackage());

          this.addEJBModuleMBean(callback, getEJBModuleName(ejbDeployment.getModule()));

          ejbDeployment.initializeJMX();

          {
            // The thread's context container is switched to the application only for the POSTINIT
            // notification and restored in finally, so it is unchanged for the next package or on
            // failure.
            ThreadState state = ThreadState.getCurrentState();
            ContextContainer oldContext = state.contextContainer;

            ejbDeployment.getPackage().storeEJBJarXML();

            try
            {
              state.contextContainer = this.application;
              ejbDeployment.notifyPMs(EJBPackage.POSTINIT, null);
            }
            finally
            {
              state.contextContainer = oldContext;
            }
          }

        }


        // The IIOP availability message is logged only when installedPackages is non-empty after
        // this deployment.
        if (installedPackages.size() > 0)
        {
          logIIOPMessage();
        }

        // RUNNING is set before message-driven homes start and bean pools initialize, so an
        // exception in this final loop still reaches the catch below and turns the state into
        // FAILED.
        this.setState(StateManageable.STATE_RUNNING);
        for (Iterator i = this.packageQueue.iterator(); i.hasNext();)
        {
          EJBPackageDeployment ejb = (EJBPackageDeployment) i.next();
          ejb.startMessageDrivenHomes();
          ejb.initializeBeanPooling();
        }
      }
      catch (Exception e)
      {
        // Persistence managers of every queued package are cleaned up on failure. An error there
        // is only logged, so the exception thrown is the original deployment failure.
        this.setState(StateManageable.STATE_FAILED);
        try
        {
          // Destroy any PMs that were successfully created
          cleanupPersistenceManager(this.packageQueue);
        }
        catch (InstantiationException se)
        {
          m_logger.log(Level.WARNING, "Error cleaning up persistence manager", se);
        }
        EJBDeploymentMessages.severeDeploymentFailure(getApplication(), e);

        throw (InstantiationException) new InstantiationException("Error initializing ejb-modules: " + e.getMessage())
            .initCause(e);
      }
      finally
      {
        if(batch != null) {
          batch.postCompilationCleanup();
        }
        // The queue is dropped whether postInit succeeds or fails, which switches all lookups to
        // installedPackages; packages that never got installed are then unreachable through this
        // container.
        this.packageQueue = null;

        if (m_logger.isLoggable(Level.FINE))
        {
          m_logger.exiting(EJBContainer.class.toString(),
              "postInit"
          );
        }
      }
    }

    // Reached only after a successful deployment, because a failure throws out of the block above.
    // Sessions are restored and timers activated last, once every package is installed.
    this.initializeSessions(notifier);

    this.processTimers(EJBPackageDeployment.ACTIVATE_TIMER);
  }

  /**
   * Logs the message about IIOP being available for the client deployment.
   */
  private void logIIOPMessage()
  {
    // When IIOP is not configured, the message records the generation setting, the application's
    // IIOP flag and whether an ORB is configured.
    if (ServerOrbManager.isIiopConfigured(getApplication()))
    {
      EJBIiopMessages.finestIiopBeansAvailableInApplication(getApplication());
    }
    else
    {
      EJBIiopMessages.finestIiopBeansNotAvailableInApplication(
          getApplication(),
          Compilation.iiopGen,
          getApplication().getApplicationConfigReference().isIiopEnabled(),
          ServerOrbManager.isOrbConfigured()
      );
    }
  }

  public void destroy_noSync()
  {
    // do not synchronize.
    orig_destroy();
  }

  // destroy() either calls destroy_noSync() or destroy_sync() depending on
  // whether single-thread deployment is configured or not.

  public void destroy()
  {
    if (ejbDeploySingleThread)
    {
      destroy_noSync();
    }
    else
    {
      destroy_sync();
    }
  }

  public synchronized void destroy_sync()
  {
    orig_destroy();
  }

  /**
   * Order matters. Timers are passivated while packages are still installed, because unbindHomes
   * then empties installedPackages, which processTimers iterates. Any Throwable just sets FAILED
   * and is swallowed, so callers of destroy never see an exception.
   */
  public void orig_destroy()
  {
    try
    {
      this.setState(StateManageable.STATE_STOPPING);
      this.getApplication().getServer().getTaskManager().removeTask(this.task);
      this.processTimers(EJBPackageDeployment.PASSIVATE_TIMER);
      this.unbindHomes(false, this.undeployPending);
      this.replicationService.destroy();
      if (appRootLoader != null)
      {
        appRootLoader = null;
      }
      this.setState(StateManageable.STATE_STOPPED);
    }
    catch (Throwable e)
    {
      this.setState(StateManageable.STATE_FAILED);
    }
  }

  /**
   * Like orig_destroy but without timer passivation and always with undeploy false. The state is
   * not set to STOPPING first, and the application root loader is kept.
   */
  public void destroyNonTimerObjects()
  {
    try
    {
      this.getApplication().getServer().getTaskManager().removeTask(this.task);
      this.unbindHomes(false, false);
      this.replicationService.destroy();
      this.setState(StateManageable.STATE_STOPPED);
    }
    catch (Throwable e)
    {
      this.setState(StateManageable.STATE_FAILED);
    }
  }

  /**
   * Checks a bean found through its ejb-link against the reference. The home name is compared with
   * the bean's local or remote home name. The interface name, skipped for endpoints, must be among
   * the bean's interfaces. A declared type "Entity" or "Session", in any case, must match the
   * descriptor class. Null names skip their checks.
   */
  private void verifyLinkedReference(EJBReference reference, ExposableBeanDescriptor bean)
      throws InstantiationException
  {
    String interfaceName = reference.getRemoteName();
    String homeName = reference.getHomeName();
    if (homeName != null &&
        !(reference.isLocal() ? bean.getLocalHomeName() : bean.getRemoteHomeName()).equals(homeName))
    {
      throw new InvalidEJBAssemblyException("No location specified and no suitable instance found for "
          + "the ejb-" + (reference.isLocal() ? "local-" : "") + "ref '"
          + reference.getName() + "', an EJB matching it's ejb-link '"
          + reference.getLink() + "' was found, but it contained the wrong "
          + "home type ('" + (reference.isLocal() ? bean.getLocalHomeName() : bean.getRemoteHomeName())
          + "' vs '" + reference.getHomeName() + "'): " + reference, "20.3.2"
      );
    }

    if (interfaceName != null && !reference.isEndpoint() &&
        !(reference.isLocal() ? bean.getLocalInterfaceNames() : bean.getRemoteInterfaceNames()).contains(interfaceName))
    {
      throw new InvalidEJBAssemblyException("No location specified and no suitable instance found for "
          + "the ejb-" + (reference.isLocal() ? "local-" : "") + "ref '"
          + reference.getName() + "', an EJB matching it's ejb-link '"
          + reference.getLink() + "' was found, but it contained the wrong " + (reference.isLocal() ? "local" : "remote")
          + " type ('" + (reference.isLocal() ? bean.getLocalInterfaceName() : bean.getRemoteInterfaceName())
          + "' vs '" + reference.getRemoteName() + "'): " + reference, "20.3.2"
      );
    }

    if (reference.getType() != null && reference.getType().equalsIgnoreCase("Entity")
        && !(bean instanceof EntityBeanDescriptor))
    {
      throw new InvalidEJBAssemblyException("Bean " + reference.getEJBLink()
          + " is not an Entity bean: " + reference, "20.3.2");
    }

    if (reference.getType() != null && reference.getType().equalsIgnoreCase("Session")
        && !(bean instanceof SessionBeanDescriptor))
    {
      throw new InvalidEJBAssemblyException("Bean " + reference.getEJBLink()
          + " is not a Session bean: " + reference, "20.3.2"
      );
    }

  }

  /**
   * Applies only to beans in packages with compatibility below 3. Injected references and
   * annotation-created ones are exempt. Otherwise the interface name is required, and for
   * non-endpoints also the home name and type.
   */
  private void verifyReferenceVersion(EJBReference reference, ExposableBeanDescriptor descriptor)
      throws InstantiationException
  {
    if (descriptor.getPackage().getCompatibility() < 3)
    {
      if ((reference.getInjectionTargets() != null && !reference.getInjectionTargets().isEmpty())
          || reference.isCreatedByAnnotation())
      {
        return;
      }

      if (reference.getRemoteName() == null)
      {
        throw new InvalidEJBAssemblyException("No " + (reference.isLocal() ? "local" : "remote")
            + " specified for the ejb-" + (reference.isLocal() ? "local-" : "") + "ref "
            + reference.getName() + ": " + reference, "20.3.1.2");
      }

      if (!reference.isEndpoint() && reference.getHomeName() == null)
      {
        throw new InvalidEJBAssemblyException("No " + (reference.isLocal() ? "local-" : "")
            + "home specified for the ejb-" + (reference.isLocal() ? "local-" : "") + "ref "
            + reference.getName() + ": " + reference, "20.3.1.2");
      }

      if (!reference.isEndpoint() && reference.getType() == null)
      {
        throw new InvalidEJBAssemblyException("No ref type specified for the ejb-"
            + (reference.isLocal() ? "local-" : "") + "ref "
            + reference.getName() + ": " + reference, "20.3.1.2");
      }
    }
  }

  /**
   * Resolves the reference to a deployed bean. References to a remote server and references that already carry a location
   * are left as they are. Otherwise the bean is looked up by its interfaces or, if given, by its ejb-link, and the location
   * and ejb-link of the reference are set from the matching bean.
   */
  public void resolveReference(EJBReference reference) throws InstantiationException
  {
    if (reference.isRemoteServerRef())
    {
      resolveRemoteReference(reference);
      return;
    }

    // Annotated references are narrowed first; this may clear the home or remote name, so the
    // names read below are the narrowed ones.
    resloveAnnotatedEJBReference(reference);

    if (reference.getLocation() != null)
    {
      return;
    }

    String homeName = reference.getHomeName();
    String interfaceName = reference.getRemoteName();

    String ejbLinkName = reference.getEJBLink();
    String ejbLinkJar = null;

    // An ejb-link of the form jar#bean is split at the first '#', for example "orders.jar#Cart"
    // gives jar "orders.jar" and bean "Cart". Without '#' the whole value is the bean name.
    if (ejbLinkName != null &&
        ejbLinkName.indexOf('#') >= 0)
    {
      ejbLinkJar = ejbLinkName.substring(0, ejbLinkName.indexOf('#'));
      ejbLinkName = ejbLinkName.substring(ejbLinkName.indexOf('#') + 1);
    }

    if (ejbLinkJar == null && ejbLinkName == null)
    {
      // Without a link, resolution is by home name, interface name, type and local flag across
      // this container, its remote packages and its parents.
      Collection ejbBeanDescs = getBeansByInterface(homeName, interfaceName, reference.getType(), null, reference.isLocal());

      // When nothing matches the management home or interface, the reference gets the fixed MEJB
      // location, but only for remote references; a local one throws.
      if (ejbBeanDescs.isEmpty() &&
          ((homeName != null && homeName.equals("javax.management.j2ee.ManagementHome"))
              || "javax.management.j2ee.Management".equals(interfaceName)))
      {
        if (reference.isLocal())
        {
          throw new InstantiationException(
              "Only remote references to MEJB are permitted: " + reference
          );
        }
        reference.setLocation("ejb/mgmt/MEJB");
        return;
      }

      // A typed lookup that fails is retried without type. On a match the reference's type is
      // flipped: "Session" in any case becomes "Entity", and any other declared value becomes
      // "Session".
      if (ejbBeanDescs.isEmpty() && reference.getType() != null)
      {
        ejbBeanDescs = getBeansByInterface(homeName, interfaceName, null, null, reference.isLocal());

        if (!ejbBeanDescs.isEmpty())
        {
          String newType = reference.getType().equalsIgnoreCase("Session") ? "Entity" : "Session";
          m_logger.warning("Reference " + reference.getName() + " with type " + reference.getType()
              + " cannot be resolved. Converting to " + newType + " for match: " + reference);
          reference.setType(newType);
        }

      }

      ExposableBeanDescriptor ejbBeanDesc = null;
      if (ejbBeanDescs.size() == 0)
      {
        throw new InvalidEJBAssemblyException("Unable to resolve reference " + reference, "20.3.1.2");
      }
      else if (ejbBeanDescs.size() > 1)
      {
        if (reference.getLocation() == null)
        {
          throw new InvalidEJBAssemblyException("Unable to uniquely resolve reference " + reference, "20.3.2");
        }
        ExposableBeanDescriptor match = (ExposableBeanDescriptor) getBeanByLocation(reference.getLocation());

        if (match == null ||
            !match.getRemoteHomeName().equals(reference.getHomeName())
            || !match.getRemoteInterfaceName().equals(reference.getRemoteName()))
        {
          if (match != null)
          {
            throw new InvalidEJBAssemblyException("Home and interface for reference " +
                reference.getName() + " with location "
                + reference.getLocation() + " do not match target bean (" +
                match.getRemoteHomeName() + "," + match.getRemoteInterfaceName()
                + "):" + reference, "20.3.2"
            );
          }
          else
          {
            throw new InvalidEJBAssemblyException("Unable to resolve reference " + reference.getName() +
                ". Mapped location is invalid: " + reference, "20.3.1.2"
            );
          }
        }
        else
        {
          m_logger.warning("Unable to uniquely resolve reference " + reference.getName() + ". Using mapped location to match: " + reference);
        }

        ejbBeanDesc = match;
      }
      else
      {
        ejbBeanDesc = (ExposableBeanDescriptor) ejbBeanDescs.iterator().next();
      }

      // A local reference may not target a bean from a remote module, even when the interfaces
      // match.
      if (ejbBeanDesc.getPackage().isRemote() &&
          reference.isLocal())
      {
        throw new InstantiationException("Cannot use a local reference to a bean in a remote module ('"
            + ejbBeanDesc.getName() + "'): " + reference
        );
      }

      String jarName = ejbBeanDesc.getPackage().getDeployment().getModule().getPath();

      // The location becomes the bean's qualified local or remote location. The link is rewritten
      // to module path plus '#' plus bean name; for example bean "Cart" in "orders.jar" gives
      // "orders.jar#Cart".
      reference.setLocation(reference.isLocal() ? ejbBeanDesc.getQualifiedLocalLocation() : ejbBeanDesc.getQualifiedLocation());
      reference.setEJBLink(jarName + "#" + ejbBeanDesc.getName());

      verifyReferenceVersion(reference, ejbBeanDesc);
    }
    else
    {
      // With a link, every bean with that name across the chain is collected. When a jar part was
      // given, only beans whose module path equals it count. A second counted match throws.
      Collection ejbBeanDescs = getBeansByInterface(null, null, null, ejbLinkName, reference.isLocal());

      BeanDescriptor ejbBeanDesc = null;

      BeanDescriptor bd;

      for (Iterator i = ejbBeanDescs.iterator(); i.hasNext(); )
      {
        bd = (BeanDescriptor) i.next();
        String jarName = bd.getPackage().getDeployment().getModule().getPath();

        if (ejbLinkJar != null
            && (ejbLinkJar == null || !ejbLinkJar.equals(jarName)))
        {
          continue;
        }

        if (ejbBeanDesc != null)
        {
          throw new InvalidEJBAssemblyException("Link " + reference.getEJBLink() +
              " refers to more than one bean: " + reference, "20.3.2"
          );
        }

        ejbBeanDesc = bd;
      }

      if (ejbBeanDesc != null)
      {
        ExposableBeanDescriptor exp = (ExposableBeanDescriptor) ejbBeanDesc;
        reference.setLocation(reference.isLocal() ? exp.getQualifiedLocalLocation() : exp.getQualifiedLocation());
        String jarName = ejbBeanDesc.getPackage().getDeployment().getModule().getPath();
        // The link keeps the bean name exactly as written and gets the found bean's module path as
        // prefix, even when the original link had no jar part.
        reference.setEJBLink(jarName + "#" + ejbLinkName);
        verifyLinkedReference(reference, exp);
        // Link-based resolution also checks home, interface and type through
        // verifyLinkedReference; interface-based resolution relies on the lookup itself having
        // matched them.
        verifyReferenceVersion(reference, exp);
      }
      else
      {
        throw new InvalidEJBAssemblyException("No bean with link " + ejbLinkName +
            " found: " + reference, "20.3.2"
        );
      }
    }
  }

  /**
   * Applies only to annotation-created references. The home name is tried first; if nothing
   * matches, the remote name is tried and the home name cleared, otherwise the remote name is
   * cleared. Exactly one bean must match. The local flag is then derived from the matched bean.
   */
  public void resloveAnnotatedEJBReference(EJBReference ref) throws InstantiationException
  {
    if(ref.isCreatedByAnnotation())
    {
      Collection beanDescriptors = getBeansByInterface(ref.getHomeName(), null, ref.getEJBLink());

      if(beanDescriptors.isEmpty())
      {
        beanDescriptors = getBeansByInterface(null, ref.getRemoteName(), ref.getEJBLink());
        ref.setHomeName(null);
      }
      else
      {
        ref.setRemoteName(null);
      }

      if(beanDescriptors.isEmpty())
      {
        throw new InstantiationException("Unable to resolve @EJB annotation with name = "+
            ref.getName() +" and business interface = "+
          (ref.getHomeName() == null ? ref.getRemoteName() : ref.getHomeName())+ " to a bean");
      }

      if(beanDescriptors.size() > 1)
      {
        throw new InstantiationException("The @EJB annotation " +
            (" with business interface "+
              (ref.getHomeName() == null ? ref.getRemoteName() : ref.getHomeName()) +
            " resolves to more than one possible bean"));
      }

      ExposableBeanDescriptor desc = (ExposableBeanDescriptor) beanDescriptors.iterator().next();

      if(ref.getHomeName() != null)
      {
        // Local exactly when the home name equals the bean's local home name; a match on the
        // remote home name yields a remote reference.
        ref.setLocal(ref.getHomeName().equals(desc.getLocalHomeName()));
      }
      else if(ref.getEJBLink() != null && ref.getRemoteName() == null)
      {
        /*
          When using @EJB only ejbBeanName can specified without the business interface - if so then a
          single matching interface used (from the interface hint and metadata) - if more than 1
          interface is found on the bean and the beanName is used then instead we throw an exception
          informing the user that beanInterface is expected in these cases.
         */
        if(!desc.getLocalInterfaceNames().isEmpty() && !desc.getRemoteInterfaceNames().isEmpty())
          throw new InstantiationException("Unable to resolve @EJB annotation with name '"
              + ref.getName()+ "' - annotating 'beanName' without 'beanInterface' requires that the bean '" + desc.getName() +
              "' implements a single local/remote interface.  Specify 'beanInterface' to correct this problem.");
        // A bean with only local interfaces gives a local reference, one with only remote
        // interfaces gives a remote one.
        ref.setLocal(desc.getRemoteInterfaceNames().isEmpty());
      }
      else
      {
        // Local exactly when the business interface is among the bean's local interface names.
        ref.setLocal(desc.getLocalInterfaceNames().contains(ref.getRemoteName()));
      }
    }
  }

  public void resolveRemoteReference(EJBReference remoteReference) throws InstantiationException
  {
    // Without an explicit location the reference name is used as location.
    if(remoteReference.getLocation() == null)
    {
      remoteReference.setLocation(remoteReference.getName());
    }

    if(!remoteReference.isCreatedByAnnotation())
    {
      return;
    }

    // For annotation-created references the home name is loaded with the thread context class
    // loader. A subtype of EJBHome keeps the home name and clears the remote name. Any other type
    // is kept as business interface with the home name cleared. Blank names skip this step, and a
    // class that cannot be loaded throws.
    String homeName = remoteReference.getHomeName();

    if(homeName != null && !(homeName.trim().equals("")))
    {
      try
      {
        Class homeC = Thread.currentThread().getContextClassLoader().loadClass(
            remoteReference.getHomeName());

        /*
          A type deriving from EJBHome is kept as the home interface, any other type is kept as the
          business interface.
         */
        if(EJBHome.class.
            isAssignableFrom(homeC))
        {
          remoteReference.setRemoteName(null);
        }
        else
        {
          remoteReference.setHomeName(null);
        }
      }
      catch(ClassNotFoundException classNotFound)
      {
        throw new InstantiationException("Unable to resolve @EJB annotation with name '"
            + remoteReference.getName() + " - Unable to find class : "
            +remoteReference.getHomeName());
      }
    }


    verifyRemoteReference(remoteReference);
  }

  /**
   * Checks that a reference to a remote server is not declared as a local reference.
   * @param remoteRef
   * @throws InstantiationException
   */
  private void verifyRemoteReference(EJBReference remoteRef) throws InstantiationException
  {
    if(remoteRef.isLocal())
    {
      throw new InvalidEJBAssemblyException("Remote EJB reference can not be defined " +
        "as local reference, ref :" + remoteRef.getName());
    }
  }

  /**
   * Installed packages only; the first package containing the location wins. The parent chain is
   * consulted only for local lookups, so a remote miss throws even when a parent exists.
   */
  public AbstractEJBHome getHomeInstance(String location, boolean local) throws InstantiationException
  {
    for (Iterator i = this.installedPackages.iterator(); i.hasNext(); )
    {
      EJBPackageDeployment pkg = (EJBPackageDeployment) i.next();
      BeanDescriptor bd = pkg.getPackage().getBeanByLocation(location);

      if (bd != null)
      {
        return pkg.getHomeInstance(this, bd.getName(), local);
      }
    }

    if (local && this.parent != null)
    {
      return parent.getHomeInstance(location, local);
    }
    else
    {
      throw new InvalidEJBAssemblyException("No bean with location '" + location + "' found in application '"
          + this.application.getName() + "'", "20.3.2"
      );
    }
  }

  /**
   * A null module matches every package; otherwise a package matches by module path or package
   * name. Within a matching package the bean is fetched by name, and the first hit wins.
   */
  public AbstractEJBHome getHomeInstance(String module, String name, boolean local) throws InstantiationException
  {
    for (Iterator i = this.installedPackages.iterator(); i.hasNext(); )
    {
      EJBPackageDeployment pkg = (EJBPackageDeployment) i.next();
      String pkgName = pkg.getPackage().getName();
      String jarName = pkg.getPackage().getDeployment().getModule().getPath();

      if (module == null || jarName.equals(module) || pkgName.equals(module))
      {
        BeanDescriptor bd = pkg.getPackage().getBeanX(name);

        if (bd != null)
        {
          return pkg.getHomeInstance(this, bd.getName(), local);
        }
      }
    }

    // As with the location form, only local lookups fall back to the parent; the message names the
    // module when one was given.
    if (local && this.parent != null)
    {
      return parent.getHomeInstance(module, name, local);
    }
    else
    {
      if (module != null)
      {
        throw new InvalidEJBAssemblyException("No bean named at '" +
            name + "' found in ejb-jar '" + module + "'", "20.3.2"
        );
      }
      else
      {
        throw new InvalidEJBAssemblyException("No bean named at '" +
            name + "' found in application '" + this.application.getName()
            + "'", "20.3.2"
        );
      }
    }
  }

  /**
   * Needs both a persistence file name on the descriptor and a persistence URL on the container.
   * It reads "<name>.ser" as written by storeSessions, then deletes it and restores sessions from
   * the home's passivation directory.
   */
  protected void restoreCache(EJBPackageDeployment deployment, SessionBeanDescriptor sessionDescriptor, AbstractEJBHome home)
      throws InstantiationException
  {
    if (sessionDescriptor.getPersistenceFilename() == null)
    {
      return;
    }

    ThreadState state = ThreadState.getCurrentState();
    URL dirURL = this.config.getPersistenceURL();

    if (dirURL == null)
    {
      return;
    }

    try
    {
      URL url = ConfigUtils.getURL(dirURL, sessionDescriptor.getPersistenceFilename() + ".ser");
      File file = new File(url.getFile());

      FileInputStream in = null;
      try
      {
        in = new FileInputStream(file);
        this.restoreSessions((StatefulSessionEJBHome) home, in, state, true);
      }
      finally
      {
        if (in != null)
        {
          in.close();
        }
        // Deletion and passivated-session restore run in finally, so they also happen after a
        // failed read. When the file does not exist, passivated sessions are not restored either.
        if (file.exists())
        {
          file.delete();
          this.restorePassivatedSessions((StatefulSessionEJBHome) home, state);
        }
      }
    }
    catch (FileNotFoundException e)
    {
    }
    catch (IOException e)
    {
      m_logger.log(Level.WARNING, "Error restoring instances for " + sessionDescriptor.getLocation() + ": "
          + e);
    }
  }

  /**
   * The thread's context container is the home while reading and is restored in finally. The
   * current id is read only when requested, then records follow until the -1 terminator. Each
   * record's id and checksum are read here and the rest by readSession.
   */
  public void restoreSessions(StatefulSessionEJBHome sessionHome, InputStream fileIn, ThreadState state, boolean setCurrentID)
      throws IOException
  {
    ContextContainer oldContext = state.contextContainer;

    try
    {
      state.contextContainer = sessionHome;

      EJBInternalInputStream in = new EJBInternalInputStream(fileIn, sessionHome);
      if (setCurrentID)
      {
        sessionHome.setCurrentID(in.readLong());
      }

      long id;

      while ((id = in.readLong()) != -1)
      {
        // A record that fails is logged with the home's binding path and skipped, and the loop
        // reads the next id from wherever the stream stands. IOExceptions from reading the id
        // itself propagate to the caller.
        try
        {
          long checksum = in.readLong();
          in.readSession(sessionHome, id, checksum);
        }
        catch (OptionalDataException ode)
        {
          String msg = "Error deserializing EJB-session, corrupt stream (optional data, "
              + ode.length + " bytes"
              + (ode.getMessage() == null ? "" :
              ", '" + ode.getMessage() + "'")
              + ") '" + sessionHome.OC4J_getBindingPath() + "'";

          this.application.log(msg, ode);
          m_logger.log(Level.WARNING, msg + " in application '"
              + this.application.getName() + "': " + ode
          );
        }
        catch (Throwable t)
        {
          String msg = "Error deserializing EJB-session '" + sessionHome.OC4J_getBindingPath() + "'";

          this.application.log(msg, t);
          m_logger.log(Level.WARNING, msg + " in application '"
              + this.application.getName() + "': " + t
          );
        }

      }


      in.close();
      fileIn.close();
    }
    finally
    {
      state.contextContainer = oldContext;
    }
  }

  /**
   * Each file in the home's passivation directory holds one session: id, checksum, then data read
   * with the passivated flag true. A null directory means nothing to restore. A file that fails to
   * read is deleted, and errors outside the loop are swallowed.
   */
  public void restorePassivatedSessions(StatefulSessionEJBHome sessionHome, ThreadState state)
  {
    ContextContainer oldContext = state.contextContainer;

    try
    {
      state.contextContainer = sessionHome;

      File dirFile = sessionHome.getPassivationDirectory(false);

      if (dirFile == null)
      {
        return;
      }

      File[] files = dirFile.listFiles();

      for (int j = 0; j < files.length; ++j)
      {
        try
        {
          FileInputStream in = new FileInputStream(files[j]);
          EJBInternalInputStream di = new EJBInternalInputStream(in, sessionHome);

          try
          {
            long id = di.readLong();
            long checksum = di.readLong();
            di.readSession(sessionHome, id, checksum, true);
          }
          finally
          {
            di.close();
            in.close();
          }

        }
        catch (Throwable t)
        {
          files[j].delete();
        }

      }

    }
    catch (Throwable t)
    {
    }
    finally
    {
      state.contextContainer = oldContext;
    }

  }

  /**
   * The short name is XML-encoded and then quoted with ObjectName.quote, so characters such as ':'
   * or ',' cannot break the ObjectName; for example "cart" becomes "\"cart\"".
   */
  public static String getEJBModuleName(EJBModule module)
  {
    String str = module.getShortName();

    str = XMLUtils.encode(str);

    return ObjectName.quote(str);
  }

  /**
   * Persistence managers of every installed package are cleaned up first. Then each package is
   * destroyed, its MBean is removed, and it leaves installedPackages through the iterator. With
   * _log, only modules absent from the current module list are reported. An exception stops the
   * loop and is only logged, leaving the remaining packages installed.
   */
  protected void unbindHomes(boolean _log, boolean undeploy)
  {
    try
    {
      this.cleanupPersistenceManager(this.installedPackages);
      for (Iterator i = this.installedPackages.iterator(); i.hasNext(); )
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

        if (_log)
        {
          EJBModule module = ejbDeployment.getModule();
          if (!this._ejbModules.contains(module))
          {
            this.application.logAndPrint("Uninstalling " + module.getPath()
                + " from application " + this.application.getName() + "...");
          }
        }

        ejbDeployment.destroy(undeploy);

        String str = getEJBModuleName(ejbDeployment.getModule());

        this.removeEJBModuleMBean(str);

        i.remove();
      }

    }
    catch (Exception e)
    {
      m_logger.log(Level.WARNING, "Error unbind home", e);
    }
  }

  /**
   * The persistence unit manager is always destroyed. UNDEPLOY is sent only when the package
   * exists and getPPMs is non-empty.
   */
  private void cleanupPersistenceManager(List packages) throws InstantiationException
  {
    for (Iterator i = packages.iterator(); i.hasNext();)
    {
      EJBPackageDeployment deploy = (EJBPackageDeployment) i.next();

      deploy.destroyPersistenceUnitManager();

      EJBPackage module = deploy.getPackage();

      if (module != null
          && module.getPPMs().size() > 0)
      {
        deploy.notifyPMs(EJBPackage.UNDEPLOY, null);
      }
    }
  }

  /**
   * An exception from one package ends the loop, so later packages are skipped; it is logged
   * rather than thrown.
   */
  private void processTimers(int operation)
  {
    try
    {
      for (Iterator i = this.installedPackages.iterator(); i.hasNext(); )
      {
        EJBPackageDeployment ejbDeployment = (EJBPackageDeployment) i.next();

        ejbDeployment.processTimers(this, operation);
      }

    }
    catch (Exception e)
    {
      m_logger.log(Level.WARNING, "Error process Timer", e);
    }
  }

  public void invokeTimer(String module, String bean, Timer timer) throws Exception
  {
    // The module name is retried with ".jar" appended. For example "orders" tries "orders" then
    // "orders.jar", while "orders.jar" fails at once. During postInit the lookup searches the
    // queued packages.
    EJBPackageDeployment epd = getEJBPackageByName(module);
    if (epd == null)
    {
      if (module.endsWith(".jar"))
      {
        throw EJBUtils.createEJBException("Invalid EJB module: " + module);
      }
      module = module + ".jar";
      epd = getEJBPackageByName(module);
      if (epd == null)
      {
        throw EJBUtils.createEJBException("Invalid EJB module: " + module);
      }
    }

    // The beans' class loader is given to the timer entry before any home is invoked, so its
    // stored data is read with the application's classes.
    timer.getTimerEntry().setReadObjectClassLoader(getBeansClassLoader());

    // message-driven bean
    if (timer.getBeanType() == 3)
    {
      MessageDrivenHome home = epd.getMessageDrivenHome(bean);
      if (home == null)
      {
        throw EJBUtils.createEJBException("Invalid bean: " + bean);
      }
      home.invokeTimer(new EJBTimerImpl(timer));
    }
    else
    {
      BeanDescriptor bd = epd.getPackage().getBeanX(bean);
      if (bd == null)
      {
        throw EJBUtils.createEJBException("Invalid bean: " + bean);
      }

      AbstractEJBHome home = epd.getHomeInstance(this, bd.getName(), timer.isLocal());

      // stateless session bean
      if (timer.getBeanType() == 2)
      {
        ((StatelessSessionEJBHome) home).invokeTimer(new EJBTimerImpl(timer));
      }
      else
      {
        ((EntityEJBHome) home).invokeTimer(new EJBTimerImpl(timer), timer.getTimerEntry().getPK());
      }
    }
  }

  protected synchronized void addEJBPackage(EJBPackageDeployment deployment)
  {
    this.installedPackages.add(deployment);
  }

  /**
   * Only JMSException is handled; it becomes a warning notification and a FINE log entry. Other
   * runtime exceptions propagate to postInit's caller.
   */
  protected void initializeSessions(Notifier notifier)
  {
    if (notifier != null)
    {
      notifier.sendNotification("INITIALIZING_EJB_SESSIONS");
    }

    try
    {
      this.replicationService.restoreSessions();
    }
    catch (JMSException e)
    {
      if (notifier != null)
      {
        notifier.sendWarningNotification(e);
      }

      m_logger.log(Level.FINE, "JMSException in ClusterEJBService#restoreSessions()", e);
    }
  }

  /**
   * Replaces a deployed ejb module with a newer version.
   *
   * @param ejbModulePath - the path as mentioned in the deployment descriptor
   * @param newJarData    - byte array with the new ejb module data
   */
  public void updateEJBModule(String ejbModulePath, byte[] newJarData) throws InstantiationException
  {
    EJBPackageDeployment pkgDeployment = getEJBPackage(ejbModulePath);
    if (pkgDeployment == null)
    {
      throw new InstantiationException("Cannot find deployed ejb module " + ejbModulePath
          + ". The fully qualified ejb module must be defined in the application's deployment descriptor file (e.g. application.xml). " +
          "Use -file mode to specify the ejb jar file local path");
    }

    // The module name is the path without a trailing ".jar"
    String ejbModuleName = ejbModulePath;

    // For example "lib/orders.jar" gives "lib/orders"; any other path is kept whole.
    if(ejbModulePath.endsWith(".jar"))
      ejbModuleName=ejbModulePath.substring(0,ejbModulePath.lastIndexOf( "." ));

    // After a successful update the handler stays set until postInit reaches the module whose name
    // equals the handler's, where it is consumed. On failure it is cleared here before rethrowing.
    this.incrementalDeploymentHandler = new IncrementalDeploymentHandler(ejbModuleName);
    try
    {
      incrementalDeploymentHandler.updateEJBModule(newJarData, pkgDeployment);
    }
    catch (InstantiationException instantiationEx)
    {
      this.incrementalDeploymentHandler = null;
      throw instantiationEx;
    }
  }

  protected void setAppRootLoader(PolicyClassLoader appRootLoader)
  {
    this.appRootLoader = appRootLoader;
  }

  /**
   * Purges the context cache for each configured module's file under root, then sets
   * undeployPending so a later orig_destroy destroys packages with undeploy true. A purge failure
   * throws DeployerException and leaves the flag unset.
   */
  public void undeployCleanup(String root)
      throws DeployerException
  {
    try
    {
      for (Iterator i = this.application.getConfig().getEJBPackages().iterator(); i.hasNext(); )
      {
        EJBModule module = (EJBModule) i.next();
        String jar = module.getPath();
        File codebase = new File(root, jar);
        ContextUtils.purgeCache(codebase);
      }
    }
    catch (Exception e)
    {
      throw new DeployerException("Unable to clean ejb context cache: " + e.getMessage());
    }
    this.undeployPending = true;
  }

  /**
   * Only EntityManager names are served. Plain "EntityManager" uses the package of the calling
   * thread's EJB home or message-driven home. "module/EntityManager" uses the installed package
   * with that short name; for example "cart/EntityManager" looks for short name "cart". Other
   * names and unknown modules return null.
   */
  public Object lookupInEJBModuleContext(String name) throws NamingException
  {
    Object result = null;

    EJBPackageDeployment deployment = null;

    if (name.equals("EntityManager"))
    {
      ContextContainer container = ThreadState.getCurrentState().getContextContainer();
      if (container instanceof AbstractEJBHome)
      {
        deployment = ((AbstractEJBHome) container).getEJBPackage();
      }
      else
      {
        if (container instanceof MessageDrivenHome)
        {
          deployment = ((MessageDrivenHome) container).getEJBPackage().getDeployment();
        }
        else
        {
          throw new NamingException("java:comp/ejb/EntityManager may only be accessed within an EJB context");
        }
      }
    }
    else
    {
      // Splits at the first '/', so "a/b/EntityManager" gives type "b/EntityManager" and returns
      // null.
      int pos = name.indexOf('/');
      if (pos != -1)
      {
        String moduleName = name.substring(0, pos);
        String type = name.substring(pos + 1);
        if (type.equals("EntityManager"))
        {
          for (Iterator i = installedPackages.iterator(); i.hasNext();)
          {
            EJBPackageDeployment d = (EJBPackageDeployment) i.next();
            if (d.getModule().getShortName().equals(moduleName))
            {
              deployment = d;
              break;
            }
          }
        }
      }
    }

    if (deployment != null)
    {
      // A package below compatibility 3, or one without an entity manager deployer or factory,
      // raises NameNotFoundException rather than returning null.
      if (deployment.getPackage().getCompatibility() < 3 ||
          deployment.getEntityManagerDeployer() == null ||
          deployment.getEntityManagerDeployer().getEntityManagerFactory() == null)
      {
        throw new NameNotFoundException("Default application EntityManager is not available; no deployed entities");
      }
      result = deployment.getEntityManagerDeployer().getEntityManagerFactory().getEntityManager();
    }

    return result;
  }

  public IncrementalDeploymentHandler getIncrementalDeploymentHandler()
  {
    return incrementalDeploymentHandler;
  }

  public void setIncrementalDeploymentHandler(IncrementalDeploymentHandler incrementalDeploymentHandler)
  {
    this.incrementalDeploymentHandler = incrementalDeploymentHandler;
  }

  public PolicyClassLoader getTempMetadataParsingLoader()
  {
    return tempMetadataParsingLoader;
  }

  /**
   * Read once when the class loads; when true, destroy takes the path that does not lock the
   * container.
   */
  public static boolean ejbDeploySingleThread = EJBProperties.getEJBDeploySingleThread();
  private static Logger m_logger = EJBTraceLogger.getLogger(EJBContainer.class);
}
