package com.dorbevel.server.connector;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.TransactionManagerAccess;
import com.dorbevel.server.connector.deployment.AuthenticationMechanism;
import com.dorbevel.server.connector.deployment.ConfigurationProperty;
import com.dorbevel.server.connector.deployment.ConnectionDefinition;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.ConnectorPropertySet;
import com.dorbevel.server.connector.deployment.OutboundResourceAdapter;
import com.dorbevel.server.connector.deployment.PrincipalHolder;
import com.dorbevel.server.connector.deployment.PrincipalMappingEntries;
import com.dorbevel.server.connector.deployment.ResourceAdapterDescriptor;
import com.dorbevel.server.connector.deployment.SharedConnectionPool;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.util.JCAProperties;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.TaskManager;
import com.oracle.naming.J2EEContext;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapterAssociation;
import javax.resource.spi.ResourceAllocationException;
import javax.resource.spi.ValidatingManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManagerPresumedAbort;
import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.connector.ConnectionPool;
import oracle.j2ee.connector.ConnectionPoolConnFactory;
import oracle.j2ee.connector.ConnectionPoolConnFactoryContext;
import oracle.j2ee.connector.ConnectionPoolImpl;
import oracle.j2ee.connector.ConnectorProxyBuilder;
import oracle.j2ee.connector.ConnectorProxyConstructionData;
import oracle.j2ee.connector.ExtendedManagedConnectionFactory;
import oracle.j2ee.connector.InitiatingGroup;
import oracle.j2ee.connector.InitiatingPrincipal;
import oracle.j2ee.connector.OracleConnectionManager;
import oracle.j2ee.connector.PrincipalMapping;
import oracle.j2ee.connector.logging.JCACommonMessages;
import oracle.j2ee.connector.logging.JCASecurityMessages;
import oracle.j2ee.connector.logging.JCATraceLogger;
import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.proxy.BCELProxyClassLoader;
import oracle.j2ee.connector.proxy.BCELProxyFactory;
import oracle.j2ee.transaction.TransactionMessages;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryMetricCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolMetricCallBackIf;
import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.security.jazn.realm.Realm;
import oracle.security.jazn.realm.RealmRole;
import oracle.security.jazn.realm.RealmUser;
import oracle.security.jazn.realm.RoleManager;

/**
 * Connection manager for one outbound connection factory of a resource adapter. It creates the
 * ManagedConnectionFactory, owns a private connection pool or borrows a shared one, maps caller
 * identities, keeps one ConnectionContext per ManagedConnection and binds the factory in JNDI.
 * Transient fields are rebuilt only where readObject sets them.
 */
public class ApplicationConnectionManager implements Serializable,
		ConnectionPoolConnFactory, JCAConnectionFactoryCallBackIf,
		JCAConnectionPoolCallBackIf, JCAConnectionFactoryMetricCallBackIf {
	/**
	 * The logger is named after the ConnectionContext class, which is resolved once and cached in
	 * the static field.
	 */
	private static Logger m_logger = JCATraceLogger
			.getLogger(ApplicationConnectionManager.connectionContextClass == null ? (ApplicationConnectionManager.connectionContextClass = classForName("com.dorbevel.server.connector.ConnectionContext"))
					: ApplicationConnectionManager.connectionContextClass);

	private List connectionFactoryConfigProperties;
	private String m_jndiLocation;
	private boolean isReAuthenticationSupported;
	int m_transactionSupport;

	/**
	 * Static and weakly keyed, so proxy factories are shared across managers by
	 * ManagedConnectionFactory and vanish with it.
	 */
	private static Map m_proxyFactories = new WeakHashMap();

	// Map <ManagedConnection, ConnectionContext>
	transient Map contexts;
	private transient PrintWriter logWriter;
	private transient boolean ownsLogWriter;
	private transient boolean mcfLogWriterSet;
	private transient ConnectorPropertySet connectorPropertySet;
	transient ConnectionPool connectionPool;
	private transient PrincipalMapping principalMapping;
	private transient PrincipalMappingEntries principalMappingEntries;
	private String jaasApplicationName;

	private String connectionFactoryInterface;
	private String connectionInterface;

	private transient OracleConnectionManager m_ocm;

	private transient Map m_disassociatedHandles = new WeakHashMap();

	private String connectionPoolClassName;
	private Properties connectionPoolProperties;
	private SharedConnectionPool sharedConnectionPoolDefinition;

	private boolean connectionPoolDisabled;

	ManagedConnectionFactory mcf;
	private boolean validatingManagedConnectionFactory;

	private Class principalMappingClass;
	private Properties principalMappingProperties;
	private Map authMechanisms;

	private String logPath;

	private transient ConnectionSharingPool shareablePool;

	/** map of transactions -> [unshareable] resource handles */
	private transient Map m_unshareablePool = new HashMap();

	private CallbackHandler jaasCallbackHandler;

	/**
	 * jndi location where the resource manager connection factory to this cf
	 * has been bound (used for recovery only).
	 */
	private String m_rmFactoryJndiLocation;

	/**
	 * containing information necessary to obtain an xa resource with which to
	 * perform recovery, for global tx.
	 */
	transient List m_xaRecoveryCredentials;

	/** Human readable name used in messages */
	String m_displayName;

	/**
	 * 1 after construction, 2 while stopping, 3 after a completed stop; read and written only
	 * through the synchronized component-state methods.
	 */
	private int state;

	private static TransactionManagerAccess m_tmAccess = new TransactionManagerAccess();
	/**
	 * 0 until the first isInApplicationServer call, then fixed at 1 or 2.
	 */
	private static int m_isInApplicationServer;
	static final int ISINAPPSERVER_NOTINITIALIZED = 0;
	static final int ISINAPPSERVER_FALSE = 1;
	static final int ISINAPPSERVER_TRUE = 2;

	transient Application application = null;

	private transient NounIntf noun;
	private transient EventIntf closeCountEvent;
	private transient EventIntf createCountEvent;
	private transient PhaseEventIntf useTimeEvent;
	private transient PhaseEventIntf waitTimeEvent;
	private transient StateIntf poolNameState;

	public static final String ORACLE_CONNECTION_MANAGER_JNDI_PREFIX = "_jcaOracleConnectionManager/";
	/**
	 * Static and shared by all managers. The first constructor call creates it, so the static
	 * accessors throw NullPointerException before any manager exists.
	 */
	private static HashMap m_oracleConnectionManagerMap;

	public transient Map boundJNDILocations; // <J2EEContext, ResourceReference>

	static final boolean DEBUG_PERSISTENCE = false;

	private transient ClassLoader m_loader;

	public ApplicationConnectionManager() {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this)
							.toString());

		if (m_oracleConnectionManagerMap == null) {
			m_oracleConnectionManagerMap = new HashMap();
		}

		boundJNDILocations = new HashMap();
		// Starts in state 1, the only state in which acquireConnectionContext hands out
		// connections.
		setComponentState(StateManageable.STATE_RUNNING);
	}

	/**
	 * This will initialize this ACM with information reugarding outbound
	 * connecting. This will cause the ManagedConnectionFactory to be
	 * instantiated, connection pool created & initialized, and connection
	 * factory bound in JNDI.
	 * 
	 * @param application
	 *            - application associated with this ConnectionFactory
	 * @param connectorArchive
	 *            - JCA deployment descriptor from ra.xml
	 * @param connectorPropertySet
	 *            - ConnectorPropertySet used for configuration information for
	 *            this connection factory
	 * @param taskManager
	 *            - used to schedule connection pool management tasks (inactive
	 *            connection pruning, etc)
	 * @param connectionSharingPoolName
	 *            - name of connection sharing pool to use for sharable
	 *            connections
	 * @throws InstantiationException
	 *             if therea re any problems
	 */
	public void init(Application application,
			ConnectorArchive connectorArchive,
			ConnectorPropertySet connectorPropertySet,
			TaskManager taskManager, String connectionSharingPoolName)
			throws InstantiationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this)
							.append(",application=").append(application)
							.append(",connectorArchive=")
							.append(connectorArchive)
							.append(",connectorPropertySet=")
							.append(connectorPropertySet)
							.append(",connectionSharingPoolName=")
							.append(connectionSharingPoolName).toString());

		// Both the archive and the application are required; the failure is logged before the
		// exception is thrown.
		if (connectorArchive == null || application == null) {
			JCACommonMessages.severeErrorAcmInit();
			throw new InstantiationException(
					"Error initializing an ApplicationConnectionManager - ConnectorArchive and Application cannot be null");
		}

		m_loader = connectorArchive.getClassLoader();
		this.connectorPropertySet = connectorPropertySet;
		this.application = application;

		// retrieve the resource adapter descriptor
		ResourceAdapterDescriptor resourceAdapter = connectorArchive
				.getResourceAdapterDescriptor();

		// The display name tells a standalone adapter, deployed in the server's default
		// application, from one embedded in an application, and appears in later messages.
		if (application == application.getServer().getDefaultApplication()) {
			m_displayName = new StringBuffer().append(
					"standalone resource adapter '").append(
					connectorArchive.getDisplayName()).append("'").toString();
		} else {
			m_displayName = new StringBuffer().append(
					"embedded resource archive inside application '").append(
					application.getName()).append("'").toString();
		}

		// fail if there is no resourceadapter element
		if (resourceAdapter == null) {
			JCACommonMessages.severeErrorAcmInitNoRaelement(m_displayName);
			throw new InstantiationException(new StringBuffer().append(
					"Error initializing ").append(m_displayName).append(
					". No resourceadapter element defined in its deployment"
							+ " desciptor.").toString());
		}

		initOutbound(resourceAdapter.getOutboundResourceAdapter(), application,
				connectorArchive, connectorPropertySet, taskManager,
				connectionSharingPoolName);
	}

	/**
	 * Asks the pool to create its initial capacity using the current thread's authentication data.
	 * Does nothing before a pool exists.
	 */
	public void initConnectionPool() {
		// create the initial capacity
		if (connectionPool != null) {
			ContainerAuthenticationData containerAuthenticationData = getContainerAuthenticationData(mcf);
			connectionPool.createInitialCapacity(
					this,
					new ConnectionPoolConnFactoryContext(mcf,
							containerAuthenticationData, null));
		}
	}

	public ManagedConnectionFactory getMcf() {
		return mcf;
	}

	public OracleConnectionManager getOCM() {
		return m_ocm;
	}

	public String getJndiLocation() {
		return m_jndiLocation;
	}

	PrintWriter getLogWriter() {
		return logWriter;
	}

	public int getTransactionSupport() {
		return m_transactionSupport;
	}

	/**
	 * Opens a new ManagedConnection for transaction recovery and returns its XAResource. The
	 * connection is created with the XA recovery credential whose user is factoryArg, or the first
	 * one configured; without recovery credentials it is created with the factory's own settings.
	 */
	public javax.transaction.xa.XAResource connect(String factoryArg)
			throws javax.transaction.xa.XAException,
			oracle.as.j2ee.transaction.tpc.TPCException {
		PrincipalHolder credential = null;
		List credentials = m_xaRecoveryCredentials;
		if (credentials != null) {
			for (Iterator iter = credentials.iterator(); iter.hasNext();) {
				PrincipalHolder holder = (PrincipalHolder) iter.next();
				if (holder != null && credential == null) {
					credential = holder;
				}
				if (holder != null && factoryArg != null
						&& factoryArg.equals(holder.getUser())) {
					credential = holder;
					break;
				}
			}
		}

		Subject subject = null;
		if (credential != null) {
			String password = credential.getPassword();
			PasswordCredential passwordCredential = new PasswordCredential(
					credential.getUser(), (password == null) ? new char[0]
							: password.toCharArray());
			passwordCredential.setManagedConnectionFactory(mcf);
			subject = new Subject();
			subject.getPrivateCredentials().add(passwordCredential);
		}

		try {
			ManagedConnection mc = mcf.createManagedConnection(subject, null);
			return mc.getXAResource();
		} catch (ResourceException e) {
			oracle.as.j2ee.transaction.tpc.TPCException tpce = new oracle.as.j2ee.transaction.tpc.TPCException(
					"Could not get an XAResource for recovery from " + m_jndiLocation
							+ ": " + e.getMessage());
			tpce.initCause(e);
			throw tpce;
		}
	}

	/**
	 * True if XAResources are being emulated.
	 */
	public boolean areXAResourcesEmulated() {
		return (m_transactionSupport == 2);
	}

	/**
	 * Static method for accessing the OracleConnectionManager registered under
	 * the given lookup name.
	 */
	public static Object getOracleConnectionManager(String lookup) {
		return m_oracleConnectionManagerMap.get(lookup);
	}

	public static Object removeOracleConnectionManager(String lookup) {
		return m_oracleConnectionManagerMap.remove(lookup);
	}

	public static Object addOracleConnectionManager(String lookup, Object object) {
		return m_oracleConnectionManagerMap.put(lookup, object);
	}

	public NounIntf getNoun() {
		return noun;
	}

	public EventIntf getCloseCountEvent() {
		return closeCountEvent;
	}

	public EventIntf getCreateCountEvent() {
		return createCountEvent;
	}

	/**
	 * @return the DMS event timing the use of a connection.
	 */
	public PhaseEventIntf getUseTimeEvent() {
		return useTimeEvent;
	}

	/**
	 * @return the use time event of the shared connection pool, or null if no
	 *         shared connection pool is used.
	 */
	public PhaseEventIntf getSharedPoolUseTimeEvent() {
		if (sharedConnectionPoolDefinition != null && connectionPool != null) {
			return connectionPool.getUseTimeEvent();
		} else {
			return null;
		}
	}

	public PhaseEventIntf getWaitTimeEvent() {
		return waitTimeEvent;
	}

	/**
	 * @return the wait time event of the shared connection pool, or null if no
	 *         shared connection pool is used.
	 */
	public PhaseEventIntf getSharedPoolWaitTimeEvent() {
		if (sharedConnectionPoolDefinition != null && connectionPool != null) {
			return connectionPool.getWaitTimeEvent();
		} else {
			return null;
		}
	}

	/**
	 * set the transaction support.
	 */
	public void setTransactionSupport(int value) {
		m_transactionSupport = value;
	}

	void setPrincipalMapping(PrincipalMapping principalMapping) {
		this.principalMapping = principalMapping;
	}

	void setConnectionPool(ConnectionPool pool) {
		this.connectionPool = pool;
	}

	public ConnectionPool getConnectionPool() {
		return connectionPool;
	}

	ConnectionSharingPool getShareablePool() {
		return shareablePool;
	}

	/**
	 * With a shared connection pool, contexts is the pool's own map, so contexts of other
	 * factories using the same pool make this true as well.
	 */
	public boolean isInUse() {
		boolean result = false;

		// active contexts
		synchronized (contexts) {
			result = !contexts.isEmpty();
		}

		return result;
	}

	/**
	 * The entry stays in contexts and the context is only marked inactive, so getConnectionContext
	 * and lazyEnlist still find it. The entry is removed in destroyManagedConnection.
	 */
	ConnectionContext removeConnectionContext(ManagedConnection mc) {

		ConnectionContext removedContext = null;

		synchronized (contexts) {
			removedContext = (ConnectionContext) contexts.get(mc);
		}

		// found context
		if (removedContext != null) {
			removedContext.setActive(false);
		}

		return removedContext;
	}

	/**
	 * Loads and initialises the class through the given loader. A missing class becomes an
	 * InstantiationException naming the descriptor element.
	 */
	protected Class getClass(String type, String name, ClassLoader loader)
			throws InstantiationException {

		try {
			return Class.forName(name, true, loader);
		} catch (ClassNotFoundException e) {

			throw new InstantiationException(new StringBuffer().append(
					"Unable to find ").append(type).append(" class ").append(
					name).append(".").toString());
		}
	}

	/**
	 * Does nothing when no class was configured. An InstantiationException from newInstance
	 * propagates unchanged. A class that does not implement PrincipalMapping, or cannot be
	 * accessed, is reported and turned into an InstantiationException.
	 */
	protected void createPrincipalMappingInstance()
			throws InstantiationException {
		// create the principal mapping for this JCA connection factory
		// if it has been configured
		if (principalMappingClass != null) {
			try {
				principalMapping = (PrincipalMapping) principalMappingClass
						.newInstance();
				principalMapping.init(principalMappingProperties);
				principalMapping.setManagedConnectionFactory(mcf);
				principalMapping.setAuthenticationMechanisms(authMechanisms);
			} catch (ClassCastException e) {
				JCASecurityMessages
						.warningNotImplementPrincipalMapping(principalMappingClass
								.getName());
				throw new InstantiationException(
						"The class "
								+ principalMappingClass.getName()
								+ " does not implement oracle.j2ee.connector.PrincipalMapping interface");
			} catch (IllegalAccessException e) {
				JCASecurityMessages
						.warningCannotInstantiatePrincipalMapping(
								principalMappingClass.getName(), e.getMessage());
				throw new InstantiationException(
						new StringBuffer()
								.append(
										"Unable to instantiate PrincipalMapping implementation class ")
								.append(principalMappingClass.getName())
								.append(". Error is ").append(e.getMessage())
								.toString());
			}
		}
	}

	/**
	 * Must run after sharedConnectionPoolDefinition and connectionPoolDisabled are set. A disabled
	 * pool always gets a private map even when a shared pool is named, in line with
	 * createConnectionPoolInstance, which also ignores the shared definition when pooling is
	 * disabled.
	 */
	protected void initContextsMap() {
		// the contexts map is shared with a shared connection pool;
		// otherwise create a private map.
		if (sharedConnectionPoolDefinition == null || connectionPoolDisabled) {
			contexts = new HashMap();
		} else {
			contexts = sharedConnectionPoolDefinition.getContexts();
		}
	}

	/**
	 * Chooses between the shared pool named in the configuration and a private pool built from
	 * connectionPoolClassName; disabled pooling forces the private branch. Either way the pool is
	 * registered with this factory at the end, and stop undoes that with
	 * unregisterConnectionFactory.
	 */
	private ConnectionPool createConnectionPoolInstance(
			TaskManager taskManager, NounIntf parentNoun)
			throws InstantiationException {
		ConnectionPool pool = null;

		// shared connection pool
		if (sharedConnectionPoolDefinition != null && !connectionPoolDisabled) {
			pool = sharedConnectionPoolDefinition
					.getConnectionPool(isReAuthenticationSupported, logWriter,
							parentNoun, taskManager, mcf.getClass().getName(),
							connectionPoolClassName);

			// Marks this JNDI location as a user of the shared pool. stop calls releasePool with
			// the same location, and destroy leaves a shared pool's connections alone while it
			// reports itself in use.
			sharedConnectionPoolDefinition.usePool(m_jndiLocation);

			if (ApplicationServer.DMS_GATE && poolNameState != null) {
				poolNameState.update(sharedConnectionPoolDefinition.getName());
			}
		}

		// private connection pool
		else {
			try {
				Class connectionPoolClass = Class
						.forName(connectionPoolClassName);
				pool = (ConnectionPool) connectionPoolClass.newInstance();

				String poolName = null;
				// no connection pool
				if (connectionPoolDisabled) {
					// Pool names are the JNDI location plus "-disabled" or "-private"; for
					// "eis/Foo" the private pool is "eis/Foo-private". getPoolName and
					// useConnectionPool rely on the "-private" suffix. The disabled pool gets no
					// factory context and no pool properties, and is not scheduled with the task
					// manager.
					poolName = m_jndiLocation + "-disabled";
					pool.init(this, null, null, isReAuthenticationSupported,
							logWriter, poolName, parentNoun);
				} else {
					ContainerAuthenticationData containerAuthenticationData = getContainerAuthenticationData(mcf);
					// The initial pool context carries the current thread's container
					// authentication data, so principal mapping must already be set up at this
					// point.
					poolName = m_jndiLocation + "-private";

					pool.init(this, new ConnectionPoolConnFactoryContext(mcf,
							containerAuthenticationData, null),
							connectionPoolProperties,
							isReAuthenticationSupported, logWriter, poolName,
							parentNoun);

					// taskManager is null when called from readObject, so a deserialized private
					// pool gets no scheduled tasks.
					if (taskManager != null) {
						taskManager.addTask(pool);
					}
				}

				if (ApplicationServer.DMS_GATE && poolNameState != null) {
					poolNameState.update(poolName);
				}
			} catch (ClassNotFoundException e) {
				JCACommonMessages
						.warningCannotFindConnPoolImpl(connectionPoolClassName);
				throw new InstantiationException(
						"Unable to find ConnectionPool implementation class "
								+ connectionPoolClassName);
			} catch (ClassCastException e) {
				JCACommonMessages
						.warningNotImplementConnPoolInterface(connectionPoolClassName);
				e.printStackTrace();
				throw new InstantiationException(
						"The class "
								+ connectionPoolClassName
								+ " does not implement oracle.j2ee.connector.ConnectionPool interface");
			} catch (Exception e) {
				JCACommonMessages.severeCannotCreateConnPool(m_jndiLocation);
				JCACommonMessages.severeException(e);

				throw new InstantiationException(
						"Unable to create a connection pool for JCA connection factory at JNDI location : "
								+ m_jndiLocation + ". Error is " + e);
			}
		}

		pool.registerConnectionFactory(this);

		return pool;
	}

	/**
	 * A failure is only logged. mcfLogWriterSet stays false, so createManagedConnection tries
	 * again once a connection has been created.
	 */
	protected void setupLogging() {
		try {
			mcf.setLogWriter(logWriter);
			mcfLogWriterSet = true;
		} catch (Exception e) {
			String mcfClassName = null;

			if (mcf != null) {
				mcfClassName = mcf.getClass().getName();
			}

			JCACommonMessages.warningCannotSetLogwriter(mcfClassName);
		}
	}

	/**
	 * @return - the jndi location where the resource manager connection factory
	 *         to this cf has been bound (for recovery purposes only).
	 */
	String getRmFactoryJndiLocation() {
		return m_rmFactoryJndiLocation;
	}

	public void setRmFactoryJndiLocation(String _rmFactoryJndiLocation) {
		m_rmFactoryJndiLocation = _rmFactoryJndiLocation;
	}

	/**
	 * Without an outbound element this returns after an info message, leaving mcf, the pool and
	 * the JNDI binding unset. Every failure below is turned into an InstantiationException.
	 * initDMS runs only when the whole try block succeeded.
	 */
	private void initOutbound(OutboundResourceAdapter outboundRA,
			Application application, ConnectorArchive connectorArchive,
			ConnectorPropertySet connectorPropertySet, TaskManager taskManager,
			String connectionSharingPoolName) throws InstantiationException {
		if (outboundRA == null) {
			JCACommonMessages.infoNoOutboundSupport();
			return;
		}

		connectionFactoryConfigProperties = connectorPropertySet
				.getConfigurationProperties();

		isReAuthenticationSupported = outboundRA
				.isReauthenticationSupported();
		connectionPoolDisabled = connectorPropertySet
				.isConnectionPoolDisabled();
		m_jndiLocation = connectorPropertySet.getLocation();

		// Is the cf location already used in this application? A parent application's object may
		// be shadowed. Any lookup failure here is ignored.
		Object testObj = null;
		try {
			testObj = application.getContext().lookup(m_jndiLocation);
			if (application.getParent() != null
					&& testObj == application.getParent().getContext().lookup(m_jndiLocation)) {
				testObj = null;
			}
		} catch (Throwable t) {
		}
		if (testObj != null) {
			throw new InstantiationException("JNDI location '" + m_jndiLocation
					+ "' is already used. It is bound" + " to object: "
					+ testObj);
		}

		// Must precede the sharing-pool lookup. A sharing pool is created only when the support
		// level is not 1, so at level 1 shareablePool stays null and the shareable lookups return
		// null.
		loadTransactionSupport(connectorPropertySet, outboundRA);
		if (1 != m_transactionSupport) {
			shareablePool = getConnectionSharingPool(connectorArchive,
					connectionSharingPoolName);
		}

		// manage log writer
		logWriter = connectorPropertySet.getLogWriter();
		logPath = connectorPropertySet.getLogPath();
		mcfLogWriterSet = false;

		// Get connection definitions
		ConnectionDefinition connectionDef = outboundRA
				.getConnectionDefinition(connectorPropertySet
						.getConnectionFactoryInterface());
		if (connectionDef == null) {
			throw new InstantiationException(
					new StringBuffer()
							.append(
									"Error creating a ManagedConnectionFactory for connection factory interface . '")
							.append(
									connectorPropertySet
											.getConnectionFactoryInterface())
							.append(
									"'. No connection definition can be found with this connection factory interface.")
							.toString());
		}

		// Save connection definitions for easy access at runtime
		connectionFactoryInterface = connectionDef
				.getConnectionFactoryInterface();
		connectionInterface = connectionDef.getConnectionInterface();

		// get managed connection fcty clas
		Class managedConnectionFactoryClass = getClass(
				"managedconnectionfactory-class", connectionDef
						.getManagedConnectionFactoryClass(), m_loader);

		// check the other classes present
		getClass("connectionfactory-interface",
				connectionDef.getConnectionFactoryInterface(), m_loader);
		// These loads, like the one above, check that the declared classes resolve and initialise
		// through the archive class loader. The Class objects are dropped, and a missing class
		// aborts init before the ManagedConnectionFactory is created.
		getClass("connectionfactory-impl-class", connectionDef
				.getConnectionFactoryImplementationClass(), m_loader);
		getClass("connection-interface", connectionDef
				.getConnectionInterface(), m_loader);
		getClass("connection-impl-class",
				connectionDef.getConnectionImplementationClass(), m_loader);

		// ready to create and setup the ManagedConnectionFactory
		try {
			mcf = (ManagedConnectionFactory) managedConnectionFactoryClass
					.newInstance();

			// The resource adapter is associated before any configuration property is set on the
			// factory.
			if (mcf instanceof ResourceAdapterAssociation) {
				((ResourceAdapterAssociation) mcf)
						.setResourceAdapter(connectorArchive
								.getResourceAdapter());
			}

			// Cached once here. When it is false, getInvalidConnections returns null instead of
			// calling into the factory.
			validatingManagedConnectionFactory = mcf instanceof ValidatingManagedConnectionFactory;

			if (logWriter != null) {
				setupLogging();
			}

			// Each property is set as a JavaBean property from its string value. The first one
			// that fails aborts init, and properties set before it stay on the factory instance.
			Iterator iter = connectionFactoryConfigProperties.iterator();
			while (iter.hasNext()) {
				ConfigurationProperty config = (ConfigurationProperty) iter
						.next();
				String propertyName = config.getName();

				try {
					// perform any JavaBean property type conversions
					ObjectUtils.setProperty(mcf, propertyName, config
							.getStringValue(), false, false);
				} catch (Exception e) {
					JCACommonMessages.severeErrorSetJavabeanProperty(
							propertyName, managedConnectionFactoryClass
									.getName(), m_displayName);
					JCACommonMessages.severeException(e);
					throw new InstantiationException(
							new StringBuffer()
									.append(
											"Error setting JavaBean property '")
									.append(propertyName).append(
											"' for ManagedConnectionFactory class '")
									.append(
											managedConnectionFactoryClass
													.getName()).append(
											" for ").append(m_displayName)
									.append(". Exception is: ").append(e)
									.toString());
				}
			}

			// get shared connection pool definition
			if (connectorPropertySet.getSharedConnectionPoolName() != null) {
				// The steps from here must run in this order. The shared pool definition must be
				// known before initContextsMap picks its map. Principal mapping must be set up
				// after the factory is configured and before the pool is created, because a
				// private pool's initial context calls getContainerAuthenticationData, which
				// depends on principalMapping and jaasApplicationName. A shared pool that is named
				// but not defined aborts init.
				sharedConnectionPoolDefinition = connectorArchive
						.getSharedConnectionPoolDefinition(connectorPropertySet
								.getSharedConnectionPoolName());

				if (sharedConnectionPoolDefinition == null) {
					JCACommonMessages.severeErrorSharedConnpoolDefinition(
							m_displayName, connectorPropertySet
									.getSharedConnectionPoolName());

					throw new InstantiationException(
							new StringBuffer()
									.append(
											"Error setting up resource adapter for ")
									.append(m_displayName)
									.append(
											". Shared connection pool named '")
									.append(
											". Shared connection pool named '")
									.append(
											connectorPropertySet
													.getSharedConnectionPoolName())
									.append("' is not defined.").toString());
				}
			}

			// contexts map can be shared too
			initContextsMap();

			// retrieve any principal mapping interface implementation
			initPrincipalMapping(connectorPropertySet, connectorArchive,
					outboundRA);

			// create the connection pool
			initConnectionPooling(connectorPropertySet, taskManager,
					connectorArchive);

			// create and bind the connection factory
			m_ocm = new OracleConnectionManager(this);

			// The manager is registered under the application name, the fixed prefix and the JNDI
			// location. For application "shop" and location "eis/Foo" the key is
			// "shop/_jcaOracleConnectionManager/eis/Foo". stop and unbindCFJNDI remove it with the
			// same key.
			addOracleConnectionManager(application.getName() + "/"
					+ ORACLE_CONNECTION_MANAGER_JNDI_PREFIX + m_jndiLocation,
					m_ocm);
			application.getContext().rebind(m_jndiLocation, m_ocm.getBindObject(),
					0);

			// register the recovery resourcemanager if the cf supports XA
			// transactions
			if (3 == m_transactionSupport
					|| 2 == m_transactionSupport) {
				// For support levels 3 and 2, the XA recovery credentials are kept and a resource
				// manager factory is registered for recovery under the location from
				// createRMFactoryJndiLocation.
				m_xaRecoveryCredentials = connectorPropertySet
						.getXARecoveryConfigCredentials();
				m_rmFactoryJndiLocation = createRMFactoryJndiLocation(application);
				JCAResourceManagerFactory jcaRMFcty = new JCAResourceManagerFactory(
						this);
				RecoveryManagerPresumedAbort.addResourceManagerFactory(
						m_rmFactoryJndiLocation, jcaRMFcty);
			}
		} catch (IllegalAccessException e) {
			JCACommonMessages.warningErrorCreatingMcf(m_displayName,
					managedConnectionFactoryClass.getName(), e.getMessage());
			throw new InstantiationException(new StringBuffer().append(
					"Error creating a ManagedConnectionFactory for ").append(
					m_displayName).append(". '").append(
					managedConnectionFactoryClass.getName()).append(
					"' could not be instantiated due to access problems: ")
					.append(e.getMessage()).toString());
		} catch (NamingException e) {
			JCACommonMessages.warningErrorBindingCf(m_displayName, e.getMessage());
			throw new InstantiationException(new StringBuffer().append(
					"Error binding a Connection Factory for ").append(
					m_displayName).append(" to JNDI: ").append(e.getMessage())
					.toString());
		} catch (Exception e) {
			// Also catches any InstantiationException raised inside the try block, such as the one
			// for an undefined shared pool, and rewraps its message under a generic setup error.
			JCACommonMessages.warningErrorSettingupRa(m_displayName,
					managedConnectionFactoryClass.getName(), e.getMessage());
			throw new InstantiationException(new StringBuffer().append(
					"Error setting up resource adapter for ").append(
					m_displayName).append(
					". ManagedConnectionFactory implementation class '")
					.append(managedConnectionFactoryClass.getName()).append(
							"' cannot be set up: ").append(e.getMessage())
					.toString());
		}

		// initialize activation noun and events
		initDMS(connectorArchive.getNoun());
	}

	/**
	 * Retrieve the named connection sharing pool, or create a new one if no
	 * name is given.
	 */
	private ConnectionSharingPool getConnectionSharingPool(
			ConnectorArchive connectorArchive, String connectionSharingPoolName) {
		// A named sharing pool comes from the archive and can be common to several factories. A
		// null or empty name gives this factory a new pool of its own.
		ConnectionSharingPool returnValue;
		if (connectionSharingPoolName != null
				&& !connectionSharingPoolName.equals("")) {
			returnValue = connectorArchive
					.getConnectionSharingPool(connectionSharingPoolName);
		} else {
			returnValue = new ConnectionSharingPool();
		}

		return returnValue;
	}

	/**
	 * compute the jndi location of the resource manager factory.
	 */
	private String createRMFactoryJndiLocation(Application application) {
		// Prefixes every ancestor application name, outermost first, before the application's own
		// name and the JNDI location. For application "web" whose only parent is "default", with
		// location "eis/Foo", the result is "default/web/eis/Foo". The parameter is reused as the
		// loop cursor.
		String rmFactoryJndiLocation = "";
		String appName = application.getName();
		while ((application = application.getParent()) != null) {
			rmFactoryJndiLocation = new StringBuffer().append(
					application.getName()).append("/").append(
					rmFactoryJndiLocation).toString();
		}
		rmFactoryJndiLocation = new StringBuffer().append(rmFactoryJndiLocation)
				.append(appName).append("/").append(m_jndiLocation)
				.toString();
		return rmFactoryJndiLocation;
	}

	/**
	 * Set the Oc4j specific ConnectionFactory properties on the
	 * ManagedConnectionFactory
	 */
	private void setCFProperty() throws InstantiationException {
		// Set property specified as <config-property> in oc4j-specific part of
		// deployment descriptor
		Iterator iter = connectionFactoryConfigProperties.iterator();

		// Same property loop as in initOutbound, but errors name the JNDI location. Used when a
		// property is changed at runtime, and again to restore values after a failed change.
		while (iter.hasNext()) {
			ConfigurationProperty config = (ConfigurationProperty) iter.next();
			String propertyName = config.getName();

			try {
				// perform any JavaBean property type conversions
				ObjectUtils.setProperty(mcf, propertyName, config
						.getStringValue(), false, false);
			} catch (Exception e) {
				JCACommonMessages.severeErrorSetJavabeanProperty(propertyName,
						m_jndiLocation, m_displayName);
				JCACommonMessages.severeException(e);

				throw new InstantiationException(new StringBuffer().append(
						"Error setting JavaBean property '").append(
						propertyName).append(
						"' for connection factory at '").append(m_jndiLocation)
						.append(" for ").append(m_displayName).append(
								". Exception is: ").append(e).toString());
			}
		}
	}

	private void initConnectionPooling(
			ConnectorPropertySet connectorPropertySet, TaskManager taskManager,
			ConnectorArchive connectorArchive) throws InstantiationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this)
							.toString());

		connectionPoolClassName = connectorPropertySet
				.getConnectionPoolImplementationClass();
		connectionPoolProperties = connectorPropertySet
				.getConnectionPoolProperties();

		connectionPool = createConnectionPoolInstance(taskManager,
				connectorArchive.getNoun());
	}

	private void initPrincipalMapping(
			ConnectorPropertySet connectorPropertySet,
			ConnectorArchive connectorArchive, OutboundResourceAdapter outboundRA)
			throws InstantiationException {
		//
		// retrieve any principal mapping interface implementation class name
		//
		int principalMappingMechanism = connectorPropertySet
				.getPrincipalMappingMechanism();

		//
		// Do something differently depending of the principal mapping
		// mechanism
		//
		if (principalMappingMechanism == ConnectorPropertySet.NONE
				|| principalMappingMechanism == -1) {
			//
			// no principal mapping
			//
			jaasApplicationName = null;
			// With no mapping, principalMapping stays null. Without a JAAS name,
			// getContainerAuthenticationData then returns null and connections are requested
			// without a subject.
			principalMapping = null;
			String principalMappingClassName = connectorPropertySet
					.getPrincipalMappingImplementationClass();

			// Check if the principal mapping interface impl class can be found
			if (principalMappingClassName != null)
				principalMappingClass = getClass(
						"principal-mapping-interface impl-class",
						principalMappingClassName, m_loader);
		} else if (principalMappingMechanism == ConnectorPropertySet.JAAS_MODULES) {
			//
			// Principal Mapping using <jaas-module>
			//
			principalMapping = null;
			// JAAS mapping needs an application name; without one, init fails.
			jaasApplicationName = connectorPropertySet.getJaasApplicationName();
			if (jaasApplicationName == null) {
				// Throw InstantiationException
				throw new InstantiationException(
						"security-config use attribute is configured as jaas-module but a <jaas-module> element is missing or is not defined properly");
			}
		} else if (principalMappingMechanism == ConnectorPropertySet.PRINCIPAL_MAPPING_ENTRIES
				|| principalMappingMechanism == ConnectorPropertySet.PRINCIPAL_MAPPING_INTERFACE) {
			//
			// Check if it's principalMappingInterface or
			// principalMappingEntries
			// before creating a PrincipalMapping instance
			//
			String principalMappingClassName = connectorPropertySet
					.getPrincipalMappingImplementationClass();

			// Set a default value so that getJaasModule() for
			// ApplicationConnectionManager will return null
			jaasApplicationName = null;

			// principal mapping entries configured for this connection factory
			principalMappingEntries = connectorPropertySet
					.getPrincipalMappingEntries();

			// Mechanism 1 requires an implementation class. Mechanism 2 may run on mapping entries
			// alone, and in that case no PrincipalMapping instance is created here.
			if (principalMappingClassName == null
					&& principalMappingMechanism == ConnectorPropertySet.PRINCIPAL_MAPPING_INTERFACE) {
				// Throw InstantiationException
				throw new InstantiationException("security-config use attribute is configured as principal-mapping-interface"
								+ " but a <principal-mapping-interface> element is missing or is not defined properly");
			}

			if (principalMappingClassName != null) {
				// Check if the principal mapping interface impl class can be
				// found
				principalMappingClass = getClass(
						"principal-mapping-interface impl-class",
						principalMappingClassName, m_loader);

				// get the properties for the PrincipalMapping specified if any
				principalMappingProperties = connectorPropertySet
						.getPrincipalMappingProperties();

				// Get authentication mechanisms configured in the
				// Outbound resourse adapter
				List authMechanismList = outboundRA
						.getAuthenticationMechanisms();
				// Maps each mechanism type to its credential interface. Null entries and null
				// types are skipped, and a repeated type keeps the last credential interface seen.
				authMechanisms = new HashMap();
				if (authMechanismList != null) {
					Iterator iter = authMechanismList.iterator();

					while (iter.hasNext()) {
						AuthenticationMechanism authMech = (AuthenticationMechanism) iter
								.next();

						if (authMech != null) {
							String type = authMech
									.getAuthenticationMechanismType();
							String credInterface = authMech
									.getCredentialInterface();

							if (type != null) {
								authMechanisms.put(type, credInterface);
							}
						}
					}
				}
				// Needs mcf, the properties and authMechanisms set above, because the new instance
				// receives all three.
				createPrincipalMappingInstance();
			}
		}
	}

	/**
	 * @param parentNoun -
	 *            the root DMS node from which to create metrics
	 */
	private void initDMS(NounIntf parentNoun) {
		// Metrics are created only when DMS is enabled and the archive has a noun. Otherwise every
		// event field stays null, and the uses here check for that.
		if (ApplicationServer.DMS_GATE && parentNoun != null) {
			noun = ApplicationServer.nounFactory().create(parentNoun,
					m_jndiLocation, "jca_connection_stats");

			useTimeEvent = ApplicationServer.phaseEventFactory().create(noun,
					"useTime",
					"Time spent using a connection");
			useTimeEvent.deriveMetric(46);

			waitTimeEvent = ApplicationServer.phaseEventFactory().create(noun,
					"waitTime",
					"Time spent waiting for a connection to be available");
			waitTimeEvent.deriveMetric(46);

			closeCountEvent = ApplicationServer.eventFactory().create(noun,
					"closeCount",
					"number of connection handles closed");

			createCountEvent = ApplicationServer.eventFactory().create(noun,
					"createCount",
					"number of connection handles created");

			poolNameState = ApplicationServer.stateFactory().create(noun,
					"poolName",
					"pool name", "name of connection pool",
					"");
		}
	}

	/**
	 * Loads the transaction support level. A value configured in the connector
	 * property set takes precedence over the one from the
	 * <outbound-resourceadapter>.
	 */
	void loadTransactionSupport(ConnectorPropertySet connectorPropertySet,
			OutboundResourceAdapter outboundRA) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this)
							.toString());

		// A level of 0 in the connector property set means none is configured there, so the level
		// from the outbound resource adapter applies.
		if (0 != connectorPropertySet
				.getTransactionSupport()) {
			m_transactionSupport = connectorPropertySet.getTransactionSupport();
		} else {
			m_transactionSupport = outboundRA.getTransactionSupport();
		}
	}

	/**
	 * Called by the ApplicationConnectionManager when a mc is created, or
	 * selected from the connection pool.
	 */
	ConnectionContext setupManagedConnection(ManagedConnection mc,
			ContainerAuthenticationData containerAuthenticationData,
			ConnectionRequestInfo cxRequestInfo, boolean connectionShareable)
			throws ResourceException, ConcurrentModificationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this)
							.append(",managedConnection=").append(mc).append(
									",containerAuthenticationData=").append(
									containerAuthenticationData).append(
									",cxRequestInfo=").append(cxRequestInfo)
							.append(",connectionShareable=").append(
									connectionShareable).toString());

		// Setup a new connection context
		ConnectionContext context = null;
		// There is one ConnectionContext per ManagedConnection, so a pooled connection handed out
		// again reuses its context, and only destroyManagedConnection removes the entry. The map
		// lock is held just for lookup and insert; per-request setup then locks the context
		// itself.
		synchronized (contexts) {
			context = (ConnectionContext) contexts.get(mc);
			if (context == null) {
				context = new ConnectionContext(mc, connectionShareable);

				// store connection context
				contexts.put(mc, context);
			}
		}

		// a managed connection is selected -> active
		context.setActive(true);

		// Listen to incoming connection events
		mc.addConnectionEventListener(context);

		// Setup the ConnectionContext for this request
		synchronized (context) {
			/*
			 * if this connection context has been invalidated, raise an
			 * exception so that the caller will retry with another managed
			 * connection.
			 */
			if (context.hasErrorOccurred()) {
				// This exception is a retry signal, not a failure: getConnectionFromPool catches
				// it and asks the pool for another ManagedConnection. By this point the context
				// has already been marked active and registered as a listener on the connection.
				throw new ConcurrentModificationException();
			}

			// setup the context for this request
			context.setup(containerAuthenticationData, cxRequestInfo, this);

			// Set log writer
			if (logWriter != null) {
				mc.setLogWriter(logWriter);
			}
		}

		return context;
	}

	/**
	 * @param tx -
	 *            the transaction the connection is associated with
	 * @param context -
	 *            the connection context
	 */
	protected void addToShareablePool(Transaction tx, ConnectionContext context) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",tx=").append(tx).append(",context=")
							.append(context).toString());

		// Nothing is recorded without a transaction, or when shareablePool is null, as at support
		// level 1.
		if (tx != null) {
			if (shareablePool != null) {
				shareablePool.add(tx, context);
			}
		}
	}

	/**
	 * @param tx -
	 *            the transaction the connection is associated with
	 * @param context -
	 *            the connection context
	 */
	protected void addToUnshareablePool(Transaction tx,
			ConnectionContext context) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",transaction=")
					.append(tx).append(",context=").append(context)
					.toString());

		// Handles are grouped per transaction, and removeFromUnshareablePool drops a transaction's
		// whole group at once.
		if (tx != null && context != null) {
			synchronized (m_unshareablePool) {
				Map handleAssociations = (Map) m_unshareablePool.get(tx);
				if (handleAssociations == null) {
					// Weak keys let a handle's entry disappear once nothing else holds the handle.
					// The group is created even when the context has no unshareable handle.
					handleAssociations = new WeakHashMap();
					m_unshareablePool.put(tx, handleAssociations);
				}

				Object unshareableConnectionHandle = context
						.getUnshareableConnectionHandle();

				if (unshareableConnectionHandle != null) {
					handleAssociations.put(unshareableConnectionHandle, context);
				}
			}
		}
	}

	void removeFromUnshareablePool(Transaction tx) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",transaction=")
					.append(tx).toString());

		synchronized (m_unshareablePool) {
			m_unshareablePool.remove(tx);
		}
	}

	/**
	 * @param tx -
	 *            the transaction the connection handle is associated with
	 * @param handle -
	 *            the connection handle
	 * @return the connection context corresponding to handle
	 */
	public ConnectionContext getConnectionFromUnshareablePool(Transaction tx,
			Object handle) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",transaction=")
					.append(tx).append(",handle=").append(handle).toString());

		ConnectionContext connContext = null;
		// A null transaction never matches.
		if (tx != null) {
			synchronized (m_unshareablePool) {
				Map handleAssociations = (Map) m_unshareablePool.get(tx);

				if (handleAssociations != null) {
					connContext = (ConnectionContext) handleAssociations
							.get(handle);
				}
			}
		}

		return connContext;
	}

	/**
	 * Gets the container authentication data for the current thread. The
	 * initial subject is retrieved from the current thread state.
	 * 
	 * @param mcf -
	 *            the managed connection factory
	 * @return the ContainerAuthenticationData
	 */
	public synchronized ContainerAuthenticationData getContainerAuthenticationData(
			ManagedConnectionFactory mcf) {
		// Returns null when neither principal mapping nor JAAS is configured. Otherwise the
		// mapping input is a new subject built from the thread's login subject. Its User and
		// RealmUser principals become InitiatingPrincipals with their groups, and its public
		// credentials are copied, but its private credentials are not. The user info is attached
		// only at support level 3, the only level at which loadInitiatingPrincipals returns one.
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",mcf=").append(mcf)
					.toString());

		// if no identity mapping, then just null out subject
		if (principalMapping == null && jaasApplicationName == null) {
			return null;
		}

		// fetch the subject from the thread state and extend it with the
		// initiating principals.
		Subject subject = null;

		// Start with the current login subject.
		Subject loginSubject = ThreadState.getCurrentState()
				.getCurrentSubject();

		// create a new one in which we'll store the initiating principals.
		subject = new Subject();

		Set principals = subject.getPrincipals();

		String oc4jUserInfo = loadInitiatingPrincipals(loginSubject
				.getPrincipals(), principals);

		// Now walk through the public credentials of the login subject
		// and make sure that they're in the subject we're about to
		// return.
		Set publicCredentials = subject.getPublicCredentials();
		Iterator loginPubCreds = loginSubject.getPublicCredentials()
				.iterator();
		while (loginPubCreds.hasNext()) {
			publicCredentials.add(loginPubCreds.next());
		}

		ContainerAuthenticationData result = getContainerAuthenticationData(
				mcf, subject);
		if (result != null && oc4jUserInfo != null) {
			result.setOc4jUserInfo(oc4jUserInfo);
		}
		return result;
	}

	/**
	 * performs principal mapping based on the initiating subject. If JAAS is
	 * used for principal mapping, the managed connection factory is set on
	 * every PasswordCredential of the resulting subject that has none.
	 * 
	 * @param initSubject -
	 *            the initiating subject
	 * @return the ContainerAuthenticationData
	 */
	ContainerAuthenticationData getContainerAuthenticationData(
			ManagedConnectionFactory mcf, Subject initSubject) {
		// Returns null when no mapping is configured. A PrincipalMapping instance takes precedence
		// over JAAS. A failed JAAS login is logged, not thrown: the data still comes back, holding
		// the LoginContext and a null subject.
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",mcf=").append(mcf)
					.append(",initSubject=").append(initSubject).toString());

		// if no identity mapping, then just null out subject
		if (principalMapping == null && jaasApplicationName == null) {
			return null;
		}

		ContainerAuthenticationData caData = new ContainerAuthenticationData();
		Subject resSubject = null;

		if (principalMapping != null) {
			// Use the PrincipalMapping class implementation to perform
			// down-mapping
			resSubject = principalMapping.mapping(initSubject);
		} else {
			// Use LoginContext.
			LoginContext lc = null;
			try {
				// The callback handler is created once and reused for later logins.
				if (jaasCallbackHandler == null) {
					jaasCallbackHandler = new CallbackHandlerImpl();
				}
				lc = new LoginContext(jaasApplicationName, initSubject,
						jaasCallbackHandler);
				// The LoginContext is stored before login, so the data holds it even when login
				// fails.
				caData.setLoginContext(lc);
				lc.login();
				resSubject = lc.getSubject();
			} catch (Throwable e) {

				Set initPrincipals = null;
				if (initSubject != null) {
					initPrincipals = initSubject.getPrincipals();
				}

				JCASecurityMessages.severeErrorJaasLogin(jaasApplicationName,
						initPrincipals);
				JCASecurityMessages.severeException(e);
			}

			if (resSubject != null) {
				// Look at all the private credentials configured from the
				// Jaas login subject. If PasswordCredential, then set the
				// ManagedConnectionFactory on each if not already set
				Iterator privateCredentials = resSubject
						.getPrivateCredentials().iterator();
				while (privateCredentials.hasNext()) {
					Object credential = privateCredentials.next();

					if (credential instanceof PasswordCredential) {
						PasswordCredential pwCred = (PasswordCredential) credential;

						// Credentials that already name a factory keep it; only unassigned ones
						// get this mcf.
						if (pwCred.getManagedConnectionFactory() == null) {
							pwCred.setManagedConnectionFactory(mcf);
						}
					}
				}
			}
		}

		caData.setSubject(resSubject);

		return caData;
	}

	/**
	 * load the initiating principals from the current principals.
	 * 
	 * @param currentPrincipals -
	 *            the principals of the current login subject
	 * @param initiatingPrincipals -
	 *            the set receiving the initiating principals
	 * @return the user name if the transaction support level is 3, else null
	 */
	String loadInitiatingPrincipals(Set currentPrincipals,
			Set initiatingPrincipals) {
		// Only User and RealmUser principals are carried over; other principal types are skipped.
		// When several users are present, the last one seen supplies the returned user info.
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		String oc4jUserInfo = null;
		Iterator iter = currentPrincipals.iterator();

		// create an initiating principal with its groups for each user
		// of the current subject
		while (iter.hasNext())
		{
			Object nextPrincipal = iter.next();
			if (nextPrincipal instanceof User) {
				User loginPrincipal = (User) nextPrincipal;
				InitiatingPrincipal p = new InitiatingPrincipal(loginPrincipal
						.getName());
				Set groups = loginPrincipal.getGroups();
				if (groups != null) {
					Iterator groupsIter = groups.iterator();
					while (groupsIter.hasNext()) {
						Group group = (Group) groupsIter.next();
						p.addGroup(new InitiatingGroup(group.getName()));
					}
				}
				initiatingPrincipals.add(p);

				oc4jUserInfo = loginPrincipal.getName();
			} else if (nextPrincipal instanceof RealmUser) {
				RealmUser loginPrincipal = (RealmUser) nextPrincipal;
				Realm realm = loginPrincipal.getRealm();

				String realmname = loginPrincipal.getRealm().getName();

				// A realm user is named "realm/user"; for realm "acme" and user "scott" that is
				// "acme/scott". This serves as both the returned user info and the initiating
				// principal's name.
				oc4jUserInfo = new StringBuffer().append(realmname).append("/")
						.append(loginPrincipal.getName()).toString();

				InitiatingPrincipal p = new InitiatingPrincipal(oc4jUserInfo);
				p.setRealm(realmname);

				// get the role info:
				try {
					// Role lookup errors are ignored, so the principal is still added with
					// whatever groups were read before the failure.
					RoleManager roleMgr = realm.getRoleManager();

					Iterator roleIter = roleMgr.getGrantedRoles(loginPrincipal,
							false).iterator();

					while (roleIter.hasNext()) {
						// Role names are expected as the realm name, one separator, then the role;
						// realm "acme" and role "acme/admin" give group "admin". A role name
						// shorter than the realm name plus one throws, the catch below absorbs it,
						// and the remaining roles are not read.
						RealmRole role = (RealmRole) roleIter.next();
						// role names are prefixed with the realm name and a
						// separator; strip that
						p.addGroup(new InitiatingGroup(role.getName().substring(
								realmname.length() + 1)));
					}
				} catch (Exception e) {
				}

				initiatingPrincipals.add(p);

			} // else - do nothing
		}

		// The user info is returned only at transaction support level 3; at every other level this
		// is null.
		return ((m_transactionSupport == 3) ? oc4jUserInfo
				: null);
	}

	// ----
	// ---- callback methods
	// ----

	/**
	 * This is where you create a new ManagedConnection. Called when a
	 * ManagedConnection needs to be created or when a pre-populated connection
	 * pool needs to be created.
	 * 
	 * @param context -
	 *            the cpcfc for which this mc will be created
	 * @return a new manegd connection
	 */
	public ManagedConnection createManagedConnection(
			ConnectionPoolConnFactoryContext context) throws ResourceException {
		// Rejects a missing context or factory with ResourceAllocationException. The factory used
		// comes from the context, not from the field.
		if (context == null) {
			JCACommonMessages.severeCannotCreateMcNullContext();
			throw new ResourceAllocationException(
					"Unable to create ManagedConnection - ConnectionPoolConnectionFactoryContext is null");
		}

		ManagedConnectionFactory mcf = context.getManagedConnectionFactory();

		if (mcf == null) {
			JCACommonMessages.severeCannotCreateMcNoMcf();
			throw new ResourceAllocationException(
					"Unable to create ManagedConnection - no ManagedConectionFactory instance is provided");
		}

		// Calling into the MCF...
		ManagedConnection mc = mcf.createManagedConnection(context
				.getSubject(), context.getConnectionRequestInfo());

		// If setupLogging failed or never ran, the factory's log writer is set here after the
		// first successful creation. A renewed failure is ignored and retried on the next
		// creation.
		if (mc != null && logWriter != null && !mcfLogWriterSet) {
			try {
				mcf.setLogWriter(logWriter);
				mcfLogWriterSet = true;
			} catch (ResourceException e) {
				// ignored
			}
		}

		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",ManagedConnectionFactory=").append(mcf)
							.append(",managedConnection=").append(mc)
							.toString());

		// -- DEBUG --//
		// -- Shows who called this method by displaying the stack trace --//
		if (m_logger.isLoggable(Level.FINEST)) {
			// At FINEST the caller's stack is logged through a throwaway exception.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new Exception().printStackTrace(new PrintStream(baos));

			m_logger.finest(baos.toString());
		}

		return mc;
	}

	/**
	 * Finds a ManagedConnection from a set of connections that matches the
	 * specified ConnectionPoolConnFactoryContext
	 * 
	 * @param context -
	 *            the cpcfc for which this mc will be created
	 * @param candidateSet -
	 *            the set of connections eligible for selection
	 * @return a selected matching connection
	 */
	public ManagedConnection matchManagedConnections(
			ConnectionPoolConnFactoryContext context, Set candidateSet)
			throws ResourceException {
		// A missing context or factory yields null, the same result as no match.
		if (context == null) {
			// this should never be called without a context
			return null;
		}

		ManagedConnectionFactory mcf = context.getManagedConnectionFactory();

		if (mcf == null) {
			// nor without a mcf
			return null;
		}

		// Calling into the MCF...
		ManagedConnection mc = null;
		// The pool calls this holding its internal lock, which guards the candidate set; the
		// pool's monitor is always taken before that lock (ConnectionContext.cleanup), never inside.
		mc = mcf.matchManagedConnections(candidateSet,
				context.getSubject(), context.getConnectionRequestInfo());

		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",managedConnection=").append(mc)
							.toString());

		return mc;
	}

	/**
	 * Destroys a ManagedConnection
	 * 
	 * @param mc -
	 *            the managed connection to destroy
	 */
	public void destroyManagedConnection(ManagedConnection mc)
			throws ResourceException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",managedConnection=").append(mc)
							.toString());

		// Can be used with a null mc
		if (mc == null) {
			return;
		}

		// The context is dropped before destroy, so no lookup finds it for a connection being torn
		// down. A null connection is ignored above.
		synchronized (contexts) {
			contexts.remove(mc);
		}

		// Calling into the MCF...
		mc.destroy();
	}

	/**
	 * Returns the set of invalid managed connections from the set specified
	 * 
	 * @param candidateSet -
	 *            set of managed connections to choose from
	 * @return the set of invalid managed connections
	 */
	public Set getInvalidConnections(Set candidateSet) throws ResourceException {
		// Returns null, not an empty set, when the factory cannot validate.
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		Set invalidSet = null;
		if (validatingManagedConnectionFactory) {
			// Calling into the MCF...
			invalidSet = ((ValidatingManagedConnectionFactory) mcf)
					.getInvalidConnections(candidateSet);
		}

		return invalidSet;
	}

	public Object allocateConnection(ManagedConnectionFactory mcf,
			ConnectionRequestInfo info, OracleConnectionManager ocm)
			throws ResourceException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",mcf=").append(mcf)
					.append(",info=").append(info).append(",ocm=").append(ocm)
					.toString());

		// Container authentication data is computed only when the OracleConnectionManager uses
		// container authentication; otherwise the subject passed on is null.
		ContainerAuthenticationData containerAuthenticationData = null;
		if (ocm.isContainerAuthentication()) {
			containerAuthenticationData = getContainerAuthenticationData(mcf);
			// a failed JAAS login leaves no subject: no connection without credentials
			if (containerAuthenticationData != null
					&& containerAuthenticationData.getSubject() == null
					&& principalMapping == null) {
				throw new ResourceAllocationException("Unable to allocate connection for "
						+ m_displayName + " - JAAS login for configuration name "
						+ jaasApplicationName + " failed");
			}
		}

		ConnectionContext context = acquireConnectionContext(mcf, info,
				containerAuthenticationData, ocm);

		// preAddConnectionHandle runs before the handle exists. createConnectionHandle then adds
		// the handle to the same context even when creating it fails.
		context.preAddConnectionHandle();

		Subject subject = null;
		if (containerAuthenticationData != null) {
			subject = containerAuthenticationData.getSubject();
		}

		Object connectionHandle = createConnectionHandle(context
				.getManagedConnection(), subject, info, context, mcf,
				containerAuthenticationData, ocm);

		if (ApplicationServer.DMS_GATE && createCountEvent != null) {
			createCountEvent.occurred();
		}

		return connectionHandle;
	}

	public ConnectionContext acquireConnectionContext(
			ManagedConnectionFactory mcf, ConnectionRequestInfo info,
			ContainerAuthenticationData containerAuthenticationData,
			OracleConnectionManager ocm) throws ResourceException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",mcf=").append(mcf).append(",info=").append(
									info).append(
									",containerAuthenticationData=").append(
									containerAuthenticationData).append(",ocm=")
							.append(ocm).toString());

		// Only state 1, set by the constructor, allows allocation. stop moves to 2 and then 3, and
		// nothing here moves back to 1.
		if (getComponentState() != StateManageable.STATE_RUNNING) {
			throw new ApplicationServerInternalException(
					"Unable to create a connection. Connection factory has been stopped.");
		}

		ConnectionContext connectionContext = null;

		// get the connection context
		// in the case where this has been set to a shareable connection
		// and a shared connection can be provided
		if (ocm.areConnectionsShareable()) {
			// Shareable requests first look for a context already held for the current
			// transaction; a pool connection is taken only when none is usable. Fast suspend is
			// set only on contexts taken from the pool.
			connectionContext = getConnectionFromShareablePool(mcf,
					containerAuthenticationData, info);
		}

		// should be the same strategy for sharable and non shareable
		if (connectionContext == null) {
			connectionContext = getConnectionFromPool(mcf, info,
					containerAuthenticationData, ocm.areConnectionsShareable());

			connectionContext
					.setSupportsFastSuspend(ocm.canConnectionsBeReassociated());
		}

		return connectionContext;
	}

	/**
	 * Get a connection from the connection pool. Retries until a managed
	 * connection could be set up.
	 */
	public ConnectionContext getConnectionFromPool(
			ManagedConnectionFactory mcf, ConnectionRequestInfo info,
			ContainerAuthenticationData containerAuthenticationData,
			boolean connectionShareable) throws ResourceException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",mcf=").append(mcf).append(",info=").append(
									info).append(
									",containerAuthenticationData=").append(
									containerAuthenticationData).append(
									",connectionShareable=").append(
									connectionShareable).toString());

		ConnectionContext connectionContext = null;
		ManagedConnection managedConnection = null;
		boolean done = false;
		while (!done) {
			ConnectionPoolConnFactoryContext context = new ConnectionPoolConnFactoryContext(
					mcf, containerAuthenticationData, info);

			// Each pass builds a fresh pool context. The loop ends only when the pool returns a
			// ManagedConnection and setupManagedConnection accepts it. A null from the pool, or a
			// ConcurrentModificationException for an invalidated context, means another pass. A
			// ResourceException from the pool ends the call.
			managedConnection = connectionPool.getManagedConnection(this,
					context);

			if (managedConnection != null) {
				// this sets up the connection context, and add ons
				try {
					connectionContext = setupManagedConnection(
							managedConnection, containerAuthenticationData,
							info, connectionShareable);

					done = true;
				} catch (ConcurrentModificationException c) {
					// the context has been invalidated concurrently; just retry.
				}
			}
		}

		return connectionContext;
	}

	public Transaction getTransaction() {
		// Null outside the server, and null when the transaction manager reports a
		// SystemException.
		if (!isInApplicationServer()) {
			return null;
		}

		try {
			return m_tmAccess.getTransactionManager().getTransaction();
		} catch (SystemException systemException) {
			TransactionMessages.severe("SystemException from getTransaction : "
					+ systemException);
			return null;
		}
	}

	static boolean isInApplicationServer() {
		// Checked once and cached in a static field, so a server or transaction manager that
		// appears later is not noticed.
		if (m_isInApplicationServer == ISINAPPSERVER_NOTINITIALIZED) {
			ApplicationServer appServer = ApplicationServer.getInstance();
			if (appServer != null && appServer.getTransactionManager() != null) {
				m_isInApplicationServer = ISINAPPSERVER_TRUE;
			} else {
				m_isInApplicationServer = ISINAPPSERVER_FALSE;
			}
		}

		return (m_isInApplicationServer == ISINAPPSERVER_TRUE);
	}

	public ConnectionContext getConnectionFromShareablePool(
			ManagedConnectionFactory mcf, ContainerAuthenticationData cad,
			ConnectionRequestInfo info) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",mcf=").append(mcf).append(",cad=").append(
									cad).append(",info=").append(info)
							.toString());

		ConnectionContext connContext = null;
		Subject subject = null;
		if (cad != null) {
			subject = cad.getSubject();
		}

		// Null at support level 1 and after deserialization, since no sharing pool exists then.
		if (shareablePool == null) {
			return null;
		}

		Transaction tx = getTransaction();

		connContext = _getConnectionFromShareablePool(subject, info, tx);

		return connContext;
	}

	/**
	 * @param tx -
	 *            the transaction of interest.
	 * @return the sharable ConnectionContext for the transaction
	 */
	public ConnectionContext getConnectionFromShareablePool(
			ManagedConnectionFactory mcf, ContainerAuthenticationData cad,
			ConnectionRequestInfo info, Transaction tx)
			throws ResourceException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									"mcf=").append(mcf).append(",cad=").append(
									cad).append(",info=").append(info).append(
									",tx=").append(tx).toString());

		Subject subject = null;
		if (cad != null) {
			subject = cad.getSubject();
		}

		if (shareablePool == null) {
			return null;
		}

		return _getConnectionFromShareablePool(subject, info, tx);
	}

	/**
	 * Takes contexts from the sharing pool until one has neither an error nor completed cleanup
	 * and still has a ManagedConnection. A null from the pool means there is nothing to share.
	 * Each context is checked under its own lock, the same lock setupManagedConnection uses.
	 */
	private ConnectionContext _getConnectionFromShareablePool(Subject subject,
			ConnectionRequestInfo info, Transaction tx) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append("entry: this=").append(this)
							.append(",subject=").append(subject).append(",info=")
							.append(info).append(",tx").append(tx).toString());

		boolean done = false;
		ConnectionContext connContext = null;
		while (!done) {
			connContext = shareablePool.get(subject, info, tx, null);

			if (connContext == null) {
				done = true;
			} else {
				ManagedConnection managedConnection = null;

				synchronized (connContext) {
					if (!connContext.hasErrorOccurred()
							&& !connContext.hasCleanupOccurred()) {
						managedConnection = connContext.getManagedConnection();
					}
				}

				if (managedConnection != null) {
					done = true;
				}
			}
		}

		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append("return: this=").append(this)
							.append(",connContext=").append(connContext)
							.append(",sharablePool.size=").append(
									shareablePool.getSize()).toString());

		return connContext;
	}

	/**
	 * Returns the proxy when connections are wrapped, otherwise the factory's raw handle. The
	 * finally block adds the handle to the context whatever happens, so a failing getConnection
	 * still leaves a null handle entry.
	 */
	protected Object createConnectionHandle(
			ManagedConnection managedConnection, Subject subject,
			ConnectionRequestInfo info, ConnectionContext connContext,
			ManagedConnectionFactory mcf, ContainerAuthenticationData cad,
			OracleConnectionManager ocm) throws ResourceException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(
							",managedConnection=").append(managedConnection)
					.append(",subject=").append(subject).append(",info=")
					.append(info).append(",connContext=").append(connContext)
					.append(",mcf=").append(mcf).append(",cad=").append(cad)
					.append(",ocm=").append(ocm).toString());

		// Ask the managed connection for a handle to allow applications to
		// use it
		Object connection = null;
		AbstractProxy proxiedConnection = null;
		Throwable stack = null;

		try {
			// Calling into the MCF...
			connection = managedConnection.getConnection(subject, info);

			// Wrap the handle in a proxy
			if (areConnectionsWrapped()) {
				proxiedConnection = getConnectionProxy(connection, info, mcf,
						cad, ocm, connContext);
			}

			// With JCA connection debugging on, a Throwable records where the handle was created.
			if (JCAProperties.getJcaConnectionDebug()) {
				stack = new java.lang.Throwable(new StringBuffer().append(
						"JCA Connection ").append(connection).append(
						" created").toString());
			}
		} catch (InstantiationException e) {
			// Only proxy construction throws InstantiationException here, and it is rethrown as
			// ResourceException.
			throw new ResourceException(e.toString());
		} finally {
			// Add the handle in the context, even if null
			connContext.addConnectionHandle(connection, proxiedConnection,
					stack);
		}

		return (proxiedConnection != null) ? proxiedConnection : connection;
	}

	/**
	 * @return true: if connection handles derived from this connection manager
	 *         will be wrapped in a proxy.
	 */
	public boolean areConnectionsWrapped() {
		// must be in OC4J
		if (ApplicationServer.getInstance() == null) {
			// Handles are wrapped only inside a running server, only for factories that are not
			// ExtendedManagedConnectionFactory, and only at support levels other than 1.
			return false;
		}

		// extended managed connection factories are not wrapped
		if (mcf instanceof ExtendedManagedConnectionFactory) {
			return false;
		}

		// no wrapping for local transaction support
		if (m_transactionSupport == 1) {
			return false;
		}

		return true;
	}

	public synchronized void stop(Application application, boolean force)
			throws InstantiationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		JCACommonMessages.fineStopCalled();

		// nothing was set up without an outbound resource adapter
		if (connectionPool == null) {
			return;
		}

		// State 2 is set before the in-use check. A stop refused below therefore still leaves the
		// factory in a state where acquireConnectionContext rejects every new request, and only a
		// stop that runs to the end reaches 3. Without force, isInUse counts every entry of the
		// contexts map, and with a shared pool that map also holds contexts of other factories.
		setComponentState(StateManageable.STATE_STOPPING);

		// if not forced to stop, check if connection factory in used
		if (!force && isInUse()) {
			throw new InstantiationException(
					"JCA Connection factory is in use by application - cannot be stopped.");
		}

		// remove alias
		removeOracleConnectionManager(application.getName() + "/"
				+ ORACLE_CONNECTION_MANAGER_JNDI_PREFIX + m_jndiLocation);

		// unbind from JNDI
		try {
			application.getContext().unbind(m_jndiLocation);
		} catch (NamingException e) {
			// ignore this
		}

		// unregister the resource manager
		if (3 == m_transactionSupport || 2 == m_transactionSupport) {
			RecoveryManagerPresumedAbort.removeResourceManagerFactory(m_rmFactoryJndiLocation);
		}

		connectionPool.unregisterConnectionFactory(this);

		// A shared pool is released for this JNDI location, pairing with usePool at creation; only
		// a private pool is destroyed here.
		if (sharedConnectionPoolDefinition != null && !connectionPoolDisabled) {
			sharedConnectionPoolDefinition.releasePool(m_jndiLocation);
		} else {
			connectionPool.destroy();
		}

		// destroy the sharing pool
		if (shareablePool != null) {
			shareablePool.destroy();
		}
		m_unshareablePool.clear();

		// unregister noun
		if (ApplicationServer.DMS_GATE && noun != null) {
			noun.destroy();
		}

		setComponentState(StateManageable.STATE_STOPPED);
	}

	public synchronized int getComponentState() {
		return state;
	}

	public synchronized void setComponentState(int _state) {
		state = _state;
	}

	/**
	 * Stops the factory and closes all of its connections.
	 */
	public void destroy(Application application) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		JCACommonMessages.fineDestroyCalled();

		// stop the factory and remove it from JNDI
		if (application != null) {
			try {
				// A forced stop whose InstantiationException is ignored. With a null application
				// the stop is skipped, including the JNDI unbind and pool teardown, and only the
				// connections below are closed.
				stop(application, true);
			} catch (InstantiationException e) {
			}
		}

		// without an outbound resource adapter there is no pool and no connection
		if (connectionPool == null) {
			return;
		}

		// a shared pool still in use is left alone
		synchronized (connectionPool) {
			// Connections are closed only when there is no shared pool or the shared pool is not
			// in use. Locks are taken pool first, then contexts. Each context is closed
			// separately, so one failure does not stop the rest; the map and the disassociated
			// handles are cleared afterwards.
			if ((sharedConnectionPoolDefinition == null)
					|| !sharedConnectionPoolDefinition.isInUse()) {
				// Try to close ALL connections
				synchronized (contexts) {
					Set set = contexts.entrySet();
					if (set != null) {
						Object[] entries = set.toArray();

						for (int i = 0; i < entries.length; i++) {
							try {
								Map.Entry entry = (Map.Entry) entries[i];

								ConnectionContext context = (ConnectionContext) entry
										.getValue();

								if (context != null) {
									context.closeConnection();
								}
							} catch (Exception e) {
								JCACommonMessages.warningDestroyException(
										m_jndiLocation, e);

								// keep cleaning up
							}
						}
					}
					// Empty the ManagedConnection map
					contexts.clear();

					// Empty disassociated handles map as well
					m_disassociatedHandles.clear();
				}
			}
		}

		// only the writer that readObject opened belongs to this manager
		if (ownsLogWriter && logWriter != null) {
			logWriter.close();
		}
	}

	/**
	 * Restore this object - Re-init some non serializable contents.
	 * 
	 * @param in
	 *            data stream from which this should be restored.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Rebuilds transient state after deserialization. The JAAS name is kept and the principal
		// mapping is created again from its serialized class and properties; the application is
		// cleared. The class loader becomes this class's loader rather than the archive's. The
		// log writer is reopened in append mode from logPath, and a failure there is ignored. A
		// new pool is created with no task manager and no DMS noun; if that fails, deserialization
		// fails with an IOException.
		in.defaultReadObject();

		principalMapping = null;
		application = null;
		m_loader = getClass().getClassLoader();
		m_unshareablePool = new HashMap();

		// contexts map can be shared too
		initContextsMap();

		// re-init the log writer
		try {
			if (logPath != null) {
				logWriter = new PrintWriter(new FileWriter(logPath, true), true);
				ownsLogWriter = true;
				if (logWriter != null) {
					setupLogging();
				}
			}
		} catch (IOException e) {
			// Unable to setup logwriter
		}

		// create the connection pool instance
		try {
			createPrincipalMappingInstance();
			connectionPool = createConnectionPoolInstance(null, null);
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Sets up the active context of the given managed connection for the
	 * current transaction.
	 * 
	 * @param managedConnection -
	 *            the managed connection being enlisted.
	 */
	public void lazyEnlist(ManagedConnection managedConnection)
			throws ResourceException {
		// Only an active context can be enlisted; an unknown or inactive connection raises
		// ResourceException.
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",managedConnection=").append(
									managedConnection).toString());

		JCACommonMessages.fineLazyEnlistCalled(managedConnection);

		ConnectionContext context = null;
		synchronized (contexts) {
			context = (ConnectionContext) contexts.get(managedConnection);
		}

		if (context != null && context.isActive()) {
			context.setupForTransaction();
		} else {
			throw new ResourceException(
					"Unable to find context for the given ManagedConnection");
		}
	}

	/**
	 * @return ConnectionContext associated wiht the managedConnection
	 */
	public ConnectionContext getConnectionContext(ManagedConnection managedConnection)
			throws ResourceException {
		// Null for a null or unknown connection.
		if (m_logger.isLoggable(Level.FINER))
			m_logger
					.finer(new StringBuffer().append("Thr[")
							.append(ThreadState.getCurrentState().toString())
							.append("] ").append(" this=").append(this).append(
									",managedConnection=").append(
									managedConnection).toString());

		if (managedConnection == null) {
			return null;
		}

		ConnectionContext context = null;
		synchronized (contexts) {
			context = (ConnectionContext) contexts.get(managedConnection);
		}

		return context;
	}

	/**
	 * Log a throwable.
	 * 
	 * @param message
	 *            message associated to the throwable
	 * @param e
	 *            exception to log
	 */
	void logThrowable(String message, Throwable e) {
		JCACommonMessages.severeThrowableWithMessage(message, e);
	}

	/**
	 * @return the class of the ManagedConnectionFactory
	 */
	public String getManagedConnectionFactoryClass() {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		return getMcf().getClass().getName();
	}

	/**
	 * @return Configuration properties for the connection factory
	 */
	public List getConnectionFactoryConfigProperties() {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		return connectionFactoryConfigProperties;
	}

	/**
	 * Applies one property change at runtime in this order: update the stored set, apply all
	 * properties to the factory, unbind, mark current contexts for discard, then rebind. On any
	 * failure the old list is restored and applied again. If the factory had already taken the new
	 * values, it is also rebound and the contexts map reset. Errors while restoring propagate as
	 * InstantiationException.
	 */
	public void setConnectionFactoryConfigProperty(String name, String value)
			throws InstantiationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		// save for roll back
		List configProperties = connectorPropertySet
				.getConfigurationProperties();

		boolean cfPropertySet = false;
		try {
			// update configuration set
			connectorPropertySet.setConfigProperty(name, value);

			// set the cfProperty setting
			setCFProperty();
			cfPropertySet = true;

			// unbind the connection factory
			unbindCFJNDI();

			// mark the current connection contexts to be discarded
			markContextsDiscard();

			rebindCFJNDI();

			return;
		} catch (Exception ex) {
			JCACommonMessages.warningDestroyException(m_jndiLocation, ex);

			// restore the old values
			connectorPropertySet.setConfigurationProperties(configProperties);
			connectionFactoryConfigProperties = connectorPropertySet
					.getConfigurationProperties();
			setCFProperty();

			if (cfPropertySet) {
				rebindCFJNDI();
				// reset the contexts map
				initContextsMap();
			}
		}
	}

	/**
	 * - discard current cache so that updates to cf properties will be reflected
	 */
	void markContextsDiscard() throws InstantiationException {
		// Skipped entirely while the shared pool reports itself in use. Active contexts are only
		// flagged. Idle ones are destroyed now and removed from the sharing pool or, for
		// non-shareable connections, from the connection pool. The contexts lock is held
		// throughout; destroyManagedConnection takes it again, which Java monitors allow because
		// they are reentrant. Entries are read from an array snapshot, so removals during the loop
		// do not disturb it.
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		try {
			if (sharedConnectionPoolDefinition == null
					|| !sharedConnectionPoolDefinition.isInUse()) {
				synchronized (connectionPool) {
				synchronized (contexts) {
					Set set = contexts.entrySet();
					Object[] entries = null;

					// check for empty set
					if (set != null) { // if not empty
						entries = set.toArray();

						// iterate all entries
						for (int i = 0; i < entries.length; i++) {
							Map.Entry entry = (Map.Entry) entries[i];
							ConnectionContext context = (ConnectionContext) entry
									.getValue();

							if (context != null) {
								// ---- DISCARD ----//

								if (context.isActive()) {
									// discard when inactive
									context.setDiscardFlag(true);
								} else {
									// discard now
									ManagedConnection mc = context
											.getManagedConnection();
									destroyManagedConnection(mc);

									if (m_ocm.areConnectionsShareable()) {
										shareablePool.remove(context);
									} else {
										// takes locks on connection pool
										removeInvalidConnections(mc);
									}
								}
							}

						}
					}
				}
				}
			}
		} catch (ResourceException ex) {
			throw new InstantiationException(
					"Error destroying ManagedConnection " + ex.getMessage());
		}
	}

	/**
	 * @param mc -
	 *            the managed connection to be removed from the connection pool.
	 */
	private void removeInvalidConnections(ManagedConnection mc) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		// Removal runs under the pool's monitor, as matchManagedConnections does.
		synchronized (connectionPool) {
			connectionPool.remove(mc);
		}
	}

	/**
	 * unbind the connection factory from JNDI and remove its
	 * OracleConnectionManager registration.
	 */
	private void unbindCFJNDI() throws InstantiationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		// unbind old cf from JNDI
		try {
			// Unbinds first, then removes the registration. A NamingException from unbind leaves
			// the registration in place and is rethrown as InstantiationException.
			application.getContext().unbind(m_jndiLocation);
			removeOracleConnectionManager(application.getName() + "/"
					+ ORACLE_CONNECTION_MANAGER_JNDI_PREFIX + m_jndiLocation);
		} catch (NamingException e) {
			throw new InstantiationException(
					new StringBuffer().append(
							"Error unbinding a Connection Factory for ").append(
							m_jndiLocation).append(" to JNDI: ").append(
							e.getMessage()).toString());
		}
	}

	/**
	 * re-bind new cf to unbound JNDI
	 */
	private void rebindCFJNDI() throws InstantiationException {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		try {
			// Reregisters and rebinds the same OracleConnectionManager. Every resource-reference
			// name recorded in boundJNDILocations is then rebound with a fresh bind object, so
			// lookups through those references see the new binding too.
			addOracleConnectionManager(application.getName() + "/"
					+ ORACLE_CONNECTION_MANAGER_JNDI_PREFIX + m_jndiLocation,
					m_ocm);
			application.getContext().rebind(m_jndiLocation, m_ocm.getBindObject(),
					0);

			// also rebind any resource import JNDI locations
			Iterator it = boundJNDILocations.entrySet().iterator();
			while (it.hasNext()) {
				java.util.Map.Entry t = (java.util.Map.Entry) it.next();
				J2EEContext context = (J2EEContext) t.getKey();
				if (context != null) { // this should NOT be null!
					ResourceReference reference = (ResourceReference) t
							.getValue();

					Object newVal = m_ocm.getBindObject();
					context.backDoorRebind(reference.getName(), newVal);
				}
			}
		} catch (NamingException e) {
			throw new InstantiationException(
					new StringBuffer().append(
							"Error binding a Connection Factory for ").append(
							m_jndiLocation).append(" to JNDI: ").append(
							e.getMessage()).toString());
		}
	}

	/**
	 * @return true if the shared connection pool is used
	 */
	public boolean isSharedConnectionPoolUsed() {
		return ((sharedConnectionPoolDefinition != null) ? true : false);
	}

	/**
	 * @return the name of the shared connection pool
	 */
	public String getSharedConnectionPoolName() {
		if (sharedConnectionPoolDefinition != null) {
			return sharedConnectionPoolDefinition.getName();
		} else {
			return null;
		}
	}

	/**
	 * @return true if connectionPool property is defined and connectionPool is
	 *         not disabled
	 */
	public boolean isPrivateConnectionPoolDefined() {
		return ((sharedConnectionPoolDefinition == null)
				&& (connectionPool != null) && !isConnectionPoolDisabled()) ? true
				: false;
	}

	/**
	 * @return Logging path or null if not specified
	 */
	public String getConnectionFactoryLogLocation() {
		return logPath;
	}

	public void setConnectionFactoryLogLocation(String log) {
		// Active contexts owned by this manager get the new writer, and the old writer is closed
		// last. Any failure is only logged; a failure before the close leaves the old writer open.
		try {
			connectorPropertySet.setLogPath(log);

			// keep the old log writer so it can be closed
			PrintWriter oldLogWriter = connectorPropertySet.getLogWriter();

			connectorPropertySet.setLogWriter(log);

			// store key parts
			logPath = connectorPropertySet.getLogPath();
			logWriter = connectorPropertySet.getLogWriter();

			// set the new log writer
			setupLogging();

			// set the log writer for any active connections
			synchronized (contexts) {
				Set set = contexts.entrySet();
				if (set != null) {
					Object[] entries = set.toArray();

					// Iterate all active
					for (int i = 0; i < entries.length; i++) {
						try {
							Map.Entry entry = (Map.Entry) entries[i];
							ConnectionContext context = (ConnectionContext) entry
									.getValue();

							// The owner check is needed because the contexts map may be shared
							// with other factories.
							if (context != null && context.isActive()
									&& context.getConnectionManager() == this) {
								ManagedConnection mc = context
										.getManagedConnection();
								mc.setLogWriter(logWriter);
							}
						} catch (Exception e) {
							JCACommonMessages.warningSetLogwriterException(
									m_jndiLocation, e);
						}
					}
				}
			}

			if (oldLogWriter != null) {
				oldLogWriter.close();
			}
		} catch (Exception ex) {
			JCACommonMessages.warningSetLogwriterLogException(log, ex);
		}
	}

	/**
	 * return whether principal mapping is configured. Basically: either
	 * principal-mapping-entries or principal-mapping-interface
	 * 
	 * @return true if principal mapping entries are defined
	 */
	public boolean isPrincipalMappingEntriesDefined() {
		// True for any PrincipalMapping instance, whichever mechanism created it.
		return ((principalMapping != null) ? true : false);
	}

	public PrincipalMappingEntries getPrincipalMappingEntries() {
		return principalMappingEntries;
	}

	/**
	 * @return true if principal mapping interface is defined
	 */
	public boolean isPrincipalMappingInterfaceDefined() {
		return ((principalMappingClass != null) ? true : false);
	}

	/**
	 * @return the principal mapping inteface class name
	 */
	public String getPrincipalMappingInterface() {
		// Throws NullPointerException when no mapping class is configured, so check
		// isPrincipalMappingInterfaceDefined first.
		return principalMappingClass.getName();
	}

	/**
	 * Assign the principal mapping interface class to the cf configuration.
	 */
	public void setPrincipalMappingInterfaceClass(String clazz) {
		// The change is persisted only; the running factory keeps its current mapping class.
		connectorPropertySet.setPrincipalMappingImplementationClass(clazz);
		connectorPropertySet.persistConfigChange();
	}

	public boolean isJaasModuleDefined() {
		return ((jaasApplicationName != null) ? true : false);
	}

	/**
	 * @return Jaas module's application name
	 */
	public String getJaasModule() {
		return jaasApplicationName;
	}

	public void setJaasModule(String name) {
		// The change is persisted only; jaasApplicationName is not changed here.
		connectorPropertySet.setJaasApplicationName(name);
		connectorPropertySet.persistConfigChange();
	}

	/**
	 * @return XA recovery credentials
	 */
	public List getXARecoveryCredentials() {
		return connectorPropertySet.getXARecoveryConfigCredentials();
	}

	public void clearXARecoveryCredentials() {
		connectorPropertySet.clearXARecoveryConfigCredentials();
	}

	public void setXARecoveryCredential(String name, String value) {
		connectorPropertySet.addXaRecoveryConfigCredentials(new PrincipalHolder(
				name, value));
	}

	public String getConnectionFactoryInterface() {
		return connectionFactoryInterface;
	}

	public String getConnectionInterface() {
		return connectionInterface;
	}

	public void useConnectionPool(String poolName) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",poolName=").append(
							poolName).toString());

		// A name ending in "-private", as returned by getPoolName, selects the private pool; any
		// other name is stored as a shared pool name. The choice is only persisted and the running
		// pool is unchanged. A null name throws NullPointerException.
		if (poolName.endsWith("-private")) {
			connectorPropertySet
					.setUseWhichConnectionPool(1);
		} else {
			connectorPropertySet
					.setUseWhichConnectionPool(2);
			connectorPropertySet.setSharedConnectionPoolName(poolName);
		}

		connectorPropertySet.persistConfigChange();
	}

	public void disableConnectionPooling() {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		// The change is persisted only; the running pool is not touched.
		connectorPropertySet
				.setUseWhichConnectionPool(0);
		connectorPropertySet.persistConfigChange();
	}

	public void addPrivateConnectionPool(Map properties) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		Iterator iter = properties.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Keys and values must be Strings. The running pool is not reconfigured here.
			connectorPropertySet.setConnectionPoolProperty((String) entry
					.getKey(), (String) entry.getValue());
		}

		connectorPropertySet.persistConfigChange();
	}

	public void setEISSignOnScheme(String scheme) {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).append(",scheme=").append(
							scheme).toString());

		try {
			int value = -1;
			// Only "principal-mapping-entries" and "none" change anything; other schemes are
			// ignored. Entries mode creates the mapping instance only when none exists and a
			// mapping class is known. A null scheme, like any other failure, ends up in the logged
			// warning.
			if (scheme.equals("principal-mapping-entries")) {
				value = ConnectorPropertySet.PRINCIPAL_MAPPING_ENTRIES;

				if (!isPrincipalMappingEntriesDefined()) {
					connectorPropertySet.setPrincipalMappingMechanism(value);
					// create the principal mapping instance
					createPrincipalMappingInstance();
				}
			}

			if (scheme.equals("none")) {
				value = ConnectorPropertySet.NONE;
				connectorPropertySet.setPrincipalMappingMechanism(value);
				principalMapping = null;
			}
		} catch (Exception e) {
			JCACommonMessages.warningSetPrincipalMapException(scheme, e);
		}
	}

	/**
	 * Reloads the principal mapping properties and re-initializes the
	 * principal mapping with them.
	 */
	public void initPrincipalMappingProperties() {
		if (m_logger.isLoggable(Level.FINER))
			m_logger.finer(new StringBuffer().append("Thr[").append(
					ThreadState.getCurrentState().toString()).append("] ")
					.append(" this=").append(this).toString());

		principalMappingProperties = connectorPropertySet
				.getPrincipalMappingProperties();
		// Requires an existing PrincipalMapping; without one this throws NullPointerException.
		principalMapping.init(principalMappingProperties);
	}

	public PrincipalMappingEntries createPrincipalMappingEntries() {
		PrincipalMappingEntries entries = connectorPropertySet
				.getPrincipalMappingEntries();

		// The entries are created in the property set on first use and kept for
		// getPrincipalMappingEntries.
		if (entries == null) {
			// none yet, create the principal mappings
			connectorPropertySet.createPrincipalMappings();
			entries = connectorPropertySet.getPrincipalMappingEntries();
		}

		principalMappingEntries = entries;

		return entries;
	}

	public void persistConfigChange() {
		connectorPropertySet.persistConfigChange();
	}

	// ---- JMX stuff

	public JCAConnectionFactoryMetricCallBackIf getFactoryMetrics() {
		return this;
	}

	/**
	 * @param property -
	 *            the property name
	 * @return the value of the property
	 */
	private String getConnectionPoolProperty(String property) {
		return connectionPoolProperties.getProperty(property);
	}

	/**
	 * @param property -
	 *            the property name
	 * @param value -
	 *            the string value for this property
	 */
	private void setConnectionPoolProperty(String property, String value) {
		connectionPoolProperties.setProperty(property, value);
	}

	/**
	 * @param property -
	 *            the property name
	 * @param value -
	 *            the int value for this property
	 */
	private void setConnectionPoolProperty(String property, int value) {
		setConnectionPoolProperty(property, Integer.toString(value));
	}

	public String getPoolName() {
		return m_jndiLocation + "-private";
	}

	public String getScheme() {
		// The live pool is asked first, and the stored pool property is used only when there is no
		// pool. In the int getters below, a missing or non-numeric property throws
		// NumberFormatException.
		if (connectionPool != null) {
			return connectionPool.getScheme();
		} else {
			return getConnectionPoolProperty("scheme");
		}
	}

	public void setScheme(String newScheme) throws Exception {
		// The setters update the live pool, if any, and then the stored pool properties, so a pool
		// built later from them sees the new value. A failure in the live pool skips the stored
		// update.
		if (connectionPool != null) {
			connectionPool.setScheme(newScheme);
		}

		setConnectionPoolProperty("scheme", newScheme);
	}

	public int getInitialCapacity() {
		if (connectionPool != null) {
			return connectionPool.getInitialCapacity();
		} else {
			return Integer.parseInt(
					getConnectionPoolProperty("initial-capacity"));
		}
	}

	public void setInitialCapacity(int newValue) throws Exception {
		if (connectionPool != null) {
			connectionPool.setInitialCapacity(newValue);
		}

		setConnectionPoolProperty("initial-capacity", newValue);
	}

	public int getMinConnections() {
		if (connectionPool != null) {
			return connectionPool.getMinConnections();
		} else {
			return Integer.parseInt(getConnectionPoolProperty(
					"minConnections"));
		}
	}

	public void setMinConnections(int newValue) throws Exception {
		if (connectionPool != null) {
			connectionPool.setMinConnections(newValue);
		}

		setConnectionPoolProperty("minConnections", newValue);
	}

	public int getMaxConnections() {
		if (connectionPool != null) {
			return connectionPool.getMaxConnections();
		} else {
			return Integer.parseInt(getConnectionPoolProperty(
					"maxConnections"));
		}
	}

	public void setMaxConnections(int newValue) throws Exception {
		if (connectionPool != null) {
			connectionPool.setMaxConnections(newValue);
		}

		setConnectionPoolProperty("maxConnections", newValue);
	}

	public int getWaitTimeout() {
		// Read from the stored properties only, never from the live pool, with a default when
		// unset.
		String timeout = getConnectionPoolProperty(
						"waitTimeout");

		if (timeout != null) {
			return Integer.parseInt(timeout);
		} else {
			return ConnectionPoolImpl.DEFAULT_WAIT_TIMEOUT;
		}
	}

	public void setWaitTimeout(int newValue) throws Exception {
		if (connectionPool != null) {
			connectionPool.setWaitTimeout(newValue);
		}

		setConnectionPoolProperty("waitTimeout", newValue);
	}

	public String getInactivityTimeoutCheck() {
		return getConnectionPoolProperty("inactivity-timeout-check");
	}

	public void setInactivityTimeoutCheck(String newValue) throws Exception {
		if (connectionPool != null) {
			connectionPool.setInactivityTimeoutCheck(newValue);
		}

		setConnectionPoolProperty("inactivity-timeout-check",
				newValue);
	}

	public int getInactivityTimeout() {
		// Read from the stored properties only, with a default when unset.
		String timeout = getConnectionPoolProperty("inactivity-timeout");

		if (timeout != null) {
			return Integer.parseInt(timeout);
		} else {
			return ConnectionPoolImpl.DEFAULT_INACTIVITY_TIMEOUT;
		}
	}

	public void setInactivityTimeout(int newValue) throws Exception {
		if (connectionPool != null) {
			connectionPool.setInactivityTimeout(newValue);
		}

		setConnectionPoolProperty("inactivity-timeout", newValue);
	}

	public void pruneInvalidAndExpiredConnections() {
		if (connectionPool != null) {
			connectionPool.purgeCandidateSet();
		}
	}

	public boolean isPoolInUse() {
		// Level 1 is the value useConnectionPool stores for a "-private" pool name.
		return ((connectorPropertySet
				.getUseWhichConnectionPool() == 1) ? true
				: false);
	}

	public boolean isConnectionPoolDisabled() {
		// the pool instance itself may be disabled too
		boolean connectionPoolInstanceIsDisabled = false;
		// Disabled if either the configuration says so or the live pool reports itself disabled.
		if (connectionPool != null) {
			connectionPoolInstanceIsDisabled = connectionPool.isDisabled();
		}

		return ((connectorPropertySet.isConnectionPoolDisabled()) || connectionPoolInstanceIsDisabled);
	}

	public JCAConnectionPoolMetricCallBackIf getDMSMetrics() {
		// Null when no pool exists. A pool that does not implement the metric interface causes a
		// ClassCastException.
		return (JCAConnectionPoolMetricCallBackIf) connectionPool;
	}

	/**
	 * @return a proxied connectoin object
	 */
	private AbstractProxy getConnectionProxy(Object connection,
			ConnectionRequestInfo info, ManagedConnectionFactory mcf,
			ContainerAuthenticationData cad, OracleConnectionManager ocm,
			ConnectionContext context) throws InstantiationException {
		// The proxy factory is shared per ManagedConnectionFactory, while the construction data
		// ties each proxy to this request's manager, request info, factory, authentication data
		// and context.
		BCELProxyFactory bcelProxyfactory = getProxyFactory(mcf, ocm);

		ConnectorProxyConstructionData data = new ConnectorProxyConstructionData(
				ocm, info, mcf, cad, context);

		ConnectorProxyBuilder builder = new ConnectorProxyBuilder(connection,
				null, data, null);

		AbstractProxy proxy = bcelProxyfactory.getProxy(builder);

		return proxy;
	}

	/**
	 * @return a BCELProxyFactory unique to the cf, and superclass (proxy use)
	 */
	private synchronized BCELProxyFactory getProxyFactory(
			ManagedConnectionFactory mcf, OracleConnectionManager ocm) {
		BCELProxyFactory bcelProxyfactory = null;

		// Cached per ManagedConnectionFactory in a static weak map, so managers sharing a factory
		// instance share one proxy factory, and the entry disappears once the factory is
		// unreachable. The mode argument is 3 when sub-objects are wrapped; otherwise it is 0
		// without a superclass map and 1 with one.
		bcelProxyfactory = (BCELProxyFactory) m_proxyFactories.get(mcf);
		if (bcelProxyfactory == null) {
			Map superClassMap = ocm.getProxySuperClassMap();
			bcelProxyfactory = new BCELProxyFactory(new BCELProxyClassLoader(
					m_loader), null, superClassMap, getProxySuperClassType(),
					ocm.wrapSubObjects() ? 3
							: (superClassMap == null) ? 0
									: 1);

			// wire pass through methods
			bcelProxyfactory.setNoProxyResultMethods(getProxySuperClassType(),
					ocm.getNoProxyResultMethods());

			m_proxyFactories.put(mcf, bcelProxyfactory);
		}
		return bcelProxyfactory;
	}

	ClassLoader getClassLoader() {
		return m_loader;
	}

	/**
	 * @return the superclass type
	 */
	public Class getProxySuperClassType() {
		// Looked up once and cached; a missing class raises NoClassDefFoundError.
		return ((connectorProxyClass == null) ? (connectorProxyClass = classForName("oracle.j2ee.connector.ConnectorProxy"))
				: connectorProxyClass);
	}

	/**
	 * save disassociatedConnection handles for future garbage collection as well
	 * as reassociation.
	 */
	void addDisassociatedHandleContext(Object handle,
			ConnectionHandleContext context) {
		// Weak keys drop the entry once the handle is garbage collected.
		m_disassociatedHandles.put(handle, context);
	}

	/**
	 * @return the the disassociated handle or null if doesn't exist
	 */
	public ConnectionHandleContext getDisassociatedHandleContext(Object handle) {
		// Removal on lookup makes each disassociated handle retrievable only once.
		return (ConnectionHandleContext) m_disassociatedHandles.remove(handle);
	}

	//*****************************************************
	// Static class lookup helpers
	//*****************************************************
	static Class connectionContextClass;
	static Class connectorProxyClass;

	/**
	 * A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException as its
	 * cause.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
