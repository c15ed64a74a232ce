/*
 * Starts the server from a command line or in embedded mode, and keeps a static registry of the
 * network services that the process manager declares. main sets process-wide flags and the node
 * id. It then calls launchOC4JCommandline, which removes the -ports, -mcasthost and -mcastport
 * options and hands the rest to launchCommandline in the base class. Each -ports value goes
 * through parsePorts, which registers services in servicesList via addService and publishes some
 * ports as port.<protocol> system properties; findService and updateService later look up those
 * entries. After launch, main starts DMS transaction tracing and, under OPMN, publishes instance
 * and cluster names as DMS states.
 */
package com.dorbevel.server;

import com.dorbevel.server.http.XMLHttpSiteConfig;
import com.dorbevel.util.ServerProperties;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;
import oracle.dms.instrument.TransTraceIntf;
import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.config.ApplicationServerConfig;
import oracle.oc4j.security.ApplicationServerProxyImpl;
import oracle.security.jazn.ApplicationServerProxy;
import oracle.security.jazn.JAZNConfig;

public class OC4JServer extends ApplicationServer
{
  OC4JServer(boolean secure, int verbosity,
             ApplicationServerConfig config) throws InstantiationException
  {
    super(secure, verbosity, config);
  }

  /**
   * Handles some options here and passes the rest, in their original order, to launchCommandline;
   * its result is returned, and main treats null as a failed start. For example, {"-ports",
   * "http:8888", "-x"} registers one http service on port 8888 and forwards only {"-x"}.
   */
  public static ApplicationServer launchOC4JCommandline(String[] args) throws InstantiationException
  {
    /* var to hold the command line args that are not -ports <value> */
    Vector argv = new Vector();

    /* copy args that are not -ports <value> to argv */
    for (int i=0; i<args.length; i++)
    {
      if(args[i].equals("-ports"))
      {
        // A trailing -ports with no value only produces a warning; the loop then ends because i
        // has reached the end of args.
        if (++i == args.length)
        {
          ServerMessages.warningMissingPortsValue();
        }
        else
        {
          parsePorts(args[i]);
        }
      }
      else if(args[i].equals("-"+INSTANCE_MULTICAST_HOST))
      {
        // The multicast host and port become system properties named without the leading dash, and
        // each takes its value from the next argument.
        System.setProperty(INSTANCE_MULTICAST_HOST,args[++i]);
      }
      else if(args[i].equals("-"+INSTANCE_MULTICAST_PORT))
      {
        System.setProperty(INSTANCE_MULTICAST_PORT,args[++i]);
      }  
      else {
        argv.addElement(args[i]);
      }
    }

    /* create array to hold service args and copy elements to it */
    String[] orionArgs = new String[argv.size()];

    /* copy elements of argv to orionArgs */
    if (orionArgs.length > 0)
      argv.copyInto(orionArgs);

    // OPMNEnabled is set in main before this runs, so instanceId is only derived under OPMN; dots
    // in the index id become underscores, so "1.2" gives "1_2".
    if(OPMNEnabled) {
      String indexId = ServerProperties.getOracleOnsIndexID();
      if( indexId != null ) {
        instanceId = indexId.replace('.','_');
      }
    }

    return launchCommandline(orionArgs);
  }

  /**
   * Parses a comma-separated list whose entries are either <protocol>:<port> or
   * <id>:<protocol>:<port>, and registers one service per entry. Web-site protocols (http, https,
   * ajp, ajps) are registered without a hostname. rmi, rmis and jms are registered and also
   * published as the system property port.<protocol>. Any other protocol is published the same way
   * and registered with the protocol as id and description, plus the local host name. For
   * "web:http:8888,rmi:23791" the first entry gets id web, while the second has a null id and sets
   * port.rmi.
   */
  static void parsePorts(String ports)
  {
    if (ServerProperties.getOPMNServicesDebug())
      System.out.println("parsePorts: "+ports);
    
    StringTokenizer st = new StringTokenizer(ports,",");
    String id = null, protocol = null, portStr = null;

    while (st.hasMoreTokens())
    {
      // initialize the variables before we parse
      protocol = portStr = id = null;

      String key = st.nextToken();
      StringTokenizer st1 = new StringTokenizer(key,":");
      if(st1.hasMoreTokens()) {
        String val1 = st1.nextToken();
        String val2 = st1.nextToken();
        if(st1.hasMoreTokens()) { // <id>:<protocol>:<port>
          id = val1;
          protocol = val2;
          portStr = st1.nextToken();
        } else { // <protocol>:<port>
          protocol = val1;
          portStr = val2;
        }

        if (!(  (   ( portStr != null )
                  &&( portStr.length() == 0 )
                )
              ||( id != null 
                  && id.length() != 0
                )
              ||  protocol == null
              ||  protocol.length() != 0
            )
        ) throw new RuntimeException("OPMN configured service protocol: "+ protocol + " running on port: " + portStr + "is misconfigured in opmn.xml");

        // Integer.valueOf throws NumberFormatException for a port that is not a number, which
        // leaves parsePorts and skips the remaining entries.
        int port = Integer.valueOf(portStr).intValue();

        if(OC4JServiceInfo.isWebSiteProtocol(protocol))
          addService(id, protocol, port);
        else if (protocol.equals(OC4JServiceInfo.RMI) ||
            protocol.equals(OC4JServiceInfo.RMIS) ||
            protocol.equals(OC4JServiceInfo.JMS) )
        {
          addService(id, protocol, port);
          System.setProperty("port."+protocol, portStr);
        }
        else {
          System.setProperty("port."+protocol, portStr);
          String hostname = null;

          // If the local host name cannot be resolved, the service is registered with a null
          // hostname.
          try
          {
            hostname = InetAddress.getLocalHost().getHostName();
          }
          catch (UnknownHostException e)
          {}
          addService(protocol, protocol, hostname, port, protocol);
        }

      } else { // didn't find a single token - must be a bug in opmn.xml
        ServerMessages.warningInvalidPortsValue(key);
      }
    }
  }

  /**
   * Registers a service with no hostname or description; the hostname can be filled in later
   * through updateService.
   */
  protected static OC4JServiceInfo addService(String id, String protocol, int port) {
    return addService(id, protocol, null, port, null);
  }

  /**
   * Only sets the hostname of an already registered service; an unknown id/protocol/port
   * combination is reported on standard output and is not added.
   */
  protected static void updateService(String id, String protocol, int port, String hostname) {
    OC4JServiceInfo service = findService(id, protocol, port);
    if(service == null) {
      System.out.println("WARNING: OC4J Service: " + id + " with protocol: " + protocol + " and port: " + port + " was not declared in opmn.xml");
      return;
    }

    service.setHostname(hostname);
    if (ServerProperties.getOPMNServicesDebug())
      System.out.println("Updated service: "+service);
  }

  /**
   * Matching depends on the stored entry: an entry without an id matches on protocol and port,
   * while an entry with an id matches on the id alone, ignoring the protocol and port passed in.
   * Returns the first match in insertion order, or null when nothing has been registered yet.
   */
  public static OC4JServiceInfo findService(String id, String protocol, int port)
  {
    if(servicesList == null)
      return null;
    Iterator iter = servicesList.iterator();
    while(iter.hasNext()) {
      OC4JServiceInfo thisService = (OC4JServiceInfo)iter.next();
      if(thisService.getId() == null) {
        if( thisService.getProtocol().equals(protocol) &&
            thisService.getPort() == port) {
          return thisService;
        }
      } else {
        if( thisService.getId().equals(id) )
          return thisService;
      }
    }

    return null;
  }
  
  public static OC4JServiceInfo addService(String id, String protocol,
                                           String hostname, int port,
                                           String description)
  {
    // The list is created on first registration, so findService and getServicesList can see null
    // before that.
    if(servicesList == null)
      servicesList = new ArrayList();

    boolean serviceExists = false;
    OC4JServiceInfo serviceInfo = findService(id, protocol, port);
    // On a duplicate, the first registration is kept: the new hostname, port and description are
    // discarded and the existing entry is returned.
    if(serviceInfo != null) {
      System.out.println("Already added service: " + serviceInfo + ". Check opmn.xml for duplicate entries");
      return serviceInfo;
    }

    serviceInfo = new OC4JServiceInfo(id, protocol, hostname, port, description);
    servicesList.add(serviceInfo);
    
    if (ServerProperties.getOPMNServicesDebug())
      System.out.println("adding service:"+serviceInfo.toString());

    return serviceInfo;
  }
  
  /**
   * Returns the shared list itself, and null before any service has been added.
   */
  protected static ArrayList getServicesList() {
    return servicesList;
  }

  public static final String INSTANCE_VM_ID="vmId";
  public static final String INSTANCE_MULTICAST_HOST="mcasthost";
  public static final String INSTANCE_MULTICAST_PORT="mcastport";

  /**
   * Set from the ONS index id only under OPMN and stays null otherwise; main passes it to DMS
   * transaction tracing.
   */
  static String instanceId = null;

  private static NounIntf opmnNoun = null;
  private static StateIntf iasClusterState = null;
  private static StateIntf iasInstanceState = null;
  private static StateIntf opmnSequenceState = null;
  private static StateIntf opmnGroupState = null;
  private static StateIntf oc4jInstanceState = null;
  private static StateIntf oc4jIslandState = null;

  /**
   * False until main reads the running-in-IAS property, so the getter returns false before main
   * runs.
   */
  private static boolean OPMNEnabled = false;

  /**
   * Traces of the EJB clustering (ejb.cluster.debug), read once when the class loads.
   */
  public static boolean ejbClusterDebug = com.dorbevel.util.EJBProperties.getEjbClusterDebug();

  /**
   * OPMNEnabled is set before launchOC4JCommandline, which reads it to compute instanceId, and the
   * node id is computed before the server is launched. If the DMS console or the security proxy
   * fails to set up, the error is logged and startup goes on. A null server from launch ends the
   * VM with status -1.
   */
  public static void main(String args[]) throws InstantiationException
  {
    ApplicationServerSystemProperties.setRunningAsServer(true);
    JAZNConfig.setSecurityProperties();
    OPMNEnabled = ServerProperties.getRunningInIAS();
    initNodeId();
    // LOGGER
    CustomerLogger.loadAllLoggers();

    try {
      initConsole();
    } catch(Exception e) {
      ServerMessages.warningDMSInitializeFail(e);
    }

    try {
      ApplicationServerProxy.setProxy( new ApplicationServerProxyImpl() );
    } catch ( Throwable e ) { m_traceLogger.log(Level.FINE, "Error in setProxy()", e); }

    if( null == launchOC4JCommandline(args) )  {
      System.exit(-1);
    }

    if( DMS_GATE ) {
      try {
        TransTraceIntf tt = dmsConsole.getTransTrace();
        String portAJP = null;
        List sites = instance.httpServer.getConfig().getSiteConfigs();
        // If several AJP sites exist, the port of the last one in the list is used; portAJP stays
        // null when there is none.
        for(int i=0; i < sites.size(); i++) {
          XMLHttpSiteConfig site = (XMLHttpSiteConfig)sites.get(i);
          if( site.getProtocol() == 2) // AJP site
            portAJP = String.valueOf( site.getPort() );
        }
        tt.init( getInstanceId(), portAJP );
      } catch( Exception ex ) {
        // A tracing failure is only logged, and the server keeps running without tracing.
        m_traceLogger.log(Level.FINE, "DMS TRANSTRACE: init failed: " + ex.getMessage(), ex);
        m_traceLogger.log(Level.FINE, "DMS TRANSTRACE: feature disabled");
      }

      // populate iAS specific dms nouns.
      if( OPMNEnabled ) {
        String value;

        // Each state is created only when its property is present, and all of them hang off the
        // shared opmnInfo noun from getOpmnNoun.
        value = ServerProperties.getOracleOnsClusterName();
        if( value != null )
          iasClusterState =
            stateFactory().create(getOpmnNoun(), "ias_cluster", "",
                                  "iAS cluster name", value);
        value = ServerProperties.getOracleOnsInstanceName();
        if( value != null )
          iasInstanceState =
            stateFactory().create(getOpmnNoun(), "ias_instance", "",
                                  "iAS instance name", value);
        value = ServerProperties.getOracleOnsUID();
        if( value != null )
          opmnSequenceState =
            stateFactory().create(getOpmnNoun(), "opmn_sequence", "",
                                  "OPMN Sequence id", value);
        value = ServerProperties.getOracleOc4jInstanceName();
        if( value != null )
          opmnGroupState =
            stateFactory().create(getOpmnNoun(), "opmn_group", "",
                                  "OPMN group id", value);
        value = ServerProperties.getOracleOc4jInstanceName();
        if( value != null )
          oc4jInstanceState =
            stateFactory().create(getOpmnNoun(), "oc4j_instance", "",
                                  "OC4J instance id", value);
        value = ServerProperties.getOracleOc4JIslandName();
        if( value != null )
          oc4jIslandState =
            stateFactory().create(getOpmnNoun(), "oc4j_island", "",
                                  "OC4J island id", value);
      }
    }
  }

  public static String getInstanceId() {
    return instanceId;
  }

  /**
   * Marks the run as embedded, then follows the same startup path as main, including
   * System.exit(-1) if launch returns null.
   */
  public static void embeddedMode(String[] args) throws MalformedURLException, InstantiationException
  {
    embeddedMode = true;

    main(args);
  }

  public static boolean getOPMNEnabled() {
    return OPMNEnabled;
  }

  /**
   * Creates the opmnInfo noun under the J2EE noun on first use and reuses it afterwards.
   */
  public static NounIntf getOpmnNoun() {
    if( opmnNoun == null ) {
      opmnNoun = nounFactory().create(Application.getJ2eeNoun(), "opmnInfo", "oc4j_opmn");
    }
    return opmnNoun;
  }
  
  /**
   * Derives a 64-bit node id. When both the ONS index id and the instance name are present, it
   * hashes their concatenation, hashes the decimal text of that hash again and widens the int, so
   * the same pair always gives the same id. Otherwise the high 32 bits hold a random value below
   * Short.MAX_VALUE, and the low bits are built from the first four address bytes of the local
   * host, first byte lowest. If the host cannot be resolved, only the random part remains.
   */
  private static void initNodeId()
  {
    long tempId = 0;
    String vmidx = ServerProperties.getOracleOnsIndexID();
    String vmind = ServerProperties.getOracleOnsInstanceName();
    String idString = null;

    if (vmidx != null && vmind != null)
    {
      idString = "" + vmidx + vmind;
      Integer hash = new Integer(idString.hashCode());
      idString = hash.toString();
      tempId = (long)idString.hashCode();

      if(ServerProperties.getClusterDebug()) {
        m_traceLogger.log(Level.FINEST, "+ oracle.ons.indexid="+vmidx);
        m_traceLogger.log(Level.FINEST, "+ oracle.ons.instancename="+vmind);
        m_traceLogger.log(Level.FINEST, "+ id="+tempId);
      }
    }
    else
    {
      tempId = (long)(Math.random() * Short.MAX_VALUE);
      tempId = tempId << 32;
      try
      {
        byte[] ipAddr = InetAddress.getLocalHost().getAddress();
        tempId += (long)(ipAddr[0] +
          (ipAddr[1] << 8) +
            (ipAddr[2] << 16) +
              (ipAddr[3] << 24));
      }
      catch (UnknownHostException e)
       {}
    }

    _nodeId = tempId;
  }

  public static long getNodeId() {
    return _nodeId;
  }

  /**
   * Replaces the computed node id and returns the stored value.
   */
  protected static long setNodeId(long val) {
    _nodeId = val;
    return _nodeId;
  }

  private static long _nodeId;
  static Vector overrideHttpPorts = null;

  /**
   * The logger is keyed by this class, which is looked up by name and cached in oc4jServerClass;
   * that field has no initializer, so the value stored here during class initialization is kept.
   */
  private static Logger m_traceLogger = TraceLogger.getLogger(OC4JServer.oc4jServerClass == null ? (OC4JServer.oc4jServerClass = classForName("com.dorbevel.server.OC4JServer")) : OC4JServer.oc4jServerClass);

  private static ArrayList servicesList = null;
  static Class oc4jServerClass;
  
  /**
   * A class that cannot be found is rethrown as NoClassDefFoundError, with the original exception
   * as its cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
    	throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
