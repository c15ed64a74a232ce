package oracle.as.j2ee.transaction.tpc;

import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.propagation.ParentReference;

/**
   Interface supported by at least some of the {@link Participant}s.
   
 */
public interface TwoPhaseCommitParticipant {

  /** 
    Run the prepare phase on the enlisted XAResources that are not
    part of this process.  This may involve asking remote and local
    TMs to propagate the request on to their participants.
    
    @param xids Xid[]
    @param  list XAResource[]
    @param parentRef of the process to be updated with any state from 
    the child.
    @return The lowest prepare vote or XAResource.XA_RDONLY.
    @throws XAException with errorCode XA_HEURMIX.    
  */
  public int prepare(Xid[] xids, XAResource[] list, ParentReference parentRef)
    throws XAException, SystemException;
  
  /**
    Run the commit phase on the participant; this may involve
    asking remote and local TMs to get their participants to
    commit.
    @param onePhaseMode
    @throws XAException, 
      with errorCode as one of XA_HEURRB, XA_HEURCOM, XA_HEURMIX, XAER_RMFAIL
    @throws SystemException if some damage has been done.
   */
  public void commit(boolean onePhaseMode)
    throws XAException, SystemException;
  
  /**
    Run the rollback phase on the participant; this may involve
    asking remote and local TMs to get their participants to
    rollback.

    @param onePhaseMode
    @throws XAException 
      with errorCode as one of XA_HEURRB, XA_HEURCOM, XA_HEURMIX, XAER_RMFAIL
    @throws SystemException if some damage has been done.
   */
  public void rollback(boolean onePhaseMode)
    throws XAException, SystemException;

  /**
     The record of outcome is not needed anymore.
     @throws XAException if the unlikely event of an error, which probably
     indicates a protocol error.
   */
  public void forget() throws XAException;
}
