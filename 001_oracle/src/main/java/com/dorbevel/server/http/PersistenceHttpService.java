/*
 * Provides session replication for an HTTP application by storing sessions through a
 * non-transactional persistence manager backed by a JDBC data source named in the cluster
 * configuration. The constructor copies the data source name and replication policy from that
 * configuration. getPersistenceManager initialises the store on first forced use: it loads the
 * mapping file, creates the tables and deletes expired rows. getExistingSession checks the
 * application's in-memory session map first, and otherwise loads the stored row, wraps it in a
 * PersistenceHttpSession, caches it and activates it. Servlet-context replication and stream
 * reading are not supported and throw IllegalStateException.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.http.persistence.InternalHttpSessionInterface;
import com.dorbevel.server.http.persistence.InternalHttpSessionObject;
import com.dorbevel.server.http.persistence.InternalHttpSessionTableCreator;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.bricks.j2ee.ReplicationPolicy;
import com.oracle.bricks.j2ee.SessionManager;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.ias.container.persistence.InternalPM;
import oracle.ias.container.persistence.InternalPMManager;
import oracle.ias.container.persistence.InternalPersistenceException;
import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.util.TraceLogger;

import org.jgroups.ChannelException;

public class PersistenceHttpService 
implements SessionReplicationService
{
	/**
	 * Its level is set by getClusterLogger from the HTTP cluster debug property.
	 */
	static Logger log = getClusterLogger(PersistenceHttpService.class.getName());

	static final String projectFileName = "InternalHttpSessionPersistenceMapping.xml";

	/**
	 * The parameter is bound to the current time in milliseconds, and MAX_INACTIVE_TIME is scaled
	 * by 1000. For example, a row with LAST_ACCESSED 1,000,000 and MAX_INACTIVE_TIME 60 is deleted
	 * once the bound time exceeds 1,060,000.
	 */
	private static final String DELETE_SESSION = 
        "delete from oc4j_http_session where ? - LAST_ACCESSED > MAX_INACTIVE_TIME * 1000";
    
	private HttpApplication application;

	private int promiseTimeout;
	private String dataSourceName;
	private ReplicationPolicy replicationPolicy=null;
	private SessionManager manager;
	private static Logger m_traceLogger = TraceLogger.getLogger(PersistenceHttpService.class);
  
  	protected PersistenceHttpService(HttpApplication application, 
		       HttpApplicationConfig config)
    	throws ChannelException
  	{
		JGroupConfig jconfig = config.getClusterConfig();

		this.application = application;

		this.promiseTimeout = jconfig.getPromiseTimeout();
		this.dataSourceName = jconfig.getDataSourceName();	
		this.replicationPolicy = jconfig.getReplicationPolicy();

		//
		// message out
		//	
		String appName = application.getName();
		String protocol = config.getClusterConfig().getProtocol();
		// The start message is emitted only for distributable applications.
		if (application.getConfig().isDistributable()) {
			ClusteringMessages.infoPersistenceSessionManagerStarted("HTTP Persistence ",
				 appName, dataSourceName, protocol);

			if (m_traceLogger.isLoggable(Level.FINEST))
				m_traceLogger.log(Level.FINEST, "EJB Persistence Clustering Service" +
				" started for Application " + appName + " - state replication enabled" + 
				" over data source name " + dataSourceName + " using " + protocol + " protocol");
		}
	}

	public static Logger getClusterLogger(String name)
	{
        		// Logger.getLogger returns the shared logger for a name, so the level set below
        		// applies to every user of that name: ALL in debug mode and SEVERE otherwise.
        		Logger someLogger = Logger.getLogger(name);

        		// if not in debug mode, don't show those messages
        		if (HTTPProperties.getHttpClusterDebug())
             		someLogger.setLevel(Level.ALL);
        		else
             		someLogger.setLevel(Level.SEVERE);

        		return someLogger;
	}

	protected HttpApplication getHttpApplication()
	{
		return application;
	}

	protected InternalPM getPersistenceManager()
	{
		return getPersistenceManager(true);
	}

	protected InternalPM getPersistenceManager(boolean forceInitialization)
	{
        try
	    {
            // The lookup key joins getName() with the name field.
            String key = application.getName() + ":" + application.name;
	        InternalPM aPM= InternalPMManager.getInstance().getNonTransactionalPM(application.getName(), key,
					                       			application.getClassLoader());

			// When forceInitialization is false, an uninitialised manager is returned untouched.
			if(forceInitialization || aPM.isInitialized())
			{
				if( !aPM.isInitialized() )
                {
					// A missing data source name aborts initialisation, and the catch below
					// rethrows the error.
					if( dataSourceName==null )
                        throw new InternalPersistenceException(
                            "Data source has not been specified in the cluster configuration" );
					String aDataSourceName= dataSourceName;

					aPM.initSession( projectFileName, aDataSourceName,
					//showsql
					   HTTPProperties.getHttpClusterDebug() );

					// A failure to create tables is treated as the tables already existing and is
					// ignored.
					try {
						aPM.createTables(new InternalHttpSessionTableCreator());
					} catch (InternalPersistenceException e) {
						m_traceLogger.log(Level.FINEST,"duplicate ignore table creation exception");
					}
					// Expired rows are purged only here, once, when the manager is first
					// initialised.
					forcefullyCleanupExpiredObjects();
				}
			}
            return aPM;
        }
	    catch (Exception e)
        {
            if (m_traceLogger.isLoggable(Level.FINEST))
				m_traceLogger.log(Level.FINEST, "Exception: " + e.getMessage(), e);
            // Every failure, including the one thrown above, is rethrown as
            // InternalPersistenceException carrying only the message.
            throw new InternalPersistenceException(e.getMessage());
        }

    }

	public boolean isReplicateServletContext() {
        return false; //NYI
    }

	public boolean isOnCall() {
        return replicationPolicy.isOnCall();
    }

	public boolean isOnChange() {
        return replicationPolicy.isOnChange();
    }

	/**
	 * Passing false is accepted as a no-op, and only true throws.
	 */
	public void setReplicateServletContext(boolean replicateServletContext) {
		//NYI
        if (replicateServletContext) {
        	throw new IllegalStateException("NYI");
        }
    }

	public void updateContextRMIValue(String name) {
		//NYI
        throw new IllegalStateException("NYI");
    }

	public void sendContextValueUpdate(String key, Serializable value) {
		//NYI
        throw new IllegalStateException("NYI");
    }

	public DorbevelHttpSession createSession(HttpApplication app,
                                                  ByteString id,
                                                  int maxInactiveTime,
												  byte[] addr) {
		try {
			// The new stored session carries the id as a string, the client IP derived from addr
			// and the current time; any failure is wrapped in IllegalStateException with its cause
			// attached.
			InternalHttpSessionInterface s = new InternalHttpSessionObject(id.toString(), 
			HttpApplication.getSessionIp(addr), System.currentTimeMillis());
			return createSession(app, id, maxInactiveTime, s);
		} catch (Exception e) {
			throw (RuntimeException) new IllegalStateException(
			"failed in createSession").initCause(e);
		}
    }

	public DorbevelHttpSession createSession(HttpApplication app,
                                                  ByteString id,
                                                  int maxInactiveTime,
												  InternalHttpSessionInterface internalSession) {
		// Shared by newly created sessions and by sessions loaded from the store in
		// getExistingSession.
		return new PersistenceHttpSession(this, internalSession, app, id, maxInactiveTime);
	}

	public InternalHttpSessionInterface refreshSession(InternalHttpSessionInterface internalSession)
	{
		return internalSession.refresh();
	}

	public void checkSessionTimeouts() {
			getHttpApplication()._checkSessionTimeouts();
	}

	private void forcefullyCleanupExpiredObjects() {
		// Looks up the data source through JNDI and runs DELETE_SESSION. SQL and naming failures
		// are reported through HttpMessages and not thrown, and the statement and connection are
		// closed in separate try blocks so that a failure closing one still lets the other close.
		m_traceLogger.log(Level.FINER, "cleanup expired objects.");
		try
		{
			InitialContext ic = new InitialContext();
			DataSource ds = (DataSource) ic
			    .lookup(dataSourceName);

			Connection conn = null;
			PreparedStatement deleteFromSession = null;
			try
			{
				conn = ds.getConnection();

				deleteFromSession = conn.prepareStatement(DELETE_SESSION);
				deleteFromSession.setLong(1,System.currentTimeMillis());
				int deleted=deleteFromSession.executeUpdate();
				m_traceLogger.log(Level.FINER, "number of deleted expired objects : "+deleted);
			} catch (SQLException e) {
				HttpMessages.infoSqlExceptionCleanupExpiredObjects
				(application.toString(),dataSourceName,e);
			} finally {
				try {
			        if (deleteFromSession != null) {
	        		    deleteFromSession.close();
			        }
	    		} catch (SQLException ignore) {
					HttpMessages.infoSqlExceptionInClosingStatementCleanupExpiredObjects
						(application.toString(),dataSourceName,ignore);
				}

	    		try {
			        if (conn != null) {
	        		    conn.close();
			        }
	    		} catch (SQLException ignore) {
						HttpMessages.infoSqlExceptionInClosingConnectionCleanupExpiredObjects
					(application.toString(),dataSourceName,ignore);
				}
			}
		}catch (NamingException ne) {
			HttpMessages.infoNameNotFoundExceptionInLookingUpDatasourceCleanupExpiredObjects
				(application.toString(),dataSourceName,ne);
		}
	}

	public DorbevelHttpSession getExistingSession(ByteString id)
	{
		DorbevelHttpSession session=null;
		// Obtained before taking the lock, which forces store initialisation even when the session
		// is already cached.
		InternalPM aPM= getPersistenceManager();

		Map sessionMap = getHttpApplication().sessions;
		// Lookup and insert happen under the map's lock, so two requests for the same id cannot
		// both load the session and put it in the map.
		synchronized(sessionMap) {
			PersistenceHttpSession tempSession=(PersistenceHttpSession)sessionMap.get(id);
	        //already here ?
			if (tempSession != null) {
				// A cached session is returned as the result of its refresh, not as the cached
				// object itself.
				session = tempSession.refresh();
				return session;
			}
			InternalHttpSessionInterface internalSession=null;
			// The clone, not the caller's id, becomes the map key and the session id.
			ByteString sessionId = (ByteString)id.clone();
			//already in the persistence
			try {
				internalSession = (InternalHttpSessionInterface)aPM.selectById(InternalHttpSessionObject.class,sessionId.toString());
			} catch (Exception e) {
				log.info("failed get from manager");
				throw (RuntimeException) new IllegalStateException(
				"failed getting existing session").initCause(e);
			}
	        // No stored row means there is no existing session, so the caller gets null.
	        if( internalSession==null )
	            return null;
			session =  createSession(getHttpApplication(), sessionId, internalSession.getMaxInactiveTime(),internalSession);

			// The session is placed in the map before doActivate runs.
			sessionMap.put(sessionId, session);
			((PersistenceHttpSession)session).doActivate();
			ClusteringMessages.finePersistentSessionRetrieval(sessionId);
			return session;
		}
	}

	public DorbevelHttpSession read(EJBInputStream in)
    	throws IOException, ClassNotFoundException
  	{
		log.log(Level.SEVERE,"This service should never perform this operation");
		throw new IllegalStateException("This service should never perform this operation");
	}

	public void invalidateSession(ByteString id) {
		InternalHttpSessionInterface internalSession=null;
		try {
			InternalPM aPM = getPersistenceManager();
			internalSession = (InternalHttpSessionInterface)aPM.selectById(InternalHttpSessionObject.class,id.toString());
			// A stored session is deleted only when it has expired by the database's timestamp; an
			// unexpired row is left in place, and errors are logged at WARNING and swallowed.
			if (internalSession != null && internalSession.isExpired(aPM.getDatabaseTimeStamp())  ) {
				aPM.deleteObject(internalSession);
						ClusteringMessages.fineInvalidateHttpSession(id.toString());
			}
			} catch (Exception e) {
			log.log(Level.WARNING,"invalidation interupted",e);
		}
	}

	public void destroy() {
		log.info("destroy");
		// Writing sessions out on shutdown is left to the application's flushDBSessions.
		getHttpApplication().flushDBSessions();
	}

	public int getFlushPolicy() {
	  	return -1;
	}

}
