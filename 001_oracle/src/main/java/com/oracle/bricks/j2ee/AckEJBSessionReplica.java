/*
 * The replica side of acknowledged EJB session replication. It defines two message types that add
 * an acknowledgement sequence number and an owner address to the inherited delta and full-state
 * broadcast messages. On a receiving node, dispatch looks up the replica by id and calls one of
 * the two methods at the bottom. These apply the change and then ask the Manager to send an
 * acknowledgement with that number back to the owner. When no replica is found, nothing is applied
 * or acknowledged, and the sending session waits out its timeout. The replica also serializes the
 * timeout after the superclass state, so reify can rebuild an AckEJBLiveSession with the same
 * bound.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Manager;
import com.oracle.bricks.Replica;
import com.oracle.jgroups.AbstractGroup;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Serializable;
import java.util.logging.Level;

import oracle.j2ee.clustering.ClusteringMessages;

import org.jgroups.Address;

public class AckEJBSessionReplica extends EJBSessionReplica
{
  /**
   * AckEJBLiveSession.send casts outgoing messages to this type to get the key for its pending
   * Promise.
   */
  public static interface AckSeqNo
  {
    public int getAckSeqNo ();
  }

  public static class ApplyDeltaWithAck extends EJBSessionReplica.ApplyDelta
      implements AckSeqNo
  {
    /**
     * Stays -1 until set by the full constructor or by readExternal.
     */
    private int ackSeqNo = -1;
    private Address owner;

    //------------------------------------------------------------------------
    //
    public
    ApplyDeltaWithAck ()
    {
      // Used for deserialization; readExternal then fills in the fields.
      super ();
    }

    //------------------------------------------------------------------------
    //
    public
    ApplyDeltaWithAck (Serializable id,
        String name,
        Serializable value,
        int theAckSeqNo,
        Address source)
    {
      super (id, name, value);
      ackSeqNo = theAckSeqNo;
      owner = source;
    }

    //------------------------------------------------------------------------
    //
    public void
    writeExternal (java.io.ObjectOutput out, ObjectMarshaller marshaller)
        throws java.io.IOException
    {
      // The write order must match readExternal: superclass fields first, then the int sequence
      // number, then the owner through the marshaller.
      super.writeExternal (out, marshaller);
      out.writeInt (ackSeqNo);
      marshaller.writeExternal (out, owner);
    }

    //------------------------------------------------------------------------
    //
    public void
    readExternal (java.io.ObjectInput in, ObjectMarshaller marshaller)
        throws ClassNotFoundException, java.io.IOException
    {
      // Reads in the same order writeExternal wrote, so both must change together.
      super.readExternal (in, marshaller);
      ackSeqNo = in.readInt ();
      owner = (Address)marshaller.readExternal (in);
    }

    //------------------------------------------------------------------------
    public final void
    dispatch (AbstractGroup gm)
    {
      // The lookup returns null when this node holds no replica with this id; applyTo handles that
      // case.
      Replica original = ((Manager)gm).getReplica (id);
      applyTo (original, (Manager)gm);
    }

    //------------------------------------------------------------------------
    //
    protected void
    applyTo (Replica original, Manager mgr)
    {
      // With no replica here, no acknowledgement is sent, and the owner's send ends only at its
      // timeout.
      if (original == null) return;
      ((AckEJBSessionReplica)original).applyDeltaWithAck (this, ackSeqNo,
          owner,
          mgr);
    }

    //------------------------------------------------------------------------
    //
    public int
    getAckSeqNo ()
    {
      return ackSeqNo;
    }
  }

  public static class BroadcastStateWithAck
      extends EJBSessionReplica.BroadcastState implements AckSeqNo
  {
    /**
     * Defaults to -1, as in ApplyDeltaWithAck.
     */
    private int ackSeqNo = -1;
    private Address owner;

    //------------------------------------------------------------------------
    //
    public
    BroadcastStateWithAck ()
    {
    }

    //------------------------------------------------------------------------
    //
    public
    BroadcastStateWithAck (AckEJBLiveSession session,
        int theAckSeqNo,
        Address source)
    {
      // The superclass captures the session state; the sequence number and owner are added on top.
      super (session);

      ackSeqNo = theAckSeqNo;
      owner = source;
    }

    //------------------------------------------------------------------------
    public String
    toString ()
    {
      // The session id is printed only when liveSession is set.
      if (liveSession == null)
        return "BroadcastStateWithAck session: ackSeqNo: "
            + ackSeqNo + ", owner: " + owner;
      else
        return "BroadcastStateWithAck session: id: "
            + liveSession.getId () + ", ackSeqNo:"
            + ackSeqNo + ", owner: " + owner;
    }

    //------------------------------------------------------------------------
    public final void
    dispatch (AbstractGroup gm)
    {
      // The id field is boxed to a Long to form the lookup key.
      Replica original = ((Manager)gm).getReplica (new Long (id));
      applyTo (original, (Manager)gm);
    }

    //------------------------------------------------------------------------
    //
    protected void
    applyTo (Replica original, Manager mgr)
    {
      // A missing replica means no state is applied and no acknowledgement is sent back.
      if (original == null) return;
      ((AckEJBSessionReplica)original).applyBroadcastStateWithAck (this,
          ackSeqNo,
          owner,
          mgr);
    }

    //------------------------------------------------------------------------
    //
    public void
    writeExternal (java.io.ObjectOutput out, ObjectMarshaller marshaller)
        throws java.io.IOException
    {
      // Same layout as ApplyDeltaWithAck: superclass fields, int sequence number, then owner.
      super.writeExternal (out, marshaller);
      out.writeInt (ackSeqNo);
      marshaller.writeExternal (out, owner);
    }

    //------------------------------------------------------------------------
    //
    public void
    readExternal (java.io.ObjectInput in, ObjectMarshaller marshaller)
        throws java.io.IOException, ClassNotFoundException
    {
      // Must stay in step with writeExternal above.
      super.readExternal (in, marshaller);
      ackSeqNo = in.readInt ();
      owner = (Address)marshaller.readExternal (in);
    }

    //------------------------------------------------------------------------
    //
    public int
    getAckSeqNo ()
    {
      return ackSeqNo;
    }
  }

  /**
   * A copy of the live session's timeout. It is 0 after the no-arg constructor until readExternal
   * fills it.
   */
  protected long m_timeout;

  //--------------------------------------------------------------------------------
  // Constructors
  public
  AckEJBSessionReplica ()
  {
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckEJBSessionReplica no args");
    }
  }

  protected
  AckEJBSessionReplica (AckEJBLiveSession session) throws Exception
  {
    super (session);

    // Copied here so it can be serialized and handed to the session rebuilt by reify.
    m_timeout = session.getAcknowledgementTimeout ();
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckEJBSessionReplica with args");
    }
  }

  //--------------------------------------------------------------------------------
  // Overriding EJBSessionReplica callbacks
  protected LocalObject
  reify (ObjectMarshaller marshaller)
  {
    // Logs a failover event for this id, then builds a live session that keeps the replicated
    // timeout.
    ClusteringMessages.fineEjbSessionFailover (getId ());
    return new AckEJBLiveSession (this, m_timeout);
  }

  public void
  readExternal (java.io.ObjectInput in, ObjectMarshaller marshaller)
      throws java.io.IOException, ClassNotFoundException
  {
    // The timeout is read after all superclass state, matching the write order in writeExternal.
    super.readExternal (in, marshaller);
    m_timeout = in.readLong ();
  }

  public void
  writeExternal (java.io.ObjectOutput out, ObjectMarshaller marshaller)
      throws java.io.IOException
  {
    super.writeExternal (out, marshaller);
    // Written last so readExternal can read it after the superclass fields.
    out.writeLong (m_timeout);
  }

  //--------------------------------------------------------------------------------
  // Local Group Methods
  protected void
  applyBroadcastStateWithAck (BroadcastState bs,
      int ackSeqNo,
      Address owner,
      Manager mgr)
  {
    // State is applied before the acknowledgement goes out, so a received acknowledgement means
    // this replica already holds the broadcast state.
    applyBroadcast (bs);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "AckEJBSessionReplica::applyBroadcastStateWithAck: "
          + "id: " + getId ()
          + ", ackSeqNo: " + ackSeqNo
      + ", owner: " + owner);
    }
    // The acknowledgement goes to the owner carried in the message, with the same number the
    // owner's Promise waits on.
    mgr.sendAckApplyDeltaMessage (getId (), ackSeqNo, owner);
  }

  protected void
  applyDeltaWithAck (ApplyDelta ad,
      int ackSeqNo,
      Address owner,
      Manager mgr)
  {
    // As with broadcasts, the delta is applied first and only then acknowledged.
    applyDelta (ad);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "AckEJBSessionReplica::applyDeltaWithAck: "
          + "id: " + getId ()
          + ", ackSeqNo: " + ackSeqNo
      + ", owner: " + owner);
    }
    mgr.sendAckApplyDeltaMessage (getId (), ackSeqNo, owner);
  }

}
