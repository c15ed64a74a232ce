/*
 * Connects the web container's HTTP session handling to a clustered SessionManager built from the
 * application's cluster configuration. The constructor reads the promise timeout and the
 * replication policy, then creates and starts the manager, and reports the channel details for
 * distributable applications. New sessions are first created in the manager and then wrapped in
 * JGroupHttpSession. A lookup checks the application's local session map first and otherwise
 * fetches a replica from the manager, then caches and activates it while holding the map's lock.
 * Timeout checks, invalidation and shutdown are forwarded to the application or the manager;
 * servlet-context replication and stream reads throw IllegalStateException.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.util.ByteString;
import com.oracle.bricks.SessionManagerFactory;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.bricks.j2ee.ReplicationPolicy;
import com.oracle.bricks.j2ee.Session;
import com.oracle.bricks.j2ee.SessionManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.ChannelException;

/**
 * Specific http replication service for jgroup-based distribution. Most of the
 * work is delegated to a SessionManager.
 */
public class JGroupHttpService implements SessionReplicationService
{
  static Logger m_logger =
    ClusteringTraceLogger.getHttpTraceLogger(
      JGroupHttpService.class);

  private HttpApplication application;
  private SessionManager manager;
  /**
   * Upper bound passed to manager.get when getExistingSession waits for a replica; the value comes
   * from JGroupConfig.
   */
  private int promiseTimeout;
  /**
   * Shared with every JGroupHttpSession through getReplicationPolicy; it decides when those
   * sessions flush and how much they flush.
   */
  private ReplicationPolicy replicationPolicy = null;

  protected JGroupHttpService( HttpApplication application
                             , HttpApplicationConfig apconfig
                             ) throws ChannelException
  {
    JGroupConfig jconfig = apconfig.getClusterConfig();

    this.application = application;
    this.promiseTimeout = jconfig.getPromiseTimeout();
    this.replicationPolicy = jconfig.getReplicationPolicy();

    //start the channel and manager
    manager = SessionManagerFactory.create(apconfig);

    // Started in the constructor, so the manager is running before any session is created, looked
    // up or invalidated through this service.
    manager.start();

    // only report appropriately for distributable apps
    if (application.getConfig().isDistributable() ) {
      String appName = application.getApplication().getName();
      String chName = apconfig.getClusterConfig().getGroupName();
      String protocol = apconfig.getClusterConfig().getProtocol();
      // Host and port are read from the manager's local address after start, only to report where
      // replication is listening.
      String host = manager.getLocalAddress().getAddress().getHostAddress();
      String port = Integer.toString(manager.getLocalAddress().getPort());
      ClusteringMessages.infoSessionManagerStarted("HTTP",
            appName,
            chName,
            protocol,
            host,
            port);

      if (m_logger.isLoggable(Level.FINEST))
        m_logger.log(Level.FINEST, "HTTP Clustering Service started for Application "+appName+
                     " - state replication enabled over channel "+chName+" using "+
                     protocol+" protocol on "+host+":"+port);
    }

  }

  protected HttpApplication getHttpApplication()
  {
    return application;
  }

  // ServletContext replication is not supported
  public boolean isReplicateServletContext()
  {
    return false;
  }

  /**
   * Passing false is a no-op; passing true throws, because servlet-context replication is not
   * supported.
   */
  public void setReplicateServletContext( boolean replicate )
  {
    if ( replicate ) throw new IllegalStateException("NYI");
  }

  public void updateContextRMIValue( java.lang.String name ) {
    throw new IllegalStateException("NYI");
  }

  public void sendContextValueUpdate( java.lang.String name,
                                      java.io.Serializable value ) {
    throw new IllegalStateException("NYI");
  }

  /**
   * Registers the session in the manager with the current time as its creation time and the client
   * ip converted by HttpApplication.getSessionIp. Any failure, checked or not, is rethrown as
   * IllegalStateException with the original as its cause.
   */
  public DorbevelHttpSession createSession( HttpApplication application
                                          , ByteString id
                                          , int maxInactiveInterval
                                          , byte[] ip )
  {
    try
    {
      Session s = manager.create(id, null,
                                 HttpApplication.getSessionIp(ip),
                                 System.currentTimeMillis(),
                                 maxInactiveInterval);
      return createSession(application, id, maxInactiveInterval, s);
    }
    catch (Exception e)
    {
      IllegalStateException ise = new IllegalStateException("failed in createSession");
      ise.initCause(e);
      throw ise;
    }
  }

  /**
   * Also used by getExistingSession to wrap a replica that came from another member. The new
   * JGroupHttpSession takes its creation time, ip and last access from internalSession rather than
   * from the arguments.
   */
  public DorbevelHttpSession createSession( HttpApplication application
                                          , ByteString id
                                          , int maxInactiveInterval
                                          , Session internalSession )
  {
    ClusteringMessages.fineHttpSessionCreatedWithId(id.toString());

    if (m_logger.isLoggable(Level.FINEST))
        m_logger.log(Level.FINEST, "HTTP Clustering Session created with id = '"
                     +id.toString()+"'");

    return new JGroupHttpSession( this
                                , internalSession
                                , application
                                , id
                                , maxInactiveInterval);
  }

  /**
   * Expires sessions in the local tables first and then removes stale replicas. An interruption
   * while reaping is logged and not rethrown.
   */
  public void checkSessionTimeouts()
  {
    // check local HttpSession tables first
    getHttpApplication()._checkSessionTimeouts();

    // now reap replica map entries
    try {
      manager.reapReplicas();
    }
    catch (InterruptedException e) {
      ServletMessages.logException(e);
    }
  }

  /**
   * The whole lookup runs while holding the sessions map's lock. Two requests for the same missing
   * id therefore cannot both fetch the replica and both put a session: the second finds the first
   * one's entry and returns it.
   */
  public DorbevelHttpSession getExistingSession(ByteString id)
  {
    DorbevelHttpSession sess = null;
    Map sessions = getHttpApplication().sessions;
    synchronized (sessions)
    {
      sess = (DorbevelHttpSession) sessions.get(id);
      if (sess != null)
        return sess;

      Session internalSession = null;
      // The cloned key, not the caller's id, is what the manager is asked for and what is stored
      // as the map key.
      ByteString key = (ByteString) id.clone();

      // not in sessions, so is it replicated to this member?
      try
      {
        // Blocks for at most promiseTimeout. Any exception is logged at FINEST and handled like a
        // miss, so the caller gets null.
        internalSession = (Session) manager.get(key, promiseTimeout);
      }
      catch (Exception e)
      {
        if (m_logger.isLoggable(Level.FINEST))
          m_logger.log(Level.FINEST, "failed get from manager", e);
      }

      // not available from the manager
      if (internalSession == null)
        return null;

      // The max inactive time is taken from the replica, so the timeout set on the originating
      // member carries over.
      sess = createSession(getHttpApplication(), key,
                           internalSession.getMaxInactiveTime(),
                           internalSession);

      // The session is put in the map before doActivate, so a later lookup finds it locally
      // instead of asking the manager again.
      sessions.put(key, sess);

      ((JGroupHttpSession) sess).doActivate();

      return sess;
    }
  }

  /**
   * Reading a session from an EJB stream is not supported here; the method logs and always throws
   * IllegalStateException.
   */
  public DorbevelHttpSession read(EJBInputStream in)
    throws IOException, ClassNotFoundException
  {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "This service should never perform this operation");

    throw new IllegalStateException("This service should never perform this operation");
  }

  public void invalidateSession(ByteString id)
  {
    try
    {
      // Removes only the manager's copy; the local map entry is not touched here. An interruption
      // is logged at FINEST and swallowed.
      manager.remove(id);
    }
    catch (InterruptedException e)
    {
      if (m_logger.isLoggable(Level.FINEST))
        m_logger.log(Level.FINEST, "invalidation interupted", e);
    }
  }

  public void destroy()
  {
    if (m_logger.isLoggable(Level.FINEST))
        m_logger.log(Level.FINEST, "JGroupHttpService.destroy");
    getHttpApplication().flushJGroupSessions();
  }

  public ReplicationPolicy getReplicationPolicy()
  {
    return replicationPolicy;
  }
}
