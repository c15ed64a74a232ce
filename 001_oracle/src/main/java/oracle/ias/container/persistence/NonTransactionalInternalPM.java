package oracle.ias.container.persistence;

import com.dorbevel.util.ServerProperties;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.toplink.exceptions.DatabaseException;
import oracle.toplink.exceptions.TopLinkException;
import oracle.toplink.expressions.Expression;
import oracle.toplink.expressions.ExpressionBuilder;
import oracle.toplink.jndi.JNDIConnector;
import oracle.toplink.platform.database.DatabasePlatform;
import oracle.toplink.platform.database.oracle.Oracle9Platform;
import oracle.toplink.queryframework.ReadObjectQuery;
import oracle.toplink.sessions.DatabaseLogin;
import oracle.toplink.sessions.Project;
import oracle.toplink.sessions.UnitOfWork;
import oracle.toplink.threetier.ClientSession;
import oracle.toplink.threetier.ServerSession;
import oracle.toplink.tools.schemaframework.TableCreator;
import oracle.toplink.tools.workbench.XMLProjectReader;

/**
 * Persistence manager over a TopLink server session. When a call has no handle, it acquires a new
 * client session and unit of work, and changes made through a handle take effect only on
 * commit(handle).
 */
public class NonTransactionalInternalPM implements InternalPM {

	ServerSession serverSession;
	ClassLoader classloader;
	String applicationName;
	boolean initialized = false;
	boolean debugFlag = true;
	String defaultDataSourceName;

	/**
	 * a registry of units of work. It is used for keeping track of
	 * transactions, keyed by id.
	 */
	private HashMap transactions = new HashMap();

	protected NonTransactionalInternalPM(String applicationName, ClassLoader classloader) {
		super();
		this.classloader = classloader;
		this.applicationName = applicationName;
	}

	/**
	 * Must run before any other operation, because the server session is null until here. The
	 * project is read with this class's loader, and connections then come from the JNDI data
	 * source rather than the project's login.
	 */
	public void initSession(String projectFileName, String defaultDataSourceName, boolean debugFlag) {
		this.defaultDataSourceName = defaultDataSourceName;
		this.debugFlag = debugFlag;

		new XMLProjectReader();
		Project project = XMLProjectReader.read(projectFileName, getClass().getClassLoader());
		DatabaseLogin login = project.getLogin();

		// Username and password are cleared because connections are obtained from the external
		// data source through the JNDI connector.
		login.setUserName(null);
		login.setEncryptedPassword(null);
		login.setEncryptionClassName("oracle.toplink.internal.security.JCEEncryptor");
		login.useOracleThinJDBCDriver();
		login.usePlatform(createDatabasePlatform());
		login.setUsesByteArrayBinding(true);
		login.setUsesStreamsForBinding(true);
		login.useExternalConnectionPooling();

		try {
			JNDIConnector jndiConnector = new JNDIConnector(new InitialContext(), this.defaultDataSourceName);
			login.setConnector(jndiConnector);
		} catch (NamingException ex) {
			throw new InternalPersistenceException("Error creating namingcontext: " + ex.getMessage());
		}

		project.setDatasourceLogin(login);
		serverSession = project.createServerSession();
		// setup the logging for TopLink
		int logLevel = (debugFlag) ? 0 : 8;
		serverSession.setLogLevel(logLevel);

		// Mapped domain classes belong to the application, so conversions must resolve them
		// through the application's class loader rather than this class's.
		serverSession.getDatasourcePlatform().getConversionManager().setLoader(classloader);

		// This changes the login, so it has to happen before login() below.
		if (ServerProperties.getClusterDbreplicationSybaseManuallyhandletrans()) {
			// Let the login handle transactions manually for the Sybase JConnect driver.
            serverSession.getLogin().handleTransactionsManuallyForSybaseJConnect();              
		}

		// initialized is set only after login returns, so a failed login leaves isInitialized()
		// false.
		serverSession.login();

		initialized = true;
	}

    /**
     * @param collection The collection of objects to be deleted.
     */
    public final void delete(Collection collection) {
        delete(null, collection);
    }

	/**
	 * @param handle A handle to the context in which the delete operation should be performed.
	 * @param collection The collection of objects to be deleted.
	 */
	public final void delete(Object handle, Collection collection) {
		try {
			// A null handle deletes at once through a new client session. Otherwise the deletion
			// waits in the unit of work until commit.
			if (handle == null) {
				getClientSession().deleteAllObjects(collection);
			} else {
				((UnitOfWork) handle).deleteAllObjects(collection);
			}
		} catch (DatabaseException dx) {
			String errMessage = "TOPLink exception deleting objects: " + dx.getMessage();
			throw dx;
		}
	}

    /**
     * @param object
     */
    public final void delete(Object object) {
        Object aHandle = acquireHandle();
        delete(aHandle, object);
        commit(aHandle);
    }

    /**
     * @param handle
     * @param object
     */
    public final void delete(Object handle, Object object) {
        try {
            // Unlike the collection variant, a null handle here gets a new unit of work.
            if (handle == null) {
                handle = acquireHandle();
            }
            ((UnitOfWork) handle).deleteObject(object);
        } catch (TopLinkException dx) {
            String errMessage = "DatabaseException deleting objects: " + dx.getMessage();
            throw dx;
        }
    }

	/**
	 * Access to the TopLink Server Session.
	 * 
	 * @return ServerSession
	 */
	protected final ServerSession getServerSession() {
		return serverSession;
	}

	/**
	 * Get a client session (connection)
	 */
	public ClientSession getClientSession() {
		return getServerSession().acquireClientSession();
	}

	/**
	 * Register an object with the unit of work
	 * 
	 * @param handle
	 *            Handle to the transaction object
	 * @param object
	 *            The object to be registered
	 */
    public Object registerObject(Object handle, Object object) {
        // TopLink returns the working clone, and only changes made to that returned object are
        // tracked.
        return ((UnitOfWork) handle).registerObject(object);
    }

	/**
	 * Register a collection of objects with the unit of work
	 * 
	 * @param handle
	 *            Handle to the transaction object
	 * @param collection
	 *            The objects to be registered
	 */
	public Collection registerObjects(Object handle, Collection collection) {
		return ((UnitOfWork) handle).registerAllObjects(collection);
	}
    
    public Object createNewInstance(Object handle, Class objectClass) {
        return ((UnitOfWork)handle).newInstance(objectClass);
    }

	/**
	 * Merge an object with the unit of work
	 * 
	 * @param handle
	 *            Handle to the transaction object
	 * @param object
	 *            The object to be merged
	 */
	public Object mergeObject(Object handle, Object object) {
        return ((UnitOfWork)handle).mergeClone(object);
	}

	public Object deepMergeObject(Object handle, Object object) {		
		// The clone is refreshed from the database first, so the deep merge applies the argument
		// over current database state.
		Object newObject = ((UnitOfWork) handle).refreshObject(object);
		newObject = ((UnitOfWork) handle).deepMergeClone(object);
		return newObject;
	}

	/**
	 * Refresh an object from the database
	 * 
	 * @param object
	 *            The object to be refreshed
	 */
	public Object refreshObject(Object object) {
		return getClientSession().refreshObject(object);
	}

	public Object insert(Object object) {
		Object aHandle = acquireHandle();
		Object newObject = registerObject(aHandle, object);
		commit(aHandle);
		return newObject;
	}

	public Object update(Object object) {
		Object aHandle = acquireHandle();
		Object newObject = mergeObject(aHandle, object);
		commit(aHandle);
		return newObject;
	}

	/**
	 * Acquire a unit of work from a new client session
	 */
	protected final Object acquireHandle() {
		return getClientSession().acquireUnitOfWork();
	}

	/**
	 * Acquire the unit of work registered for the given id, creating one if needed
	 */
	protected final Object acquireHandle(String cycID) {
		// An id keeps reusing its unit of work until writeObject or deleteObject with that id
		// removes it.
		Object aHandle = null;
		aHandle = transactions.get(cycID);
		if (aHandle == null) {
			aHandle = acquireHandle();
			transactions.put(cycID, aHandle);
		}

		return aHandle;
	}

	public void commit(Object handle) {
		((UnitOfWork) handle).commit();
	}

	public void writeObject(Object object) {
		UnitOfWork uow = getClientSession().acquireUnitOfWork();
		uow.deepMergeClone(object);
		uow.commit();
	}

	public void deleteObject(Object object) {
		UnitOfWork uow = getClientSession().acquireUnitOfWork();
		uow.deleteObject(object);
		uow.commit();
	}

	/**
	 * The handle is dropped after commit, so the next call with this id starts a new unit of work.
	 */
	public final void writeObject(String testCycleId, Object object) {
		Object aHandle = acquireHandle(testCycleId);
		mergeObject(aHandle, object);
		commit(aHandle);
		transactions.remove(testCycleId);
	}

	public final void deleteObject(String testCycleId, Object object) {
		Object aHandle = acquireHandle(testCycleId);
		delete(aHandle, object);
		commit(aHandle);
		transactions.remove(testCycleId);
	}

    public final Object selectById(Class domainClass, Object id) {
        // The String cast picks the id-keyed overload rather than the handle overload.
        return selectById((String)null,domainClass,id);
    }
    
	public final Object selectById(String testCycleID, Class domainClass, Object id) {
		return selectById(testCycleID == null ? null : acquireHandle(testCycleID), domainClass, id);
	}

	public final Object selectById(Object handle, Class domainClass, Object id) {
		// This relies on the mapped attribute being named "id".
		return selectById(handle, domainClass, "id", id);
	}

	public final Object selectById(Object handle, Class domainClass, String fieldName, Object id) {
		try {
			Object result = null;

			// Create a read object query on the given attribute
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression expression = builder.get(fieldName).equal(id);

			ReadObjectQuery aQuery = new ReadObjectQuery(domainClass);

			// Without a handle, the query skips the cache and reads the database. Through a unit
			// of work, the cache may answer it.
			if (handle == null) {
				aQuery.dontCheckCache();
				aQuery.setSelectionCriteria(expression);
				result = getClientSession().executeQuery(aQuery);
			} else {
				aQuery.setSelectionCriteria(expression);
				result = ((UnitOfWork) handle).executeQuery(aQuery);
			}
			return result;
		} catch (TopLinkException aTLException) {
			String errMessage = "TOPLinkException reading object: " + aTLException.getMessage();
			throw aTLException;
		}
	}

	public void createTables(TableCreator tableCreator) throws InternalPersistenceException {
		try {
			tableCreator.createTables(getServerSession());
		} catch (Exception e) {
			throw new InternalPersistenceException("Error creating tables: " + e.getMessage());
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isDebug() {
		return debugFlag;
	}

	public boolean isTransactional() {
		return false;
	}

	/**
	 * After this call the session is logged out and isInitialized() is false, so a later call does
	 * nothing.
	 */
	public void destroy() {
		if (serverSession != null && isInitialized()) {
			synchronized (serverSession) {
				if (serverSession != null) {
					serverSession.logout();
					serverSession = null;
					initialized = false;
				}
			}
		}
	}

	public String getDefaultDataSourceName() {
		return defaultDataSourceName;
	}

	public String getSessionName() {
		// Returns null before initSession or after destroy.
		if (initialized) {
			return serverSession.getName();
		}
		return null;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Provides a common mechanism to access a timestamp which is generated
	 * by the database.
	 */
	public Timestamp getDatabaseTimeStamp() {
		// Throws rather than returning null when the session is not initialized.
		if (isInitialized()) {
			return getClientSession().getPlatform().getTimestampFromServer(getClientSession(),
					getClientSession().getName());
		}
		throw new InternalPersistenceException("The Persistence Manager Session has not be initialized");
	}

	public DatabasePlatform createDatabasePlatform() {
		// The platform class is named by a server property, and any failure to load or create it
		// falls back to Oracle9Platform.
		String dbPlatformStr = ServerProperties.getClusterDbreplicationPlatform();
		Object platform = null;
		try {
			Class platformClass = Class.forName(dbPlatformStr);
			// The named class needs a public no-argument constructor and must be a
			// DatabasePlatform.
			platform = (DatabasePlatform) platformClass.newInstance();
		} catch (Exception e) {
			try {
				platform = new Oracle9Platform();
			} catch (Exception ex) {
				throw new InternalPersistenceException("Error instantiating the default DB Platform for clustering: "
						+ e.getMessage());
			}
		}
		return (DatabasePlatform) platform;
	}
}
