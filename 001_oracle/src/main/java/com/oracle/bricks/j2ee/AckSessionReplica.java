/*
 * The replica side of acknowledged HTTP session replication. ApplyDeltaWithAck adds a sequence
 * number and the owner address to the inherited delta. When dispatched on a peer, it finds the
 * replica by id, applies the last-access time, user, puts and removes, and asks the Manager to
 * acknowledge back to the owner. The replica stores the live session's timeout and writes it after
 * the superclass state. reify can then rebuild an AckLiveSession that waits just as long.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Manager;
import com.oracle.bricks.Replica;
import com.oracle.jgroups.AbstractGroup;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.util.TraceLogger;

import org.jgroups.Address;

public class AckSessionReplica extends SessionReplica
{

  /**
   * Replicated delta operation that requests an acknowledgement
   */

  public static class ApplyDeltaWithAck extends SessionReplica.ApplyDelta
  {
    /**
     * Stays -1 until set by the constructor or by readExternal. AckLiveSession.send uses it as the
     * Promise key.
     */
    private int ackSeqNo = -1;
    private Address owner;

    //-------------------------------------------------------------------------
    // Default constructor
    public
    ApplyDeltaWithAck ()
    {
      super();
    }

    //-------------------------------------------------------------------------
    // Constructor
    protected
    ApplyDeltaWithAck ( Serializable theId,
        long theLastAccessed,
        String theUser,
        Serializable[] thePuts,
        Serializable[] theRemoves,
        int theAckSeqNo, 
        Address source)
    {
      // puts and removes may be null, which AckLiveSession uses for empty arrays.
      super (theId, theLastAccessed, theUser, thePuts, theRemoves);
      ackSeqNo = theAckSeqNo;
      owner = source;
    }

    //-------------------------------------------------------------------------
    //
    public String toString()
    {
      // Shows only the id, not the sequence number or owner.
      return "ApplyDeltaWithAck- - "
          + id;
    }

    //------------------------------------------------------------------------
    // dispatch - retrieve the replica and apply this operation to it.
    // @param gm - the owning group manager
    public final void
    dispatch (AbstractGroup gm)
    {
      // The lookup returns null when this node holds no replica for the id.
      Replica original = ((Manager)gm).getReplica (id);
      applyTo (original, (Manager)gm);
    }

    //------------------------------------------------------------------------
    //
    protected void
    applyTo (Replica original, Manager mgr)
    {
      // No replica means no delta is applied and no acknowledgement is sent, so the owner waits
      // out its timeout.
      if (original == null) return;
      ((AckSessionReplica)original).applyDeltaWithAck (lastAccessed, user,
          puts, removes,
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
      // Superclass fields, then the int sequence number, then the owner. readExternal must read
      // them back in that order.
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
      // Matches the write order in writeExternal.
      super.readExternal (in, marshaller);
      ackSeqNo = in.readInt ();
      owner = (Address)marshaller.readExternal (in);

    }

    //------------------------------------------------------------------------
    // get the ackSeqNo
    public int
    getAckSeqNo ()
    {
      return ackSeqNo;
    }

  }

  /**
   * Taken from the live session when the replica is built, or read back in readExternal.
   */
  protected long m_timeout;

  public
  AckSessionReplica ()
  {
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckSessionReplica no args");
    }
  }

  /**
   * This gets called when the AckLiveSession gets demoted.
   */
  protected
  AckSessionReplica (AckLiveSession session,
      HashMap clonedAttributes, ObjectMarshaller marshaller) throws Exception
  {
    // The attribute map was already cloned by AckLiveSession.getReplica.
    super (session, clonedAttributes, marshaller);
    m_timeout = session.getAcknowledgementTimeout ();
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckSessionReplica with args");
    }
  }

  //-------------------------------------------------------------------------
  //
  protected void
  applyDeltaWithAck ( long theLastAccessed,
      String theUser,
      Serializable[] thePuts,
      Serializable[] theRemoves, 
      int ackSeqNo, 
      Address owner, 
      Manager mgr)
  {
    // The delta is applied before the acknowledgement, so the owner's wait ends only once this
    // replica holds the change.
    applyDelta (theLastAccessed, theUser, thePuts, theRemoves);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "AckSessionReplica::applyDeltaWithAck: "
          + "id: " + getId ()
          + ", ackSeqNo: " + ackSeqNo
      + ", owner: " + owner);
    }
    // Goes to the owner named in the message, carrying the number its Promise is keyed on.
    mgr.sendAckApplyDeltaMessage (getId (), ackSeqNo, owner);
  }

  //-------------------------------------------------------------------------
  // Reified LiveSession
  protected LocalObject
  reify (ObjectMarshaller marshaller)
  {
    // Logs a failover event for this id before building the live session.
    ClusteringMessages.fineHttpSessionFailover (getId ());
    return new AckLiveSession (this, m_timeout);
  }

  //-------------------------------------------------------------------------
  //
  public void
  readExternal (java.io.ObjectInput in, ObjectMarshaller marshaller)
      throws java.io.IOException, ClassNotFoundException
  {
    // Read after the superclass state, matching writeExternal below.
    super.readExternal (in, marshaller);
    m_timeout = in.readLong ();
  }

  //-------------------------------------------------------------------------
  //
  public void
  writeExternal (java.io.ObjectOutput out, ObjectMarshaller marshaller)
      throws java.io.IOException
  {
    super.writeExternal (out, marshaller);
    out.writeLong (m_timeout);
  }

  /**
   * Uses a general trace logger, unlike AckLiveSession, which uses the HTTP clustering logger.
   */
  private static Logger m_logger = TraceLogger.getLogger (AckSessionReplica.class);

}
