/*
 * Holds one stateful session bean's clustered state on its owning member and sends it to replicas.
 * A bean is attached with setEJBObject after setContainer, its state is serialized by extractBytes
 * through getBytes, flush sends a full BroadcastState, and setContextAttribute sends single
 * ApplyDelta messages. A session rebuilt from an EJBSessionReplica holds only the cached bytes and
 * metadata until unmarshall restores the bean through its home. Callers hold the facade, which
 * kill points at DeadSession so later calls fail, and stateChangeSync brackets lastAccessed reads,
 * flush and removal.
 */
package com.oracle.bricks.j2ee;

import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBInternalInputStream;
import com.dorbevel.server.ejb.EJBInternalOutputStream;
import com.dorbevel.server.ejb.StatefulSessionEJBHome;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.oracle.bricks.Local;
import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Replica;
import com.oracle.jgroups.ChannelAdapter;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.Address;
import org.jgroups.ChannelException;

public class EJBLiveSession extends LocalObject implements EJBSession {

  private static Logger m_logger =
    ClusteringTraceLogger.getEJBTraceLogger(EJBLiveSession.class);

  private EJBContainer container;
  /**
   * Handed out by getFacade; it forwards to this session until kill points it at DeadSession, so
   * references callers already hold stop working after reaping or removal.
   */
  private EJBSessionFacade facade = new EJBSessionFacade(this);
  private StatefulSessionEJBObject sfsbObj;
  private StatefulSessionEJBHome sfsbHome;
  /**
   * Serialized bean state copied from a replica; getBytes returns it unchanged only while no bean
   * object is attached.
   */
  private byte[] sfsbBytes;
  private String location;
  private long checksum;
  private long sfsbId;
  protected long creationTime;
  private String user;
  /**
   * Copied into replicas as their lifetime, where shouldReap adds it to lastAccessed; the default
   * is Integer.MAX_VALUE.
   */
  private int maxInactiveTime = Integer.MAX_VALUE;
  /**
   * Set by flush(boolean) and read by getBytes when a broadcast or replica is serialized; it keeps
   * its value until the next flush call sets it again.
   */
  private boolean passivate = false;

  protected long lastAccessed;
  /**
   * Context attributes by name; values set here are the raw objects, while those copied from a
   * replica are marshalled bytes that getContextAttribute decodes on first read.
   */
  protected HashMap propertyDeltas = null;

  public EJBLiveSession(Serializable id) {
    super(id);
  }

  public EJBLiveSession(long id, long creationTime)
  {
    // Boxes the numeric id so it can serve as the Serializable key.
    this(new Long(id), creationTime);
  }

  public EJBLiveSession(Serializable id, long creationTime)
  {
    this(id);
    this.creationTime = creationTime;
    // A new session counts as accessed at the moment it is created.
    this.lastAccessed = creationTime;
  }

  /**
   * Construction from a replica
   */
  protected EJBLiveSession(EJBSessionReplica replica) {
    super(replica);

    lastAccessed   = replica.getLastAccessed();
    maxInactiveTime= replica.getLifetime();
    user           = replica.getUser();
    creationTime   = replica.getCreationTime();
    location       = replica.location;
    sfsbBytes      = replica.sfsbBytes;
    checksum       = replica.sfsbChecksum;
    sfsbId         = replica.sfsbId;

    // Copied rather than shared, so local puts and lazy decoding here do not alter the replica's
    // map.
    if (replica.contextPropertyDeltas != null)
      propertyDeltas = new HashMap(replica.contextPropertyDeltas);
  }

  public Local getFacade() {
    return facade;
  }

  protected void kill() {
    // Callers keep the facade, so swapping its target makes every later delegated call throw
    // IllegalStateException.
    facade.setSession(DeadSession.getSingleton());
  }

  protected Replica getReplica(Address subject) throws Exception {
    return new EJBSessionReplica(this);
  }

  /**
   * Removes the attached bean from its home by id; does nothing when no bean is attached, as for a
   * session rebuilt from a replica.
   */
  public void dropped() {
    if (sfsbObj == null) {
      return;
    }
    sfsbHome.remove(sfsbObj.OC4J_getId());
    sfsbObj = null;
  }

  /**
   * Needs setContainer first, because the home lookup goes through the container and fails on a
   * null one; checksum, location and id are cached so replicas built later still carry them.
   */
  public void setEJBObject(StatefulSessionEJBObject ejb)
    throws InterruptedException, NamingException {

    sfsbObj  = ejb;
    this.checksum = sfsbObj.OC4J_getChecksum();
    this.location = ((ExposableBeanDescriptor) sfsbObj.getBeanDescriptor()).getQualifiedLocation();
    this.sfsbId   = sfsbObj.OC4J_getId();

    // The home is kept for dropped, which removes the bean by its id.
    sfsbHome = (StatefulSessionEJBHome) container.getApplication().getContext().lookup(location);

  }

  /**
   * Installs a serialized form of a stateful session bean (SFSB) previously
   * obtained by extractBytes() (below).
   */
  public void unmarshall() throws NamingException {
    // Both checks guard the naming lookup below; container comes from setContainer and location
    // from the replica or from setEJBObject.
    if (container == null) {
      throw new IllegalStateException("must set container");
    }
    if (location == null) {
      throw new IllegalStateException("must set location");
    }

    Object object = container.getApplication().getContext().lookup(location);
    // A binding of another type is logged and skipped without restoring anything, unlike missing
    // bytes, which throw.
    if (!(object instanceof StatefulSessionEJBHome)) {
      if (m_logger.isLoggable(Level.WARNING)) {
        m_logger.log(Level.WARNING, "unmarshalling, object at " + location +
                                   " not StatefulSessionEJBHome");
      }

      return;
    }
    StatefulSessionEJBHome ejbHome = (StatefulSessionEJBHome) object;

    if (sfsbBytes == null || sfsbBytes.length == 0) {
      throw new IllegalStateException("nothing to unmarshall");
    }

    try {
      EJBInternalInputStream is = new EJBInternalInputStream(new ByteArrayInputStream(sfsbBytes), ejbHome);

      // The stream recreates the bean under the home using the cached id and checksum; every
      // failure is wrapped in IllegalStateException with its cause.
      is.readSession(ejbHome, sfsbId, checksum);
    } catch (IOException e) {
      throw (IllegalStateException)new IllegalStateException("Cannot restore session state").initCause(e);
    } catch (ClassNotFoundException e) {
      throw (IllegalStateException)new IllegalStateException("Cannot restore session state").initCause(e);
    } catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException("Cannot restore session state").initCause(e);
    }

  }

  /**
   * Returns cached replica bytes while no bean is attached, otherwise fresh bytes from
   * extractBytes honoring the passivate flag; with neither bean nor bytes it yields an empty
   * array.
   */
  protected byte[] getBytes() {
    if (sfsbObj == null && sfsbBytes != null) {
      return sfsbBytes;
    }

    try {
      return extractBytes(sfsbObj, passivate);
    } catch (IOException e) {
      throw (IllegalStateException)new IllegalStateException("Cannot extract session state").initCause(e);
    } catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException("Cannot extract session state").initCause(e);
    }
  }

  public void setContainer(EJBContainer container) {
    this.container = container;
  }

  /**
   * Records the attribute locally and sends only this change, so an attribute update needs no full
   * state broadcast.
   */
  public void setContextAttribute(String name, Serializable obj) throws InterruptedException {
    if(propertyDeltas == null)
      propertyDeltas = new HashMap();

    propertyDeltas.put(name, obj);
    send(createApplyDeltaMessage(getId(), name, obj));
  }

  /**
   * Protected factory, so a subclass can substitute its own delta message type.
   */
  protected Replica.Message createApplyDeltaMessage(Serializable id,
                                                    String name,
                                                    Serializable obj) {
    return new EJBSessionReplica.ApplyDelta(id, name, obj);
  }

  public Serializable getContextAttribute(String name) {
    if(propertyDeltas == null)
      return null;

    Object obj = propertyDeltas.get(name);
    // Values copied from a replica arrive as marshalled bytes; they are decoded on first read and
    // the result replaces the cached entry.
    if(obj != null && ObjectMarshaller.isMarshalled(obj)) {
      // deserialization time of cached attributes;
      try {
        obj = deSerializeAttribute(obj);
      } catch(Throwable exception) {
        if (m_logger.isLoggable( Level.FINEST)) {
          m_logger.log(Level.FINEST, "Cannot deserialize property: " + name, exception);
        }
      }
      propertyDeltas.put(name, obj);
    }
    return (Serializable)obj;
  }

  /**
   * Always answers false; the time-based check lives in the replica's shouldReap.
   */
  protected boolean shouldReap(long now) {
    return false;
  }

  public synchronized void flush() throws InterruptedException {
    flush(false);
  }

  public void flush(boolean passivate) throws InterruptedException {
    // The object returned by freeze is used as the monitor, and thaw runs in finally so it is
    // undone even when send throws.
    synchronized (stateChangeSync.freeze()) {
      try {
        this.passivate = passivate;
        send(createBroadcastState());
      } catch (Exception e) {
        // Interrupts propagate unchanged; any other failure becomes IllegalStateException with its
        // cause.
        if (e instanceof InterruptedException) {
          throw (InterruptedException) e;
        }
        throw (IllegalStateException)new IllegalStateException("Cannot broadcast state").initCause(e);
      } finally {
        stateChangeSync.thaw();
      }
    }
  }


  protected EJBSessionReplica.BroadcastState createBroadcastState() {
    return new EJBSessionReplica.BroadcastState(this);
  }

  protected void reaped() {
    disconnect();
    kill();
  }

  protected void ownedBy(Address newOwner, ChannelAdapter newOwningAdapter)
    throws ChannelException {
      super.ownedBy(newOwner, newOwningAdapter);
    }

  public long getLastAccessed() {
    try {
      // Acquire and release bracket the read of the shared timestamp; an interrupt while waiting
      // becomes IllegalStateException.
      stateChangeSync.acquire();
      try {
        return lastAccessed;
      } finally {
        stateChangeSync.release();
      }
    } catch (InterruptedException e)
    {
      if (m_logger.isLoggable( Level.FINEST)) {
        m_logger.log( Level.FINEST, "Cannot access state", e);
      }
      throw (IllegalStateException)new IllegalStateException("Cannot access state").initCause(e);
    }
  }

  public int getMaxInactiveTime() {
    return maxInactiveTime;
  }

  /**
   * Like the getters below, prefers the attached bean's live value and falls back to the field
   * copied from a replica.
   */
  public String getUser() {
    if (sfsbObj != null) {
      return sfsbObj.OC4J_getUserName();
    }
    return user;
  }

  public long getCreationTime() {
    if (sfsbObj != null) {
      return sfsbObj.OC4J_getCreationTime();
    }

    return creationTime;
  }

  public String getLocation() {
    return location;
  }

  public long getSFSBId() {
    if (sfsbObj != null) {
      return sfsbObj.OC4J_getId();
    }
    return sfsbId;
  }

  public long getChecksum() {
    if (sfsbObj != null) {
      return sfsbObj.OC4J_getChecksum();
    }

    return checksum;
  }

  /**
   * Layout: user name as UTF, creation time, last access time, context attributes, the bean
   * (passivated or live), then interceptor instances; a null bean gives an empty array, which
   * unmarshall rejects.
   */
  protected static byte[] extractBytes(StatefulSessionEJBObject sfsbObj, boolean passivate) throws Exception {
    if (sfsbObj == null) {
      return new byte[0];
    }

    ByteArrayOutputStream o =  new ByteArrayOutputStream();

    EJBInternalOutputStream ejbOut = new EJBInternalOutputStream(o);
    ejbOut.writeUTF(sfsbObj.OC4J_getUserName());
    ejbOut.writeLong(sfsbObj.OC4J_getCreationTime());
    ejbOut.writeLong(sfsbObj.OC4J_getLastAccessedTime());
    // Set before the object writes, so the stream has the bean's context while serializing them.
    ejbOut.sessionContext = sfsbObj.getContext();
    ejbOut.writeObject(sfsbObj.getContext().attributes);
    // With passivate set, the result of the bean's passivate() is written instead of the live
    // object.
    ejbOut.writeObject(passivate ? sfsbObj.passivate() : sfsbObj.getObject());
    ejbOut.writeObject(sfsbObj.getContext().getUserInterceptorInstances());
    ejbOut.close();

    return o.toByteArray();
  }

  /**
   * Base removal runs first; then, under stateChangeSync, the facade is retargeted and references
   * are released.
   */
  protected void remove() throws InterruptedException {
    super.remove();
    stateChangeSync.acquire();

    try {
      kill();
      clear();
    } finally {
      stateChangeSync.release();
    }
  }

  private void clear() {
    sfsbObj = null;
    sfsbHome = null;
    sfsbBytes = null;
    container = null;
    // Emptied in place, so any other holder of this map sees it empty too.
    if (propertyDeltas != null) {
      propertyDeltas.clear();
    }
  }


}
