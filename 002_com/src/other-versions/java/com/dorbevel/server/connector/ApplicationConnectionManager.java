/*
 * Manages the outbound side of one deployed resource adapter: it turns the adapter descriptor and
 * configured properties into a ManagedConnectionFactory, JNDI bindings, a principal-mapping or
 * JAAS setup, and a connection pool, and then hands out connections. init must run first;
 * initOutbound fills the fields in a fixed order because pool creation already asks
 * getContainerAuthenticationData for credentials. allocateConnection works out container
 * authentication data, tries the transaction-scoped sharing pool, then matches or creates a
 * ManagedConnection in the main pool. Every ManagedConnection handed out gets a ConnectionContext
 * in the contexts map, which is guarded by its own lock, while pool work locks connectionPool.
 * connect builds a fresh connection's XAResource for two-phase-commit recovery, and readObject
 * rebuilds the transient state after deserialization.
 */
package com.dorbevel.server.connector;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.connector.deployment.AuthenticationMechanism;
import com.dorbevel.server.connector.deployment.ConfigurationProperty;
import com.dorbevel.server.connector.deployment.ConnectionDefinition;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.ConnectorPropertySet;
import com.dorbevel.server.connector.deployment.OutboundResourceAdapter;
import com.dorbevel.server.connector.deployment.PrincipalHolder;
import com.dorbevel.server.connector.deployment.ResourceAdapterDescriptor;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggingDestroyable;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.TaskManager;
import com.dorbevel.xml.XMLUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapterAssociation;
import javax.resource.spi.ResourceAllocationException;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.j2ee.connector.ConnectionPool;
import oracle.j2ee.connector.ConnectionPoolConnFactory;
import oracle.j2ee.connector.ConnectionPoolConnFactoryContext;
import oracle.j2ee.connector.InitiatingGroup;
import oracle.j2ee.connector.InitiatingPrincipal;
import oracle.j2ee.connector.OracleConnectionManager;
import oracle.j2ee.connector.PrincipalMapping;
import oracle.j2ee.connector.transaction.JCAResourceManagerFactory;
import oracle.oc4j.common.CommonThreadState;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ApplicationConnectionManager implements Serializable, ConnectionPoolConnFactory, LoggingDestroyable {

    /**
     * Created in initOutbound from the connection definition's class and configured from the
     * property set; it is also written into PasswordCredentials that have no factory yet.
     */
    private ManagedConnectionFactory mcf;
    /**
     * Taken from the outbound descriptor and passed to the pool's init.
     */
    private boolean isReAuthenticationSupported;
    /**
     * Raw descriptor value: 1 leaves shareablePool null, and 3 triggers the resource-manager
     * factory binding, XA recovery credentials and the recovery-principals string built in
     * loadInitiatingPrincipals.
     */
    private int transactionSupport;
    /**
     * Maps each ManagedConnection to its ConnectionContext; lookups synchronize on the map itself,
     * and it is recreated in readObject and replaced in destroy.
     */
    private transient Map contexts = new HashMap();
    /**
     * Transient, so readObject rebuilds it from connectionPoolClassName and
     * connectionPoolProperties, which are serialized.
     */
    private transient ConnectionPool connectionPool;
    private String connectionPoolClassName;
    private Properties connectionPoolProperties;
    /**
     * Transient; principalMappingClass, principalMappingProperties and authMechanisms are
     * serialized so readObject can create a new instance.
     */
    private transient PrincipalMapping principalMapping;
    /**
     * Set only for the JAAS_MODULES mechanism; when principalMapping is null, a non-null value
     * makes getContainerAuthenticationData do a JAAS login under this configuration name.
     */
    private String jaasApplicationName;
    /**
     * Created lazily on the first JAAS login and reused for later ones.
     */
    private CallbackHandler jaasCallbackHandler;
    private Class principalMappingClass;
    private Properties principalMappingProperties;
    /**
     * Authentication-mechanism type mapped to its credential interface name, handed to the
     * PrincipalMapping instance.
     */
    private Map authMechanisms;
    /**
     * Comes from the property set in initOutbound; readObject opens it itself on logPath.
     */
    private transient PrintWriter logWriter;
    /**
     * True only when readObject opened the writer, so destroy closes only writers this object
     * created.
     */
    private transient boolean ownsLogWriter;
    private String logPath;
    /**
     * Records whether mcf.setLogWriter succeeded; while false, createManagedConnection tries again
     * after each new connection.
     */
    private transient boolean mcfLogWriterSet;
    /**
     * Null when transactionSupport is 1, which turns the sharing lookup into a no-op.
     */
    private transient ConnectionSharingPool shareablePool;
    private String rmFactoryJndiLocation;
    /**
     * List of PrincipalHolder entries, read only when transactionSupport is 3; when non-empty,
     * connect uses them instead of the principals passed to it.
     */
    private List xaRecoveryCredentials;
    /**
     * Built in init and used only in exception and log messages.
     */
    private String displayName;

    /**
     * Followed by the connector location, this forms the JNDI name under which the
     * connection-manager object is bound in initOutbound.
     */
    public static String ORACLE_CONNECTION_MANAGER_JNDI_PREFIX = "_jcaOracleConnectionManager/";

    public ManagedConnectionFactory getMcf() {
        return mcf;
    }

    PrintWriter getLogWriter() {
        return logWriter;
    }

    int getTransactionSupport() {
        return transactionSupport;
    }

    void setTransactionSupport(int value) {
        transactionSupport = value;
    }

    void setPrincipalMapping(PrincipalMapping principalMapping) {
        this.principalMapping = principalMapping;
    }

    ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    ConnectionSharingPool getShareablePool() {
        return shareablePool;
    }

    /*
     * Remove the mapping for the given connection context and return the
     * removed entry, if any.
     */
    ConnectionContext removeConnectionContext(ConnectionContext connContext) {
        ConnectionContext removedContext = null;
        // Locked on contexts like the other lookups, so a removal cannot interleave with the
        // get-or-create in setupManagedConnection.
        synchronized (contexts) {
            removedContext = (ConnectionContext) contexts.remove(connContext);
        }
        return removedContext;
    }

    /*
     * getClass
     *
     * Function to read class information from the ConnectorArchive ClassLoader.
     */
    protected Class getClass(ConnectorArchive archive, String type,
            String name) throws InstantiationException {
        try {
            // Loads through the archive's class loader with static initialization, so classes
            // packaged in the adapter resolve; a miss becomes e.g. "Unable to find
            // connection-interface class X." using the descriptor element name.
            return Class.forName(name, true, archive.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new InstantiationException(
                    "Unable to find " + type + " class " + name + ".");
        }
    }

    /*
     * initPrincipalMappingInstance
     *
     * Function to create an instance of the PrincipalMappingImplementation
     */
    protected void initPrincipalMappingInstance()
            throws InstantiationException {
        // A null class means no custom mapping was configured (JAAS or none), and principalMapping
        // is left unchanged.
        if (principalMappingClass != null) {
            try {
                // Needs a public no-argument constructor; InstantiationException from newInstance
                // passes through unchanged, and the instance gets its properties before the
                // factory and mechanism map are attached.
                principalMapping = (PrincipalMapping) principalMappingClass
                        .newInstance();
                principalMapping.init(principalMappingProperties);
                principalMapping.setManagedConnectionFactory(mcf);
                principalMapping.setAuthenticationMechanisms(authMechanisms);
            } catch (java.lang.ClassCastException e) {
                throw new InstantiationException("The class "
                        + principalMappingClass.getName()
                        + " does not implement com.dorbevel.server.connector.PrincipalMapping interface");
            } catch (java.lang.IllegalAccessException e) {
                throw new InstantiationException(
                        "Unable to instantiate PrincipalMapping implementation class "
                                + principalMappingClass.getName()
                                + ". Error is " + e.getMessage());
            }
        }
    }

    /*
     * initConnectionPoolInstance
     *
     * Function to create an instance of the ConnectionPoolInstance
     */
    protected void initConnectionPoolInstance(TaskManager taskManager)
            throws InstantiationException {
        try {
            // Resolved with this class's own loader rather than the archive loader used by
            // getClass, so the pool implementation must be visible to the server itself.
            Class connectionPoolClass = Class.forName(connectionPoolClassName);
            connectionPool = (ConnectionPool) connectionPoolClass
                    .newInstance();
            // Uses the current thread's subject at init or deserialization time, and returns null
            // when neither a mapping nor a JAAS name is set, so the mapping fields must already be
            // filled.
            ContainerAuthenticationData containerAuthenticationData = getContainerAuthenticationData(
                    mcf);
            // Registers this object as the pool's connection factory with a null request info, so
            // the pool can call back into createManagedConnection and matchManagedConnections.
            connectionPool.init(this, new ConnectionPoolConnFactoryContext(mcf,
                    containerAuthenticationData, null), connectionPoolProperties,
                    isReAuthenticationSupported, logWriter);
            // readObject passes null, so a deserialized pool is not registered with a task
            // manager.
            if (taskManager != null) {
                taskManager.addTask(connectionPool);
            }
        } catch (ApplicationServerInternalException e) {
            throw new InstantiationException(
                    "Error in initializing ConnectionPool Implmentation instance for class "
                            + connectionPoolClassName + ". Reason "
                            + e.getMessage() + " Error code "
                            + e.getErrorCode());
        } catch (java.lang.ClassNotFoundException e) {
            throw new InstantiationException(
                    "Unable to find ConnectionPool implementation class "
                            + connectionPoolClassName);
        } catch (java.lang.ClassCastException e) {
            e.printStackTrace();
            throw new InstantiationException("The class "
                    + connectionPoolClassName
                    + " does not implement oracle.j2ee.connector.ConnectionPool interface");
        } catch (java.lang.IllegalAccessException e) {
            throw new InstantiationException(
                    "Unable to instantiate ConnectionPool implementation class "
                            + connectionPoolClassName + ". Error is "
                            + e.getMessage());
        }
    }

    protected void setupLogging() {
        try {
            // Callers check that logWriter is non-null before calling, because it is used without
            // a null check.
            logWriter.println(
                    "*** log started at " + new Date(System.currentTimeMillis())
                            + " ***");
            mcf.setLogWriter(logWriter);
            // Set only after setLogWriter returns normally; on failure it stays false and
            // createManagedConnection retries.
            mcfLogWriterSet = true;
            logWriter
                    .println("logWriter set successfully on ManagedConnectionFactory instance");
        } catch (ResourceException e) {
            String mcfClassName = null;
            if (mcf != null) {
                mcfClassName = mcf.getClass().getName();
            }
            logWriter.println(
                    "Warning: setLogWriter failed on ManagedConnectionFactory class "
                            + mcfClassName
                            + ". OC4J will retry to set the logWriter when the first connection is created.");
            // The linked exception carries the adapter's underlying cause, so its message and
            // stack trace are logged in place of the wrapper's.
            if (e.getLinkedException() != null) {
                logWriter.println(e.getLinkedException().getMessage());
                e.getLinkedException().printStackTrace(logWriter);
            } else {
                logWriter.println(e.getMessage());
                e.printStackTrace(logWriter);
            }
        } catch (Exception e) {
            // This branch also handles a null mcf, whose NullPointerException is logged with the
            // class name shown as null.
            String mcfClassName = null;
            if (mcf != null) {
                mcfClassName = mcf.getClass().getName();
            }
            logWriter.println(
                    "Warning: setLogWriter failed on ManagedConnectionFactory class "
                            + mcfClassName
                            + " due to exception. OC4J will retry to set the logWriter when the first connection is created.");
            e.printStackTrace(logWriter);
        }
    }

    public void init(Application application, ConnectorArchive connectorArchive,
            ConnectorPropertySet connectorPropertySet, TaskManager taskManager)
            throws InstantiationException {

        // Make sure the connectorArchive is set
        if (connectorArchive == null) {
            // Checked before use, because the descriptor and display name both come from the
            // archive.
            throw new InstantiationException(
                    "Error initializing an ApplicationConnectionManager - ConnectorArchive cannot be null");
        }
        ResourceAdapterDescriptor resourceAdapter = connectorArchive
                .getResourceAdapterDescriptor();
        // Comparing identity with the server's default application separates a standalone adapter
        // from one embedded in an application; application must be non-null.
        if (application == application.getServer().getDefaultApplication()) {
            displayName = "standalone resource adapter '"
                    + connectorArchive.getDisplayName() + "'";
        } else {
            displayName = "embedded resource archive inside application '"
                    + application.getName() + "'";
        }

        // If the resourceadapter element is not present we do not
        // initialize the ApplicationConnectionManager
        if (resourceAdapter == null) {
            throw new InstantiationException("Error initializing "
                    + displayName
                    + ". No resourceadapter element defined in its deployment desciptor.");
        }

        // initOutbound returns at once when there is no outbound section, so mcf and
        // connectionPool stay null.
        initOutbound(resourceAdapter.getOutboundResourceAdapter(), application,
                connectorArchive, connectorPropertySet, taskManager);
    }

    String getRmFactoryJndiLocation() {
        return rmFactoryJndiLocation;
    }

    void setRmFactoryJndiLocation(String _rmFactoryJndiLocation) {
        rmFactoryJndiLocation = _rmFactoryJndiLocation;
    }

    protected void initOutbound(OutboundResourceAdapter outboundRA,
            Application application, ConnectorArchive connectorArchive,
            ConnectorPropertySet connectorPropertySet, TaskManager taskManager)
            throws InstantiationException {

        // With no outbound adapter nothing is created, and destroy later returns early because
        // connectionPool is null.
        if (outboundRA == null) {
            return;
        }

        // Initialize the reauthentication and transactionsSupport values.
        isReAuthenticationSupported = outboundRA.isReauthenticationSupported();
        transactionSupport = outboundRA.getTransactionSupport();

        // Initialize the ConnectionSharingPool if the resource adapter supports transactions.
        if (1 != transactionSupport) {
            // Any transactionSupport other than 1 gets a sharing pool; with 1,
            // getConnectionFromShareablePool always returns null and allocation goes straight to
            // the main pool.
            shareablePool = new ConnectionSharingPool();
        }

        // Get Log Writer
        logWriter = connectorPropertySet.getLogWriter();
        // logPath is kept as a serializable field so readObject can reopen the writer, and the
        // flag is reset so the setLogWriter retry logic starts over.
        logPath = connectorPropertySet.getLogPath();
        mcfLogWriterSet = false;

        // Look up the connection-definition for the configured
        // managedconnectionfactory-class.
        ConnectionDefinition connectionDef = outboundRA
                .getConnectionDefinition(
                        connectorPropertySet.getManagedConnectionFactoryClass());
        // The definition is looked up by the configured factory class name, so a property set
        // naming a class that is not in the descriptor fails here.
        if (connectionDef == null) {
            throw new InstantiationException(
                    "Error creating a ManagedConnectionFactory for managedconnectionfactory-class . '"
                            + connectorPropertySet
                                    .getManagedConnectionFactoryClass()
                            + "'. No connection definition can be found for this managedconnectionfactory-class value");
        }

        // Validate that all the required outbound classes exist.
        Class managedConnectionFactoryClass = getClass(connectorArchive,
                "managedconnectionfactory-class",
                connectionDef.getManagedConnectionFactoryClass());
        // The results of these four calls are discarded; they only confirm that each descriptor
        // class loads from the archive, so init fails early and names the missing type.
        getClass(connectorArchive,
                "connectionfactory-interface",
                connectionDef.getConnectionFactoryInterface());
        getClass(connectorArchive,
                "connectionfactory-impl-class",
                connectionDef.getConnectionFactoryImplementationClass());
        getClass(connectorArchive,
                "connection-interface", connectionDef.getConnectionInterface());
        getClass(connectorArchive,
                "connection-impl-class",
                connectionDef.getConnectionImplementationClass());

        // Every failure in this block, including the InstantiationException from the property
        // loop, is caught below and rewrapped with displayName, so that message appears nested in
        // the outer one.
        try {
            // Create the ManagedConnectionFactory implementation class instance.
            mcf = (ManagedConnectionFactory) managedConnectionFactoryClass
                    .newInstance();
            // The adapter association is made before any property or log writer is set on the
            // factory.
            if (mcf instanceof ResourceAdapterAssociation) {
                ((ResourceAdapterAssociation) mcf)
                        .setResourceAdapter(connectorArchive.getResourceAdapter());
            }

            // Create the JCAResourceManagerFactory and bind it to JNDI
            // for XA resource adapters.
            if (3 == transactionSupport) {
                // For location "eis/X" the factory is bound at
                // "default/_jcaResourceManagerFactory/eis/X"; recovery later reaches this manager
                // through the factory, which holds a reference to it.
                xaRecoveryCredentials = connectorPropertySet
                        .getXARecoveryConfigCredentials();
                rmFactoryJndiLocation = "default/_jcaResourceManagerFactory/"
                        + connectorPropertySet.getLocation();
                JCAResourceManagerFactory jcaRMFcty = new JCAResourceManagerFactory(
                        this);
                application.getContext().rebind(rmFactoryJndiLocation, jcaRMFcty,
                        0);
            }

            // Set LogWriter on the ManagedConnectionFactory implementation class
            // instance.
            // Instead of override the exception,
            // capture the exception and print them to the logWriter if
            // one is provided.
            if (logWriter != null) {
                // Failures here are only logged to the writer, so a factory that rejects the
                // writer does not stop deployment.
                setupLogging();
            }

            // Get all configuration-property element for the managedconnectionfactory implementation
            List configProperties = connectorPropertySet
                    .getConfigurationProperties();

            // Loop through all entities in the configProperties List
            for (Iterator iter = configProperties.iterator(); iter.hasNext();) {
                // Properties are applied in list order, and each receives its string value.
                ConfigurationProperty config = (ConfigurationProperty) iter
                        .next();

                // Set MCF properties
                String propertyName = config.getName();
                try {
                    // Any exception aborts init and names the property, the factory class and
                    // displayName.
                    ObjectUtils.setProperty(mcf, propertyName,
                            config.getStringValue(), false, false);
                } catch (Exception e) {
                    throw new InstantiationException(
                            "Error setting JavaBean property '" + propertyName
                                    + "' for ManagedConnectionFactory class '"
                                    + managedConnectionFactoryClass.getName()
                                    + " for " + displayName
                                    + ". Exception is: " + e);
                }
            }

            // Setup OracleConnectionManagerJNDI name
            OracleConnectionManager ocm = new OracleConnectionManager(this);
            // Bind the OracleConnectionManager to JNDI
            application.getContext().rebind(
                    ORACLE_CONNECTION_MANAGER_JNDI_PREFIX
                            + connectorPropertySet.getLocation(),
                    ocm, 0);

            // Bind the OracleConnectionManager's bind object under the
            // connector-factory-location.
            application.getContext().rebind(
                    connectorPropertySet.getLocation(),
                    ocm.getBindObject(),
                    0);

        } catch (java.lang.IllegalAccessException e) {
            // Reached when the factory class's constructor is not accessible.
            throw new InstantiationException(
                    "Error creating a ManagedConnectionFactory for "
                            + displayName + ". '"
                            + managedConnectionFactoryClass.getName()
                            + "' could not be instantiated due to access problems: "
                            + e.getMessage());
        } catch (NamingException e) {
            // Any JNDI rebind failure, for the resource-manager factory or the connection manager,
            // ends up here.
            throw new InstantiationException(
                    "Error binding a Connection Factory for " + displayName
                            + " to JNDI: " + e.getMessage());
        } catch (Exception e) {
            throw new InstantiationException(
                    "Error setting up resource adapter for " + displayName
                            + ". ManagedConnectionFactory implementation class '"
                            + managedConnectionFactoryClass.getName()
                            + "' cannot be set up: " + e.getMessage());
        }

        // Create a new instance of the PrincipalMapping class
        int principalMappingMechanism = connectorPropertySet
                .getPrincipalMappingMechanism();
        // JAAS and PrincipalMapping are exclusive: the JAAS branch clears principalMapping, and
        // the other branch clears the JAAS name only when a mapping class is configured; with
        // neither, no container authentication data is produced.
        if (principalMappingMechanism == ConnectorPropertySet.JAAS_MODULES) {
            // JAAS mapping
            jaasApplicationName = connectorPropertySet.getJaasApplicationName();
            principalMapping = null;
        } else {
            // PrincipalMapping
            String principalMappingClassName = connectorPropertySet
                    .getPrincipalMappingImplementationClass();
            if (principalMappingClassName != null) {
                jaasApplicationName = null;
                // Resolved through the archive loader so an adapter-packaged implementation can be
                // used.
                principalMappingClass = getClass(connectorArchive,
                        "principal-mapping-interface impl-class",
                        principalMappingClassName);
                principalMappingProperties = connectorPropertySet
                        .getPrincipalMappingProperties();
                List authMechanismList = outboundRA
                        .getAuthenticationMechanisms();
                // A fresh map is built for each init, from the outbound descriptor's
                // authentication mechanisms.
                authMechanisms = new HashMap();

                if (authMechanismList != null) {
                    Iterator iter = authMechanismList.iterator();
                    int i = 0;
                    while (iter.hasNext()) {
                        AuthenticationMechanism authMech = (AuthenticationMechanism) iter
                                .next();
                        // Null entries and null types are skipped; if a type repeats, the later
                        // credential interface overwrites the earlier one.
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
                // Instantiated now so the pool initialization below can already map principals.
                initPrincipalMappingInstance();
            }
        }

        // Create a new instance of the ConnectionPool class
        connectionPoolClassName = connectorPropertySet
                .getConnectionPoolImplementationClass();
        connectionPoolProperties = connectorPropertySet
                .getConnectionPoolProperties();
        initConnectionPoolInstance(taskManager);
    }

    private void setupManagedConnection(ManagedConnection mc,
            ContainerAuthenticationData containerAuthenticationData,
            ConnectionRequestInfo cxRequestInfo, boolean newConnection)
            throws ResourceException {
        // Get-or-create under the contexts lock; for a new connection the lookup is skipped, so a
        // fresh context replaces any stale entry for the same key.
        ConnectionContext context = null;
        synchronized (contexts) {
            if (!newConnection) {
                context = (ConnectionContext) contexts.get(mc);
            }
            if (context == null) {
                context = new ConnectionContext(this, mc);
                contexts.put(mc, context);
            }
        }
        // The context is registered as event listener only once, when the connection is new;
        // matched connections already carry it.
        if (newConnection) {
            mc.addConnectionEventListener(context);
        }
        // Runs outside the contexts lock and re-prepares the context for every request, whether
        // the connection is new or reused.
        context.setup(containerAuthenticationData, cxRequestInfo);
        if (logWriter != null) {
            mc.setLogWriter(logWriter);
        }
    }

    /**
     * Synchronized on this, a lock separate from the pool and contexts locks.
     */
    private synchronized ContainerAuthenticationData getContainerAuthenticationData(
            ManagedConnectionFactory mcf) {
        // If no principal mapping instance, return null
        if ((principalMapping == null) && (jaasApplicationName == null)) {
            return null;
        }

        Subject subject = null;

        System.out.println("CommonThreadState.getCurrent() is " + CommonThreadState.getCurrent().getClass());
        // Principals and public credentials are moved into a new Subject, so mapping or JAAS login
        // work on its own sets rather than the login subject's; private credentials are not
        // carried over.
        Subject loginSubject = ThreadState.getCurrentState().getSubject();
        subject = new Subject();

        // Initialize initiatingSubject that will be passed to principal mapping
        // to acquire log ID and password. It gets filled from the current subject.

        Set principals = subject.getPrincipals();
        // The principals are converted into InitiatingPrincipal objects, and the returned string
        // is non-null only when transactionSupport is 3.
        String oc4jUserInfo = loadInitiatingPrincipals(
                loginSubject.getPrincipals(), principals);

        Set publicCredentials = subject.getPublicCredentials();
        Iterator loginPubCreds = loginSubject.getPublicCredentials().iterator();
        while (loginPubCreds.hasNext()) {
            publicCredentials.add(loginPubCreds.next());
        }

        ContainerAuthenticationData result = getContainerAuthenticationData(mcf,
                subject);
        // The recovery-principals string is attached so recovery can later rebuild the initiating
        // principals through connect.
        if ((result != null) && (oc4jUserInfo != null)) {
            result.setOc4jUserInfo(oc4jUserInfo);
        }

        return result;

    }

    String loadInitiatingPrincipals(Set currentPrincipals,
            Set initiatingPrincipals) {
        // The recovery string is built only when transactionSupport is 3; otherwise the method
        // only fills the set and returns null.
        StringBuffer oc4jUserInfo = 
            (transactionSupport == 3)
              ? new StringBuffer("<recovery-principals>") 
              :  null
            ;
        
        Iterator iter = currentPrincipals.iterator();
        InitiatingGroup group;
        while (iter.hasNext()) {
            // Every current principal must be a User, so any other principal type causes a
            // ClassCastException.
            User loginPrincipal = (User) iter.next();
            InitiatingPrincipal p = new InitiatingPrincipal(
                    loginPrincipal.getName());
            // A null group set yields a principal with no groups.
            Set groups = loginPrincipal.getGroups();
            if (groups != null) {
                Iterator groupsIter = groups.iterator();

                while (groupsIter.hasNext()) {
                    group = new InitiatingGroup(
                            ((Group) groupsIter.next()).getName());
                    p.addGroup(group);
                }
            }
            initiatingPrincipals.add(p);
            if (oc4jUserInfo != null) {
                // With two users the result is "<recovery-principals>" plus both principals'
                // toString output in iteration order plus the closing tag; with none it is just
                // the empty root element.
                oc4jUserInfo.append(p.toString());
            }
        }
        
        if (oc4jUserInfo != null) {
            oc4jUserInfo.append("</recovery-principals>");
            return oc4jUserInfo.toString(); 
        }
        else {
            return null; 
        }
    }

    /*
     * getContainerAuthenticationData
     *
     * This method uses the private instance of the PrincipalMapping
     * class instnace. The PrincipalMapping instance is intantiated during
     * the ApplicationConnectionManager initialization.
     */
    ContainerAuthenticationData getContainerAuthenticationData(
            ManagedConnectionFactory mcf, Subject initSubject) {
        if ((principalMapping == null) && (jaasApplicationName == null)) {
            return null;
        }

        ContainerAuthenticationData caData = new ContainerAuthenticationData();
        Subject resSubject = null;

        // principalMapping takes precedence over JAAS whenever both are set.
        if (principalMapping != null) {

            // Generate the resource Subject through the PrincipalMapping.
            resSubject = principalMapping.mapping(initSubject);
        } else {
            Set initPrincipals = null;
            if (initSubject != null) {
                initPrincipals = initSubject.getPrincipals();
            }

            LoginContext lc = null;
            try {
                if (jaasCallbackHandler == null) {
                    jaasCallbackHandler = new CallbackHandlerImpl();
                }

                // The login context gets initSubject, so the JAAS modules fill that same Subject,
                // which getSubject then returns.
                lc = new LoginContext(
                        jaasApplicationName, initSubject, jaasCallbackHandler);

                // Recorded before login so the context stays with the data even when login fails.
                caData.setLoginContext(lc);

                lc.login();

                resSubject = lc.getSubject();
            } catch (Throwable e) {
                if (logWriter != null) {
                    logWriter.println("Got exception " + e
                            + " while trying to login for JAAS configuration name "
                            + jaasApplicationName + " for principal "
                            + initPrincipals);
                }
            }
        }

        if (resSubject != null) {

            // Set the ManagedConnectionFactory instance for all PasswordCredential instances
            Iterator privateCredentials = resSubject.getPrivateCredentials()
                    .iterator();
            Object credential;
            while (privateCredentials.hasNext()) {
                credential = privateCredentials.next();
                if (credential instanceof PasswordCredential) {
                    PasswordCredential pwCred = (PasswordCredential) credential;
                    // Only credentials without a factory are bound to mcf; existing associations
                    // are left as they are.
                    if (pwCred.getManagedConnectionFactory() == null) {
                        pwCred.setManagedConnectionFactory(mcf);
                    }
                }
            }
        }

        // The subject may be null when the mapping returned null or the JAAS login failed; callers
        // check for this.
        caData.setSubject(resSubject);
        return caData;
    }

    /*
     * createManagedConnection
     *
     * The ConnectionContext takes care of ManagedConnection cleanup
     * implementation. It is also registered as the event listener of each
     * newly created ManagedConnection.
     */
    public ManagedConnection createManagedConnection(
            ConnectionPoolConnFactoryContext context) throws ResourceException {
        // Unlike matchManagedConnections, a missing context or factory here is an allocation error
        // rather than a null result.
        if (context == null) {
            throw new ResourceAllocationException(
                    "Unable to create ManagedConnection - ConnectionPoolConnectionFactoryContext is null");
        }

        // Uses the factory carried by the context, not the mcf field.
        ManagedConnectionFactory mcf = context.getManagedConnectionFactory();
        if (mcf == null) {
            throw new ResourceAllocationException(
                    "Unable to create ManagedConnection - no ManagedConectionFactory instance is provided");
        }

        ManagedConnection mc = null;
        // The pool lock is held while the contexts lock is taken inside setupManagedConnection, so
        // the lock order is connectionPool, then contexts.
        synchronized (connectionPool) {
            mc = mcf.createManagedConnection(context.getSubject(),
                    context.getConnectionRequestInfo());
            if (mc != null) {
                setupManagedConnection(mc,
                        context.getContainerAuthenticationData(),
                        context.getConnectionRequestInfo(), true);

                // try to set the logWriter on the ManagedConnectionFactory
                // instance if it is not already set
                if ((logWriter != null) && (mcfLogWriterSet != true)) {
                    try {
                        mcf.setLogWriter(logWriter);
                        mcfLogWriterSet = true;
                        logWriter
                                .println("logWriter set successfully on ManagedConnectionFactory instance");
                    } catch (ResourceException e) {
                        // don't print anything here as the logWriter wasn't
                        // set in the first place and a failure at this point
                        // will have been logged in the initialization code
                    }
                }
            }
        }
        // May be null if the factory returned no connection, in which case no context is
        // registered.
        return mc;
    }

    /*
     * matchManagedConnections
     *
     * The ConnectionContext takes care of ManagedConnection cleanup
     * implementation. The ConnectionContext of a matched ManagedConnection
     * is set up again for the new request.
     */
    public ManagedConnection matchManagedConnections(
            ConnectionPoolConnFactoryContext context, Set candidateSet)
            throws ResourceException {
        // Returns null rather than throwing, which the pool reads as no match.
        if (context == null) {
            return null;
        }
        ManagedConnectionFactory mcf = context.getManagedConnectionFactory();
        if (mcf == null) {
            return null;
        }

        ManagedConnection mc = null;
        synchronized (connectionPool) {
            mc = mcf.matchManagedConnections(candidateSet, context.getSubject(),
                    context.getConnectionRequestInfo());
            if (mc != null) {
                // false keeps the connection's existing context and only re-prepares it for this
                // request.
                setupManagedConnection(mc,
                        context.getContainerAuthenticationData(),
                        context.getConnectionRequestInfo(), false);
            }
        }
        return mc;
    }

    public Object allocateConnection(ManagedConnectionFactory mcf,
            ConnectionRequestInfo info, OracleConnectionManager ocm)
            throws ResourceException {
        Object connection = null;

        // Container authentication data initialization.
        ContainerAuthenticationData containerAuthenticationData = null;
        // Authentication data is computed only when the connection manager asks for container
        // authentication; otherwise it stays null and the subject passed on is null.
        if (ocm.isContainerAuthentication()) {
            containerAuthenticationData = getContainerAuthenticationData(mcf);
            // Non-null data means a mapping or JAAS name exists, and a null principalMapping means
            // the JAAS path; a null subject there means the login failed, so allocation stops.
            if ((containerAuthenticationData != null)
                    && (containerAuthenticationData.getSubject() == null)
                    && (principalMapping == null)) {
                throw new ResourceAllocationException(
                        "Unable to allocate connection for " + displayName
                                + " - JAAS login for configuration name "
                                + jaasApplicationName + " failed");
            }
        }

        /*
         * For shareable connections, first look for a ManagedConnection in
         * the ConnectionSharingPool for the current transaction.
         */
        if (ocm.isConnectionShared()) {
            Subject resourceSubject = null;
            if (containerAuthenticationData != null) {
                resourceSubject = containerAuthenticationData.getSubject();
            }
            // Returns null when there is no sharing pool or no matching connection for the current
            // transaction.
            connection = getConnectionFromShareablePool(mcf, resourceSubject,
                    info);
        }

        // Falls back to the main pool when sharing is off or found nothing.
        if (connection == null) {
            connection = getConnectionFromPool(mcf, info,
                    containerAuthenticationData, ocm.isConnectionShared());
        }

        return connection;
    }

    private Object getConnectionFromPool(ManagedConnectionFactory mcf,
            ConnectionRequestInfo info,
            ContainerAuthenticationData containerAuthenticationData,
            boolean connectionShareable) throws ResourceException {
        Object connection = null;
        ManagedConnection managedConnection = null;

        Subject subject = null;
        if (containerAuthenticationData != null) {
            subject = containerAuthenticationData.getSubject();
        }

        synchronized (connectionPool) {
            // Matching is tried against the pool's candidates first; a null set skips straight to
            // creation.
            Set connectionSet = connectionPool.getCandidateSet();

            if (connectionSet != null) {
                managedConnection = mcf
                        .matchManagedConnections(connectionSet, subject, info);
                if (managedConnection != null) {
                    setupManagedConnection(managedConnection,
                            containerAuthenticationData, info, false);
                    // A matched connection is marked as in use before a handle is taken from it.
                    connectionPool.useConnection(managedConnection);
                }
            }

            if (managedConnection == null) {
                // No match found; create a new ManagedConnection through the pool.
                ConnectionPoolConnFactoryContext context = new ConnectionPoolConnFactoryContext(
                        mcf, containerAuthenticationData, info);
                // The pool gets the auth data and request info in a fresh factory context; the
                // context lookup below expects the new connection to have been registered by
                // createManagedConnection through setupManagedConnection.
                managedConnection = connectionPool
                        .createManagedConnection(context);
            }
        }

        if (managedConnection != null) {
            // The handle is requested with the same subject and request info used for matching.
            connection = managedConnection.getConnection(subject, info);

            ConnectionContext connContext = null;
            synchronized (contexts) {
                connContext = (ConnectionContext) contexts
                        .get(managedConnection);
            }
            // The handle is recorded on the context so it can be tracked with its
            // ManagedConnection.
            connContext.addConnectionHandle(connection);
            if (connectionShareable) {
                // The connection is added to the sharing pool only if it is shareable, its context
                // has an XA transaction and a sharing pool exists.
                if ((connContext.getXaTransaction() != null)
                        && (shareablePool != null)) {
                    // add the managed connection to the shareable pool
                    shareablePool.add(connContext.getXaTransaction(),
                            connContext);
                }
            }
        }
        return connection;
    }

    private Object getConnectionFromShareablePool(
            ManagedConnectionFactory mcf, Subject subject,
            ConnectionRequestInfo info) throws ResourceException {
        Object connection = null;

        if (shareablePool == null) {
            return null;
        }

        // The lookup is keyed by the current thread's transaction together with the resource
        // subject and request info.
        ThreadState state = ThreadState.getCurrentState();
        ManagedConnection managedConnection = shareablePool.get(subject, info,
                state.transaction, null);

        if (managedConnection != null) {
            connection = managedConnection.getConnection(subject, info);
            ConnectionContext connContext = null;
            synchronized (contexts) {
                connContext = (ConnectionContext) contexts
                        .get(managedConnection);
            }
            // A handle taken from a shared connection is recorded on the same context as the
            // original.
            connContext.addConnectionHandle(connection);
        }

        return connection;
    }

    /*
     * destroy
     *
     * Closes all known connections and destroys the pools.
     */
    public void destroy(Logger logger) {

        // A null pool means initOutbound never completed or never ran, so there is nothing to
        // close.
        if (connectionPool == null) {
            return;
        }

        synchronized (connectionPool) {
            Set set = contexts.entrySet();
            if (set != null) {
                Iterator iter = set.iterator();

                while (iter.hasNext()) {

                    Map.Entry entry = (Map.Entry) iter.next();
                    ConnectionContext context = (ConnectionContext) entry
                            .getValue();

                    // Each known connection is closed through its context before the pools
                    // themselves are destroyed.
                    context.closeConnection();
                }
            }
            // Replaced with a new map rather than cleared.
            contexts = new HashMap();

            connectionPool.destroy();
            if (shareablePool != null) {
                shareablePool.destroy();
            }
        }
        // A writer supplied by the property set is left open; only one opened in readObject is
        // closed.
        if (ownsLogWriter && (logWriter != null)) {
            logWriter.close();
        }
    }

    private void readObject(ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        // After default deserialization the transient fields are null. principalMapping is
        // rebuilt below from the serialized mapping configuration.
        in.defaultReadObject();

        // principalMapping is set to null so initPrincipalMappingInstance below is the only place
        // that restores it.
        principalMapping = null;

        // contexts is transient; recreate it
        contexts = new HashMap();

        // try to set up a PrintWriter again
        try {
            if (logPath != null) {
                // Reopened in append mode with autoflush, so entries after deserialization add to
                // the same log file.
                logWriter = new PrintWriter(
                        new FileWriter(logPath, true), true);
                ownsLogWriter = true;

                if (logWriter != null) {
                    // Attaches the new writer to the deserialized factory and resets
                    // mcfLogWriterSet through the same retry logic as init.
                    setupLogging();
                }
            }
        } catch (java.io.IOException e) {
        }

        // setup ConnectionPool if this is specified
        try {
            // The mapping comes before the pool because pool init calls
            // getContainerAuthenticationData.
            initPrincipalMappingInstance();
            initConnectionPoolInstance(null);
        } catch (InstantiationException e) {
            // Wrapped as IOException so a failed rebuild makes deserialization fail.
            throw new IOException(e.getMessage());
        }
    }

    public void lazyEnlist(ManagedConnection managedConnection)
            throws ResourceException {
        ConnectionContext context = null;
        synchronized (contexts) {
            context = (ConnectionContext) contexts.get(managedConnection);
        }
        if (context == null) {
            throw new ResourceException(
                    "Unable to find context for the given ManagedConnection");
        }

        // Lets the context join the current transaction after the connection was handed out.
        context.setupForTransaction();

    }

    /*
     * Returns a XAResource of a new ManagedConnection, used for 2PC recovery.
     * Configured XA recovery credentials are used if present; otherwise the
     * principals are read from the given oc4jUserInfo.
     */
    public XAResource connect(String oc4jUserInfo)
            throws XAException, TPCException {

        Subject resSubject = null;
        ContainerAuthenticationData containerAuthenticationData = null;

        // Configured recovery credentials take precedence over the principals passed in; each
        // becomes a PasswordCredential bound to mcf.
        if (!xaRecoveryCredentials.isEmpty()) {
            resSubject = new Subject();

            Set resPrivateCredentials = resSubject.getPrivateCredentials();

            containerAuthenticationData = new ContainerAuthenticationData();
            containerAuthenticationData.setSubject(resSubject);

            PrincipalHolder xaUser;
            PasswordCredential pwCred;
            for (Iterator iter = xaRecoveryCredentials.iterator();
                    iter.hasNext();) {
                xaUser = (PrincipalHolder) iter.next();
                String password = xaUser.getPassword();
                // A null password becomes an empty char array, since PasswordCredential takes a
                // char array.
                char[] pwCharArray = new char[0];
                if (password != null) {
                    pwCharArray = password.toCharArray();
                }
                pwCred = new PasswordCredential(xaUser.getUser(), pwCharArray);
                pwCred.setManagedConnectionFactory(mcf);
                resPrivateCredentials.add(pwCred);
            }
        } else {
            try {
                resSubject = new Subject();
                if (oc4jUserInfo != null) {
                    Set principals = resSubject.getPrincipals();
                    // The recovery-principals string is parsed back into InitiatingPrincipal
                    // objects, which then go through the normal mapping or JAAS path.
                    readOc4jUserInfo(principals, oc4jUserInfo);
                }
                containerAuthenticationData =
                       getContainerAuthenticationData(mcf, resSubject);
            } catch (InstantiationException e) {
                if (logWriter != null) {
                    logWriter.println(
                      "Internal Error: Invalid value found in argument passed to the connect method in OC4J JCA recovery code. " +
                      "Please contact Oracle Support." +
                      "Exception is: " + e + ".\n" +
                      "The invalid argument is " + oc4jUserInfo);
                }
                // A malformed recovery string is logged together with the argument and reported to
                // the caller as TPCException with the parse error as cause.
                TPCException tpc = new TPCException("Could not get XAResource for " + displayName + ". " + e);
                tpc.initCause(e);
                throw tpc;
            }
        }


        if (resSubject == null) {
            TPCException tpc = new TPCException("Could not get XAResource for " + displayName);
            throw tpc;
        }

        ManagedConnection mc = null;
        XAResource xaRes = null;

        try {
            // Recovery always creates a new connection through the pool with no request info
            // instead of matching an existing one.
            mc = connectionPool.createManagedConnection(new ConnectionPoolConnFactoryContext(mcf,
                            containerAuthenticationData, (ConnectionRequestInfo) null));
            if (mc == null) {
                throw new TPCException("Unable to create a JCA ManagedConnection for " + displayName);
            }

            // Get XAResource from the ManagedConnection
            xaRes = mc.getXAResource();

        } catch (ResourceException e) {
            if (logWriter != null) {
                logWriter.println(
                    "Error: Failed to obtain a XAResource from resource adapter to perform 2PC recovery. " +
                    e);
            }
            // Adapter failures are logged and rethrown as TPCException with the ResourceException
            // as cause.
            TPCException tpc = new TPCException("Could not get XAResource for " + displayName);
            tpc.initCause(e);
            throw tpc;
        }

        return xaRes;
    }

    void readOc4jUserInfo(Set principals, String oc4jUserInfo)
            throws InstantiationException {

        // Parse oc4jUserInfo into org.w3c.* classes

        if (oc4jUserInfo == null) {
            return;
        }

        InputSource source = new InputSource(new StringReader(oc4jUserInfo));
        // The system id "." gives the parser a base for resolving relative references.
        source.setSystemId(".");
        Element element = null;

        try {
            Document document = XMLUtils.getDocument(source, null, null, false);
            element = document.getDocumentElement();
        } catch (Exception e) {
            // Any parse failure becomes InstantiationException, which connect reports as
            // TPCException.
            throw new InstantiationException("Got parsing error: " + e);
        }

        if (element == null) {
            return;
        }

        // The root must be named recovery-principals, the same element loadInitiatingPrincipals
        // writes.
        if (!"recovery-principals".equals(element.getNodeName())) {
            throw new InstantiationException("Invalid node '" +
                                             element.getNodeName() +
                                             "' found when expecting 'recovery-principals'");
        }

        NodeList nodes = element.getChildNodes();
        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                // DOM names text and comment nodes with a leading "#", such as "#text", so
                // whitespace and comments between elements are skipped.
                if (nodeName.startsWith("#")) {
                    continue;
                } else if (nodeName.equals("initiating-principal")) {
                    // Each initiating-principal element is turned into a principal straight from
                    // its DOM node.
                    principals.add(new InitiatingPrincipal(node));
                } else {
                    // Any other element name aborts the whole parse, and no partial result is kept
                    // beyond what is already in the set.
                    throw new InstantiationException("Invalid node '" +
                                                     nodeName +
                                                     "' found when expecting 'initiating-principal'");
                }
            }
        }
    }

}
