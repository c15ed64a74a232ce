/*
 * An EJB live session whose replicated sends wait for an acknowledgement from a peer. The delta
 * and broadcast factory methods tag each message with the next sequence number from the session's
 * AckObject and with the owner address. send registers a Promise under that number, hands the
 * message to the superclass send and blocks until acknowledgeUpdate completes the Promise or the
 * timeout passes. A timeout only removes the pending entry and logs; the caller is not told.
 * getReplica builds an AckEJBSessionReplica that copies the timeout, so a session rebuilt from
 * that replica gets the same bound.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.Replica;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.Address;
import org.jgroups.util.Promise;

public class AckEJBLiveSession extends EJBLiveSession
{
  /**
   * Holds the pending Promises, the sequence counter and the timeout. Every constructor creates a
   * new one, so a session rebuilt from a replica starts counting from 0 again with no pending
   * entries.
   */
  protected AckLiveSession.AckObject m_ackObject;

  //--------------------------------------------------------------------------------
  // Constructor
  public
  AckEJBLiveSession (long id, long creationTime, long ackTimeout)
  {
    // The long id is boxed to a Long so this constructor can delegate to the Serializable one.
    // AckSessionManager.createEJB uses this form.
    this (new Long (id), creationTime, ackTimeout);
  }

  public
  AckEJBLiveSession (Serializable id, long creationTime, long ackTimeout)
  {
    super (id, creationTime);

    m_ackObject = new AckLiveSession.AckObject (ackTimeout);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckEJBLiveSession with args");
    }
  }

  protected
  AckEJBLiveSession (AckEJBSessionReplica replica, long timeout)
  {
    // Used by AckEJBSessionReplica.reify. The timeout is the value that replica read from its
    // serialized form.
    super (replica);

    m_ackObject = new AckLiveSession.AckObject (timeout);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "Reifying AckEJBLiveSessio");
    }
  }

  protected Replica
  getReplica (Address address) throws Exception
  {
    // The same replica is built whatever the address. Its constructor reads the timeout back
    // through getAcknowledgementTimeout.
    return new AckEJBSessionReplica (this);
  }

  protected long
  getAcknowledgementTimeout ()
  {
    return m_ackObject.getTimeout ();
  }

  protected EJBSessionReplica.BroadcastState
  createBroadcastState ()
  {
    // Each call uses up one sequence number. For example, a first broadcast gets 0 and a delta
    // that follows gets 1. The owner address goes with the message so the receiving replica knows
    // where to send the acknowledgement.
    return new AckEJBSessionReplica.BroadcastStateWithAck (this,
        m_ackObject.getNextAckSeqNo(),
        getOwner());
  }

  protected Replica.Message
  createApplyDeltaMessage (Serializable id, String name, Serializable value)
  {
    // Takes its sequence number from the same counter as broadcasts, so deltas and broadcasts
    // never share a number within one AckObject.
    return new AckEJBSessionReplica.ApplyDeltaWithAck (id,
        name,
        value,
        m_ackObject.getNextAckSeqNo(),
        getOwner());
  }

  //--------------------------------------------------------------------------------
  //
  protected final void
  send ( Replica.Message msg ) throws InterruptedException
  {
    // Every message passed here must implement AckSeqNo; both factory methods above return such
    // types. The number becomes the key under which the Promise waits.
    int ackSeqNo = ((AckEJBSessionReplica.AckSeqNo)msg).getAckSeqNo();
    Integer currentAckSeqNo = new Integer (ackSeqNo);

    sendRequestWithAck (currentAckSeqNo, msg);
  }

  private void
  sendRequestWithAck ( Integer currentAckSeqNo, Replica.Message msg ) throws InterruptedException
  {
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "Sending Ack Request Message: " + msg);
    }

    Promise promise = new Promise ();
    // The Promise is registered before the message goes out, so an acknowledgement that arrives
    // before super.send returns still finds it.
    m_ackObject.put (currentAckSeqNo, promise);
    super.send (msg);

    // Waits at most the AckObject timeout. A null result means no acknowledgement came in that
    // time.
    Address sender = (Address)promise.getResult (m_ackObject.getTimeout ());
    if (sender == null)
    {
      // Removing the entry stops the map from growing. It also turns a late acknowledgement into a
      // no-op, because acknowledgeUpdate will find nothing to complete.
      m_ackObject.remove (currentAckSeqNo);
      if (m_logger.isLoggable (Level.FINEST))
      {
        m_logger.log (Level.FINEST, "No acknowledgement within timout: " + m_ackObject.getTimeout () + " for ackSeqNo: " + currentAckSeqNo);
      }
    }
    else
    {
      if (m_logger.isLoggable (Level.FINEST))
      {
        m_logger.log (Level.FINEST, "Received acknowledgement from peer: " + sender);
      }
    }
  }

  protected void
  acknowledgeUpdate (int ackSeqNo, Address sender)
  {
    // Removing before completing means only the first acknowledgement for a number wakes the
    // sender. Duplicates, or replies after a timeout, find null and are ignored.
    Promise promise = m_ackObject.remove (new Integer (ackSeqNo));
    if (promise != null)
    {
      promise.setResult (sender);
    }
  }

  private static Logger m_logger =
      ClusteringTraceLogger.getEJBTraceLogger (AckEJBLiveSession.class);
}
