/*
 * Publishes this server's readiness to the notification service. A single daemon thread, created
 * once through start, first scans the HTTP, RMI and JMS listeners into the service list. It then
 * sends a PROC_READY notification carrying every valid service port, each application's state,
 * routing and jgroup data, and the instance and island names. After that first send it loops,
 * waiting on a subscriber for up to interval milliseconds and sending again with a fresh
 * load-balancing metric on each timeout or ready event. Static methods called from deployment
 * hooks fill the shared appInfos table, and those that publish call oc4jRuntimeConfigChanged,
 * which sends an extra notification once the thread exists.
 */
package com.dorbevel.server;

import com.dorbevel.server.http.HttpConnectionListener;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.XMLHttpSiteConfig;
import com.dorbevel.server.rmi.RMIServer;
import com.dorbevel.util.Logger;
import com.dorbevel.util.ServerProperties;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import oracle.dms.instrument.State;
import oracle.j2ee.jms.oc4j.v1.JMSServer;
import oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig;
import oracle.oc4j.api.MetricCollector;
import oracle.ons.BodyBlock;
import oracle.ons.HeaderBlock;
import oracle.ons.Notification;
import oracle.ons.Publisher;
import oracle.ons.Subscriber;
import oracle.ons.SubscriptionException;
import oracle.ons.opmn.OpmnProcReady;
import oracle.ons.opmn.ProcReadyApp;
import oracle.ons.opmn.ProcReadyPort;

public class OC4JMonitorThread implements Runnable {
  private static Logger logger;

//---------------------------------------------------
// Notification/subscription parameters
//---------------------------------------------------
  private static String ONS_OC4J_COMPONENT_NAME      = "IAS/OC4J";
  private static String ONS_READY_EVENT              = "IAS/PM/PROC_READY";
  private static String ONS_PM_READY_EVENT           = "IAS/PM/PM_READY";
  private static String ONS_FIRST_EVENT              = "OPMFirst";
  private static long   ONS_SUB_TIMEOUT              = 5000L;
  private static final String OC4J_LOADBALANCING_METRIC = "oc4jlbmetric";
  /**
   * Read once from a system property at class load. Zero or less, including the default -1, leaves
   * the collected metric alone; a positive value replaces it in run.
   */
  private static final  int OVERRIDE_METRIC = Integer.getInteger("oc4j.metric.override", -1);

  /**
   * Built in the constructor as cluster#instance#onsUID#D#oc4jInstance#island from server
   * properties, and published to DMS as the vmId state in run.
   */
  private static String   UID;
  private static Publisher pub;
  /**
   * Stays null when subscribing fails, for example when the notification daemon is not up; run
   * then retries the subscription after every interval instead of receiving.
   */
  private static Subscriber sub;
  /**
   * Subscriber filter matching first events from Apache and PM_READY events from PM; run also
   * drops any received event whose type is neither PROC_READY nor PM_READY.
   */
  private static String Interest = "((\"generatingComponent=IAS/APACHE\")&(\"OPMFirst=true\"))|((\"generatingComponent=IAS/PM\")&(\"eventType=IAS/PM/PM_READY\"))";
  /**
   * Not final, because setDefaultRoutingId replaces it. AppInfo entries created afterwards, and
   * addRoutingInfo calls with a null id, take the new value, while existing entries keep theirs.
   */
  private static String DEFAULT_ROUTINGID =  ServerProperties.getOracleOPMNRoutingID();
  private static final String OC4J_INSTANCENAME = ServerProperties.getOracleOc4jInstanceName();
  private static final String OC4J_ISLAND = ServerProperties.getOracleOc4JIslandName();
  private static final String OPMN_UID = ServerProperties.getOracleOnsUID();

  protected static ApplicationServer appSrv;

  /**
   * In seconds; it is multiplied by 1000 before it is stored in interval.
   */
  public static final long DefaultInterval = 30;
  /**
   * Milliseconds between heartbeats, set in the constructor.
   */
  protected static long interval;

  public static String getDefaultRoutingId()
  {
    return DEFAULT_ROUTINGID;
  }

  public static void setDefaultRoutingId(String rid)
  {
    DEFAULT_ROUTINGID = rid;
  }

  /**
   * Stays null unless initMetricCollector loads a configured class; while it is null, every
   * heartbeat carries metric -1.
   */
  private MetricCollector m_metricCollector;

  private static Thread _thread           = null;
  private static OC4JMonitorThread _singleton = null; // threading model allows only one of these to exist

  /**
   * Reused for every message: sendNotification clears it with newMessage and is synchronized, so
   * concurrent callers cannot mix their ports and applications into one message.
   */
  OpmnProcReady procReady  = new OpmnProcReady("oc4j");

  /**
   * Maps application name to AppInfo. Static methods write it on caller threads and
   * sendNotification reads it on the monitor thread, relying on Hashtable's per-call locking.
   */
  private static Hashtable appInfos = new Hashtable();

  /**
   * The synchronized check-then-create gives concurrent callers one thread; later calls return
   * without using their argument. The daemon flag keeps this thread from holding the JVM open.
   */
  public static synchronized void start(ApplicationServer appSrv)
  {
    if (_singleton != null)
      return;  // one-shot mode
    _singleton = new OC4JMonitorThread(appSrv);
    _thread = new Thread(_singleton, "OC4J Monitor Thread");
    _thread.setDaemon(true);
    _thread.start();
  }


  protected OC4JMonitorThread() {}

  protected OC4JMonitorThread(ApplicationServer appSrv) {
    this.appSrv  = appSrv;

    // Example: cluster c, instance i, ONS uid 5, OC4J instance home and island default give
    // c#i#5#D#home#default.
    UID = (new StringBuffer())
        .append(ServerProperties.getOracleOnsClusterName())
        .append("#")
        .append(ServerProperties.getOracleOnsInstanceName())
        .append("#")
        .append(ServerProperties.getOracleOnsUID())
        .append("#D#")
        .append(ServerProperties.getOracleOc4jInstanceName())
        .append("#")
        .append(ServerProperties.getOracleOc4JIslandName())
        .toString();

    try {
        // The ping interval is in seconds, so 30 gives 30000 ms; an unparsable value falls back to
        // DefaultInterval, also 30000 ms.
        interval = 1000 * ServerProperties.getOpmnPingInterval();
    } catch (NumberFormatException nfe) {
        interval = 1000 * DefaultInterval;
    }

    this.logger   = appSrv.getConfig().getLogger();

    pub           = new Publisher(ONS_OC4J_COMPONENT_NAME);

    try
    {
      // run repeats this same construction whenever the subscriber is null.
      sub         = new Subscriber(Interest, ONS_OC4J_COMPONENT_NAME, ONS_SUB_TIMEOUT);
    }
    catch (SubscriptionException e)
    {
      // may throw exception if ONS daemon is not started
      sub = null;
    }



  }

/**
 * scan the server's ports and register them as services
 */

  private void scanPorts() {
    HttpServer  httpSrv;
    RMIServer   rmiSrv;
    ServerSocket socket;

    // HTTP
    httpSrv = appSrv.getHttpServer();
    if (httpSrv != null) {
      List listeners = httpSrv.getListeners();
      if (listeners != null) {
        HttpConnectionListener listener = null;
        String id, hostname, protocol;
        int port;
        for (int i = 0; i < listeners.size(); i++) {
          listener = (HttpConnectionListener) listeners.get(i);
          id = ((XMLHttpSiteConfig)(listener.getConfig())).getShortName();
          hostname = getHostname (listener.getInetAddress().getHostName());
          port = listener.getPort();
          protocol = listener.getProtocol();
          OC4JServer.updateService(id, protocol, port, hostname);
        }
      }
    }

    // RMI
    rmiSrv = appSrv.getRMIServer();
    if (rmiSrv != null) {
      // Plain and SSL RMI sockets are registered separately, each only if it exists.
      if ((socket = rmiSrv.getSocket()) != null) {
        updateServiceAndSetSystemProperties(OC4JServiceInfo.RMI, socket);
      }
      if ((socket = rmiSrv.getSslSocket()) != null) {
        updateServiceAndSetSystemProperties(OC4JServiceInfo.RMIS, socket);
      }
    }

    // The configuration flag picks exactly one JMS implementation to report. The new server
    // supplies its host and port directly, while the old one exposes a socket.
    if (XMLJMSServerConfig.useNewJMSServer()) {
      // JMS - new server
      JMSServer emo4jsrv = appSrv.getNewJMSServer();
      if (emo4jsrv != null) {
        String hostName = emo4jsrv.getHost();
        int port = emo4jsrv.getPort();
        updateServiceAndSetSystemPropertiesForNewJMS (OC4JServiceInfo.JMS, hostName, port);
      }
    } else {
      // JMS - old server
      com.dorbevel.server.jms.JMSServer jmsSrv2 = appSrv.getJMSServer();
      if (jmsSrv2 != null) {
          if ((socket = jmsSrv2.getSocket()) != null) {
            updateServiceAndSetSystemProperties(OC4JServiceInfo.JMS, socket);
          }
      }
    }
  }


/**
  * Updates the service of the new JMS server and sets the
  * matching hostname and port system properties.
  */
  protected static void updateServiceAndSetSystemPropertiesForNewJMS (String protocol, String hostname, int port) {
    assert (null != protocol);

    // Registered with a null id, unlike HTTP listeners, which pass their site short name.
    OC4JServer.updateService(null, protocol, port, hostname);

    // Set system properties, so can get value from any classes
    StringBuffer buff = new StringBuffer(16);
    // Property names are built from the protocol, so protocol X gives hostname.X and port.X;
    // setLength(0) empties the buffer before the second name is built.
    System.setProperty(buff.append("hostname.").append(protocol).toString(),
                       hostname);
    buff.setLength(0);
    System.setProperty(buff.append("port.").append(protocol).toString(),
                       Integer.toString(port));
  }


  /**
  * Updates the service listening on the given socket and sets the
  * matching hostname and port system properties.
  */
  protected static void updateServiceAndSetSystemProperties (String protocol, ServerSocket socket) {
    // Assert well-formed assumptions
    assert (null != protocol);
    assert (null != socket);

    // Can be null when the socket is bound to the wildcard address and the local host lookup
    // fails; in that case only the port property is set below.
    String hostname = getHostname (socket.getInetAddress().getHostName());

    int port = socket.getLocalPort();
    OC4JServer.updateService(null, protocol, port, hostname);

    // Set system properties, so can get value from any classes
    StringBuffer buff = new StringBuffer(16);
    if (hostname != null)
      System.setProperty(buff.append("hostname.").append(protocol).toString(),
                         hostname);
    buff.setLength(0);
    System.setProperty(buff.append("port.").append(protocol).toString(),
                       Integer.toString(port));
  }

  //****************************************************************
  // pick the local host name in case of a missing host or 0.0.0.0
  //****************************************************************
  protected static String getHostname (String inHost) {
    String   outHost;
    outHost  = null;

    // A null or wildcard address is replaced by the local host name. Any lookup failure is
    // swallowed and null is returned; any other input passes through unchanged.
    if (inHost == null || inHost.compareTo("0.0.0.0") == 0) {
      try
      {
        outHost=InetAddress.getLocalHost().getHostName();
      }
      catch (Exception e) {}
    }
    else
    {
      outHost = inHost;
    }

    return outHost;
  }


  /**
   * Builds one PROC_READY message from the current service list and appInfos and publishes it. The
   * first flag sets OPMFirst to true, which only the initial send in run does. A negative metric,
   * such as the -1 from oc4jRuntimeConfigChanged, leaves out the metric elements.
   */
  private synchronized void sendNotification(boolean first, int metric)
  {
    ProcReadyPort port;
    procReady.newMessage();
    BodyBlock bodyBlock = new BodyBlock();
    HeaderBlock headerBlock = new HeaderBlock();


    // Add load balancing metric
    if(metric >= 0)
    {
      // The same metric is written under two component names.
      bodyBlock.putBodyElement("OpmnDms", OC4J_LOADBALANCING_METRIC, String.valueOf(metric));
      bodyBlock.putBodyElement(ONS_OC4J_COMPONENT_NAME, OC4J_LOADBALANCING_METRIC, String.valueOf(metric));
    }

    // Add all the service ports to procReady

    ArrayList servicesList = OC4JServer.getServicesList();
    if (servicesList != null && servicesList.size() > 0) {
      for (int i = 0; i < servicesList.size(); i++)
      {
        OC4JServiceInfo service = (OC4JServiceInfo)servicesList.get(i);

        // Services that fail validate are left out of this message but stay in the list.
        if (service.validate())
        {
          ProcReadyPort portBlock = new ProcReadyPort(service.getProcReadyId(), service.getHostname(), service.getPortStr(), service.getProcReadyDescription(), service.getProtocol());
          procReady.addPort(portBlock);
        }
      }
    }

    // Add all the applications and their ports to procReady

    Enumeration e = appInfos.elements();
    while (e.hasMoreElements()) {
      AppInfo appInfo = (AppInfo)(e.nextElement());
      procReady.addApplication(appInfo.genProcReadyApp());
      // Only applications with both a jgroup host and port add a port block; database-mode jgroups
      // add none.
      if ((port = appInfo.genProcReadyPort()) != null) {
        procReady.addPort(port);
      }

    }
    // Add the OC4J instance information
    procReady.addSpecialized("oc4jInstance", OC4J_INSTANCENAME);
    // Add the OC4J Island information
    procReady.addSpecialized("oc4jIsland", OC4J_ISLAND);

    // Add the procready block to the headerblock
    procReady.addToProcReady(headerBlock, bodyBlock);

    // The body is generated only after procReady has been written into bodyBlock, so this step
    // must follow addToProcReady.
    Notification n = new Notification(ONS_READY_EVENT, "", "", bodyBlock.generateBody());

    headerBlock.setHeader(n);

    n.setProperty("OPMN_UID", OPMN_UID);

    if (first)
    {
      n.setProperty(ONS_FIRST_EVENT, "true");
    }
    else
    {
      n.setProperty(ONS_FIRST_EVENT, "false");
    }

    pub.publish(n);
  }

  /**
   * Does nothing before start has created the singleton. Hooks that fire earlier only update
   * appInfos, and their data goes out with the first notification.
   */
  public static void oc4jRuntimeConfigChanged() {
    if (_singleton != null) {
      _singleton.sendNotification(false, -1);
    }
  }

  /**
   * The class is loaded and initialized through the default application's class loader. Each
   * failure is printed to stderr and leaves m_metricCollector null, so heartbeats go out without a
   * metric.
   */
  private void initMetricCollector() {
    String metricCollectorClassName = appSrv.getConfig().getMetricCollectorClassName();
    if (metricCollectorClassName != null && metricCollectorClassName.length() > 0 ) {
      MetricCollector mc = null;

      try {
        Class metricCollectorClass = Class.forName(metricCollectorClassName,true,appSrv.getDefaultApplication().getClassLoader());
        mc = (MetricCollector)metricCollectorClass.newInstance();
        // set up the metric collector with any parameters defined in the server configuration
        mc.setParameters(appSrv.getConfig().getMetricCollectorParams());
        // user-defined metric collector class was successfully loaded, use the loaded class as the collector.
        m_metricCollector = mc;
      } catch (IllegalArgumentException e) {
        System.err.println(e);
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        System.err.println("Error: could not find metric collector class: " + metricCollectorClassName);
        e.printStackTrace();
      } catch (ClassCastException e) {
        System.err.println("Error: Class is not a MetricCollector: " + metricCollectorClassName);
        e.printStackTrace();
      } catch (InstantiationException e) {
        System.err.println("Error: could not instantiate metric collector class: "
                           + metricCollectorClassName);
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        System.err.println("Error: Illegal access exception in metric collector class: "
                           + metricCollectorClassName);
        e.printStackTrace();
      } catch (RuntimeException e) {
        System.err.println("Error: could not use metric collector class: "
                           + metricCollectorClassName);
        e.printStackTrace();

      }
    } // if
    
    // Enabled only when loading and setParameters both succeeded.
    if(m_metricCollector != null)
      m_metricCollector.setEnabled(true);
  }


  /**
   * The initial send has first=true and no metric; after it, each pass of the loop sends at most
   * one notification.
   */
  public void run()
  {
    Thread.currentThread().setName("OC4JMonitorThread");
    int metric;
    Notification in_n;
    initMetricCollector();

    //send out the initial list of services and OC4J port
    scanPorts();
    //get UID and publish to DMS
    State.create("/oc4j/opmnInfo/vmId","","vmId", UID);
    sendNotification(true, -1);

    try
    {
      while (true)
      {
        in_n = null;

        // Without a subscriber the loop sleeps a full interval and then falls through to send a
        // heartbeat, whether or not subscribing again succeeds.
        if (sub == null)
        {
          //if we don't have a valid subscriber
          // sleep the full interval, then try subscribing again
          Thread.sleep(interval);
          try
          {
            sub = new Subscriber(Interest, ONS_OC4J_COMPONENT_NAME, ONS_SUB_TIMEOUT);
          }
          catch (SubscriptionException e)
          {
            sub = null;
          }
        }
        else
        {
          // wait on subscriber for X milliseconds or until there is
          // a message
          in_n = sub.receive(interval);
        }

        // if an event came through
        // see if it was an actual event (not just a
        // timeout)
        if (in_n != null)
        {
          // A null here means the wait timed out, and a heartbeat is still sent below; only a
          // received event of another type is skipped without sending.
          if ((in_n.type().compareTo(ONS_READY_EVENT) != 0) &&
              (in_n.type().compareTo(ONS_PM_READY_EVENT) != 0))
          {
            // ignore
            continue;
          }
        }

        // default metric value is -1
        metric = -1;

        // if a user-defined metric collector class is configured then
        // call collect metric to get a new metric.
        if (m_metricCollector != null) {
          // Example: a collected 7 with the override property at 50 sends 50, while with the
          // property at -1 or 0 it sends 7.
          metric = m_metricCollector.getMetric();
          if (MetricCollector.DEBUG) {
            System.out.println("OC4J collected metric, value is:" + metric);
          }
          if(OVERRIDE_METRIC > 0)
          {
            if (MetricCollector.DEBUG) {
               System.out.println("Overriding the computed metric=" + metric + " with :" + OVERRIDE_METRIC );
             }
                metric = OVERRIDE_METRIC;
          }
        }
        sendNotification(false, metric);
      } // ends event loop/while
    } // ends try statement
    catch (InterruptedException iex) {
      //that's ok
    }

  }


  /**
   * Registers a context root of an application for routing.
   *
   * @param routingId      The routing ID if provided or null
   * @param appName        The application to which this context root belongs
   * @param root           The context root
   * @param routable       Whether or not requests mapping to this context root are routable
   *
   */
  public static void addRoutingInfo(String routingId, String appName, String root, boolean routable)
  {
    // Null root or app name is ignored. A new entry gets the given id, or DEFAULT_ROUTINGID when
    // that id is null; an existing entry keeps its id unless its id is null.
    if (root == null || appName == null)
      return; // nothing to do
    if (routingId == null)
      routingId = DEFAULT_ROUTINGID;

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));
    if (appInfo == null) {
      appInfo = new AppInfo(appName);
      appInfo.setRoutingId(routingId);
      appInfos.put(appName, appInfo);
    }
    if (appInfo.routingId == null)
      appInfo.setRoutingId(routingId);

    appInfo.addContextRoot(root, routable);
  }

  /**
   * Registers a routable context root of an application.
   */
  public static void addRoutingInfo(String routingId, String appName, String root)
  {
    addRoutingInfo(routingId, appName, root, true);
  }

  /**
   * Takes a context root of an application out of routing. The entry itself, with its routing id,
   * jgroup, parent and state, is kept.
   */
  public static void removeRoutingInfo(String routingId, String appName, String root)
  {
    if (root == null || appName == null)
      return; // nothing to do

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));
    if (appInfo != null)
      appInfo.removeContextRoot(root);
  }

  /**
   * Publishes the current context roots once the monitor thread has been started.
   */
  public static void contextRootsChanged()
  {
    oc4jRuntimeConfigChanged();
  }

  /**
   * Unknown applications are ignored, and the new id is not published until the next notification.
   */
  public static void changeAppRoutingId(String appName, String newRid)
  {
    AppInfo appInfo = (AppInfo)(appInfos.get(appName));
    if (appInfo == null)
      return;

    appInfo.setRoutingId(newRid);
  }

  public static void removeAppRoutingId(String appName)
  {
    // Drops the whole entry, including its context roots, jgroup, parent and state, not only the
    // routing id.
    appInfos.remove(appName);
  }

  public static void addJGroupInfo(String appName,
                                   String jgrpName,
                                   String host,
                                   String port,
                                   String protocol)
  {
    // The entry is created on demand with the default routing id, so jgroup data set before any
    // context root is kept.
    if (appName == null)
      return;

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));
    if (appInfo == null) {
      appInfo = new AppInfo(appName);
      appInfos.put(appName, appInfo);
    }

    appInfo.setJGroupInfo(jgrpName, host, port, protocol);
  }

  public static void resetJGroupInfo(String appName)
  {
    if (appName == null)
      return;

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));

    // No entry is created here, so resetting an unknown application leaves appInfos unchanged.
    if (appInfo != null) {
      appInfo.resetJGroupInfo();
    }
  }

  /**
   * Unlike setAppState, neither this method nor setAppClassification publishes; the value goes out
   * with the next notification.
   */
  public static void setAppParent(String appName, String parentName) {
    if (appName == null)
      return;

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));

    if (appInfo == null) {
      appInfo = new AppInfo(appName);
      appInfos.put(appName, appInfo);
    }

    appInfo.parent = parentName;
  }

  public static void setAppClassification(String appName, String appClassification) {
   if (appName == null)
      return;

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));

    if (appInfo == null) {
      appInfo = new AppInfo(appName);
      appInfos.put(appName, appInfo);
    }

    appInfo.classification = appClassification;
  }

  /**
   * Each call publishes at once while the thread runs, even when the state has not changed.
   */
  public static void setAppState(String appName, String state) {
    if (appName == null)
       return;

    AppInfo appInfo = (AppInfo)(appInfos.get(appName));

    if (appInfo == null) {
      appInfo = new AppInfo(appName);
      appInfos.put(appName, appInfo);
    }

    appInfo.state = state;
    oc4jRuntimeConfigChanged();
  }

  /**
   * Publishes only when an entry was actually removed.
   */
  public static void  postAppDestroy(String appName) {
    Object obj = appInfos.remove(appName);
    if(obj !=null) oc4jRuntimeConfigChanged();
  }



  //****************************************************************************
  // AppInfo structure
  //****************************************************************************

  static class AppInfo {
    String appName;
    String jgroupName;
    String jgroupHost;
    String jgroupPort;
    String jgroupProtocol;
    String routingId;
    String parent;
    String state;
    /**
     * roots and routables are parallel lists: routables.get(i) is the flag for roots.get(i), and
     * adding or removing a root keeps the indexes in step.
     */
    ArrayList   roots;
    ArrayList   routables;
    String classification;

    public AppInfo(String appName) {
      this.appName = appName;
      roots = new ArrayList();
      routables = new ArrayList();
      jgroupName = null;
      jgroupHost = null;
      jgroupPort = null;
      jgroupProtocol = null;
      // A new entry starts with the routing id current at its creation and in the stopped state
      // until setAppState runs.
      routingId = DEFAULT_ROUTINGID;
      parent = null;
      state = "stopped";
      classification = null;
    }

    void setRoutingId(String rid)
    {
      routingId = rid;
    }

    void setClassification(String appClassification) {
      classification = appClassification;
    }

    void setJGroupInfo(String name, String host, String port, String protocol)
    {
      jgroupName = name;
      jgroupHost = host;
      jgroupPort = port;
      jgroupProtocol = protocol;
    }

    void resetJGroupInfo()
    {
      jgroupName = null;
      jgroupHost = null;
      jgroupPort = null;
      jgroupProtocol = null;
    }

    /**
     * Synchronized like removeContextRoot and genProcReadyApp, so the two lists are not read out
     * of step. Empty or null roots are ignored; a duplicate root keeps its position and takes the
     * new flag.
     */
    synchronized void addContextRoot(String root, boolean routable)
    {
      if (root == null || root.length() == 0)
        return; // invalid root

      int idx = roots.indexOf(root);
      if (idx == -1) {
        roots.add(root);
        routables.add(routable ? Boolean.TRUE : Boolean.FALSE);
      }
      else {
        routables.set(idx, routable ? Boolean.TRUE : Boolean.FALSE);
      }

    }

    synchronized void removeContextRoot(String root)
    {
      if (root == null || root.length() == 0)
        return; // invalid root

      int idx = roots.indexOf(root);
      if (idx != -1) {
        roots.remove(idx);
        routables.remove(idx);
      }
    }

    /**
     * ANDs all the flags: one non-routable root makes the whole application non-routable, and an
     * application with no roots reports true.
     */
    private boolean isRoutable()
    {
      boolean result = true;

      for (int i = 0; i < routables.size(); i++)
        result &= ((Boolean)routables.get(i)).booleanValue();

      return result;
    }

    /**
     * Optional elements are added only when non-null, while rtid and routable are always present;
     * roots is copied into a new list before it is passed to the block.
     */
    synchronized ProcReadyApp genProcReadyApp() {
      ProcReadyApp appBlock = new ProcReadyApp(appName, state);
      if (jgroupName != null)
        appBlock.addElement("jgroup", jgroupName);
      if (jgroupProtocol != null)
        appBlock.addElement("jgroup.protocol", jgroupProtocol);
      if (parent != null) {
        appBlock.addElement("parent", parent);
      }
      if (classification != null) {
        appBlock.addElement("classification", classification);
      }
      appBlock.addElement("rtid", routingId);
      appBlock.addElement("routable", Boolean.toString(isRoutable()));
      appBlock.addNamedList("appctx", new ArrayList(roots));

      return appBlock;
    }

    /**
     * Returns null unless both host and port are set, which the database-mode hook never sets. The
     * port block uses the jgroup name as its id.
     */
    ProcReadyPort genProcReadyPort() {
      if (jgroupHost != null && jgroupPort != null) {
        return new ProcReadyPort(jgroupName,
                                 jgroupHost,
                                 jgroupPort,
                                 "jgroup");
      }

      return null;
    }
  }
}
