/*
 * Acknowledged replication for HTTP live sessions, plus the shared AckObject helper that the EJB
 * session uses too. AckObject maps sequence numbers to waiting Promises, hands out increasing
 * numbers and holds the wait timeout. AckLiveSession.send registers a Promise for the delta's
 * number, sends it and waits. acknowledgeUpdate completes the Promise when the peer's reply comes
 * in. When the session is removed, clearOutstandingAckMap completes every pending Promise with
 * null, which a waiting sender reads as no acknowledgement.
 */
package com.oracle.bricks.j2ee;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentHashMap;

import com.oracle.bricks.Replica;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.Address;
import org.jgroups.util.Promise;

public class AckLiveSession extends LiveSession
{

  /**
   * Class used to hold onto Promises
   */
  public static class AckObject
  {
    /**
     * Keys are boxed sequence numbers and values are the Promises that senders wait on.
     */
    protected final Map m_promisedAcks;

    /**
     * The next number to hand out.
     */
    protected int m_ackNo;
    /**
     * Passed straight to Promise.getResult as the bound on each wait.
     */
    protected long m_timeout;

    public AckObject ()
    {
      // With this constructor the timeout is 0 until setTimeout is called.
      m_promisedAcks = new ConcurrentHashMap ();
      m_ackNo = 0;
      m_timeout = 0;
    }

    public AckObject (long timeout)
    {
      m_promisedAcks = new ConcurrentHashMap ();
      m_ackNo = 0;
      m_timeout = timeout;
    }

    public void
    put (Integer currentAckSeqNo, Promise promise)
    {
      // put and remove both lock the map's monitor, as does clearOutstandingAckMap.
      synchronized (m_promisedAcks)
      {
        m_promisedAcks.put (currentAckSeqNo, promise);
      }
    }

    /*package*/
    Promise
    remove (Integer ackKey)
    {
      synchronized (m_promisedAcks)
      {
        // Returns null when no Promise is pending under this key, for example after a timeout or
        // an earlier acknowledgement.
        return (Promise)m_promisedAcks.remove (ackKey);
      }
    }

    public long
    getTimeout ()
    {
      return m_timeout;
    }

    public void
    setTimeout (long timeout)
    {
      // Later sends use the new value, since send reads the timeout again on each call.
      m_timeout = timeout;
    }
    
    /*package*/
    int getNextAckSeqNo ()
    {
      // Post-increment hands out the current value and then advances it, so the first three calls
      // return 0, 1 and 2.
      return m_ackNo++;
    }

    /*package*/
    void
    clearOutstandingAckMap ()
    {
      synchronized (m_promisedAcks)
      {
        // Pending entries are drained one by one through remove.
        Set keys = m_promisedAcks.keySet();
        Iterator itr = keys.iterator();
        while (itr.hasNext ())
        {
          Integer key = (Integer)itr.next ();
          Promise promise = remove (key);
          if (promise != null)
          {
            // Completing with null releases any thread blocked in send, which then treats it as no
            // acknowledgement.
            promise.setResult (null);
          }
        }
      }
    }

  }

  protected AckObject m_ackObject;

  private static final Logger m_logger =
      ClusteringTraceLogger.
      getHttpTraceLogger (AckLiveSession.class);

 
  /**
   * reify session
   */
  protected
  AckLiveSession (AckSessionReplica replica, long timeout)
  {
    // Used when a replica is rebuilt into a live session. The timeout comes from
    // AckSessionReplica.m_timeout.
    super (replica);
    m_ackObject = new AckObject (timeout);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckLiveSession with AckSessionReplica");
    }
  }

  /**
   * This gets called when a new session gets created locally.
   */
  public
  AckLiveSession (Serializable id,
      SessionEventListener theListener,
      int addr,
      long creationTime,
      long timeout)
  {
    super (id,
        theListener,
        addr,
        creationTime);
    // The timeout comes from the creating manager.
    m_ackObject = new AckObject (timeout);
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "creating AckLiveSession with args");
    }
  }

  //------------------------------------------------------------------------
  //
  protected final void
  send ( Replica.Message msg ) throws InterruptedException
  {
    // The message must be an ApplyDeltaWithAck, which createApplyDeltaMessage below always
    // returns.
    AckSessionReplica.ApplyDeltaWithAck applyDeltaMsg =
        (AckSessionReplica.ApplyDeltaWithAck)msg;
    if (m_logger.isLoggable (Level.FINEST))
    {
      m_logger.log (Level.FINEST, "AckLiveSession::send:: sending msg: " + applyDeltaMsg);
    }

    Promise promise = new Promise ();
    Integer currentAckSeqNo = new Integer (applyDeltaMsg.getAckSeqNo ());
    // The Promise is registered before sending, so an early acknowledgement is not lost.
    m_ackObject.put (currentAckSeqNo, promise);
    super.send (msg);

    // A null result means either a timeout or a release by clearOutstandingAckMap.
    Address sender = (Address)promise.getResult (m_ackObject.getTimeout ());
    if (sender == null)
    {
      // Dropping the entry makes any later acknowledgement for this number a no-op.
      m_ackObject.remove (currentAckSeqNo);
      if (m_logger.isLoggable (Level.FINEST))
      {
        m_logger.log (Level.FINEST, "AckLiveSession::no promise response within timout: "
            + m_ackObject.getTimeout ()
            + " for ackSeqNo: " + currentAckSeqNo);
      }
    }
    else
    {
      if (m_logger.isLoggable (Level.FINEST))
      {
        m_logger.log (Level.FINEST, "AckLiveSession::received promise response from sender: " + sender);
      }
    }
  }

  protected Replica.Message
  createApplyDeltaMessage ( Serializable[] thePuts, Serializable[] theRemoves )
  {
    // Empty arrays travel as null. For example, a delta with no puts and one removal sends puts as
    // null. Each delta uses up one sequence number.
    return new AckSessionReplica.ApplyDeltaWithAck ( getId(), getLastAccessed(),
        getUser(),
        ( thePuts.length == 0 ) ? null : thePuts,
            ( theRemoves.length == 0 ) ? null : theRemoves,
                m_ackObject.getNextAckSeqNo(),
                getOwner() );
  }

  protected void
  acknowledgeUpdate (int ackSeqNo, Address sender)
  {
    // Only the first acknowledgement for a number completes the Promise; any later one finds
    // nothing.
    Promise promise = m_ackObject.remove (new Integer (ackSeqNo));
    if (promise != null)
    {
      promise.setResult (sender);
    }
  }

  protected void
  remove () throws InterruptedException
  {
    // The superclass removal runs first, then any threads still waiting on acknowledgements are
    // released.
    super.remove ();
    m_ackObject.clearOutstandingAckMap();
  }

  /**
   * Get the acknowledgement timeout
   * @return long - the current timeout
   */
  protected long
  getAcknowledgementTimeout ()
  {
    return m_ackObject.getTimeout ();
  }

  protected Replica
  getReplica (Address address) throws Exception
  {
    // HashMap.clone is a shallow copy. The replica gets its own map, but the attribute values are
    // shared. The timeout is copied by the replica constructor.
    return new AckSessionReplica
    (this, (java.util.HashMap)map.clone (),
        adapter.getMarshaller ());
  }

}
