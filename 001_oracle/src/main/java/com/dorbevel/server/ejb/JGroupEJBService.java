/*
 * Replicates stateful session bean state across a cluster by keeping one session per bean id in a
 * session manager. The constructor builds and starts that manager from the application config.
 * Later callbacks from the container create, update, flush, fetch, attach or remove entries keyed
 * by that id. The create and end-of-call paths act only for beans whose isRemote flag is set,
 * while attribute updates create a missing session on demand. Failures in the update, request,
 * create and reify paths are caught and logged only at FINEST, so callers of those paths see no
 * exception.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;
import com.oracle.bricks.SessionManagerFactory;
import com.oracle.bricks.j2ee.EJBSession;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.bricks.j2ee.SessionManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.ChannelException;

public class JGroupEJBService
        implements SessionReplicationService {
  /**
   * Cached class object used only by the logger initializer below, which fills it through
   * loadClass on first use.
   */
  static Class jgroupEJBServiceClass;
  /**
   * Resolved once during class initialization; if the class cannot be found by name, loadClass
   * rethrows and initialization of this class fails.
   */
  static Logger m_logger = ClusteringTraceLogger.getEJBTraceLogger(jgroupEJBServiceClass == null ? (jgroupEJBServiceClass =
                                                                                                    loadClass(
                                                                                                            "com.dorbevel.server.ejb.JGroupEJBService")) :
                                                                   jgroupEJBServiceClass);
  private SessionManager manager;
  /**
   * Wait limit passed to the manager by requestSession only; every other lookup uses a fixed wait
   * of 1.
   */
  private int promiseTimeout;
  private EJBContainer container;

  /**
   * Leaves manager, container and promiseTimeout at their defaults, so the methods that touch
   * manager or container need the other constructor.
   */
  protected JGroupEJBService() {
  }

  /**
   * Construct a JGroups ReplicationService for the @Stateful beans in the given EJBContainer
   * @param ejbContainer
   * @param config
   * @exception ChannelException
   */
  public JGroupEJBService(EJBContainer ejbContainer, ApplicationConfig config) throws ChannelException {
    final JGroupConfig jconfig = config.getClusterConfig();
    this.container = ejbContainer;
    this.promiseTimeout = jconfig.getPromiseTimeout();
    this.manager = SessionManagerFactory.create(config);
    // The manager is started whether or not the application has EJB packages; the packages check
    // below only decides whether the start is announced and logged.
    this.manager.start();
    if (! container.getApplication().getConfig().getEJBPackages().isEmpty()) {
      String appName = ejbContainer.getApplication().getName();
      String channelName = config.getClusterConfig().getGroupName();
      String protocol = config.getClusterConfig().getProtocol();
      String address = manager.getLocalAddress().getAddress().getHostAddress();
      String port = Integer.toString(manager.getLocalAddress().getPort());
      ClusteringMessages.infoSessionManagerStarted("EJB", appName, channelName, protocol, address, port);
      if (m_logger.isLoggable(Level.FINEST)) {
        m_logger.log(Level.FINEST,
                "EJB Clustering Service started for Application " + appName + " - state replication enabled over channel " +
                channelName + " using " + protocol + " protocol on " + address + ":" + port);
      }
    }
  }

  /**
   * Stores the sessions of the given home through the container.
   *
   * @return true if the sessions were stored, false if storing failed
   */
  @Override
  public boolean attemptSessionMigration(StatefulSessionEJBHome home) {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "attemptSessionMigration" + home);

    try {
      // Only an IOException turns into a logged false result; any other exception from
      // storeSessions reaches the caller.
      container.storeSessions(null, home, true);
      return true;
    } catch (IOException e) {
      container.application.log("Error persisting sessions for " + home.bindingPath, e);
    }

    return false;
  }

  @Override
  public void destroy() {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "destroy");
  }

  /**
   * Only logs the call.
   */
  @Override
  public void restoreSessions() throws JMSException {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "restoreSessions");
  }

  /**
   * Flushes the replicated state of a remote bean that is neither invalidated nor passivated.
   *
   * @param sfsbObj
   * @throws Exception
   * @throws IOException
   * @throws InterruptedException
   */
  @Override
  public void MigrateSFSBAtEndCall(StatefulSessionEJBObject sfsbObj) throws Exception, IOException, InterruptedException {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "MigrateSFSBAtEndCall: " + sfsbObj.getObject());

    // Invalidated or passivated beans are skipped, as are local beans, matching create, which only
    // makes sessions for remote beans.
    if (sfsbObj.OC4J_isInvalidated() || sfsbObj.OC4J_isPassivated())
      return;

    if (!sfsbObj.isRemote)
      return;

    // Passes false for passivate and no stream; exceptions from flushSession propagate to the
    // caller.
    flushSession(null, sfsbObj, false);
  }

  @Override
  public void flushEJB(String bindingPath, Object primaryKey_x) throws JMSException {
    // Accepts the call and does nothing but log.
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "flushEJB - not supported");
  }

  /**
   * Stores the attribute in the replicated session of the bean, creating
   * that session if it does not exist yet.
   */
  @Override
  public void sendSessionValueUpdate(StatefulSessionContext statefulSessionContext, String name, Object value) {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "sendSessionValueUpdate");

    // This cast sits outside the try, so a wrapper of another type raises ClassCastException to
    // the caller.
    final RemoteStatefulSessionEJBObject rsfso =
            (RemoteStatefulSessionEJBObject)statefulSessionContext.remoteWrapper;
    try {
      EJBSession internalSession = getEJBSession(rsfso.OC4J_getId());
      // createSession can itself return null; the following call then throws NullPointerException,
      // which the catch below logs. A value that is not Serializable is caught the same way.
      if (internalSession == null)
              internalSession = createSession(rsfso);
      internalSession.setContextAttribute(name, (Serializable)value);
    } catch (final Exception e) {
      if (m_logger.isLoggable(Level.FINEST)) {
        e.fillInStackTrace();
        m_logger.log(Level.FINEST, "Exception while sending session state", e);
      }
    }
  }

  @Override
  public boolean shouldGetUser() {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "shouldGetUser");
    // Always answers false.
    return false;
  }

  /**
   * Fetches the replicated session, waiting up to promiseTimeout, and
   * unmarshalls it into this container.
   */
  @Override
  public void requestSession(String bindingPath, long id, long checksum) {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "requestSession id: " + id + ", bindingPath: " + bindingPath);

    EJBSession internalSession = null;

    try {
      // The only lookup that waits promiseTimeout; a null result means nothing is unmarshalled.
      internalSession = getEJBSession(id, promiseTimeout);
      if (internalSession != null) {
        // The container is set first so the session has it when unmarshall runs.
        internalSession.setContainer(container);
        internalSession.unmarshall();
      }
    } catch (IllegalStateException e) {
      if (m_logger.isLoggable(Level.FINEST)) {
        e.fillInStackTrace();
        m_logger.log(Level.FINEST, "trouble getting requested session", e);
      }
    } catch (final Exception e) {
        if (m_logger.isLoggable(Level.FINEST)) {
                e.fillInStackTrace();
                m_logger.log(Level.FINEST, "trouble getting requested session", e);
        }
    }
  }

  @Override
  public void remove(StatefulSessionEJBObject sfsbObject) throws InterruptedException {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "remove");

    // Removal is by bean id, followed by the fine-level invalidation message with the id boxed as
    // a Long.
    manager.remove(sfsbObject.OC4J_getId());
    ClusteringMessages.fineInvalidateEjbSession(new Long(sfsbObject.OC4J_getId()));
  }

  @Override
  public void create(StatefulSessionEJBObject sfsbObject) {
    // Non-remote beans never get a replicated session here.
    if (!sfsbObject.isRemote)
      return;
    createSession(sfsbObject);
  }

  private EJBSession createSession(StatefulSessionEJBObject sfsbObject) {
    // The creation message is emitted before the manager call, so it appears even when createEJB
    // fails and null is returned.
    ClusteringMessages.fineEjbSessionCreatedWithId(sfsbObject.OC4J_getId());
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST,
              "EJB Clustering Session created with id = '" + Long.toString(sfsbObject.OC4J_getId()) + "'");
    }

    try {
      // The session is keyed by the bean id and stamped with its creation time; container and bean
      // are attached before it is returned.
      final EJBSession session = manager.createEJB(sfsbObject.OC4J_getId(),
                                                   sfsbObject.OC4J_getCreationTime());
      session.setContainer(container);
      session.setEJBObject(sfsbObject);
      return session;
    } catch (final Exception e) {
      if (m_logger.isLoggable(Level.FINEST)) {
        e.fillInStackTrace();
        m_logger.log(Level.FINEST, "Exception while creating session", e);
      }
    }
    return null;
  }

  /**
   * Attaches the reified bean to its replicated session, or removes the
   * session when no bean is given.
   */
  @Override
  public void reified(StatefulSessionEJBObject sfsbObject, long id) {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "reified session id: " + id + ", sfsbObj: " + sfsbObject);

    EJBSession internalSession = null;

    // A null bean only produces a warning; processing continues and leads to removal below.
    logNullSFSObject(sfsbObject, container.getApplication().getName());

    try {
      internalSession = getEJBSession(id);
      if (internalSession != null) {
        try {
          // Acts only when a session exists for the id: a null bean removes that session,
          // otherwise the bean is attached to it.
          if (sfsbObject == null)
            manager.remove(id);
          else
            internalSession.setEJBObject(sfsbObject);
        } catch (IllegalStateException e) {
          if (m_logger.isLoggable(Level.FINEST)) {
            e.fillInStackTrace();
            m_logger.log(Level.FINEST, "Exception while reifying EJB session", e);
          }
        }
      }
    } catch (final Exception e) {
      if (m_logger.isLoggable(Level.FINEST)) {
        e.fillInStackTrace();
        m_logger.log(Level.FINEST, "Exception while reifying EJB session", e);
      }
    }
  }


  protected static void logNullSFSObject(StatefulSessionEJBObject sfsbObject, String appName) {
    if (sfsbObject == null) {
      com.dorbevel.server.ejb.logging.EJBRuntimeMessages.warningNullSFSObject(appName);
    }
  }

  /**
   * Flushes the replicated state of the bean's session, if that session exists.
   */

  @Override
  public void flushSession(EJBInternalOutputStream out,
                           StatefulSessionEJBObject wrapper,
                           boolean passivate) throws Exception {
    // Unlike most methods here, exceptions from the lookup or the flush propagate to the caller.
    EJBSession internalSession = getEJBSession(wrapper.OC4J_getId());

    if (internalSession != null) {
      internalSession.flush(passivate);
    } else {
      // A missing session is only logged; the out stream is not used by this method.
      m_logger.log(Level.FINEST,
                   "asked to flush non-existing session" + wrapper.OC4J_getId() + " " +
                   wrapper.getEJBHome_X().OC4J_getBindingPath());
    }
  }


  /**
   * Looks up the replicated session with the given id, using a timeout of 1.
   */

  protected EJBSession getEJBSession(long id) throws Exception {
    // Short fixed wait, in the manager's units, used by every lookup except requestSession.
    return getEJBSession(id, 1);
  }

  private EJBSession getEJBSession(long id, int timeout) throws Exception {
    // The manager's result is cast, so a stored value of another type raises ClassCastException.
    return (EJBSession)manager.get(id, timeout);
  }


  // *** named class loader helpers

  static Class loadClass(String className) {
    try {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {

        // Wraps the missing class as a NoClassDefFoundError that carries the original exception as
        // its cause.
        throw new NoClassDefFoundError().initCause(e);
      }
    }
    catch (Throwable e) {
      // Rethrows any Throwable unchanged without declaring it; the RuntimeException return type
      // lets the call be written after throw, though sneakyThrow never returns.
      throw JGroupEJBService.<RuntimeException>sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable e) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown as is, with no
      // wrapping.
      throw (T) e;
   }
}
