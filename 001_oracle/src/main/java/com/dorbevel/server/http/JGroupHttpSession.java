/*
 * Clustered HTTP session that keeps its attributes, user name, last-access time and max inactive
 * time in a replicated Session, and pushes changes according to the service's ReplicationPolicy.
 * Setting or removing an attribute marks the session modified and flushes at once when the policy
 * replicates on setAttribute. endRequest flushes when the request accessed or modified the session
 * and the policy replicates on request end. EJB objects and homes are stored inside RemoteWrapper,
 * so they are replicated as serialized bytes and rebuilt lazily with the application's class
 * loader. The session registers itself as the Session's event listener: most callbacks only log,
 * but sessionDropped passivates the session and detaches it.
 */
package com.dorbevel.server.http;

import com.dorbevel.security.User;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.ejb.EJBOutputStream;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import com.oracle.bricks.j2ee.Session;
import com.oracle.bricks.j2ee.SessionEventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.Remote;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.servlet.http.HttpSessionEvent;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.util.TraceLogger;

/**
 *  the internal jgroup httpsession. Most of it is forwarded to
 * an instance of {@link com.oracle.bricks.j2ee.Session}.
 */

public class JGroupHttpSession extends DorbevelHttpSession
       implements SessionEventListener {

  static Logger m_logger =
      TraceLogger.getLogger(JGroupHttpSession.class);
  static {
    // When the HTTP cluster debug property is set, the level is raised to FINEST, which enables
    // all the FINE and FINER logging below.
    if (HTTPProperties.getHttpClusterDebug()) {
      m_logger.setLevel(Level.FINEST);
    }
  }

  private JGroupHttpService replicationService;

  private Session internalSession;

  /**
   * Set by beginRequest and by attribute changes, and cleared at the end of endRequest; together
   * they decide whether endRequest pushes anything.
   */
  private boolean wasSessionAccessed = false;
  private boolean wasSessionModified = false;
  private boolean warned = false;

  public JGroupHttpSession(
        JGroupHttpService repService
      , Session internalSession
      , HttpApplication application
      , ByteString id
      , int maxInactiveInterval )
  {
    super(application, id, id.data, maxInactiveInterval);
    this.replicationService = repService;
    this.application = replicationService.getHttpApplication();
    this.internalSession = internalSession;
    // Ip, creation time and last access come from the internal session, so a replica fetched from
    // another member keeps the values it was created with.
    this.ip = internalSession.getIp();
    creationTime = internalSession.getCreationTime();
    lastAccessedTime = internalSession.getLastAccessed();
    // From here on the internal session reports attribute and lifecycle events to this object.
    internalSession.setSessionEventListener(this);
  }

  public void setMaxInactiveInterval(int timeout)
  {
    // The internal session is updated only when the timeout actually changes, which avoids
    // replicating a value that is unchanged.
    if(timeout != maxInactiveInterval)
        internalSession.setMaxInactiveTime(timeout);
    super.setMaxInactiveInterval(timeout);
  }

  protected Object putValueToMap(String name, Object value)
  {
    // A null value matches none of these types and is rejected with IllegalArgumentException like
    // any other non-serializable value.
    if(!(value instanceof EJBObject)
      && !(value instanceof Serializable)
      && !(value instanceof EJBHome)
      && !(value instanceof byte[])
      )
    {
      throw new IllegalArgumentException(
            "Only java.io.Serializable, javax.ejb.EJBObject and javax.ejb.EJBHome"
          + " instances can be bound to a session in a distributable web-application");
    }

    Object old = null;

    // Serializable is tested first, so an EJBObject or EJBHome that is also Serializable is stored
    // as is rather than wrapped.
    if(value instanceof Serializable)
    {
      try
      {
        old = internalSession.put(name, (Serializable)value);
      }
      catch (InterruptedException e)
      {
        // On interrupt, the interrupt flag is restored and the failure is reported to the caller.
        error("failed setAttribute: "+name, e);
        // The interrupt flag is restored before throwing, so callers further up the thread still
        // see the interruption.
        Thread.currentThread().interrupt();
        final IllegalStateException ex = new IllegalStateException("failed setAttribute: "+name);
        ex.initCause(e);
        throw ex;
      }
    }
    else if(value instanceof EJBObject)
    {
      try
      {
        // In this branch an interruption is only logged; old stays null and the method goes on to
        // mark the session modified.
        old = internalSession.put(name,new RemoteWrapper((EJBObject)value));
      }
      catch (InterruptedException e)
      {
        error("failed setAttribute: "+name, e);
      }
    }
    else if(value instanceof EJBHome)
    {
      try
      {
        old = internalSession.put(name,new RemoteWrapper((EJBHome)value));
      }
      catch (InterruptedException e)
      {
        error("failed setAttribute: "+name, e);
      }
    }


    // The flag is set even when the put failed, so endRequest will still update the last access
    // and may flush.
    wasSessionModified = true;
    if (replicationService.getReplicationPolicy().isOnSetAttribute())
      flush("replication onSetAttribute interrupted");

    return old;
  }

  /**
   * With replication scope 8 only the attribute map is pushed; with any other scope the whole
   * session is flushed. An interruption is logged with errorMsg and not rethrown.
   */
  protected void flush(String errorMsg)
  {
    try
    {
      // scope 8 flushes only the attribute map
      if (replicationService.getReplicationPolicy().getReplicationScope() == 8)
        internalSession.flushMap();
      else
        internalSession.flush();

    }
    catch (InterruptedException e)
    {
      error(errorMsg, e);
    }
  }

  protected Object getValueFromMap(String name)
  {
    Object value = null;

    try
    {
      // If this is interrupted, value stays null and the caller sees the attribute as missing.
      value = internalSession.get(name);
    }
    catch (InterruptedException e)
    {
      error("failed getAttribute: "+name, e);
    }
    if (value instanceof RemoteWrapper)
    {
      // Wrapped remote references are rebuilt from their replicated bytes with the application's
      // class loader the first time they are read.
      value = ((RemoteWrapper) value).getValue(application.getClassLoader());
    }
    return value;
  }

  protected Object removeValueFromMap(String name)
  {
    Object ret = null;

    try
    {
      ret = internalSession.remove(name);
    }
    catch (InterruptedException e)
    {
      error("failed internal session removeAttribute:"+name, e);
    }

    // As in putValueToMap, a removal counts as a modification and may flush immediately.
    wasSessionModified = true;
    if (replicationService.getReplicationPolicy().isOnSetAttribute())
      flush("replication onSetAttribute interrupted");

    return ret;
  }

  /**
   * Bind a user in this session
   */
  public void setUser(User user)
  {
    // Identity comparison: the internal session is updated only when a different User object is
    // bound. A null user clears the stored name.
    if (this.user != user)
      internalSession.setUser(user == null ? null : user.getName());

    super.setUser(user);
  }

  // hook to update internalSession access time.
  protected void beginRequest()
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"ClusteredHttpSession.beginRequest()");
      }
    // The superclass runs first, so getMostRecentAccessedTime already includes this request's
    // access when it is copied to the internal session.
    super.beginRequest();
    internalSession.setLastAccessed(getMostRecentAccessedTime());
    wasSessionAccessed = true;
  }

  // pushes out session access and attribute changes.
  protected void endRequest()
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"ClusteredHttpSession.endRequest(), accessed="+
          wasSessionAccessed+", modified="+wasSessionModified);
      }
    super.endRequest();
    // A request that neither accessed nor modified the session skips both the timestamp update and
    // the flush.
    if (wasSessionAccessed || wasSessionModified)
    {
      internalSession.setLastAccessed(getLastAccessedTimeWithoutRuntimeCheck());
      if (replicationService.getReplicationPolicy().isOnRequestEnd())
        flush("interrupted on RequestEnd");
    }
    // The flags are reset after the flush decision, so each request starts with a clean state.
    wasSessionModified = false;
    wasSessionAccessed = false;
  }

  /**
   * Unlike attribute reads, an interruption here is rethrown as IllegalStateException, so name
   * listings fail instead of returning a partial result.
   */
  private List keyList()
  {
    try
    {
      return internalSession.keyList();
    }
    catch (InterruptedException e)
    {
      if (m_logger.isLoggable(Level.FINER))
        m_logger.log(Level.FINER, "Cannot access state", e);

      final IllegalStateException ex = new IllegalStateException("Cannot access state");
      ex.initCause(e);

      throw ex;
    }
  }

  /**
   * Return the name of all attributes bound to this session
   */
  public String[] getValueNames()
  {
    if (isInvalid())
      throw new IllegalStateException("Session was invalidated");

    List keys = keyList();
    // An empty key list yields a zero-length array rather than null.
    if(keys.size() == 0)
      return new String[0];

    String[] names = new String[keys.size()];
    keys.toArray(names);
    return names;
  }

  public Enumeration getAttributeNames()
  {
    if (isInvalid())
      throw new IllegalStateException("Session was invalidated");

    List keys = keyList();
    if(keys.size() > 0)
      return Collections.enumeration(keys);
    else
      return Collections.enumeration(Collections.EMPTY_LIST);
  }

  public synchronized void invalidate()
  {
    super.invalidate();
    ClusteringMessages.fineInvalidateHttpSession(id.toString());
  }

  /** passivate session when member takes ownership, etc. */
  void doPassivate() throws InterruptedException
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"session will passivate "+id.toString());
      }
    internalSession.doPassivate(new HttpSessionEvent(this));
  }

  /** activate session when loaded by receiver member. */
  void doActivate()
  {
    // Restores the bound user after the session arrives on this member. The stored name is looked
    // up only when no user is set yet and the name is neither null nor empty.
    if(user == null)
    {
      String sessionuname = internalSession.getUser();
      if( sessionuname != null && !"".equals(sessionuname))
      {
        user = application.getUserManager().getUser(sessionuname);
      }
    }

    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"session activated "+id.toString());
      }
    try
    {
      internalSession.doActivate(new HttpSessionEvent(this));
    }
    catch (InterruptedException e)
    {
      if (m_logger.isLoggable(Level.FINER))
        m_logger.log(Level.FINER, "session activation failed, sync error, id "+id, e);
    }
  }

  void destroy(boolean timedOut, boolean executeListeners)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE, "Destroying session with id {0} at {1} (created at {2})"
                     ,new Object[] {id.toString(), new Date(System.currentTimeMillis()), new Date(getCreationTime())}
                     );
      }

    try
    {
      // executeListeners is passed through; the internal session decides whether binding listeners
      // are called.
      internalSession.destroy(this, executeListeners);
    }
    catch (InterruptedException e)
    {
      if (m_logger.isLoggable(Level.FINER))
        m_logger.log(Level.FINER, "Could not notify HttpSessionBindingListeners, sync error", e);
    }
  }

  /** added to def'ed interface SessionEventListener */
  public void attributeAdded(Serializable key, Serializable value)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"attributeAdded -- "+key+" - "+value+" for session id: "+this.getId());
      }
  }

  /** added to def'ed interface SessionEventListener */
  public void attributeRemoved(Serializable key, Serializable value)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"attributeRemoved -- "+key+" for session id: "+this.getId());
      }
  }

  /** added to def'ed interface SessionEventListener */
  public void attributeModified(Serializable key, Serializable value, Serializable oldValue)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"attributeModified -- "+key+" newValue: "+value+" oldValue "+oldValue+" for session id: "+this.getId());
      }
  }

  public void sessionReaped(Session s)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"sessionReaped -- "+s.getId());
      }
  }

  public void sessionMigrated(Session s)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"sessionMigrated -- "+s.getId());
      }
  }

  /**
   * Runs in three steps: passivate, invalidate only the local copy, then drop the internal
   * session. internalSession is cleared last because doPassivate still uses it.
   */
  public void sessionDropped(Session s)
  {
    if (isInfoEnabled())
      {
        m_logger.log(Level.FINE,"sessionDropped -- "+s.getId());
      }

    try
    {
      doPassivate();
    }
    catch (InterruptedException e)
    {
      if (m_logger.isLoggable(Level.FINER))
        m_logger.log(Level.FINER, "Error in session passivation id: "+id.toString(), e);
    }

    super.invalidateLocal();

    internalSession = null;
  }

  private boolean isInfoEnabled()
  {
    return m_logger.isLoggable(Level.FINE);
  }

  private void error(String msg, Exception e)
  {
    m_logger.log(Level.FINER, msg, e);
  }

  /**
   * Replicable holder for an EJB object or home. The live reference is transient; on serialization
   * it is replaced by bytes written with EJBOutputStream and rebuilt on demand.
   */
  class RemoteWrapper implements Serializable
  {
    transient Remote value;
    transient byte[] broadcastValue;

    RemoteWrapper(EJBObject value)
    {
      this.value = value;
    }

    RemoteWrapper(EJBHome value)
    {
      this.value = value;
    }

    /**
     * Returns the live reference if one is held. Otherwise it deserializes broadcastValue with the
     * given loader and caches the result. An IO or class-loading failure is logged and null is
     * returned.
     */
    public Remote getValue(ClassLoader loader)
    {
      if (value != null)
        return value;

      ByteArrayInputStream byteIn = new ByteArrayInputStream(broadcastValue);
      try
      {
        EJBInputStream in = new EJBInputStream(byteIn, loader);
        value = (Remote) in.readObject();
      }
      catch (IOException e)
      {
        m_logger.log( Level.FINEST, "Exception: " + e.getMessage(), e);
      }
      catch (ClassNotFoundException e)
      {
        m_logger.log( Level.FINEST, "Exception: " + e.getMessage(), e);
      }
      return value;
    }

    private void writeObject(ObjectOutputStream outStream)
      throws IOException
    {
      // A wrapper that was received and never unwrapped still holds only bytes, so those same
      // bytes are written out again.
      byte[] bytes = broadcastValue;
      if (value != null)
      {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        EJBOutputStream out = new EJBOutputStream(bytesOut);
        out.writeObject(value);
        out.close();
        bytes = bytesOut.toByteArray();
      }
      outStream.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
    {
      // Only the bytes are restored; value stays null until getValue rebuilds it.
      broadcastValue = (byte[]) in.readObject();
    }
  }
}
