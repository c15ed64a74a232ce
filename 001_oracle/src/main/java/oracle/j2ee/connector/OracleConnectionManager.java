/*
 * Acts as the connector connection manager for one application resource and passes allocation,
 * lazy enlistment and pool lookups to the ApplicationConnectionManager it wraps.
 * allocateConnection enters unprivileged_allocateConnection, which times the wait around the pool
 * call. checkAssociation and associateConnection both go through reassociateIfRequired, which
 * picks a context tied to the current transaction or a fresh pooled one and moves the handle onto
 * it. The shareable and reassociation flags are shared by all of these and decide which pool is
 * searched and whether a handle may move at all. The proxy superclass map is built from the
 * wrapped manager, so that manager must be set before the map is built.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.connector.ApplicationConnectionManager;
import com.dorbevel.server.connector.ConnectionContext;
import com.dorbevel.server.connector.ConnectionHandleContext;
import com.dorbevel.server.connector.ContainerAuthenticationData;
import com.dorbevel.server.deployment.ResourceReference;

import java.security.Permission;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LazyAssociatableConnectionManager;
import javax.resource.spi.LazyEnlistableConnectionManager;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.transaction.Transaction;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.connector.logging.JCATraceLogger;
import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;

public class OracleConnectionManager
  implements ConnectionManager, LazyEnlistableConnectionManager, ExtendedConnectionManager, LazyAssociatableConnectionManager, Cloneable
{
  /**
   * The logger is keyed on this class, which is loaded once by class$ and cached in the static
   * field.
   */
  private static Logger m_logger = JCATraceLogger.getLogger(OracleConnectionManager.class$oracle$j2ee$connector$OracleConnectionManager == null ? (OracleConnectionManager.class$oracle$j2ee$connector$OracleConnectionManager = class$("oracle.j2ee.connector.OracleConnectionManager")) : OracleConnectionManager.class$oracle$j2ee$connector$OracleConnectionManager);

  private static Permission constructPermission = OC4JSecurity.getRuntimePermission("connector.OracleConnectionManager");
  private boolean m_shareableConnections;
  private boolean m_allowReassociationForUnshareableConnections;
  private boolean m_containerAuthentication;
  private ApplicationConnectionManager m_acm;
  private boolean m_wrapSubObjects;
  /**
   * These two fields are transient, so they are not kept when the manager is serialized
   * (ConnectionManager is Serializable) and read back as null afterwards.
   */
  private transient Map m_proxySuperClassMap;
  private transient Set m_noProxyResultMethods;
  /**
   * Filled by the static block with the CCI Connection and Interaction types and used as the
   * starting wrappable set for every instance.
   */
  private static Set m_defaultWrappableObjectTypes = new HashSet();
  static Class class$oracle$j2ee$connector$OracleConnectionManager;
  static Class class$javax$resource$cci$Connection;
  static Class class$javax$resource$cci$Interaction;

  public OracleConnectionManager(ApplicationConnectionManager acm)
  {
    this.m_shareableConnections = true;

    this.m_allowReassociationForUnshareableConnections = true;

    this.m_containerAuthentication = true;

    this.m_wrapSubObjects = false;

    this.m_proxySuperClassMap = null;

    this.m_noProxyResultMethods = null;

    // The permission check runs before the wrapped manager is stored or any proxy map is built.
    OC4JSecurity.checkPermission(constructPermission);

    this.m_acm = acm;

    // This must come after m_acm is assigned, because building the map asks the wrapped manager
    // for its proxy superclass type.
    setWrappableSubObjectTypes(m_defaultWrappableObjectTypes);
  }

  public OracleConnectionManager(ApplicationConnectionManager acm, boolean containerAuthentication, boolean shareableConnections)
  {
    // Delegating first sets every default and the proxy map, then only the two given flags are
    // overridden.
    this(acm);

    setConnectionsShareable(shareableConnections);

    this.m_containerAuthentication = containerAuthentication;

    if (m_logger.isLoggable(Level.FINER)) {
      m_logger.finer(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append(" this=").append(this).append(",").append("ApplicationConnectionManager=").append(acm).append(",").append("containerAuthentication=").append(containerAuthentication).append(",").append("shareableConnections=").append(shareableConnections).toString());
    }
  }

  public void setConnectionsShareable(boolean shareableConnections)
  {
    if (m_logger.isLoggable(Level.FINER)) {
      m_logger.finer(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append(" this=").append(this).append(",").append("shareableConnections=").append(shareableConnections).toString());
    }

    this.m_shareableConnections = shareableConnections;
  }

  public boolean areConnectionsShareable()
  {
    return this.m_shareableConnections;
  }

  public void setAllowReassociationForUnshareableConnections(boolean allowReassociationForUnshareableConnections)
  {
    if (m_logger.isLoggable(Level.FINER)) {
      m_logger.finer(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append(" this=").append(this).append(",").append("allowReassociationForUnshareableConnections=").append(allowReassociationForUnshareableConnections).toString());
    }

    this.m_allowReassociationForUnshareableConnections = allowReassociationForUnshareableConnections;
  }

  public void setContainerAuthentication(boolean value)
  {
    if (m_logger.isLoggable(Level.FINER)) {
      m_logger.finer(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append(" this=").append(this).append(",").append("containerAuthentication=").append(value).toString());
    }

    this.m_containerAuthentication = value;
  }

  public boolean isContainerAuthentication()
  {
    return this.m_containerAuthentication;
  }

  public Object getBindObject()
    throws InstantiationException
  {
    Object connectionFactory = null;
    ManagedConnectionFactory mcf = this.m_acm.getMcf();
    try {
      connectionFactory = mcf.createConnectionFactory(this);
    }
    catch (ResourceException e)
    {
      throw new InstantiationException(new StringBuffer().append("Error creating a Connection Factory from class '").append(mcf.getClass().getName()).append("'. Reason: ").append(e).toString());
    }

    return connectionFactory;
  }

  public Object allocateConnection(ManagedConnectionFactory managedConnectionFactory, ConnectionRequestInfo connectionRequestInfo)
    throws ResourceException
  {
    if (!OC4JSecurity.isSecurityOn()) {
      // With security off the call runs directly on the caller's permissions.
      return unprivileged_allocateConnection(managedConnectionFactory, connectionRequestInfo);
    }

    OC4JPrivilegedAction action = new OC4JPrivilegedAction()
    {
      public Object oc4jRun() throws ResourceException
      {
        return OracleConnectionManager.this.unprivileged_allocateConnection(managedConnectionFactory, connectionRequestInfo);
      }
    };
    try
    {
      // ResourceException and RuntimeException pass out unchanged; any other checked exception
      // from the action is wrapped in a RuntimeException.
      return OC4JSecurity.doPrivileged(action);
    }
    catch (ResourceException ex)
    {
      throw ex;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public Object unprivileged_allocateConnection(ManagedConnectionFactory managedConnectionFactory, ConnectionRequestInfo connectionRequestInfo)
    throws ResourceException
  {
    if (m_logger.isLoggable(Level.FINER)) {
      m_logger.finer(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append(" this=").append(this).append(",").append("managedConnectionFactory=").append(managedConnectionFactory).toString());
    }

    // One token is shared by both phase events, so the pool wait is timed as part of the overall
    // wait; it stays 0 when instrumentation is off or the wait event is missing.
    long dmsToken = 0L;

    PhaseEventIntf waitTimeEvent = null;
    PhaseEventIntf poolWaitTimeEvent = null;

    if (ApplicationServer.DMS_GATE)
    {
      waitTimeEvent = this.m_acm.getWaitTimeEvent();

      if (waitTimeEvent != null)
        dmsToken = waitTimeEvent.start();
      poolWaitTimeEvent = this.m_acm.getSharedPoolWaitTimeEvent();

      if (poolWaitTimeEvent != null)
        poolWaitTimeEvent.start(dmsToken);
    }
    Object connection;
    try
    {
      connection = this.m_acm.allocateConnection(managedConnectionFactory, connectionRequestInfo, this);
    }
    catch (ResourceException e) {
      // On failure both events are aborted instead of stopped, so a failed allocation is not
      // counted as a finished wait.
      if (waitTimeEvent != null)
        waitTimeEvent.abort(dmsToken);
      if (poolWaitTimeEvent != null)
        poolWaitTimeEvent.abort(dmsToken);
      throw e;
    }

    if (waitTimeEvent != null)
      waitTimeEvent.stop(dmsToken);
    if (poolWaitTimeEvent != null)
      poolWaitTimeEvent.stop(dmsToken);
    return connection;
  }

  public Object clone()
  {
    // The clone copies only the wrapped manager and the two flags passed here; reassociation,
    // sub-object wrapping and no-proxy methods go back to their defaults, and the proxy map is
    // rebuilt from the default types.
    return new OracleConnectionManager(this.m_acm, this.m_containerAuthentication, this.m_shareableConnections);
  }

  Transaction getTransaction()
  {
    return this.m_acm.getTransaction();
  }
  public void lazyEnlist(ManagedConnection managedConnection) throws ResourceException {
    this.m_acm.lazyEnlist(managedConnection);
  }
  public void checkAssociation(Object handle, ManagedConnection managedConnection, ManagedConnectionFactory managedConnectionFactory, ConnectionRequestInfo connectionRequestInfo) throws ResourceException {
    ConnectionContext connectionContext = this.m_acm.getConnectionContext(managedConnection);

    // Reassociation is tried when the connection has no context or when the thread's current
    // transaction is not the one that context is enlisted in, e.g. a handle obtained under
    // transaction A and then used under transaction B.
    if ((connectionContext == null) || (getTransaction() != connectionContext.getXaTransaction()))
    {
      connectionContext = reassociateIfRequired(handle, connectionContext, managedConnectionFactory, connectionRequestInfo);
    }
  }

  /**
   * Returns the context the handle ends up on: the old one when it is in a local transaction or
   * reassociation is off, otherwise one found for the current transaction or, failing that, a
   * fresh one from the pool.
   */
  protected ConnectionContext reassociateIfRequired(Object handle, ConnectionContext connectionContext, ManagedConnectionFactory mcf, ConnectionRequestInfo requestInfo)
    throws ResourceException
  {
    if (connectionContext != null) {
      // A context in a local transaction keeps its handle, so work in progress is not split across
      // physical connections.
      if (connectionContext.isInLocalTx()) {
        return connectionContext;
      }

    }

    if (!canConnectionsBeReassociated()) {
      return connectionContext;
    }

    ContainerAuthenticationData authData = this.m_acm.getContainerAuthenticationData(mcf);

    Transaction transaction = getTransaction();
    ConnectionContext newContext = getCtxFromTxAssociation(transaction, mcf, authData, requestInfo, handle);

    if (newContext == null) {
      // With nothing tied to the transaction, a handle that sits alone on a connection outside any
      // transaction keeps that connection instead of taking a new one.
      if (keepCurrentContext(connectionContext, handle))
        return connectionContext;

      newContext = this.m_acm.getConnectionFromPool(mcf, requestInfo, authData, areConnectionsShareable());

      // Only contexts taken fresh from the pool here are marked for fast suspend.
      newContext.setSupportsFastSuspend(true);
    }

    if (needToReassociate(connectionContext, newContext, handle)) {
      reassociateConnection(newContext, handle, connectionContext);

      connectionContext = newContext;
    }

    return connectionContext;
  }

  public boolean canConnectionsBeReassociated()
  {
    // Each of the three conditions alone permits reassociation; the constructors set two of them
    // to true, so it is refused only after both flags are cleared and XA resources are not
    // emulated.
    boolean canReassociate = (this.m_shareableConnections) || (this.m_acm.areXAResourcesEmulated()) || (this.m_allowReassociationForUnshareableConnections);

    return canReassociate;
  }

  private void reassociateConnection(ConnectionContext newContext, Object handle, ConnectionContext oldContext)
    throws ResourceException
  {
    ManagedConnection managedConnection = newContext.getManagedConnection();

    // The physical connection takes over the handle first; after that the bookkeeping moves from
    // the old context to the new one.
    managedConnection.associateConnection(handle);
    ConnectionHandleContext handleContext = null;
    Throwable creationStackTrace = null;
    AbstractProxy proxy = null;

    if (oldContext != null)
    {
      handleContext = oldContext.endAssociation(handle);
    }
    else
    {
      // With no old context, the handle's state comes from the handle contexts the wrapped manager
      // keeps for disassociated handles.
      handleContext = this.m_acm.getDisassociatedHandleContext(handle);
    }

    if (handleContext != null) {
      creationStackTrace = handleContext.getCreationStacktrace();
      proxy = handleContext.getProxy();
    }

    // The creation stack trace and proxy carry over, so the handle keeps its identity on the new
    // context; both are null when no handle context was found.
    newContext.beginAssociation(handle, proxy, creationStackTrace);
  }

  private boolean needToReassociate(ConnectionContext connectionContext, ConnectionContext newConnectionContext, Object handle)
  {
    boolean needToReassociate = true;
    if (connectionContext == null)
    {
      return needToReassociate;
    }

    // The same context needs work only when the handle is not yet on it; a different context
    // always needs it.
    if (newConnectionContext == connectionContext)
    {
      needToReassociate = !connectionContext.isAssociated(handle);
    }

    return needToReassociate;
  }
  private boolean keepCurrentContext(ConnectionContext currentConnectionContext, Object handle) {
    boolean keep = false;
    if (currentConnectionContext != null)
    {
      // The three checks are made under the context's lock so that they read one consistent state.
      synchronized (currentConnectionContext) {
        keep = (currentConnectionContext.isAssociated(handle)) && (!currentConnectionContext.isAssociatedWithTransaction()) && (!currentConnectionContext.isShared());
      }
    }

    return keep;
  }

  private ConnectionContext getCtxFromTxAssociation(Transaction tx, ManagedConnectionFactory mcf, ContainerAuthenticationData authData, ConnectionRequestInfo connectionRequestInfo, Object handle)
    throws ResourceException
  {
    ConnectionContext newContext = null;
    // Shareable connections are matched by factory, authentication data and request info;
    // unshareable ones by transaction and handle, so an unshareable handle returns to the
    // connection it already used in that transaction. A null result means no match.
    if (this.m_shareableConnections)
    {
      newContext = this.m_acm.getConnectionFromShareablePool(mcf, authData, connectionRequestInfo);
    }
    else
    {
      newContext = this.m_acm.getConnectionFromUnshareablePool(tx, handle);
    }

    return newContext;
  }

  public void setBoundJNDILocation(Context context, ResourceReference reference) {
    // Records the resource reference under its naming context in the wrapped manager's map; a
    // context already present gets its reference replaced.
    this.m_acm.boundJNDILocations.put(context, reference);
  }

  public void associateConnection(Object handle, ManagedConnectionFactory managedConnectionFactory, ConnectionRequestInfo connectionRequestInfo) throws ResourceException
  {
    // With no current context, the local-transaction and keep-current checks do not apply, so the
    // handle is put on a transaction-matched or freshly pooled context whenever reassociation is
    // allowed.
    reassociateIfRequired(handle, null, managedConnectionFactory, connectionRequestInfo);
  }

  public boolean wrapSubObjects()
  {
    return this.m_wrapSubObjects;
  }

  public void setWrapSubObjects(boolean wrapSubObjects)
  {
    this.m_wrapSubObjects = wrapSubObjects;
  }

  public Set getNoProxyResultMethods()
  {
    return this.m_noProxyResultMethods;
  }

  public void setNoProxyResultMethods(Set noProxyResultMethods)
  {
    // The set is stored as given, without a copy.
    this.m_noProxyResultMethods = noProxyResultMethods;
  }

  public Map getProxySuperClassMap()
  {
    return this.m_proxySuperClassMap;
  }

  public void setWrappableSubObjectTypes(Set wrappableSubObjectTypes)
  {
    // A null set leaves the existing map in place; otherwise the map is rebuilt with every type
    // mapped to the same proxy superclass, e.g. the default set gives two entries, both pointing
    // at that one class.
    if (wrappableSubObjectTypes != null) {
      this.m_proxySuperClassMap = new HashMap();

      Class connectorProxyClassType = this.m_acm.getProxySuperClassType();

      Iterator iterator = wrappableSubObjectTypes.iterator();

      while (iterator.hasNext())
        this.m_proxySuperClassMap.put(iterator.next(), connectorProxyClassType);
    }
  }

  /**
   * Loads a class by name for the static Class caches and turns ClassNotFoundException into
   * NoClassDefFoundError with the original as cause.
   */
  static Class class$(String className)
  {
    Class loadedClass;
    try
    {
      loadedClass = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
    return loadedClass;
  }

  static
  {
    m_defaultWrappableObjectTypes.add(class$javax$resource$cci$Connection == null ? (class$javax$resource$cci$Connection = class$("javax.resource.cci.Connection")) : class$javax$resource$cci$Connection);

    m_defaultWrappableObjectTypes.add(class$javax$resource$cci$Interaction == null ? (class$javax$resource$cci$Interaction = class$("javax.resource.cci.Interaction")) : class$javax$resource$cci$Interaction);
  }
}
