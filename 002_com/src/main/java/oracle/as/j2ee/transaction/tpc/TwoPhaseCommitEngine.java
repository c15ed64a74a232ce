package oracle.as.j2ee.transaction.tpc;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.TwoPhaseCommitProvider;

import java.util.Properties;
import java.util.logging.Logger;

import javax.transaction.HeuristicCommitException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;

/**
 * Provide a glue for the application server e-box and coordination engine
 * integration.
 */
public class TwoPhaseCommitEngine implements TwoPhaseCommitProvider, TwoPhaseCommitParticipant {

    private Coordinator m_coordinator;

    public TwoPhaseCommitEngine(Xid ctx,
				Store s,
				RecoveryManager rm,
				int rc,
				boolean reg) {
	// The retry limit is applied right after construction, before any resolve or prepare can run
	// on this coordinator.
	m_coordinator = new Coordinator(ctx, s, rm, reg);
	m_coordinator.setMaximumRetryCount(rc);
    }
    
    /**
     * The coordinator is used as given. Only commit(boolean), rollback(boolean) and forget() check
     * it for null; the other methods dereference it directly.
     */
    public TwoPhaseCommitEngine(Coordinator c) {
	m_coordinator = c;
    }
    
    // TODO: propertyRegexp?
    public void setProperties(Properties p) {
    }
    
    // TODO: put the coordinator in here?
    public void setTransactionHandle(ApplicationServerTransaction t) {
    }
    
    /**
     *
     * Prepares and commits all XAResources and XIDs. Returns true if the commit was success full.
     *
     * @param resources An array of XAResources to resolve
     * @param xids An array of local XID's corresponding to each XAResource to resolve
     *
     * @return true if the commit was successfull.
     * @throws HeuristicRollbackException
     * @throws HeuristicMixedException
     * @throws RollbackException
     * @throws SystemException
     */
    // TODO: just throw one major hueristic exception?
    // TODO: don't dump msg, deliver msg - why we aren't throwing??
    public boolean commit(XAResource[] resources,
			  Xid[] xids)
    throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException {
	// Whenever this method returns, the result is true. Every failure other than
	// HeuristicCommitException leaves as one of the declared exceptions.
	boolean ok = true;
	
	try {
	    m_coordinator.resolve(xids, resources, false);
	}
	catch (HeuristicCommitException e) {
	    // A heuristic commit still ended in commit, which is the outcome asked for, so it is
	    // logged and reported as success.
	    ok = true;
	    // FIXME: gather all cause up into a single HCE
	    Logger.getLogger("oc4j.transaction.tpc")
		.warning("Returning success on commit, but encountered HeuristicCommitException "
			 + e );
	}
	
	return ok;
    }
    
    /**
     *
     * Rollbacks all XAResources and XIDs. Returns true if the rollback was successfull.
     *
     * @param resources An array of XAResources to resolve
     * @param xids An array of local XID's corresponding to each XAResource to resolve
     * @return true if the rollback was successfull.
     * @throws SystemException
     */
    public boolean rollback(XAResource[] resources,
			    Xid[] xids)
    throws SystemException
    {
	try {
	    // The third argument true asks for rollback; commit(XAResource[], Xid[]) passes false. A
	    // normal return means no rollback was reported, and that is treated as a commit.
	    m_coordinator.resolve(xids, resources, true);
	    throw
		new SystemException("Transaction committed on rollback command");
	}
	catch (RollbackException ignore) {
	    // RollbackException is the expected outcome of a rollback request, so it is the success
	    // path here.
	    return true;
	}
	catch (HeuristicMixedException e) {
	    // Any heuristic outcome breaks the rollback contract. It is wrapped in SystemException,
	    // and the original stays available as the cause.
	    SystemException se =
		new SystemException("Illegal exception: " + e);
	    se.initCause(e);
	    throw se;
	}
	catch (HeuristicRollbackException e) {
	    SystemException se =
		new SystemException("IllegalException " + e);
	    se.initCause(e);
	    throw se;
	}
	catch (HeuristicCommitException e) {
	    SystemException se =
		new SystemException("IllegalException " + e);
	    se.initCause(e);
	    throw se;
	}
    }
    
    // TODO: is that a correct implementation of getStatus()?
    public int getStatus() {
	return m_coordinator.getTransaction().getTransactionState();
    }
    
    /**
     * Prepare all resources known by this coordinator.  The XIDs and Xresources
     * are redundant given that this instance is constructed against a single
     * global transaction.
     *
     * @param xids transaction branch ids
     * @param resources participating resources
     * @return 0 when all resources prepared
     *
     * @throws XAException if the prepare failed or rolled back
     */
    public int prepare(Xid[] xids,
		       XAResource[] resources)
    throws XAException {
	try {
	    m_coordinator.prepare(xids, resources);
	    // 0 is XAResource.XA_OK. This method never returns a read-only vote.
	    return 0;
	}
	catch (SystemException e) {
	    XAException xe = new XAException(XAException.XAER_RMERR);
	    xe.initCause(e);
	    throw xe;
	}
	catch (RollbackException e) {
	    // A rollback during prepare maps to XA_RBROLLBACK so the caller sees a rollback code
	    // rather than a resource error.
	    XAException xe = new XAException(XAException.XA_RBROLLBACK);
	    xe.initCause(e);
	    throw xe;
	}
    }
    
    /**
     * Commit the configured transaction.
     *
     * @param heuristic passed through to the coordinator
     * @throws XAException if the commit failed or the transaction is unknown
     */
    public void commit(boolean heuristic) throws XAException {
	// A missing coordinator and an already finished transaction are reported alike as XAER_NOTA,
	// before the coordinator is asked to do anything.
	if (m_coordinator == null || m_coordinator.getTransaction().isFinished())
	    throw new XAException(XAException.XAER_NOTA);
	
	try {
	    m_coordinator.commit(heuristic);
	}
	catch (SystemException e) {
	    XAException xe = new XAException(XAException.XAER_RMERR);
	    xe.initCause(e);
	    throw xe;
	}
	catch (RollbackException e) {
	    // On the commit path a rollback is reported as XAER_RMERR, not as an XA_RB code.
	    XAException xe = new XAException(XAException.XAER_RMERR);
	    xe.initCause(e);
	    throw xe;
	}
	catch (HeuristicRollbackException e) {
	    // Each heuristic exception maps to the matching XA_HEUR code, and the original is kept as
	    // the cause.
	    XAException xe = new XAException(XAException.XA_HEURRB);
	    xe.initCause(e);
	    throw xe;
	}
	catch (HeuristicCommitException e) {
	    XAException xe = new XAException(XAException.XA_HEURCOM);
	    xe.initCause(e);
	    throw xe;
	}
	catch (HeuristicMixedException e) {
	    XAException xe = new XAException(XAException.XA_HEURMIX);
	    xe.initCause(e);
	    throw xe;
	}
    }
    
    /**
     * Roll back the transaction.
     *
     * @param heuristic passed through to the coordinator
     * @throws XAException if the rollback failed or the transaction is unknown
     */
    public void rollback(boolean heuristic) throws XAException {
	// This uses the same unknown-transaction guard as commit(boolean).
	if (m_coordinator == null || m_coordinator.getTransaction().isFinished())
	    throw new XAException(XAException.XAER_NOTA);
	
	try {
	    m_coordinator.rollback(heuristic);
	}
	catch (SystemException e) {
	    XAException xe = new XAException(XAException.XAER_RMERR);
	    xe.initCause(e);
	    throw xe;
	}
	catch (HeuristicRollbackException e) {
	    XAException xe = new XAException(XAException.XA_HEURRB);
	    xe.initCause(e);
	    throw xe;
	}
	catch (HeuristicCommitException e) {
	    XAException xe = new XAException(XAException.XA_HEURCOM);
	    xe.initCause(e);
	    throw xe;
	}
	catch (HeuristicMixedException e) {
	    XAException xe = new XAException(XAException.XA_HEURMIX);
	    xe.initCause(e);
	    throw xe;
	}
    }
    
    /**
     * Forget the managed, configured Global Transaction.
     *
     * @throws XAException if forgetting failed or the transaction is unknown
     */
    public void forget() throws XAException {
	if (m_coordinator == null || m_coordinator.getTransaction().isFinished())
	    throw new XAException(XAException.XAER_NOTA);
	
	try {
	    m_coordinator.forget();
	}
	catch (SystemException e) {
	    XAException xe = new XAException(XAException.XAER_RMERR);
	    xe.initCause(e);
	    throw xe;
	}
	catch (IllegalStateException e) {
	    // Forgetting in a state where forget is not allowed is reported as the protocol error
	    // XAER_PROTO.
	    XAException xe = new XAException(XAException.XAER_PROTO);
	    xe.initCause(e);
	    throw xe;
	}
    }
    
    /**
     * For coordinator strategies, this is the number of times
     * interactions have been repeated.
     *
     * @return retry count
     */
    public int getRetryCount() {
	// This has no null check, unlike commit, rollback and forget.
	return m_coordinator.getRetryCount();
    }
    
    /**
     * Answer the configured global transaction associated with
     * this resource.
     *
     * @todo this should not be exposed here, but separated in
     * some out-of-box Recovery class.
     *
     * @return generic bridge interface implementation
     */
    public GlobalTransaction getGlobalTransaction() {
	return m_coordinator.getTransaction();
    }
}
