/*
 * Keeps remote stateful session beans in a data store through a non-transactional InternalPM,
 * fetched per application. An in-memory map from session id to InternalEJBSessionObject serves as
 * a cache. Lookups check the map first and fall back to selecting the id from the store. Creation
 * only adds a wrapper to the map, while flushSession writes the wrapper to the store and then
 * drops it from the map. The store is initialized lazily on the first forced access. destroy must
 * be the last call, because it nulls the map and every cache method synchronizes on it.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.server.ejb.session.persistence.InternalEJBSessionObject;
import com.dorbevel.server.ejb.session.persistence.InternalEJBSessionTableCreator;
import com.dorbevel.util.HTTPProperties;
import com.oracle.bricks.j2ee.JGroupConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

import oracle.ias.container.persistence.InternalPM;
import oracle.ias.container.persistence.InternalPMManager;
import oracle.ias.container.persistence.InternalPersistenceException;
import oracle.j2ee.clustering.ClusteringMessages;

import org.jgroups.ChannelException;

/**
 * PersistenceEJBService is a session replication service that stores stateful
 * session beans in a data store through an InternalPM, and retrieves them from it.
 * Sessions in use are also kept in a local cache.
 */
public class PersistenceEJBService 
  implements SessionReplicationService {
    
  static Logger m_logger = EJBTraceLogger.getLogger(PersistenceEJBService.class);
  /**
   * Mapping file handed to initSession when the persistence manager is first initialized.
   */
  static final String projectFileName = "InternalEjbSessionPersistenceMapping.xml";

  private EJBContainer container;
  /**
   * Raw map from a Long session id to its InternalEJBSessionObject; every access locks the map
   * itself.
   */
  private Map sessions;
  /**
   * May be null, in which case getPersistenceManager falls back to the application's default data
   * source.
   */
  private String dataSourceName;
  /**
   * Read from the cluster config; only requestSession passes it on to the lookup.
   */
  private int promiseTimeout;
      
  public PersistenceEJBService(EJBContainer ejbContainer, 
                      ApplicationConfig config) 
    throws ChannelException {

    JGroupConfig jconfig = config.getClusterConfig();

    this.container = ejbContainer;
    
    promiseTimeout = jconfig.getPromiseTimeout();
    dataSourceName = jconfig.getDataSourceName();    

    // The map and both config values are set before the early return below, so an application
    // without EJB packages still gets a usable service.
    sessions = new HashMap();        

    // With no EJB packages only the startup messages are skipped; the rest of the service works
    // the same.
    if( container.getApplication().getConfig().getEJBPackages().isEmpty() ) {
      return;
    }    
    
    String appName = ejbContainer.getApplication().getName();
    String protocol = config.getClusterConfig().getProtocol();

    ClusteringMessages.infoPersistenceSessionManagerStarted("EJB Persistence ", 
                                    appName, 
                                    dataSourceName,
                                    protocol);

    if (m_logger.isLoggable(Level.FINEST)) 
      m_logger.log(Level.FINEST,
                   "EJB Persistence Clustering Service started for Application " + appName +
                   " - state replication enabled over data source name " +
                   dataSourceName + " using " + protocol + " protocol");            
  }
    
  /**
   * Stores all sessions of the given home through the container.
   *
   * @return 'true' if the sessions were stored, 'false' on an I/O error
   */
  public boolean attemptSessionMigration(StatefulSessionEJBHome wrapper) {

    if (m_logger.isLoggable(Level.FINE))
      m_logger.entering(PersistenceEJBService.class.toString(),
                        "attemptSessionMigration", 
                        new Object[] { wrapper });

    try {
      container.storeSessions(null, wrapper, true);
      return true;
    } catch(IOException ex) {
      container.application.log("Error persisting sessions for " + 
                                wrapper.bindingPath, ex);
      return false;
    }
  }

  /**
   * Restore session. Not supported by this implementation; only traces the call.
   */
  public void restoreSessions() throws JMSException {
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "restoreSessions");      
  }

  public void MigrateSFSBAtEndCall(StatefulSessionEJBObject obj) 
        throws Exception, IOException, InterruptedException {

    // Writes the session to the store at the end of a call, unless the session is invalidated,
    // passivated or local. flushSession also drops the session from the cache.
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "MigrateSFSBAtEndCall");          

    if ( ( obj.OC4J_isInvalidated() ) || 
         ( obj.OC4J_isPassivated() ) ) {
      return;    
    }

    // only remote sessions are stored
    if (! obj.isRemote) return;
    
    // store the session without passivating it
    flushSession( null, obj, false );       

  }

  /**
   * Removes a specific ejb from the persistence store, and then from the cache.
   *
   * @see com.dorbevel.server.ejb.SessionReplicationService#remove(StatefulSessionEJBObject)
   */
  public void remove(StatefulSessionEJBObject sfss) 
       throws InterruptedException { 

    // Deletes the stored row first and clears the cache entry only after that.
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "remove");          
    InternalEJBSessionObject persistSession = null;
    try {

      InternalPM aPM = getPersistenceManager();

      // The session is read back from the store by id, so the object handed to deleteObject is the
      // stored one, not the cached wrapper.
      persistSession = (InternalEJBSessionObject) 
                                    aPM.selectById(InternalEJBSessionObject.class, 
                                                   new Long(sfss.OC4J_getId()));
      aPM.deleteObject(persistSession);

      // Remove the session if it is in the cache.
      remove(sfss.OC4J_getId());      
      ClusteringMessages.fineInvalidateEjbSession(new Long(sfss.OC4J_getId()));
      
    } catch (Exception ex) {
      // Every failure is only logged. If selectById or deleteObject throws, the cache removal is
      // never reached and the entry stays cached.
      m_logger.log(Level.WARNING, "invalidation interupted", ex);
    }    
  }

  // Not supported; only traces the call.
  public void flushEJB(String str, 
                       Object obj) 
        throws JMSException {        

    m_logger.entering(PersistenceEJBService.class.toString(),
                        "flushEJB - not supported");             
  }

  public void destroy() {

    // Clears and nulls the cache under its lock, then destroys the persistence manager without
    // forcing initialization. A manager that was never initialized is therefore not set up just to
    // be torn down.
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "destroy");          

    synchronized(sessions) {
      sessions.clear();
      sessions = null;
      getPersistenceManager(false).destroy();
    }
  }

  public void sendSessionValueUpdate(StatefulSessionContext statefulSessionContext, 
                                       String string, 
                                       Object object) {

    // The name and value are not read. The call only makes sure a wrapper exists for this
    // session's id, first in the cache, then in the store, else by creating and caching a new one.
    // Nothing is written to the store here.
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "sendSessionValueUpdate");              
    // This cast is outside the try, so a context whose remoteWrapper is not a
    // RemoteStatefulSessionEJBObject throws ClassCastException to the caller.
    RemoteStatefulSessionEJBObject rsfso = 
                      ((RemoteStatefulSessionEJBObject) statefulSessionContext.remoteWrapper);

    InternalEJBSessionObject ejbSession = null;

    try {
      ejbSession = getEJBSession(rsfso.OC4J_getId());
      if (ejbSession == null) {        
        ejbSession = createSession(rsfso);
      }
    } catch (Exception ex) {
      m_logger.log(Level.SEVERE, "trouble sendSessionValueUpdate", ex);
    }
  }

  public boolean shouldGetUser() {

    m_logger.entering(PersistenceEJBService.class.toString(),
                        "shouldGetUser");          

    return false;        
  }

  public void requestSession(String bindingPath, 
                             long id,
                             long checksum) {

    // The session is found by id alone, through the cache and then the store.
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "requestSession");          

    InternalEJBSessionObject ejbSession = null;

    try {

      // A hit is given the container, unmarshalled and put back into the cache. A hit from the
      // store thus becomes cached, and a cache hit is unmarshalled again.
      ejbSession = getEJBSession(id, promiseTimeout);
      if ( ejbSession != null ) {
        ejbSession.setContainer(container);
        ejbSession.unmarshall();
        this.add( ejbSession );
      }
    } catch ( IllegalStateException e ) {
      m_logger.log(Level.SEVERE, "trouble getting requested session", e);
    } catch ( Exception e ) {
      m_logger.log(Level.WARNING, "trouble getting requested session", e);
    }
  }

  // This should be called by the container of the implementing 
  // session when it has successfully created a session
  public void create(StatefulSessionEJBObject sfs) {
    // Local sessions get no wrapper, so later lookups of their id reach the store.
    if (! sfs.isRemote) return;
    createSession(sfs);
  }
    
  // This is where we actually create the persistent object
  private InternalEJBSessionObject createSession(StatefulSessionEJBObject sfs) {

    ClusteringMessages.finePersistenceSessionCreatedWithId(sfs.OC4J_getId());

    if (m_logger.isLoggable(Level.FINEST)) 
      m_logger.log(Level.FINEST, 
                   "Persistence Clustering Session created with id = " +
                   "'" + Long.toString(sfs.OC4J_getId()) + "'");
        
    try {

      // The wrapper is built from the bean's id and creation time, linked to the container and
      // bean, and cached. It reaches the store only when flushSession writes it.
      InternalEJBSessionObject session =
        new InternalEJBSessionObject(sfs.OC4J_getId(),
                                     sfs.OC4J_getCreationTime());
      session.setContainer(container);
      session.setEJBObject(sfs);
      this.add(session);

      return session;

    } catch (Exception ex) {
      // On failure the trace is printed and null is returned; sendSessionValueUpdate then holds
      // null.
      ex.printStackTrace();
    }
    return null;
  }

  // After the session container reifies a session it should
  // set the ejb on the stub.

  public void reified(StatefulSessionEJBObject sfs, 
                      long id) {
    m_logger.entering(PersistenceEJBService.class.toString(),
                        "reified session");          
    InternalEJBSessionObject ejbSession = null;        

    JGroupEJBService.logNullSFSObject(sfs, container.getApplication().getName());                

    try {
      // The lookup may load the session from the store. Such a session is linked to sfs here but
      // is not added to the cache.
      ejbSession = getEJBSession(id);
      if (ejbSession != null) {        
        try {
          if ( sfs != null) {
            ejbSession.setEJBObject(sfs);
          }
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        }            
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
    
  // This is where we actually store the persistent object
  public void flushSession(EJBInternalOutputStream stream, 
                           StatefulSessionEJBObject sfs,
                           boolean doPassivate) 
  throws Exception {

    // look up the sfs's session in the cache or the data store
    InternalEJBSessionObject ejbSession = getEJBSession(sfs.OC4J_getId());
    // Forces initialization of the store if this is its first use.
    InternalPM aPM = getPersistenceManager();       

    // The stream argument is not read; only the wrapper is updated and written.
    if (ejbSession != null) {
      ejbSession.setEJBObject(sfs);
      ejbSession.setLastAccessed(sfs.OC4J_getLastAccessedTime());
      ejbSession.setPassivate(doPassivate);
      ejbSession.flush();
      // If writeObject throws, the exception reaches the caller and the cache entry below is kept.
      aPM.writeObject(ejbSession);
      // After the write the id leaves the cache, so the next lookup of it goes through
      // getEJBSessionFromDatabase and reloads it.
      remove(ejbSession.getId());
      ClusteringMessages.finestSessionPersistedWithId(new Long(ejbSession.getId()));
    } else {
      // A session with no wrapper in the cache or store is only logged at FINE, and the call
      // returns normally.
      m_logger.log(Level.FINE, 
                   "asked to flush non-existing session" + 
                   sfs.OC4J_getId()+ " " + sfs.getEJBHome_X().OC4J_getBindingPath());
    }
  }

  private InternalEJBSessionObject getEJBSession(long primKey) 
      throws Exception {

    // Passes a timeout of 1, which the two-argument form does not read.
    return getEJBSession(primKey, 1);
  }

  private InternalEJBSessionObject getEJBSession(long primKey, 
                                                 int promiseTimeout) 
  throws Exception {
    // The timeout is currently not used.

    InternalEJBSessionObject anInternalSession = get( primKey );

    // Session doesn't exist in cache.  Try to fetch it from DB
    if (anInternalSession == null) {
      anInternalSession = getEJBSessionFromDatabase( primKey );
    }    

    return anInternalSession;
  }

  private InternalEJBSessionObject getEJBSessionFromDatabase(long primKey) {
    InternalPM aPM = getPersistenceManager();
    Long longPrimKey = new Long(primKey);
    // The session is selected by its id boxed as a Long.
    InternalEJBSessionObject anInternalSession = 
            (InternalEJBSessionObject) aPM.selectById(InternalEJBSessionObject.class, 
                                                      longPrimKey);
    // A session found in the store gets the container but is not cached here; each caller decides
    // whether to add it.
    if (anInternalSession != null) {
      anInternalSession.setContainer(container);
      ClusteringMessages.finePersistentSessionRetrieval(longPrimKey.toString());
    }
    return anInternalSession;
  }

  protected InternalPM getPersistenceManager() {
    return getPersistenceManager(true);  // default is to force init
  }

  protected InternalPM getPersistenceManager(boolean forceInitialization) {
    Application application = this.container.getApplication();
    // The manager is fetched anew on each call from the InternalPMManager singleton, keyed by the
    // application name (passed twice) and the application's class loader.
    InternalPM aPM = 
        InternalPMManager.getInstance().getNonTransactionalPM( application.getName() ,
                                                               application.getName(), 
                                                               application.getClassLoader() );

    // With forceInitialization false, an uninitialized manager is returned untouched; only destroy
    // uses this path.
    if( (!forceInitialization) && (!aPM.isInitialized())) {
      return aPM;
    }

    if ( !aPM.isInitialized() ) {

      // For example, with no data source name in the cluster config, the session tables go to the
      // application's default data source.
      String aDataSourceName = ( dataSourceName == null ? 
              this.container.getApplication().getConfig().getDefaultDataSource() : 
              dataSourceName );                        

      // Initialize with the session mapping file; a failing table creation
      // is taken to mean the tables exist already.
      aPM.initSession( projectFileName, aDataSourceName, HTTPProperties.getHttpClusterDebug());
      try {
        aPM.createTables(new InternalEJBSessionTableCreator());
      } catch( InternalPersistenceException ex) {
        m_logger.log(Level.FINEST, "duplicate ignore table creation exception");
        EJBRuntimeMessages.infoDuplicateTableCreation(container.getApplication().getName());
      } catch( Exception ex ) {
        m_logger.log(Level.WARNING, "Unexpected Exception in PersistenceEJBService", ex);
      }
    }
    return aPM;
  }

  private void add(InternalEJBSessionObject aSession) {

    // A null wrapper, such as a failed createSession result, is never cached.
    if (aSession == null) return;
    synchronized(sessions) {
      // An existing entry with the same id is replaced.
      this.sessions.put(new Long(aSession.getId()), 
                        aSession);
    }
  }

  private InternalEJBSessionObject get(long id) {

    Object anObject;
    synchronized(sessions) {
      // The Long key must match the one built in add, since HashMap compares keys by equals.
      anObject = this.sessions.get( new Long(id) );
    }
        
    if (anObject == null) {
      return null;
    }
        
    return (InternalEJBSessionObject) anObject;        
  }

  private void remove(long id) {

    synchronized(sessions) {
      this.sessions.remove( new Long(id));
    }
  }
}
