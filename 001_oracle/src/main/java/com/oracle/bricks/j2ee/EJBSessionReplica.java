/*
 * Keeps a copy of a session's state on other cluster members and turns it back into an
 * EJBLiveSession when needed. A replica is built from a live session or read from a stream, then
 * kept current by two messages: BroadcastState replaces all bean fields, and ApplyDelta adds one
 * marshalled context attribute. reify hands the accumulated fields, including the attribute bytes,
 * to a new live session, and shouldReap decides expiry from lastAccessed and lifetime.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Replica;
import com.oracle.jgroups.AbstractGroup;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.clustering.ClusteringTraceLogger;

public class EJBSessionReplica extends Replica
{
  protected long    lastAccessed;
  protected long    creationTime;
  protected int     lifetime;
  protected String  user;

  protected byte[] sfsbBytes;
  protected String location;
  protected long sfsbChecksum;
  protected long sfsbId;

  /**
   * Attribute name to marshalled bytes, filled only by applyDelta and readExternal; broadcasts
   * leave it untouched.
   */
  protected HashMap contextPropertyDeltas;

  protected static Logger m_logger =
    ClusteringTraceLogger.getEJBTraceLogger(EJBSessionReplica.class);

  /**
   * Leaves every field at its default until readExternal fills it.
   */
  public EJBSessionReplica() {

    if( m_logger.isLoggable(Level.FINEST) )
      m_logger.log(Level.FINEST,"creating replica no args");

  }

  /**
   * Reads through the live session's getters, so an attached bean's values win over cached ones,
   * and getBytes may serialize the bean at this point.
   */
  protected EJBSessionReplica(EJBLiveSession session) throws Exception {
    super(session);

    if( m_logger.isLoggable(Level.FINEST) )
      m_logger.log(Level.FINEST,"creating replica with args");


    lastAccessed = session.getLastAccessed();
    creationTime = session.getCreationTime();
    lifetime     = session.getMaxInactiveTime();
    user         = session.getUser();

    location = session.getLocation();
    sfsbId   = session.getSFSBId();
    sfsbChecksum = session.getChecksum();
    sfsbBytes = session.getBytes();
  }

  /**
   * Synchronized together with updateLastAccessed, so shouldReap reads a timestamp written whole.
   */
  public synchronized long getLastAccessed()
  {
    return lastAccessed;
  }

  public int getLifetime()
  {
    return lifetime;
  }

  /**
   * Builds the live session from these fields; the bean stays as bytes until unmarshall is called
   * on that session.
   */
  protected LocalObject reify(ObjectMarshaller marshaller)
  { ClusteringMessages.fineEjbSessionFailover(getId());
    return new EJBLiveSession(this);
  }


  /**
   * Expires only once the lifetime has fully elapsed: with lastAccessed 1000 and lifetime 500, now
   * 1500 keeps it and now 1501 reaps it.
   */
  public boolean shouldReap(long now)
  {
    return getLastAccessed() + lifetime < now;
  }

   protected synchronized void updateLastAccessed(long now)
   {
    lastAccessed = now;
  }

  /**
   * Does nothing; the replica holds only copied fields and bytes.
   */
  public void reap() {
  }

  protected void applyBroadcast(BroadcastState state) {
    if (this.m_logger.isLoggable( Level.FINEST)) {
      this.m_logger.log( Level.FINEST, "applying state" + state);
    }
    location           = state.location;
    // Goes through the synchronized setter, unlike the plain assignments around it.
    updateLastAccessed(state.lastAccessed);
    creationTime       = state.creationTime;
    lifetime           = state.lifetime;
    sfsbChecksum       = state.checksum;
    sfsbId             = state.id;
    user               = state.user;
    // Replaced wholesale; the attribute map built by applyDelta is kept as it is.
    sfsbBytes          = state.sfsbBytes;

    ClusteringMessages.finestEjbSessionUpdatedWithId(sfsbId);
  }

  protected void applyDelta(ApplyDelta delta) {
    if(contextPropertyDeltas == null)
      contextPropertyDeltas = new HashMap(5);
    contextPropertyDeltas.put(delta.name, delta.broadcastValue);
  }

  /**
   * Must read in exactly the order writeExternal writes, after the superclass fields.
   */
  public void readExternal(ObjectInput in, ObjectMarshaller marshaller)
    throws java.io.IOException, ClassNotFoundException
  {
    super.readExternal(in, marshaller);

    location           = in.readUTF();
    lastAccessed       = in.readLong();
    creationTime       = in.readLong();
    lifetime           = in.readInt();
    sfsbChecksum       = in.readLong();
    sfsbId             = in.readLong();
    user               = (String) in.readObject();

    int len = in.readInt();

    // A zero length, which writeExternal also writes for null, yields an empty array, so
    // unmarshall on the reified session finds nothing to restore.
    if (len != 0) {
      sfsbBytes = new byte[len];
      in.readFully(sfsbBytes, 0, len);
    }
    else {
      sfsbBytes = new byte[0];
    }

    // The flag says whether an attribute map follows; when false the field keeps its current
    // value.
    if (in.readBoolean()) {
      contextPropertyDeltas = (HashMap) in.readObject();
    }
  }

  public void writeExternal(ObjectOutput out, ObjectMarshaller marshaller)
    throws java.io.IOException
  {
    super.writeExternal(out, marshaller);

    // A null location is sent as an empty string, so it comes back empty rather than null.
    String s = location == null ? "" : location;
    out.writeUTF(s);
    out.writeLong(lastAccessed);
    out.writeLong(creationTime);
    out.writeInt(lifetime);
    out.writeLong(sfsbChecksum);
    out.writeLong(sfsbId);
    out.writeObject(user);

    if (sfsbBytes == null) {
      out.writeInt(0);
    } else {
      out.writeInt(sfsbBytes.length);
      out.write(sfsbBytes);
    }

    // An empty map is sent the same way as a missing one.
    if(contextPropertyDeltas == null || contextPropertyDeltas.size() == 0)
      out.writeBoolean(false);
    else {
      out.writeBoolean(true);
      out.writeObject(contextPropertyDeltas);
    }
  }

  public String getUser() {
    return user;
  }


  public void setUser(String user) {
    this.user = user;
  }


  public long getCreationTime() {
    return creationTime;
  }


  public void setCreationTime(long creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * Carries a full snapshot of a live session: the sender holds liveSession and reads it while
   * writing, while on the receiver liveSession stays null and the copied fields are filled
   * instead, so writeExternal works only on the sender.
   */
  public static class BroadcastState extends Message {
    protected EJBLiveSession liveSession;
    protected String location;
    protected long checksum;
    protected long lastAccessed;
    protected long creationTime;
    protected long id;
    protected int  lifetime;
    protected String user;
    protected byte[] sfsbBytes;

    public BroadcastState() {
    }
    public BroadcastState(EJBLiveSession liveSession) {
      super(new Long(liveSession.getSFSBId()));
      this.liveSession = liveSession;
    }

    public String toString() {
      // Null on received copies, so toString must handle it.
      if (liveSession == null) {
        return "MigrateState session";
      } else {
        return "MigrateState session: " + liveSession.getId();
      }
    }

    public void applyTo(Replica replica,
                        AbstractGroup group,
                        Serializable id) {
      ((EJBSessionReplica) replica).applyBroadcast(this);
    }

     public void writeExternal(ObjectOutput out, ObjectMarshaller marshaller)
      throws IOException {
      super.writeExternal(out, marshaller);

      // Field order here differs from the replica's own stream format; readExternal below mirrors
      // this order.
      String s = liveSession.getLocation() == null ? "" : liveSession.getLocation();

      out.writeUTF(s);
      out.writeLong(liveSession.getChecksum());
      out.writeLong(liveSession.getLastAccessed());
      out.writeLong(liveSession.getCreationTime());
      out.writeLong(liveSession.getSFSBId());
      out.writeInt(liveSession.getMaxInactiveTime());
      out.writeObject(liveSession.getUser());

      // May serialize the attached bean now, using the passivate flag set by flush.
      byte[] bytes = liveSession.getBytes();
      out.writeInt(bytes.length);
      out.write(bytes);

    }

    public void readExternal(ObjectInput in, ObjectMarshaller marshaller)
      throws ClassNotFoundException, IOException {
      super.readExternal(in, marshaller);

      location = in.readUTF();
      checksum = in.readLong();
      lastAccessed = in.readLong();
      creationTime = in.readLong();
      id           = in.readLong();
      lifetime     = in.readInt();
      user         = (String) in.readObject();

      int len = in.readInt();

      // No null marker here; a zero length gives an empty array.
      sfsbBytes = new byte[len];
      in.readFully(sfsbBytes);
    }
  }

  /**
   * Sends one context attribute: value exists only on the sender and broadcastValue only on the
   * receiver, which stores the bytes without decoding them.
   */
  public static class ApplyDelta extends Message {
    String name;
    Serializable value;
    byte[] broadcastValue;

    public ApplyDelta() {
    }

    public ApplyDelta(Serializable id, String name, Serializable value) {
      super(id);
      this.name  = name;
      this.value = value;
    }

    public void writeExternal(ObjectOutput out,
                              ObjectMarshaller ObjectMarshaller)
      throws IOException {
      super.writeExternal(out, ObjectMarshaller);
      out.writeObject(name);
      try {
        // Marshalling happens at write time, so a value that cannot be marshalled fails the send
        // with an IOException naming the attribute.
        out.writeObject(ObjectMarshaller.serializableToBytes(value));
      } catch (Exception e) {
        e.printStackTrace();
        IOException ioe = new IOException("Unable to marshal attribute " + name);
        ioe.initCause(e);
        throw ioe;
      }
    }

    public void readExternal(ObjectInput in,
                             ObjectMarshaller ObjectMarshaller)
      throws ClassNotFoundException, IOException {
      super.readExternal(in, ObjectMarshaller);
      name           = (String) in.readObject();
      broadcastValue =(byte[]) in.readObject();
    }

    /**
     * Stores the bytes in the replica's attribute map, replacing an earlier value of the same
     * name.
     */
    protected void applyTo(Replica replica,
                           AbstractGroup group,
                           Serializable id) {
        ((EJBSessionReplica) replica).applyDelta(this);
    }


  }
}
