/*
 * Builds a shared configuration table from the deployed EJB package and launches worker threads,
 * each running a JEM server object created by reflection. A caller first constructs it with a
 * message-driven home and a user, then calls setConfig, which fills Config with security
 * identities, names and thread counts. It then calls launchJEMThreads, which reads those counts
 * back as strings and submits one JEMServerListener per thread to the home's thread pool. Each
 * created server object is kept in ListServerListeners so that destroy can shut them all down. A
 * countdown field starts at the total thread count and is lowered through a synchronized method.
 */
package com.dorbevel.server.jem;

import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.MessageDrivenHome;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.XMLJEMDeploymentConfig;
import com.dorbevel.server.ejb.deployment.XMLJEMServerConfig;
import com.dorbevel.util.ThreadPool;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class JEMServerExtension
{
  // JEM Server names
  final static String JEM_SERV_MATCHING = "JEM Matching  Server ";
  /**
   * These prefixes, with the matching one above, start the display name passed as args[2];
   * launchJEMThreads appends the running server number, giving for example "JEM Matching  Server
   * 0" with its double space.
   */
  final static String JEM_SERV_EXECUTION = "JEM Execution Server ";
  final static String JEM_SERV_SCHEDULING = "JEM Scheduling Server ";
  // Thread pool sizes
  static int JEM_SERV_THRNUM_MAX = 5;
  static int JEM_SERV_MATCH_THRNUM = 1;
  static int JEM_SERV_SCHED_THRNUM = 1;

  /**
   * Source of every configuration value: the EJB package, the container, the deployed JEM
   * application and the thread pool are all reached through this home.
   */
  MessageDrivenHome MDBHome;
  protected User jemServerExtensionUser;
  private ThreadPool threadPool;
  private boolean alive = true;
  /**
   * Holds the JEMServerInterface objects, not the listener runnables, in creation order; destroy
   * walks this list.
   */
  LinkedList ListServerListeners; /* list of launched JEM server instances */
  /**
   * Synchronized wrapper, so single calls are atomic, but a caller iterating it must hold the
   * list's own lock.
   */
  List Schedlst;
  /**
   * String keys to configuration values; the same table is passed to every server object's
   * constructor, so all of them share it.
   */
  Hashtable Config;
  /**
   * Set to the total number of launched threads and counted down by the method of the same name.
   */
  int decrementJEMServerListenerThreadCount;

  private OrchestrationContainerInterface OCI;

  /**
   * Lazily filled cache of the Hashtable class, used to look up the one-argument constructors.
   */
  static Class hashtableClass;

  // Constructor
  public JEMServerExtension(MessageDrivenHome mdbhome, User jemsrvuser)
  {
      // If mdbhome is null, the NullPointerException is caught and only logged in DEBUG; the list
      // and table are already built, but threadPool stays null.
      try
      {
          ListServerListeners = new LinkedList();     /* create the list */
          Config = new Hashtable();

          MDBHome = mdbhome;
          Schedlst = Collections.synchronizedList(new LinkedList());

          jemServerExtensionUser = jemsrvuser;

          // get the thread pool from MDBHome
          threadPool = MDBHome.getThreadPool();
      }
      catch (Exception e)
      {
        if (ApplicationServer.DEBUG)
          log("JEMServerExtension: Init", e);
      }

      if (ApplicationServer.DEBUG)
        log("JEMServerExtension(): end");
  }

  public void setConfig()
  {
    if (ApplicationServer.DEBUG)
      log("JEMServerExtension: setConfig: begin");

    // Stores this extension in the shared table so that the server objects built from it can reach
    // back to it.
    Config.put("JEMserverextension", this);

    // begin of security identities addition
    // general deployment descriptor objects
    JEMApplication jemapplication = MDBHome.getDeployedJEMApplication();
    Config.put("JEMapplication", jemapplication);

    // For each deployment config, a security identity is registered only when both a run-as
    // identity and a called-by map are present; any other entry is skipped.
    Map jemDeployments = getJEMDeployments();
    if (jemDeployments != null)
    {
      Iterator iterator = jemDeployments.values().iterator();

      while (iterator.hasNext())
      {
        XMLJEMDeploymentConfig jemDeplConfig =
          (XMLJEMDeploymentConfig)iterator.next();

        String ejbJARName = getEJBJARName();
        String ejbName = jemDeplConfig.getEJBName();
        String ejbLocation = jemDeplConfig.getEJBLocation();
        SecurityIdentity securityIdentity = jemDeplConfig.getSecurityIdentity();
        Map pushedByIdentities = jemDeplConfig.getCalledBy();

        if (securityIdentity != null && pushedByIdentities != null)
        {
          // A non-null EJB location takes precedence over the EJB name as the identity's bean
          // name.
          String ejbUseName = ejbName;
          if (ejbLocation != null)
            ejbUseName = ejbLocation;

          JEMSecurityIdentity jemSecurityIdentity =
            new JEMSecurityIdentity(MDBHome, ejbJARName, ejbUseName, null, 0,
                                    securityIdentity, pushedByIdentities);

          // The run-as users are created before the identity is added to the application.
          jemSecurityIdentity.createRunAsUsers(MDBHome);

          jemapplication.addJEMSecurityIdentity(jemSecurityIdentity);

        }
        else
          if (ApplicationServer.DEBUG)
            log("JEMServerExtension: setConfig: " +
              "!securityIdentity || !pushedByIdentities; skip");
      }
    }
    // end of security identities addition

    String databusname = getDatabusName();
    // A null or empty bus name leaves the key absent rather than storing an empty value.
    if (databusname != null && !databusname.equals(""))
    {
      Config.put("JEMdfbusname", databusname);
    }
    Config.put("JEMappgroupname", getApplicationName());
    // The matching count also comes from getSchedulingThreadCount, so it is at least 1.
    Config.put("JEMmatthrnum", getSchedulingThreadCount());
    // The property defaults to "false"; only a case-insensitive "true" lets the configured count
    // apply to scheduling, otherwise exactly one scheduling thread is used.
    boolean schedthr_flag =
        System.getProperty("oracle.aurora.jem.scheduling.threads", "false").
            equalsIgnoreCase("true");
    if (schedthr_flag)
    {
      Config.put("JEMschedthrnum", getSchedulingThreadCount());
    }
    else
    {
      Config.put("JEMschedthrnum", "1");
    } 
    Config.put("JEMexecthrnum", getSchedulingThreadCount());
    String dsname = getDataSourceLocation();
    // With no data source location, the key is left out of the table.
    if (dsname != null)
      Config.put("JEMdsname", dsname);
    
    if (ApplicationServer.DEBUG)
      log("JEMServerExtension: setConfig: end");

    return;
  }

  public void launchJEMThreads()
  {
    int jemserverNum=0;

    if (ApplicationServer.DEBUG)
      log("JEMServerExtension(): launchJEMThreads; begin");

    try
    {
      int ii;
          // setConfig must run first; a missing key makes parseInt throw, which the catch below
          // logs, and no thread is launched.
          int matthrnum =
            Integer.parseInt((String)Config.get("JEMmatthrnum"));
          int schedthrnum =
            Integer.parseInt((String)Config.get("JEMschedthrnum"));
          int execthrnum =
            Integer.parseInt((String)Config.get("JEMexecthrnum"));
        // Set before any thread starts. For example, counts 2, 1 and 2 give 5.
        decrementJEMServerListenerThreadCount =
          matthrnum+schedthrnum+execthrnum;

          // Start required number of Matching Servers (as threads) using thr pool
          for (ii = 0; ii < matthrnum; ii++)
          {
            // args holds the thread name, the role string, the display name and the server number.
            String args[] = new String[4];
            args[0] = new StringBuffer().append("<").
              append(getJEMServerName()).append(">ThrMQ-").
              append(new Integer(ii).toString()).
              toString();
            args[1] = "matchtpc";
            // jemserverNum runs across all three loops: with counts 2, 1 and 2, matching servers
            // get 0 and 1, scheduling gets 2, and execution gets 3 and 4.
            args[2] = JEM_SERV_MATCHING + new Integer(jemserverNum).toString();
            args[3] = new Integer(jemserverNum++).toString();

            // Each thread gets its own new server object, all built from the same Config table.
            JEMServerInterface srvcommon = getOrCreateJEMServerCommon(Config);
            // Only the first matching thread logs the startup message and the config string; with
            // zero matching threads neither is logged.
            if (ii == 0)
            {
              log("JEM Server for application " + getApplicationName() + " is starting...");
              logOC4JLog(srvcommon.getJEMConfigString());
            }
            if (ApplicationServer.DEBUG)
              log("JEMServerExtension: launchJEMThreads: ThreadName=" + args[0]);

            JEMServerListener JEMthrMat =
              new JEMServerListener(MDBHome, getJEMServerExtensionUser(), srvcommon, args);
            // The server object is recorded before its thread is launched, so destroy reaches it
            // even if the thread has not run yet.
            ListServerListeners.add (srvcommon);  /* append in list */

            threadPool.launch(JEMthrMat);
          }

          // Start required number of Scheduling Servers (as threads) using thr pool
          for (int jj = 0; jj < schedthrnum; jj++)
          {
            String args[] = new String[4];
            args[0] = new StringBuffer().append("<").
              append(getJEMServerName()).append(">ThrSQ-").
              append(new Integer(jj).toString()).
              toString();
            args[1] = "schedtpc";
            args[2] = JEM_SERV_SCHEDULING + new Integer(jemserverNum).toString();
            args[3] = new Integer(jemserverNum++).toString();

            JEMServerInterface srvcommon = getOrCreateJEMServerCommon(Config);
            if (ApplicationServer.DEBUG)
               log("JEMServerExtension: launchJEMThreads: ThreadName=" + args[0]);
            JEMServerListener JEMthrSched =
              new JEMServerListener(MDBHome, getJEMServerExtensionUser(), srvcommon, args);
            ListServerListeners.add (srvcommon);  /* append in list */
            threadPool.launch(JEMthrSched);
          }

          // create & Start required number of Execution Servers (as threads) using thr pool
          for (int kk = 0; kk < execthrnum; kk++)
          {
            String args[] = new String[4];
            args[0] = new StringBuffer().append("<").
              append(getJEMServerName()).append(">ThrEX-").
              append(new Integer(kk).toString()).
              toString();
            args[1] = "exec";
            args[2] = JEM_SERV_EXECUTION + new Integer(jemserverNum).toString();
            args[3] = new Integer(jemserverNum++).toString();

            JEMServerInterface srvcommon = getOrCreateJEMServerCommon(Config);
            if (ApplicationServer.DEBUG)
               log("JEMServerExtension: launchJEMThreads: ThreadName=" + args[0]);
            JEMServerListener JEMthrExec =
              new JEMServerListener(MDBHome, getJEMServerExtensionUser(), srvcommon, args);

            ListServerListeners.add (srvcommon);  /* append in list */

            threadPool.launch(JEMthrExec);
          }
    }
    catch (Exception exc)
    {
      // Any exception stops the remaining launches, while threads already submitted keep running
      // and the countdown keeps its full total.
      log("Error is launching JEM Server: " + exc.getMessage());
    }

    if (ApplicationServer.DEBUG)
      log("JEMServerExtension: launchJEMThreads; end");

    return;
  }

  public void destroy()
  {
    ListIterator liter = null;

    if (ApplicationServer.DEBUG)
      log("JEMServerExtension: destroy; begin");

    // The list is never cleared, so a second destroy call revisits the same objects.
    liter = (ListServerListeners).listIterator(0);
    int ii=0;
    while (liter.hasNext ())
    {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: destroy:inside for:" + (new Integer(ii).
                                                     toString()));
      try
      {
        JEMServerInterface srvcommon = (JEMServerInterface)liter.next();

        // Forced destroy, unlike the listener's own destroy(false) when serving ends.
        srvcommon.destroy(true);
      }
      catch (Exception exc)
      {
        // A failure on one server is logged and the loop moves on to the next.
        log("Error in destroying JEM Server: " + exc.getMessage());
      }
      ii++;
    }

    if (ApplicationServer.DEBUG)
      log("JEMServerExtension: destroy; end");

    return;
  }

  public User getJEMServerExtensionUser()
  {
    return jemServerExtensionUser;
  }

  public static boolean isClass(String className)
  {
    Class clazz=null;
    boolean is_flag=false;

    try
    {
      // Initializing is requested, so the class's static initializers run; only
      // ClassNotFoundException is caught, and other linkage errors propagate.
      clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
      is_flag =  true;
    }
    catch (ClassNotFoundException e)
    {
    }

    if (ApplicationServer.DEBUG)
      System.out.println("JEMServerExtension: isClass; ret=" +
                         (new Boolean(is_flag).toString()));
    return (is_flag);
  }

  public JEMServerInterface getOrCreateJEMServerCommon
    (Hashtable handleconfig) throws InstantiationException
  {
    // loading the class by name
    // the classloader used is the current thread's context loader.
    Class cls;
    /** the instance to return */
    JEMServerInterface jemServerCommonClass;

    jemServerCommonClass = null;
    try {
      // Every call constructs a new instance; nothing is looked up or reused.
      cls = Class.forName("oracle.aurora.jem.JEMServerCommon", true,
                          Thread.currentThread().getContextClassLoader());
      // Needs a public constructor taking exactly a Hashtable.
      Constructor constructor = cls.getConstructor(hashtableClass==null ?
                                                   (hashtableClass=classForName("java.util.Hashtable")) : hashtableClass);
      // If the loaded class does not implement JEMServerInterface, the ClassCastException is not
      // caught here.
      jemServerCommonClass = (JEMServerInterface)
          constructor.newInstance(handleconfig);
    }
    catch (InstantiationException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: getOrCreateJEMServerCommon; " +
            "exc=could not instantiate oracle.aurora.jem.JEMServerCommon");
      // The original exception is not chained, so callers see only this message.
      throw new InstantiationException(
          "could not instantiate oracle.aurora.jem.JEMServerCommon");
    }
    catch (ClassNotFoundException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: getOrCreateJEMServerCommon; " +
            "exc=could not find the class: oracle.aurora.jem.JEMServerCommon");
      throw new InstantiationException(
          "could not find the class: oracle.aurora.jem.JEMServerCommon");
    }
    catch (IllegalAccessException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: getOrCreateJEMServerCommon; " +
            "exc=could not access oracle.aurora.jem.JEMServerCommon");
      throw new InstantiationException(
          "could not access oracle.aurora.jem.JEMServerCommon");
    }
    catch (NoSuchMethodException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: getOrCreateJEMServerCommon; " +
            "exc=could not find the Constructor for oracle.aurora.jem.JEMServerCommon");
      throw new InstantiationException(
          "could not find the Constructor for oracle.aurora.jem.JEMServerCommon");
    }
    catch (InvocationTargetException e)
    {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: getOrCreateJEMServerCommon; "
            + "exc=invocation target exception");
      throw new InstantiationException(
          "invocation target exception");
    }
    return jemServerCommonClass;
  }

  public String getJEMServerName()
  {
    // For example, a module path "app.jar" and application "orders" give "app.jar::orders".
    return getEJBJARName() + "::" + getApplicationName();
  }

  public String getEJBJARName()
  {
    // The module path of the EJB deployment, used both as the JAR name and in thread names.
    String path = MDBHome.getEJBPackage().getDeployment().getModule().getPath();

    return path;
  }

  public Application getApplication()
  {
    EJBContainer container = MDBHome.getContainer();
    return container.getApplication();
  }

  public String getApplicationName()
  {
    return getApplication().getName();
  }

  public String getDatabusName()
  {
    EJBPackage ejbpackage = MDBHome.getEJBPackage();
    XMLJEMServerConfig jemServerConfig = ejbpackage.getXMLJEMServerConfig();

    // May return null; setConfig tests for null and empty before storing it.
    return jemServerConfig.getDatabusName();
  }

  public String getDataSourceLocation()
  {
    EJBPackage ejbpackage = MDBHome.getEJBPackage();
    XMLJEMServerConfig jemServerConfig = ejbpackage.getXMLJEMServerConfig();

    return jemServerConfig.getDataSourceLocation();
  }

  public String getSchedulingThreadCount()
  {
    EJBPackage ejbpackage = MDBHome.getEJBPackage();
    XMLJEMServerConfig jemServerConfig = ejbpackage.getXMLJEMServerConfig();
    int count = jemServerConfig.getSchedulingThreadCount();
    // Counts of zero or less are raised to 1: 0 or -3 become "1", while 4 stays "4".
    if (count <= 0)
      count = 1;
    // Returned as a string because it is stored in Config and parsed back by launchJEMThreads.
    return new Integer(count).toString();
  }

  public XMLJEMServerConfig getXMLJEMServerConfig()
  {
    EJBPackage ejbpackage = MDBHome.getEJBPackage();

    return ejbpackage.getXMLJEMServerConfig();
  }

  public Map getJEMDeployments()
  {
    EJBPackage ejbpackage = MDBHome.getEJBPackage();

    return ejbpackage.getJEMDeployments();
  }

  public JEMApplication getDeployedJEMApplication()
  {
    return MDBHome.getDeployedJEMApplication();
  }

  public void log(String message)
  {
    System.out.println(message);
  }

  public void log(String message, Throwable t)
  {
    // A throwable with no message prints "null" after the colon.
    System.out.println(message + ": " + t.getMessage());
  }

  public void logOC4JLog(String message)
  {
    // logs to OC4J Log  
    MDBHome.getContainer().getApplication().log(message);
  }

  public void logOC4JLog(String message, Throwable t)
  {
    // logs to OC4J Log
    MDBHome.getContainer().getApplication().log(message + ": "
      + t.getMessage());
  }

  /**
   * Synchronized so that concurrent decrements are not lost.
   */
  public synchronized int decrementJEMServerListenerThreadCount()
  {
    if (ApplicationServer.DEBUG)
      log("decrementJEMServerListenerThreadCount: begin");
    --decrementJEMServerListenerThreadCount;
    // With a total of 3, successive calls return 2, 1 and 0, logging the start message only at 0;
    // further calls go negative with no second message.
    if (decrementJEMServerListenerThreadCount == 0)
    {
      log("JEM Server started");
    }
    if (ApplicationServer.DEBUG)
      log("decrementJEMServerListenerThreadCount: end");

    return decrementJEMServerListenerThreadCount;
  }

  public ThreadPool getThreadPool()
  {
    return threadPool;
  }

  public List getSchedLst()
  {
    // The synchronized list created in the constructor, handed out directly rather than copied.
    return Schedlst;
  }

  public OrchestrationContainerInterface getOrchestrationContainer()
  {
      return OCI;
  }

  public void setOrchestrationContainer(OrchestrationContainerInterface oci)
  {
      // Just stores the reference; createOrchestartionContainer does not call this itself.
      OCI = oci;
  }

  public void Print(String trctxt)
  {
    if (ApplicationServer.DEBUG)
      log("Print:" + trctxt);
    return;
  }

  public OrchestrationContainerInterface createOrchestartionContainer(Hashtable
    handleconfig)
    throws InstantiationException
  {
    // loading the class by name
    // the classloader used is the current thread's context loader.
    Class cls;
    /** the instance to return */
    OrchestrationContainerInterface orchContainerClass = null;

    if (ApplicationServer.DEBUG)
      log("createOrchestartionContainer(Hashtable): begin");

    try {
      // Same reflective pattern as getOrCreateJEMServerCommon, with the orchestration container
      // class and the caller's table.
      cls = Class.forName("oracle.orchestration.runtime.OrchestrationContainer",
                          true, Thread.currentThread().getContextClassLoader());
      Constructor c =
          cls.getConstructor(hashtableClass==null ?
                             (hashtableClass=classForName("java.util.Hashtable")) : hashtableClass);
      orchContainerClass = (OrchestrationContainerInterface) c.newInstance(
          handleconfig);
    }
    catch (InstantiationException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: createOrchestartionContainer; exc=" +
            "could not instantiate oracle.orchestration.runtime.OrchestrationContainer");
      throw new InstantiationException(
          "could not instantiate oracle.orchestration.runtime.OrchestrationContainer");
    }
    catch (ClassNotFoundException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: createOrchestartionContainer; " +
            "exc=could not find the class: oracle.orchestration.runtime.OrchestrationContainer");
      throw new InstantiationException(
          "could not find the class: oracle.orchestration.runtime.OrchestrationContainer");
    }
    catch (IllegalAccessException e) {
      if (ApplicationServer.DEBUG)
        log("JEMServerExtension: createOrchestartionContainer; exc=" +
            "could not access oracle.orchestration.runtime.OrchestrationContainer");
      throw new InstantiationException(
          "could not access oracle.orchestration.runtime.OrchestrationContainer");
    }
    catch (NoSuchMethodException e) {
      // This and the invocation failure below are logged even outside DEBUG, unlike the other
      // cases.
      log("JEMServerExtension: createOrchestartionContainer; exc=could not find the Constructor for oracle.orchestration.runtime.OrchestrationContainer");
      throw new InstantiationException(
          "could not find the Constructor for oracle.orchestration.runtime.OrchestrationContainer");
    }
    catch (InvocationTargetException e) {
      log("JEMServerExtension: createOrchestartionContainer; exc=invocation target exception");
      throw new InstantiationException(
          "invocation target exception");
    }
    finally
    {
      // Runs on success and on every rethrow, so the end message appears either way in DEBUG.
      if (ApplicationServer.DEBUG)
        log("createOrchestartionContainer(Hashtable): end");
    }

    return orchContainerClass;
  }

    /** facility for Class.forName() */
    static Class classForName(String className)
    {
        try {
            // ClassNotFoundException becomes an unchecked NoClassDefFoundError, so the inline
            // ternary that caches hashtableClass needs no checked handling.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
