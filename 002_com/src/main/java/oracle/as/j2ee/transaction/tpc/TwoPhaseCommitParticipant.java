package oracle.as.j2ee.transaction.tpc;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * 2PC from the resource participant's perspective.
 */
public interface TwoPhaseCommitParticipant {
    /**
     * Prepare for a two-phase commit operation.
     *
     * @param xids list of global transaction ids
     * @param resources list of participating resources
     * @return prepare results
     * @throws XAException problem with XA
     */
    public abstract int prepare(Xid[] xids, XAResource[] resources) throws XAException;
    
    /**
     * Commit the work.
     *
     * @param onePhase commit flag
     * @throws XAException problem with XA
     */
    public abstract void commit(boolean onePhase) throws XAException;
    
    /**
     * Roll back the work.
     *
     * @param heuristic rollback flag
     * @throws XAException problem with XA
     */
    public abstract void rollback(boolean heuristic) throws XAException;
    
    /**
     * Forget the work.
     *
     * @throws XAException problem with XA
     */
    public abstract void forget() throws XAException;
}
