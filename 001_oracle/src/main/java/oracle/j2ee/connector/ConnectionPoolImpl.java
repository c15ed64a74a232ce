/*
 * Pools JCA ManagedConnections under one pool name. Requests and closes are handed to one of four
 * swappable pooling schemes: fixed_wait, fixed, dynamic or none. Settings come from init's
 * Properties or from the public setters, and init chooses the scheme. Building the first scheme
 * creates the in-use set and the FreePool that every scheme shares. A request may first prune
 * expired or invalid free connections, then the scheme matches a free connection through the
 * factory or creates one, and moves it to the in-use set; a close either returns it to the free
 * pool or destroys it. Pool state is guarded by the m_poolLock monitor, which fixed_wait also
 * waits on, and size changes are pushed to DMS metrics when they exist.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ResourceAllocationException;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.connector.logging.JCACommonMessages;
import oracle.j2ee.connector.logging.JCATraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolMetricCallBackIf;

public class ConnectionPoolImpl
  implements ConnectionPool, JCAConnectionPoolMetricCallBackIf
{
  /**
   * Public, non-final defaults read by the instance field initializers below when a pool is built;
   * initProperties passes its own literal defaults instead of these fields.
   */
  public static int DEFAULT_INACTIVITY_TIMEOUT = 0;
  public static int DEFAULT_WAIT_TIMEOUT = 0;
  public static int DEFAULT_MAX_CONNECTIONS = Integer.MAX_VALUE;
  public static int DEFAULT_MIN_CONNECTIONS = 0;

  /**
   * Resolves the connection-manager class by name and caches it in the static field declared near
   * the end of the class. That field has no initializer, so it is still null here and classForName
   * runs; a missing class surfaces as NoClassDefFoundError during class initialization.
   */
  private static Logger m_logger = JCATraceLogger.getLogger(ConnectionPoolImpl.applicationConnectionManagerClass == null ? (ConnectionPoolImpl.applicationConnectionManagerClass = classForName("com.dorbevel.server.connector.ApplicationConnectionManager")) : ConnectionPoolImpl.applicationConnectionManagerClass);
  /**
   * Factory and context used to pre-create the initial capacity and, in purgeCandidateSet, to top
   * the pool back up to the minimum.
   */
  private ConnectionPoolConnFactory m_preCreateCf;
  private ConnectionPoolConnFactoryContext m_preCreateCfContext;
  /**
   * Every factory whose connections may sit in the free pool; expiry and invalid-connection sweeps
   * iterate a snapshot of it. Guarded by m_poolLock.
   */
  private Set m_connFactories = new HashSet();
  private PrintWriter m_logWriter;
  private String m_poolName;

  /**
   * Scheme names accepted by setScheme. The list is filled by the static block at the end of the
   * class, which runs after this initializer because static initializers run in textual order.
   */
  private static List c_schemes = new ArrayList(4);
  /**
   * Accepted inactivity-timeout-check values, filled by the static block; compared
   * case-sensitively by setInactivityTimeoutCheck.
   */
  private static List c_timeoutChecks;

  /**
   * Current strategy, replaced under m_poolLock by setScheme. Every request and close is
   * dispatched to whatever scheme is installed at that moment.
   */
  private PoolingScheme m_scheme = null;
  private int m_minConnections = DEFAULT_MIN_CONNECTIONS;
  /**
   * A negative value means unlimited in every check. makeRoom also treats zero as no limit, while
   * createConnections and connectionClosed treat zero as keeping nothing, and fixed_wait never
   * waits at zero.
   */
  private int m_maxConnections = DEFAULT_MAX_CONNECTIONS;
  /**
   * Seconds; read only by the fixed_wait scheme. Zero makes a full pool fail at once instead of
   * waiting.
   */
  private int m_waitTimeout = DEFAULT_WAIT_TIMEOUT;
  /**
   * Zero disables expiry: FreePool.timeout returns false straight away.
   */
  private int m_inactivityTimeout = DEFAULT_INACTIVITY_TIMEOUT;    // in seconds
  private int m_initialCapacity = 0;
  /**
   * Decides where expiry runs: periodic runs it in run(), piggyback in getManagedConnection, all
   * in both, and never in neither.
   */
  private String m_inactivityTimeoutCheck = "never";

  /**
   * Connections handed out and not yet closed; created by the first PoolingScheme constructor and
   * kept across scheme switches.
   */
  private Set m_inUseSet;
  private FreePool m_freePool;
  /**
   * Time of the last invalid-connection sweep in run(); shouldCheckForExpirations measures the
   * interval from here.
   */
  private long m_lastInactivePruneTime = System.currentTimeMillis();   // in milliseconds

  /* DMS support Start */
  private NounIntf m_noun;
  /**
   * DMS metric fields are created only in initDMS, when a parent noun is given and DMS_GATE is
   * set; every update site checks for null, so they stay null and unused otherwise.
   */
  private EventIntf m_closeCountEvent;
  private EventIntf m_createCountEvent;
  private StateIntf m_freePoolSizeState;
  private StateIntf m_poolSizeState;
  private PhaseEventIntf m_waitingThreadCountEvent;
  private EventIntf m_expiredCountEvent;
  private EventIntf m_invalidCountEvent;
  private EventIntf m_requestTimeoutCountEvent;
  private EventIntf m_errorCountEvent;

  private PhaseEventIntf m_waitTimeEvent;
  private PhaseEventIntf m_useTimeEvent;

  private StateIntf m_minPoolSizeState;
  private StateIntf m_maxPoolSizeState;
  private StateIntf m_schemeState;
  private StateIntf m_waitTimeoutState;
  private StateIntf m_inactivityTimeoutState;
  private StateIntf m_inactivityTimeoutCheckState;
  private StateIntf m_initialCapacityState;

  /* DMS support End */

  private Object [] m_poolLock = new Object[0];
  /**
   * Second monitor, used only to serialise whole invalid-connection sweeps. The sweep holds it
   * while calling factories, and each single removal then takes m_poolLock (the zero-length array
   * above, the main pool monitor) inside FreePool.remove.
   */
  private Object [] m_removeInvalidConnectionsLock = new Object[0];

  /**
   * initializes the connection pool.
   */
  public void init(ConnectionPoolConnFactory preCreateCf,
                   ConnectionPoolConnFactoryContext preCreateCfContext,
                   Properties prop,
                   boolean reAuthSupported,    // if re-authentication is supported
                   PrintWriter logWriter,      // default LogWriter
                   String poolName,
                   NounIntf parentNoun)
    throws ApplicationServerInternalException
  {
    // Connection caching is enabled when the scheme is not NONE.
    m_logWriter = logWriter;
    m_poolName = poolName;

    m_preCreateCf = preCreateCf;
    m_preCreateCfContext = preCreateCfContext;

    // Registering the pre-create factory puts the connections it creates within reach of the
    // expiry and invalid-connection sweeps.
    if (m_preCreateCf != null)
      m_connFactories.add(m_preCreateCf);

    // Without properties the pool runs the none scheme, so nothing is cached or pre-created.
    if (prop == null)
    {
      m_scheme = new NonePoolingScheme();
      initDMS(parentNoun);
    }
    else
    {
      // Order matters: initProperties installs the scheme, which creates m_freePool, before
      // initDMS seeds its states from the configured values and before createConnections adds to
      // the free pool.
      initProperties(prop);
      initDMS(parentNoun);
      createConnections(m_initialCapacity, m_preCreateCf,
                        m_preCreateCfContext);
    }
  }

  /**
   * HashSet semantics: registering the same factory twice keeps one entry.
   */
  public void registerConnectionFactory(ConnectionPoolConnFactory factory)
  {
    synchronized(m_poolLock)
    {
      m_connFactories.add(factory);
    }
  }

  /**
   * Returns whether the factory was registered. Connections it already placed in the free pool
   * stay there, and they are no longer covered by the invalid-connection sweep.
   */
  public boolean unregisterConnectionFactory(ConnectionPoolConnFactory
                                             factory)
  {
    synchronized(m_poolLock)
    {
      return m_connFactories.remove(factory);
    }
  }

  /**
   * Min is set before max, so min is checked against the default unlimited max and max against the
   * new min; e.g. min 5 with max 3 makes setMaxConnections throw. Initial capacity comes after max
   * so it is bounded by it. Unparseable numbers fall back to defaults, but range errors from the
   * setters propagate to init. setMaxConnections skips its trimming here because no scheme exists
   * yet.
   */
  private void initProperties(Properties prop)
    throws ApplicationServerInternalException
  {
    setMinConnections(getIntPropertyValue(prop,
                                          "minConnections",
                                          0,
                                          false
      ));

    setMaxConnections(getIntPropertyValue(prop,
                                          "maxConnections",
                                          Integer.MAX_VALUE,
                                          false
      ));

    setInitialCapacity(getIntPropertyValue(prop,
                                           "initial-capacity",
                                           0,
                                           false));

    setWaitTimeout(getIntPropertyValue(prop,
                                       "waitTimeout",
                                       0,
                                       false
      ));

    setInactivityTimeout(getIntPropertyValue(prop,
                                             "inactivity-timeout",
                                             0,
                                             false
      ));

    // The value is checked blank only after trimming but passed on untrimmed, so " periodic" is
    // rejected by setInactivityTimeoutCheck. With no value, a non-zero timeout selects periodic
    // and a zero timeout leaves never.
    String temp = prop.getProperty ("inactivity-timeout-check");
    if (temp != null && temp.trim().length() != 0)
      setInactivityTimeoutCheck(temp);
    else if (m_inactivityTimeout != 0)
    {
      JCACommonMessages.infoMessage("Missing \"inactivity-timeout-check\" value. Default " +
                                    "value \"periodic\" is assumed.");
      // Default value is periodic when inactivity-timeout has some non-zero value
      m_inactivityTimeoutCheck = "periodic" ;
    }

    // A missing or blank scheme becomes dynamic; an unknown name makes setScheme throw, and the
    // exception reaches init's caller.
    temp = prop.getProperty("scheme");
    if (temp == null || temp.trim().length() ==0)
    {
      temp = "dynamic";
      JCACommonMessages.infoMessage("value for \"scheme\" property is not specified \"dynamic\" scheme is assumed.");
    }
    setScheme(temp);
  }

  /**
   * Returns defaultValue when the property is absent or parseIntValue rejects it, logging an info
   * message in the second case; e.g. "abc" for maxConnections yields Integer.MAX_VALUE. Every
   * caller here passes false, so negative numbers reach the setters, which do their own range
   * checks.
   */
  private int getIntPropertyValue(Properties prop, String propertyName,
                                  int defaultValue,
                                  boolean exceptionForNegNums)
  {
    int propertyValue = defaultValue;
    String temp = prop.getProperty(propertyName);

    if (temp != null)
    {
      try
      {
        propertyValue = parseIntValue(propertyName, temp,
                                      exceptionForNegNums);
      }
      catch (ApplicationServerInternalException e)
      {
        propertyValue = defaultValue;

        JCACommonMessages.infoMessage(e.getMessage() + "Default value " +
                                      defaultValue + " is used");
      }
    }

    return propertyValue;
  }

  /**
   * Integer.parseInt accepts no surrounding spaces and no values outside the int range, so " 5" or
   * "99999999999" count as invalid. With exceptionForNegNums set, a negative result is rejected
   * too.
   */
  private int parseIntValue(String propertyName, String propertyValue,
                            boolean exceptionForNegNums)
    throws ApplicationServerInternalException
  {
    int intValue = 0;
    boolean gotException = false;

    try
    {
      intValue = Integer.parseInt(propertyValue);
    }
    catch (NumberFormatException e)
    {
      gotException = true;
    }

    if (gotException ||
        (exceptionForNegNums && (intValue < 0)))
      throw new ApplicationServerInternalException("value for \"" +
                                                   propertyName + "\" property: '" + propertyValue +
                                                   "' is not a valid integer.");

    return intValue;
  }

  /**
   * Every creation goes through here so createCount counts it. Factory exceptions propagate, and
   * nothing is counted for them.
   */
  private ManagedConnection createManagedConnectionFromFactory(
    ConnectionPoolConnFactory factory,
    ConnectionPoolConnFactoryContext context) throws ResourceException
  {
    ManagedConnection mc = factory.createManagedConnection(context);
    if (ApplicationServer.DMS_GATE && m_createCountEvent != null)
      m_createCountEvent.occurred();
    return mc;
  }

  /**
   * The close is counted before the factory call, so a failed or skipped destroy still counts. A
   * ResourceException is logged and swallowed so the pool's bookkeeping continues.
   */
  private void destroyManagedConnection(ConnectionPoolConnFactory factory,
                                        ManagedConnection mc)
  {
    if (ApplicationServer.DMS_GATE && m_closeCountEvent != null)
      m_closeCountEvent.occurred();
    try
    {
      if (factory != null) {
        factory.destroyManagedConnection(mc);
      }
    }
    catch(ResourceException e)
    {
      logResourceException(e, "Error while trying to destroy a connection");
    }
  }

  /**
   * Pre-creates m_initialCapacity connections with a caller-supplied factory, e.g. one registered
   * after init; the same limits apply as in createConnections.
   */
  public void createInitialCapacity(
    ConnectionPoolConnFactory connectionFactory,
    ConnectionPoolConnFactoryContext connectionFactoryContext)
  {
    createConnections(m_initialCapacity, connectionFactory,
                      connectionFactoryContext);
  }

  /**
   * Creates up to numConnections connections and puts them straight into the free pool, never into
   * the in-use set.
   */
  private void createConnections(int numConnections,
                                 ConnectionPoolConnFactory connectionFactory,
                                 ConnectionPoolConnFactoryContext connectionFactoryContext)
  {
    if (m_logger.isLoggable(Level.FINER))
    {
      m_logger.finer(   "Thr["
                        + ThreadState.getCurrentState().toString() + "]-"
                        + " this=" + this
                        + ","
                        + "numConnections=" + numConnections
        );
    }

    // Nothing to do for a non-positive count or a maximum of zero.
    if (numConnections <= 0 || this.m_maxConnections == 0)
      return;

    // A missing factory or context skips pre-creation without logging.
    if ((connectionFactory == null) ||
        (connectionFactoryContext == null))
      return ;

    // The cap applies to this batch only; connections already open are not counted. Example: 10
    // requested with max 4 gives 4 attempts, while a negative maximum never caps.
    if (numConnections > this.m_maxConnections && this.m_maxConnections > 0)
      numConnections = this.m_maxConnections;

      ManagedConnection mc;
      for (int i = 0; i < numConnections; i++)
      {
        // A failed creation is logged and the loop goes on, so fewer connections than requested
        // may be created.
        try
        {
          mc = createManagedConnectionFromFactory(connectionFactory,
                                                  connectionFactoryContext);
          m_freePool.add(connectionFactory, mc);
        }
        catch (ResourceException e)
        {
          logResourceException(
            e,
            "Unable to precreate a connection."
            + " Please note that OC4J is unable to precreate connections that requires JNDI lookup"
            + " in the process. ");
        }
      }
      updatePoolSizeDMSMetrics();
  }

  public void setProperty(String propertyName, String newValue)
    throws ApplicationServerInternalException
  {
    // Always throws; settings change only through the typed setters.
    throw new ApplicationServerInternalException("setProperty is not supported. Use the proper setter method instead.");
  }

  public PhaseEventIntf getWaitTimeEvent() {
    return m_waitTimeEvent;
  }

  public PhaseEventIntf getUseTimeEvent() {
    return m_useTimeEvent;
  }

  /**
   * Validation uses c_schemes.contains and is case-sensitive, so "FIXED" throws, while the
   * same-name test and the selection ignore case. Setting the scheme already installed is a no-op.
   * A null name also throws.
   */
  public void setScheme(String newValue)
    throws ApplicationServerInternalException
  {
    if (newValue != null && c_schemes.contains(newValue))
    {
      if ((m_scheme == null) || !newValue.equalsIgnoreCase(m_scheme.getName()))
      {
        synchronized(m_poolLock)
        {
          // The new scheme reuses the existing free pool and in-use set, because PoolingScheme's
          // constructor creates them only when absent; the none scheme then destroys the free
          // connections.
          PoolingScheme oldScheme = m_scheme;

          if (newValue.equalsIgnoreCase("fixed_wait"))
            m_scheme = new FixedWaitPoolingScheme();
          else if (newValue.equalsIgnoreCase("fixed"))
            m_scheme = new FixedPoolingScheme();
          else if (newValue.equalsIgnoreCase("dynamic"))
            m_scheme = new DynamicPoolingScheme();
          else if (newValue.equalsIgnoreCase("none"))// In case scheme is none, create NonePoolingScheme
          {
            // Pool scheme "none"
            m_scheme = new NonePoolingScheme();  // no pooling
          }

          // Runs after the new scheme is installed, so fixed_wait threads woken by switchScheme
          // re-dispatch to the new m_scheme; a dynamic scheme being replaced trims its extra free
          // connections here.
          if (oldScheme != null)
            oldScheme.switchScheme();

          if (ApplicationServer.DMS_GATE && m_schemeState != null)
            m_schemeState.update(m_scheme == null ? "none" :
                                 m_scheme.getName());
        }
      }
    }
    else
    {
      throw new ApplicationServerInternalException("Inavlid scheme name \"" + newValue + "\".");
    }
  }

  public boolean isDisabled()
  {
    // Needs a scheme, i.e. init or setScheme has run; getScheme guards null and this method does
    // not.
    return "none".equals(m_scheme.getName());
  }

  public void setInitialCapacity(int initialCapacity)
    throws ApplicationServerInternalException
  {
    // Bounded only by a non-negative maximum. A negative capacity is accepted and later creates
    // nothing, because createConnections returns on a non-positive count.
    if (m_maxConnections >= 0 &&
        initialCapacity > m_maxConnections)
    {
      throw new ApplicationServerInternalException("The initial capacity value (" +
                                                   initialCapacity +
                                                   ") cannot be larger than the max " +
                                                   "connections value (" + m_maxConnections + ").");
    }

    m_initialCapacity = initialCapacity;

    if (ApplicationServer.DMS_GATE && m_initialCapacityState != null)
    {
      m_initialCapacityState.update(m_initialCapacity);
    }
  }

  public void setMinConnections(int minConnections)
    throws ApplicationServerInternalException
  {
    // Checked against the current maximum, so raising both limits means raising the maximum first.
    m_minConnections = getValidatedMinConnectionValue(minConnections,
                                                      m_maxConnections);

    if (ApplicationServer.DMS_GATE && m_minPoolSizeState != null)
      m_minPoolSizeState.update(m_minConnections);
  }

  /**
   * Rejects negatives and values above a non-negative maximum; e.g. (5, 3) throws, while (5, -1)
   * passes because -1 means unlimited.
   */
  public static int getValidatedMinConnectionValue(int minConnections,
                                                   int maxConnections)
    throws ApplicationServerInternalException
  {
    if (minConnections < 0)
      throw new ApplicationServerInternalException("The min connections value (" +
                                                   minConnections +
                                                   ") must be >= 0.");

    if (maxConnections >= 0 &&
        minConnections > maxConnections)
    {
      throw new ApplicationServerInternalException("The min connections value (" +
                                                   minConnections +
                                                   ") cannot be larger than the max " +
                                                   "connections value (" + maxConnections + ").");
    }

    return minConnections;
  }

  public void setMaxConnections(int maxConnections)
    throws ApplicationServerInternalException
  {
    // Stored as given, including negatives, which the other checks treat as unlimited.
    m_maxConnections = getValidatedMaxConnectionValue(maxConnections,
                                                      m_minConnections);

    if (ApplicationServer.DMS_GATE && m_maxPoolSizeState != null)
      m_maxPoolSizeState.update(this.m_maxConnections);

    // Once a scheme exists, free connections beyond the new maximum are destroyed, oldest first.
    // Example: 3 in use and 5 free with a new max of 6 gives makeRoom(0) a purge count of 8 - 6 =
    // 2. In-use connections are never closed here, so the pool can stay above the maximum until
    // they return.
    if (m_scheme != null)
    {
      synchronized(m_poolLock)
      {
        getFreePool().makeRoom(0);
      }
    }
  }

  /**
   * A negative maximum is compared as Integer.MAX_VALUE but returned unchanged; e.g. (-1, 10)
   * returns -1 and (3, 5) throws.
   */
  public static int getValidatedMaxConnectionValue(int maxConnections,
                                                   int minConnections)
    throws ApplicationServerInternalException
  {
    int maxConnectionsTemp =
      (maxConnections < 0) ? Integer.MAX_VALUE : maxConnections;

    if (maxConnectionsTemp < minConnections)
      throw new ApplicationServerInternalException("The max connections value (" +
                                                   maxConnections +
                                                   ") cannot be smaller than the min connections " +
                                                   "value (" + minConnections + ").");

    return maxConnections;
  }


  public void setWaitTimeout(int waitTimeout)
    throws ApplicationServerInternalException
  {
    if (waitTimeout < 0)
      throw new ApplicationServerInternalException(" The wait timeout value (" +
                                                   waitTimeout +
                                                   ") must be non-negative.");

    // Read when a fixed_wait request computes its deadline, so threads already waiting keep the
    // deadline they started with.
    m_waitTimeout = waitTimeout;

    if (ApplicationServer.DMS_GATE && m_waitTimeoutState != null)
    {
      m_waitTimeoutState.update(waitTimeout);
    }
  }

  public void setInactivityTimeout(int inactivityTimeout)
    throws ApplicationServerInternalException
  {
    if (inactivityTimeout < 0)                              // in seconds
      throw new ApplicationServerInternalException("The inactivity timeout value (" +
                                                   inactivityTimeout + ") must be non-negative.");

    // Turning expiry on from zero while the check mode is still never switches it to periodic, so
    // a timeout set alone still takes effect. A mode other than never is left as chosen.
    if (inactivityTimeout > 0 && m_inactivityTimeout == 0 && m_inactivityTimeoutCheck == "never")
    {
      // Default value is periodic
      m_inactivityTimeoutCheck = "periodic" ;

      if (ApplicationServer.DMS_GATE && m_inactivityTimeoutCheckState != null)
      {
        m_inactivityTimeoutCheckState.update(m_inactivityTimeoutCheck);
      }
    }

    m_inactivityTimeout = inactivityTimeout;

    if (ApplicationServer.DMS_GATE && m_inactivityTimeoutState != null)
    {
      m_inactivityTimeoutState.update(inactivityTimeout);
    }
  }

  public void setInactivityTimeoutCheck(String inactivityTimeoutCheck)
    throws ApplicationServerInternalException
  {
    // Only exact entries of c_timeoutChecks are accepted; anything else, including null or a value
    // with spaces, throws.
    if (inactivityTimeoutCheck != null && c_timeoutChecks.contains(inactivityTimeoutCheck))
    {
      m_inactivityTimeoutCheck = inactivityTimeoutCheck;

      if (ApplicationServer.DMS_GATE && m_inactivityTimeoutCheckState != null)
      {
        m_inactivityTimeoutCheckState.update(inactivityTimeoutCheck);
      }
    }
    else
    {
      throw new ApplicationServerInternalException("Invalid \"inactivity-timeout-check\" value: " +
                                                   inactivityTimeoutCheck + ".");
    }
  }

  /**
   * Builds the noun under the parent and every metric beneath it. When DMS is off or no parent is
   * given it returns early and leaves all metric fields null. The configuration states are seeded
   * from the current fields, so this must run after initProperties to report the configured
   * values.
   */
  private void initDMS(NounIntf parentNoun)
  {
    if (parentNoun == null || !ApplicationServer.DMS_GATE)
      return;

    m_noun = ApplicationServer.nounFactory().create(parentNoun,m_poolName,
                                  "jca_connection_pool_stats");

    m_closeCountEvent = ApplicationServer.eventFactory().create(
      m_noun,"closeCount","number of ManagedConnections closed");

    m_createCountEvent = ApplicationServer.eventFactory().create(
      m_noun,"createCount","number of ManagedConnections created");

    m_freePoolSizeState = ApplicationServer.stateFactory().create(
      m_noun,"freePoolSize","connections",
      "number of free connections in the pool",0);
    m_freePoolSizeState.deriveMetric(12);

    m_poolSizeState = ApplicationServer.stateFactory().create(
      m_noun,"poolSize","connections",
      "Size of connection pool",0);
    m_poolSizeState.deriveMetric(12);

    m_waitingThreadCountEvent = ApplicationServer.phaseEventFactory().create(
      m_noun,"waitingThreadCount",
      "number of threads waiting for connection");
    m_waitingThreadCountEvent.deriveMetric(238);

    m_expiredCountEvent = ApplicationServer.eventFactory().create(
      m_noun,"expiredCount",
      "number of expired connections removed from pool");

    m_invalidCountEvent = ApplicationServer.eventFactory().create(
      m_noun,"invalidCount",
      "number of invalid connections removed from pool");

    m_requestTimeoutCountEvent = ApplicationServer.eventFactory().create(
      m_noun, "requestTimeoutCount",
      "number of failed connection requests due to timeout");

    m_errorCountEvent = ApplicationServer.eventFactory().create(
      m_noun, "errorCount",
      "number of connection error events");

    m_useTimeEvent = ApplicationServer.phaseEventFactory().create(
      m_noun, "useTime", "Time spent using a connection");
    m_useTimeEvent.deriveMetric(46);

    m_waitTimeEvent = ApplicationServer.phaseEventFactory().create(
      m_noun, "waitTime",
      "Time spent waiting for a connection to be available");
    m_waitTimeEvent.deriveMetric(46);

    m_minPoolSizeState = ApplicationServer.stateFactory().create(
      m_noun,"minPoolSize","connections",
      "configuration parameter: minimum number of connections",
      m_minConnections);

    m_maxPoolSizeState = ApplicationServer.stateFactory().create(
      m_noun,"maxPoolSize","connections",
      "configuration parameter: maximum number of connections",
      m_maxConnections);

    m_schemeState = ApplicationServer.stateFactory().create(
      m_noun,"scheme","scheme",
      "configuration parameter: connection pooling scheme",
      m_scheme != null ? m_scheme.getName() : "none");

    m_waitTimeoutState = ApplicationServer.stateFactory().create(
      m_noun,"waitTimeout","seconds",
      "configuration parameter: timeout waiting for a" +
      " connection in fixed_wait scheme",
      m_waitTimeout);

    m_inactivityTimeoutState = ApplicationServer.stateFactory().create(
      m_noun,"inactivityTimeout","seconds",
      "configuration parameter: timeout for unused connections",
      m_inactivityTimeout);

    m_inactivityTimeoutCheckState = ApplicationServer.stateFactory().create(
      m_noun,"inactivityTimeoutCheck","",
      "configuration parameter: when to check for unused connections" +
      " timeout",
      m_inactivityTimeoutCheck);

    m_initialCapacityState = ApplicationServer.stateFactory().create(
      m_noun,"initial-capacity","connections",
      "configuration parameter: number of connections" +
      " to be pre-created by the pool",
      m_initialCapacity);
  }

  Set getCandidateSet()
  {
    // Before any scheme has created the free pool this returns the shared immutable empty set;
    // afterwards it returns the live candidate set.
    if (m_freePool == null)
      return Collections.EMPTY_SET;

    return m_freePool.getCandidateSet();
  }

  /**
   * get a managed connection from the cache or creates a new one.
   * @param factory the connection factory the managed connection we get/create belongs to.
   * @param context the context passed to the factory.
   */
  public ManagedConnection getManagedConnection(
    ConnectionPoolConnFactory factory,
    ConnectionPoolConnFactoryContext context)
    throws ResourceException
  {
    if (m_logger.isLoggable(Level.FINER))
    {
      m_logger.finer(   "Thr["
                        + ThreadState.getCurrentState().toString() + "]-"
                        + " this=" + this
        );
    }

    // In piggyback and all modes, each request first drops invalid free connections and expires
    // idle ones, keeping at least m_minConnections open, before the scheme is asked.
    if (m_inactivityTimeoutCheck.equals("piggyback") ||
        m_inactivityTimeoutCheck.equals("all"))
    {
      if(m_freePool != null)
      {
        boolean updatePoolMetrics = false;

        // The invalid sweep runs without m_poolLock held; the sweep and timeout each take the
        // locks they need.
        updatePoolMetrics = m_freePool.removeInvalidConnections(
          getConnectionPoolConnectionFactories());

        if (m_freePool.timeout(true))
          updatePoolMetrics = true;

        // The size metrics are refreshed only when something was actually removed.
        if (updatePoolMetrics)
        {
          synchronized(m_poolLock)
          {
            updatePoolSizeDMSMetrics();
          }
        }
      }
    }

    // The scheme records the returned connection in m_inUseSet before returning it.
    return m_scheme.getManagedConnection(factory, context);
  }

  /**
   * Indicates that a error occurred on the connection associated with the object
   * passed in. Although this error may represent an application-level (expected condition)
   * as well as a system-level (unexpected condition) we do not differentiate here.
   *
   */
  public void connectionErrorOccurred(ManagedConnection mc)
  {
    if (m_logger.isLoggable(Level.FINER))
    {
      m_logger.finer(   "Thr["
                        + ThreadState.getCurrentState().toString() + "]-"
                        + " this=" + this
                        + ","
                        + "MC=" + mc
        );
    }

    synchronized(m_poolLock)
    {
      // The connection is only dropped from the in-use set and counted as an error. It is neither
      // destroyed nor returned to the free pool here. Its slot is free, so waiters are woken.
      m_inUseSet.remove(mc);
      m_scheme.notifyConnectionAvailable();
    }

    // Counted after the pool lock is released.
    if (ApplicationServer.DMS_GATE && m_errorCountEvent != null)
      m_errorCountEvent.occurred();
  }

  public void connectionClosed(ConnectionPoolConnFactory factory,
                               ManagedConnection mc, boolean discard)
  {
    // Routed to the scheme installed now, which may differ from the one that handed the connection
    // out.
    m_scheme.connectionClosed(factory, mc, discard);
  }

  /**
   * Destroys every free connection, then refills to the minimum with the pre-create factory; e.g.
   * min 4 with 1 connection in use creates 3. In-use connections are untouched.
   */
  public void purgeCandidateSet()
  {
    if (m_freePool != null)
    {
      synchronized (m_poolLock)
      {
        m_freePool.clear();

        // At this point the open count is just the in-use count, since the free pool is now empty.
        if (getNumOpenConnections() < m_minConnections)
          createConnections(m_minConnections - getNumOpenConnections(),
                            m_preCreateCf, m_preCreateCfContext);

        updatePoolSizeDMSMetrics();
      }
    }
  }

  /**
   * Drops a connection from the free pool without destroying it; only the freePoolSize state is
   * updated, not poolSize.
   */
  public void remove(ManagedConnection mc)
  {
    if (m_freePool != null)
    {
      synchronized(m_poolLock)
      {
        m_freePool.remove(mc);
      }
    }
  }

  /**
   * Free connections are destroyed through their factories, in-use connections are only forgotten,
   * and the DMS noun is destroyed.
   */
  public void destroy()
  {
    synchronized (m_poolLock)
    {
      if (m_freePool != null)
        m_freePool.clear();

      if (m_inUseSet != null)
        m_inUseSet.clear();
      if (m_noun != null)
        m_noun.destroy();
    }
  }

  // polls the list of inactive connections and removes the ones that
  // have been there for too long
  public void run()
  {
    // Each call acts only in periodic and all modes.
    if (m_inactivityTimeoutCheck.equals("periodic") ||
        m_inactivityTimeoutCheck.equals("all"))
    {
      if(m_freePool == null)
        return ;

      boolean updatePoolMetrics = false;

      // Expiry runs on every call, keeping the minimum; the invalid-connection sweep runs at most
      // once per inactivity-timeout interval.
      updatePoolMetrics = m_freePool.timeout(true);

      long curTime = System.currentTimeMillis();
      if (shouldCheckForExpirations(curTime))
      {
        if (m_freePool.removeInvalidConnections(
          getConnectionPoolConnectionFactories()))
          updatePoolMetrics = true;

        // The sweep time is recorded even when nothing was removed, so the next sweep is a full
        // interval later.
        m_lastInactivePruneTime = curTime;
      }

      if (updatePoolMetrics)
      {
        synchronized(m_poolLock)
        {
          updatePoolSizeDMSMetrics();
        }
      }
    }
  }

  /**
   * True once m_inactivityTimeout seconds have passed since the last sweep; e.g. timeout 30 with
   * the last sweep at t=0 becomes true from t=30000 ms. A zero timeout makes it true on every
   * call.
   */
  boolean shouldCheckForExpirations(long curTime)
  {
    long elapsed = curTime - m_lastInactivePruneTime;

    return elapsed >= m_inactivityTimeout * 1000;
  }

  /**
   * Free connections returned before this instant have been idle longer than the timeout; e.g.
   * now=100000 ms and timeout 30 give 70000.
   */
  long getPurgeCutoffTime()
  {
    return System.currentTimeMillis() - m_inactivityTimeout * 1000;
  }

  public ConnectionPoolConnFactory[] getConnectionPoolConnectionFactories()
  {
    if (m_connFactories == null)
    {
      return new ConnectionPoolConnFactory[0];
    }

    ConnectionPoolConnFactory[] connFactories = null;

    // The copy is taken under m_poolLock, so sweeps can call factories without holding the lock
    // and without seeing registrations made meanwhile.
    synchronized(m_poolLock)
    {
      connFactories = new ConnectionPoolConnFactory[m_connFactories.size()];
      m_connFactories.toArray(connFactories);
    }

    return connFactories;
  }


  // implement callbackinterface: JCAConnectionPoolMetricCallBackIf for
  // Connection Pool metrics monitoring.
  public int getFreePoolSize()
  {
    // Counts the candidate set.
    return m_freePool == null ? 0 : m_freePool.size();
  }

  private int getNumOpenConnections()
  {
    // Connections being created outside m_poolLock are not in either count until useConnection
    // records them.
    return getFreePoolSize() + getInUsePoolSize();
  }

  public int getInUsePoolSize()
  {
    return m_inUseSet == null ? 0 : m_inUseSet.size();
  }

  FreePool getFreePool()
  {
    return m_freePool;
  }

  public String getScheme()
  {
    // Empty string before any scheme is installed.
    if (m_scheme == null)
      return "";

    return m_scheme.getName();
  }

  public int getInitialCapacity()
  {
    return m_initialCapacity;
  }

  public int getMinConnections()
  {
    return m_minConnections;
  }

  public int getMaxConnections()
  {
    return m_maxConnections;
  }

  public int getWaitTimeout()
  {
    return m_waitTimeout;
  }

  public int getInactivityTimeout()
  {
    return m_inactivityTimeout;
  }

  public String getInactivityTimeoutCheck()
  {
    return m_inactivityTimeoutCheck;
  }

  // end of  implementing callbackinterface:
  // JCAConnectionPoolMetricCallBackIf for
  // Connection Pool metrics monitoring.

  private void updatePoolSizeDMSMetrics()
  {
    // Pushes the free count and the free-plus-in-use total to the two size states.
    if (ApplicationServer.DMS_GATE && m_freePoolSizeState != null)
      m_freePoolSizeState.update(getFreePoolSize());

    if (ApplicationServer.DMS_GATE && m_poolSizeState != null)
      m_poolSizeState.update(getNumOpenConnections());
  }

  private void logResourceException(ResourceException e, String message)
  {
    // Every resource error is logged at severe level with the exception attached.
    JCACommonMessages.severeThrowableWithMessage(message, e);
  }

  /**
   * Records when a connection entered the free pool and which factory must destroy it; the fields
   * are never changed after construction.
   */
  private class InactiveListElement
  {
    private long m_returnToPoolTime;
    private ManagedConnection m_mc;
    private ConnectionPoolConnFactory m_factory;

    public InactiveListElement(long returnToPoolTime,
                               ManagedConnection mc,
                               ConnectionPoolConnFactory factory)
    {
      m_returnToPoolTime = returnToPoolTime;
      m_mc = mc;
      m_factory = factory;
    }

    public long getReturnToPoolTime()
    {
      return m_returnToPoolTime;
    }

    public ManagedConnection getManagedConnection()
    {
      return m_mc;
    }

    public ConnectionPoolConnFactory getConnectionPoolConnFactory()
    {
      return m_factory;
    }
  }

  /**
   * Keeps the free connections twice: a set handed to factories for matching and invalid checks,
   * and a list ordered by return time for oldest-first expiry and trimming. Both must change
   * together, and every method that changes them takes m_poolLock, directly or through removeFirst
   * or remove.
   */
  class FreePool
  {
    private Set m_candidateSet;
    private LinkedList m_inactiveList; // inactive list, new elements add to tail, remove from head
    // since elements are added at the tail, the list stays sorted
    // by return-to-pool time
    private long m_nextInactivityListElementTime;       // (in millisec) topmost element
    /**
     * Mirrors whether m_inactiveList is empty, so matching can skip the factory call on an empty
     * pool.
     */
    private boolean m_isEmpty = true;                   // optimization

    FreePool()
    {
      init();
    }

    /**
     * Resets to empty without destroying anything; clear destroys the connections first.
     */
    private void init()
    {
      m_candidateSet = new HashSet();
      m_inactiveList = new LinkedList();
      m_nextInactivityListElementTime = 0;
      m_isEmpty = true;
    }

    public int size()
    {
      return m_candidateSet.size();
    }

    public boolean isEmpty()
    {
      return m_isEmpty;
    }

    /**
     * Appends at the tail with the current time, so the list stays in return order, and the first
     * add after a reset seeds the head time. Adding a connection already present keeps one set
     * entry but creates a second list element.
     */
    public void add(ConnectionPoolConnFactory factory,
                    ManagedConnection mc)
    {
      synchronized (m_poolLock)
      {
        m_candidateSet.add(mc);

        long currentTime = System.currentTimeMillis();
        InactiveListElement element = new InactiveListElement(currentTime, mc, factory);
        m_inactiveList.add(element);
        // first time in ?
        if (m_nextInactivityListElementTime == 0)
          m_nextInactivityListElementTime = currentTime;
        m_isEmpty = false;
      }
    }

    /**
     * Each listed connection is destroyed through its own factory before both structures are
     * reset.
     */
    public void clear()
    {
      synchronized (m_poolLock)
      {
        Iterator iter = m_inactiveList.iterator();
        while (iter.hasNext())
        {
          InactiveListElement element = (InactiveListElement)iter.next();
          destroyManagedConnection(element.getConnectionPoolConnFactory(), element.getManagedConnection());
        }

        init();
      }
    }

    /**
     * Removes the first list element holding the same instance (identity comparison), and updates
     * freePoolSize even when the connection was absent.
     */
    public void remove(ManagedConnection mc)
    {
      synchronized (m_poolLock)
      {
        m_candidateSet.remove(mc);

        ListIterator iter = m_inactiveList.listIterator();
        boolean found = false;
        while (iter.hasNext() && !found)
        {
          InactiveListElement element = (InactiveListElement)iter.next();
          if (element.getManagedConnection() == mc)
          {
            iter.remove();
            found = true;
          }
        }

        if (ApplicationServer.DMS_GATE && m_freePoolSizeState != null)
          m_freePoolSizeState.update(this.m_candidateSet.size());

        // m_isEmpty is recomputed only when the list held the connection.
        if (found)
          m_isEmpty = m_inactiveList.isEmpty();
      }
    }

    /**
     * Warning - although the returned Set implements the Set interface, the calls should only
     * be read-only, i.e. you should not modify that set directly as it was not created for that kind
     * of thing. To modify this set, the add() and remove() methods should be used.
     */
    public Set getCandidateSet()
    {
      return m_candidateSet;
    }

    /**
     * the number of slots to make available in the pool. e.g. if the number of open
     * connections exceeds the max-connections, remove xx number of slots to
     * return it back to the max-connections number.
     */
    public void makeRoom(int numSlots)
    {
      if (m_maxConnections <= 0)
        return; // no limit, unlimited number of connections

      // Example: 6 open, max 5 and numSlots 1 give 2 removals. Only free connections can go, so
      // fewer may be removed when most are in use; the loop stops once the list is empty.
      int purgeCount = getNumOpenConnections() - m_maxConnections + numSlots;
      boolean done = false;

      while (purgeCount-- > 0 && !done)
      {
        // it makes sense to prune the oldest ones first, this is why we do not use the iterator
        if (removeFirst() == null)
          done = true;
      }
    }

    /**
     * Returns true if any factory reported at least one invalid connection; null entries in the
     * array are skipped.
     */
    public boolean removeInvalidConnections(ConnectionPoolConnFactory[] connFactories)
    {
      boolean removed = false;

      // Locking the m_removeInvalidConnectionsLock object to ensure
      // entire step that remove invalid connections is performed by
      // calling invoking thread without any interference from other
      // calling threads.
      synchronized (m_removeInvalidConnectionsLock)
      {
        for (int i = 0; i < connFactories.length; i++)
        {
          ConnectionPoolConnFactory factory = connFactories[i];

          if (factory == null)
            continue;

          if (removeInvalidConnections(factory))
            removed = true;
        }
      }

      return removed ;
    }

    /**
     * Passes the live candidate set to the factory; each connection it reports is removed from the
     * pool, destroyed through this factory and counted. A null result means none. A
     * ResourceException from the query is logged and the method returns false.
     */
    private boolean removeInvalidConnections(ConnectionPoolConnFactory factory)
    {

      boolean removed = false;

      try
      {

        Set invalidManagedConnections =
          factory.getInvalidConnections(m_candidateSet);

        if (invalidManagedConnections == null)
          return false;

        Iterator iter = invalidManagedConnections.iterator();

        while (iter.hasNext())
        {
          ManagedConnection mc = (ManagedConnection)iter.next();

          // A reported connection that is not in the pool is still destroyed and counted, because
          // remove ignores absent connections.
          remove(mc);
          removed = true;

          destroyManagedConnection(factory, mc);

          if (ApplicationServer.DMS_GATE && m_invalidCountEvent != null)
            m_invalidCountEvent.occurred();
        }
      }
      catch (ResourceException e)
      {
        logResourceException(e, "Exception occurred during call to getInvalidConnections");
      }

      return removed;
    }

    /**
     * Destroys free connections idle past the timeout, oldest first, and reports whether any went.
     * Example: cutoff 100000 with list times 30000, 50000 and 120000 and min 0: the first two are
     * destroyed, the walk stops at the third, and the head time ends at 120000. With keepMin, open
     * connections never drop below m_minConnections.
     */
    public boolean timeout(boolean keepMin)
    {
      if (m_inactivityTimeout == 0)  // never expires
        return false;

      boolean removed = false;

      // The cutoff is computed before taking the lock, so time spent waiting for the lock does not
      // extend idle times.
      long purgeCutoffTime = getPurgeCutoffTime();

      synchronized (m_poolLock)
      {
        if (m_inactiveList.isEmpty())
          return false;

        // A stale, older head time, e.g. after remove() took the head, only costs one walk, which
        // recomputes it.
        if (m_nextInactivityListElementTime > 0 && m_nextInactivityListElementTime < purgeCutoffTime)
        {
          // With keepMin, nothing expires once open connections are at or below the minimum.
          if (keepMin && getNumOpenConnections() <= m_minConnections)
            return false;

          // reset and recalculate on traversal through the list...
          m_nextInactivityListElementTime = 0;

          InactiveListElement element = (InactiveListElement)m_inactiveList.getFirst();
          boolean done = false;
          while (element != null && !done)
          {
            // the list is sorted by return-to-pool time, so stop at the
            // first element that has not expired
            m_nextInactivityListElementTime = element.getReturnToPoolTime();

            if (element.getReturnToPoolTime() < purgeCutoffTime)
            {
              element = removeFirst();

              removed = true;

              if (ApplicationServer.DMS_GATE && m_expiredCountEvent != null)
                m_expiredCountEvent.occurred();

              // Stops as soon as the minimum is reached, leaving any remaining expired connections
              // in place.
              if (keepMin && getNumOpenConnections() <= m_minConnections)
                done = true;
            }
            else
            {
              done = true;
            }
          }
        }
      }

      return removed;
    }


    // removes and destroys the oldest element, then returns the new
    // first element, or null if the list is empty
    private InactiveListElement removeFirst()
    {
      synchronized (m_poolLock)
      {
        if (m_inactiveList.size() == 0)
        {
          return null;
        }

        InactiveListElement element = (InactiveListElement)m_inactiveList.getFirst();

        if (element == null)
          return null;

        ManagedConnection mc = element.getManagedConnection();
        // An element holding a null connection is still dropped, but nothing is destroyed.
        if (mc != null)
        {
          m_candidateSet.remove(mc);
          destroyManagedConnection(element.getConnectionPoolConnFactory(),
                                   mc);
        }

        m_inactiveList.removeFirst();

        // get first again, if any
        if (m_inactiveList.size() > 0)
          element = (InactiveListElement)m_inactiveList.getFirst();
        else
        {
          element = null;
          // The list is now empty, so the next match skips the factory.
          m_isEmpty = true;
        }

        return element;
      }
    }
  }

  /**
   * Base of the four strategies. Its constructor creates the shared in-use set and free pool only
   * if absent, so switching schemes keeps the existing connections.
   */
  abstract class PoolingScheme
  {
    public PoolingScheme()
    {
      // these are created lazily
      if (m_inUseSet == null)
        m_inUseSet = new HashSet();

      if (m_freePool == null)
        m_freePool = new FreePool();
    }

    public abstract String getName();

    /**
     * get a managed connection from the cache or creates a new one.
     * @param factory the factory used to match or create the managed connection.
     * @param cxt the context passed to the matchManagedConnections() of the factory.
     */
    public abstract ManagedConnection getManagedConnection(ConnectionPoolConnFactory factory,
                                                           ConnectionPoolConnFactoryContext cxt)
      throws javax.resource.ResourceException;

    /**
     * Returns the connection to the free pool, or destroys it when it is
     * discarded or the pool is over its limit.
     * @param factory the factory the ManagedConnection belongs to.
     * @param mc the ManagedConnection in question.
     * @param discard a flag that if true indicates to this connection pool to delete/destroy
     *        the mc.
     */
    public void connectionClosed(ConnectionPoolConnFactory factory,
                                 ManagedConnection mc,
                                 boolean discard)
    {
      boolean addToFreePool = true;
      synchronized (m_poolLock)
      {
        // Dynamic and a negative maximum always keep the connection. Otherwise it is destroyed
        // when the maximum is zero or the open count exceeds it; e.g. max 5 with 6 open, this one
        // included, gives 6 > 5, so it is destroyed.
        boolean dynamicScheme = m_scheme.getName().equals("dynamic");
        // discard has a higher precedence than the max connections limit
        if (discard)
          addToFreePool = false;
        else if (dynamicScheme || m_maxConnections < 0)
          addToFreePool = true;
        else if (m_maxConnections == 0 ||
                 getNumOpenConnections() > m_maxConnections)
          addToFreePool = false;

        // Removed from in-use only after the count above, so the closing connection was part of
        // the comparison.
        m_inUseSet.remove(mc);

        if (addToFreePool)
          m_freePool.add(factory, mc);

        updatePoolSizeDMSMetrics();

        // Waiters are woken even when the connection is destroyed, since a slot opened.
        notifyConnectionAvailable();
      }

      // The factory destroy call runs after m_poolLock is released.
      if (!addToFreePool)
      {
        destroyManagedConnection(factory, mc);
      }

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
      // At FINEST the caller's stack is logged by printing a fresh exception's trace.
      if (m_logger.isLoggable(Level.FINEST))
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new Exception().printStackTrace(new PrintStream(baos));
        m_logger.finest(baos.toString());
      }
    }

    /**
     * Hook run on the outgoing scheme after setScheme installs a new one; it does nothing here.
     */
    public void switchScheme()
    {
    }

    /**
     * Called under m_poolLock on each close or connection error; only fixed_wait overrides it.
     */
    public void notifyConnectionAvailable()
    {
    }

    /**
     * Moves a connection from free to in use; every caller here holds m_poolLock. For a newly
     * created connection, the free-pool removal finds nothing.
     */
    public void useConnection(ManagedConnection mc)
    {
      m_freePool.remove(mc);
      m_inUseSet.add(mc);


      updatePoolSizeDMSMetrics();

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_freePool.size=" + m_freePool.size()
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
    }
  }

  /**
   * Blocks a request while the pool is at a positive maximum, for up to m_waitTimeout seconds,
   * then fails with ResourceAllocationException.
   */
  class FixedWaitPoolingScheme extends PoolingScheme
  {
    /**
     * Set by switchScheme so waiting threads leave the loop and retry on the scheme installed
     * instead.
     */
    private boolean m_schemeSwitched = false ;
    public FixedWaitPoolingScheme()
    {
      super();
    }

    public String getName()
    {
      return "fixed_wait";
    }

    public ManagedConnection getManagedConnection(ConnectionPoolConnFactory factory,
                                                  ConnectionPoolConnFactoryContext cxt) throws ResourceException
    {
      ManagedConnection mc = null;
      synchronized (m_poolLock)
      {
        // The factory chooses from the live free set, or returns null when nothing fits the
        // request.
        if (!m_freePool.isEmpty())
          mc = factory.matchManagedConnections(cxt, m_freePool.getCandidateSet());

        // no mc available, wait until one is available if the max has been reached
        if (mc == null)
        {
          // Example: 5 open with max 5 and a free but unmatched connection gives a purge count of
          // 1, so the oldest free one is destroyed and a new one can be created.
          m_freePool.makeRoom(1); // create 1 slot if [maxConnections's] limit has been exceeded

          // With a wait timeout of 0 the deadline stays 0, so the check after the first pass
          // always finds it reached and throws without waiting.
          long waitEndTime = 0;
          // if wait=0 means no waiting at all
          if (m_waitTimeout > 0)
          {
            waitEndTime =
              System.currentTimeMillis() + 1000 * m_waitTimeout;
          }

          // A zero or negative maximum never waits; the loop also ends when a matched connection
          // appears, the pool drops below the maximum or the scheme is switched.
          while (m_maxConnections > 0 && mc == null && getNumOpenConnections() >= m_maxConnections && !m_schemeSwitched)
          {
            long dmsToken = 0;

            try
            {
              if (ApplicationServer.DMS_GATE && m_waitingThreadCountEvent != null)
                dmsToken = m_waitingThreadCountEvent.start();

              if (m_waitTimeout > 0)
              {
                long waitTime =
                  waitEndTime - System.currentTimeMillis();

                if (ConnectorMessages.LOG_LEVEL_FINER_OR_HIGHER)
                  ConnectorMessages.debugWaitingForConnection(Thread.currentThread().toString(), waitTime);

                // wait releases m_poolLock until notifyAll from notifyConnectionAvailable or
                // switchScheme, or until the remaining time runs out.
                if (waitTime > 0)
                  m_poolLock.wait(waitTime);
              }
            }
            catch (InterruptedException e)
            {
            }
            finally
            {
              if (ApplicationServer.DMS_GATE && m_waitingThreadCountEvent != null)
                m_waitingThreadCountEvent.stop(dmsToken);
            }

            // An interrupt is absorbed and, like any wake-up, falls through to this deadline
            // check.
            if (System.currentTimeMillis() >= waitEndTime)
            {
              waitEndTime = 0;

              if (m_requestTimeoutCountEvent != null)
                m_requestTimeoutCountEvent.occurred();

              if (ConnectorMessages.LOG_LEVEL_FINER_OR_HIGHER)
                ConnectorMessages.debugUnableToGetConnection(Thread.currentThread().toString());
              throw new ResourceAllocationException("Unable to allocate new " +
                                                    "connection - " +
                                                    "pool is full and timed out waiting " +
                                                    "for a connection to be freed up.");
            }

            // After a wake-up matching is retried; if nothing matches, one free connection is
            // trimmed and the loop re-tests the limit.
            if (!m_freePool.isEmpty())
            {
              mc = factory.matchManagedConnections(cxt, m_freePool.getCandidateSet());
              if (mc == null)
                m_freePool.makeRoom(1); // try to create a slot for new connection
            }
          }
        }

        if (mc != null)
        {
          useConnection(mc);
        }
      }

      // A null here means the limit now allows a new connection or the scheme was switched; the
      // switched case re-dispatches to whichever scheme is installed.
      if (mc == null)
      {
        if (m_schemeSwitched)
          return m_scheme.getManagedConnection(factory, cxt);
        else
        {
          // Create new managed connection too.
          mc = createManagedConnectionFromFactory(factory, cxt);

          if (mc != null)
          {
            synchronized (m_poolLock)
            {
              useConnection(mc);
            }
          }
        }
      }

      if (ConnectorMessages.LOG_LEVEL_FINER_OR_HIGHER)
        ConnectorMessages.debugGotConnection(Thread.currentThread().toString());

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_freePool.size=" + m_freePool.size()
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
      if (m_logger.isLoggable(Level.FINEST))
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new Exception().printStackTrace(new PrintStream(baos));
        m_logger.finest(baos.toString());
      }

      return mc;
    }

    public void connectionClosed(ConnectionPoolConnFactory factory,
                                 ManagedConnection mc,
                                 boolean discard)
    {
      super.connectionClosed(factory, mc, discard);
    }

    public void notifyConnectionAvailable()
    {
      // broadcast to all, if max value was set, the other might percolate again in the above wait
      m_poolLock.notifyAll();
    }


    /**
     * Called under m_poolLock by setScheme; notifyAll wakes every waiter so each one sees the
     * flag.
     */
    public void switchScheme()
    {
      m_schemeSwitched = true;
      m_poolLock.notifyAll();
    }

  }

  /**
   * Like fixed_wait, but when the pool is at a positive maximum and nothing matches it fails at
   * once with ResourceAllocationException.
   */
  class FixedPoolingScheme extends PoolingScheme
  {

    public FixedPoolingScheme()
    {
      super();
    }

    public String getName()
    {
      return "fixed";
    }

    public ManagedConnection getManagedConnection(ConnectionPoolConnFactory factory,
                                                  ConnectionPoolConnFactoryContext cxt) throws ResourceException
    {
      ManagedConnection mc = null;
      synchronized (m_poolLock)
      {
        if (!m_freePool.isEmpty())
        {
          mc = factory.matchManagedConnections(cxt, m_freePool.getCandidateSet());

          if (mc != null)
            useConnection(mc);
        }

        // no mc available, create a new one if the max has not been reached
        if (mc == null)
        {
          // create 1 slot if [maxConnections's] limit has been exceeded
          m_freePool.makeRoom(1);

          // Example: max 3 with 3 in use and none free throws; with 2 in use and 1 unmatched free,
          // makeRoom destroys the free one and creation proceeds.
          if (m_maxConnections > 0 && getNumOpenConnections() >= m_maxConnections)
          {
            throw new ResourceAllocationException("Unable to allocate new connection " +
                                                  "- All connections are in use.");
          }
        }
      }

      // Create new managed connection too.
      if (mc == null)
      {
        // The connection is created outside the lock and enters the open count only when
        // useConnection records it.
        mc = createManagedConnectionFromFactory(factory, cxt);

        if (mc != null)
        {
          synchronized (m_poolLock)
          {
            useConnection(mc);
          }
        }
      }

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_freePool.size=" + m_freePool.size()
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
      if (m_logger.isLoggable(Level.FINEST))
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new Exception().printStackTrace(new PrintStream(baos));
        m_logger.finest(baos.toString());
      }

      return mc;
    }
  }

  /**
   * Requests and closes never check m_maxConnections; the maximum is applied by trimming free
   * connections in setMaxConnections and when this scheme is replaced.
   */
  class DynamicPoolingScheme extends PoolingScheme
  {

    public DynamicPoolingScheme()
    {
      super();
    }

    public String getName()
    {
      return "dynamic";
    }

    public ManagedConnection getManagedConnection(ConnectionPoolConnFactory factory,
                                                  ConnectionPoolConnFactoryContext cxt) throws ResourceException
    {
      ManagedConnection mc = null;
      synchronized (m_poolLock)
      {
        if (!m_freePool.isEmpty())
        {
          // A miss does not wait or trim; a new connection is always created below.
          mc = factory.matchManagedConnections(cxt, m_freePool.getCandidateSet());

          if (mc != null)
            useConnection(mc);
        }
      }

      if (mc == null)
      {
        // Create new managed connection too.
        mc = createManagedConnectionFromFactory(factory, cxt);
        if (mc != null)
        {
          synchronized (m_poolLock)
          {
            useConnection(mc);
          }
        }
      }

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_freePool.size=" + m_freePool.size()
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
      if (m_logger.isLoggable(Level.FINEST))
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new Exception().printStackTrace(new PrintStream(baos));
        m_logger.finest(baos.toString());
      }

      return mc;
    }

    /**
     * Runs when dynamic is replaced, destroying free connections beyond the maximum, oldest first,
     * since this scheme may have grown past it.
     */
    public void switchScheme()
    {
      getFreePool().makeRoom(0);
    }

  }

  class NonePoolingScheme extends PoolingScheme
  {

    public NonePoolingScheme()
    {
      super();
      // Clearing destroys any free connections left by the previous scheme.
      m_freePool.clear(); // "none" scheme - never use free pool
    }

    public String getName()
    {
      return "none";
    }

    public ManagedConnection getManagedConnection(ConnectionPoolConnFactory factory,
                                                  ConnectionPoolConnFactoryContext cxt) throws ResourceException
    {
      ManagedConnection mc = null;

      // A factory exception propagates before anything is recorded.
      mc = createManagedConnectionFromFactory(factory, cxt);

      synchronized (m_poolLock)
      {
        useConnection(mc);
      }

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
      if (m_logger.isLoggable(Level.FINEST))
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new Exception().printStackTrace(new PrintStream(baos));
        m_logger.finest(baos.toString());
      }

      return mc;
    }

    /**
     * Ignores discard and m_maxConnections: the connection is always destroyed, after the lock is
     * released, and no waiter is notified.
     */
    public void connectionClosed(ConnectionPoolConnFactory factory,
                                 ManagedConnection mc,
                                 boolean discard)
    {
      synchronized (m_poolLock)
      {
        m_inUseSet.remove(mc);
        updatePoolSizeDMSMetrics();
      }

      destroyManagedConnection(factory, mc);

      if (m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer(   "Thr["
                          + ThreadState.getCurrentState().toString() + "]-"
                          + " this=" + this
                          + ","
                          + "m_inUseSet.size=" + m_inUseSet.size()
          );
      }
      if (m_logger.isLoggable(Level.FINEST))
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new Exception().printStackTrace(new PrintStream(baos));
        m_logger.finest(baos.toString());
      }
    }

    public void useConnection(ManagedConnection mc)
    {
      // connections are never kept in the free pool with this scheme
      m_inUseSet.add(mc);

      updatePoolSizeDMSMetrics();
    }
  }

  /**
   * Cache read by the logger initializer. Having no initializer matters: a "= null" here would run
   * after that initializer and reset the cached class.
   */
  static Class applicationConnectionManagerClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with the original as cause, so the
   * static field initializer needs no checked-exception handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  static {
    // Runs after the c_schemes initializer; the order of entries has no effect because only
    // contains reads the lists.
    c_schemes.add("dynamic");
    c_schemes.add("fixed");
    c_schemes.add("fixed_wait");
    c_schemes.add("none");

    c_timeoutChecks = new ArrayList(4);
    c_timeoutChecks.add("never");
    c_timeoutChecks.add("periodic");
    c_timeoutChecks.add("piggyback");
    c_timeoutChecks.add("all");
  }

  public String getPoolName() {
    return(m_poolName);
  }

  public String getManagedConnectionFactoryClass() {
    // Reports the class of the pre-create context's ManagedConnectionFactory, or null when the
    // context or factory is missing.
    if (m_preCreateCfContext != null &&
        m_preCreateCfContext.getManagedConnectionFactory() != null)
    {
      return
        m_preCreateCfContext.getManagedConnectionFactory().getClass().getName();
    } else {
      return(null);
    }
  }

  /**
   * These metric accessors return null when initDMS skipped creating the metrics.
   */
  public EventIntf getCloseCount() {
    return(m_closeCountEvent);
  }

  public EventIntf getErrorCount() {
    return(m_errorCountEvent);
  }

  public EventIntf getCreateCount() {
    return(m_createCountEvent);
  }

  public StateIntf getFreePoolSizeState() {
    return(m_freePoolSizeState);
  }

  public StateIntf getPoolSizeState() {
    return(m_poolSizeState);
  }

  public PhaseEventIntf getWaitingThreadCountEvent() {
    return(m_waitingThreadCountEvent);
  }

}
