package oracle.j2ee.connector.transaction;

import com.dorbevel.server.SinglePhaseResource;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Emulates an XAResource on top of the local transaction of a managed
 * connection. Only one-phase commit is supported.
 */

public class EmulatedXAResource implements XAResource, SinglePhaseResource
{
    /**
     * Set only by the constructor, which rejects null, so getMC() throws only if this is cleared
     * some other way.
     */
    private ManagedConnection m_managedConnection;

    /**
     * Non-null means a local transaction has been obtained for the current branch; activeLT()
     * tests exactly this, and reset() clears it after every commit or rollback.
     */
    private javax.resource.spi.LocalTransaction m_localTxn;

    private final String NULL_XID = "LRCO: Xid cannot be NULL!";

    private final String COMMIT_FAIL = "LRCO: 1PC commit failed!";

    private final String ROLLBACK_FAIL = "LRCO: 1PC rollback failed!";

    private final String START_FAIL = "LRCO: start failed!";

    private final String CANT_FORGET = "LRCO: Nothing to forget!";

    private final String NULL_MC = "LRCO: Managed Connection cannot be NULL!";

    private final String NO_LT_IN_PROGRESS = "LRCO: No Local Txn in progress!";

    public EmulatedXAResource(ManagedConnection mc) {
        // Starts with no local transaction; one is obtained only when start() is called with
        // TMNOFLAGS.
        reset();
        if (mc == null) {
            throw new IllegalArgumentException(
            "LRCO: ManagedConnection cannot be null!");
        }
        else {
            m_managedConnection = mc;
        }
    }

    /**
     * Commit the global transaction specified by xid. Only a one-phase
     * commit does any work; it commits the local transaction.
     * 
     * @param xid A global transaction identifier
     * @param onePhase If true, the resource manager should use a one-phase
     *        commit protocol to commit the work done on behalf of xid
     * @exception XAException XAER_NOTA if xid is null, XAER_RMERR if no
     *            local transaction is in progress or the commit fails.
     */
    public void commit(Xid xid, boolean onePhase) throws XAException {
        // A null xid is rejected with XAER_NOTA before any state is looked at.
        if (xid == null) {
            ThrowXAExc(NULL_XID, XAException.XAER_NOTA);
        }
        // A two-phase commit call does nothing here, because prepare() has already committed and
        // cleared the local transaction.
        if (onePhase) {
            // Without an earlier start(TMNOFLAGS), or after the branch was already finished, this
            // fails with XAER_RMERR.
            if (!activeLT()) {
                ThrowXAExc(NO_LT_IN_PROGRESS, XAException.XAER_RMERR);
            }
            try {
                // commit the work done so far
                m_localTxn.commit();
            }
            catch (ResourceException re) {
                // 1PC commit failed
                ThrowXAExc(re, COMMIT_FAIL, XAException.XAER_RMERR);
            }
            finally {
                // Cleared even when the commit throws, so a failed commit never leaves a branch
                // open; a later rollback then gets XAER_RMERR.
                reset();
            }
        }
    }

    /**
     * Ends the work performed on behalf of a transaction branch. Nothing is
     * done beyond checking the xid.
     * 
     * @param xid A global transaction identifier, which must be the same as the
     *        identifier used previously in the <code>start</code> method
     * @param flags TMSUSPEND, TMFAIL, or TMSUCCESS
     * @exception XAException XAER_NOTA if xid is null.
     */
    public void end(Xid xid, int flags) throws XAException {
        // The flags are ignored; the local transaction stays open until commit or rollback.
        if (xid == null) {
            ThrowXAExc(NULL_XID, XAException.XAER_NOTA);
        }
    }

    /**
     * Instructs the resource manager to forget about a heuristically
     * completed transaction branch.
     * 
     * @param xid A global transaction identifier pointing to the heuristically
     *        completed transaction branch
     * @exception XAException always, with XAER_PROTO.
     */
    public void forget(Xid xid) throws XAException {
        /*
         * forget() will always throw this exception as RA never participates
         * in distributed transactions.
         */
        ThrowXAExc(CANT_FORGET, XAException.XAER_PROTO);
    }

    /**
     * Asks the resource manager to prepare for a transaction commit of the
     * transaction specified in xid. In this case, since the behavior is 1PC,
     * we just commit the local txn here.
     * 
     * @param xid A global transaction identifier
     * @return XA_OK
     * @exception XAException XAER_NOTA if xid is null, XAER_RMERR if no
     *            local transaction is in progress or the commit fails.
     */
    public int prepare(Xid xid) throws XAException {
        if (xid == null) {
            ThrowXAExc(NULL_XID, XAException.XAER_NOTA);
        }
        // Same precondition as a one-phase commit: a local transaction must have been begun by
        // start().
        if (!activeLT()) {
            ThrowXAExc(NO_LT_IN_PROGRESS, XAException.XAER_RMERR);
        }
        // The work is committed during prepare, so XA_OK tells the caller it is done, and the
        // following commit(xid, false) has nothing left to do.
        try {
            // commit the work done so far
            m_localTxn.commit();
            return XAResource.XA_OK;
        }
        catch (ResourceException re) {
            // 1PC commit failed
            ThrowXAExc(re, COMMIT_FAIL, XAException.XAER_RMERR);
        }
        finally {
            // Runs on both outcomes, so after prepare() returns or throws no local transaction is
            // in progress.
            reset();
        }
        // We should never be reaching here.
        return XAResource.XA_OK;
    }

    /**
     * Obtains a list of prepared transaction branches from a resource manager.
     * RA will always return empty array as there is no chance for 2PC behavior.
     * 
     * @param flag TMSTARTRSCAN, TMENDRSCAN, TMNOFLAGS. TMNOFLAGS must be
     *        supplied if TMSTARTRSCAN and TMENDRSCAN are not used
     * @return Array of recovered Xids
     */
    public Xid[] recover(int flag) throws XAException {
        /*
         * RA will never participate in 2PC and hence will never return any
         * Xids.
         */
        return new Xid[0];
    }

    /**
     * Tells the resource manager to rollback the work done on behalf of a
     * transaction branch.
     * 
     * @param xid A global transaction identifier
     * @exception XAException XAER_NOTA if xid is null, XAER_RMERR if no
     *            local transaction is in progress or the rollback fails.
     */
    public void rollback(Xid xid) throws XAException {
        if (xid == null) {
            ThrowXAExc(NULL_XID, XAException.XAER_NOTA);
        }
        if (!activeLT()) {
            ThrowXAExc(NO_LT_IN_PROGRESS, XAException.XAER_RMERR);
        }
        try {
            // As with commit, the local transaction is discarded in the finally block even if this
            // rollback throws.
            m_localTxn.rollback();
        }
        catch (ResourceException re) {
            ThrowXAExc(re, ROLLBACK_FAIL, XAException.XAER_RMERR);
        }
        finally {
            reset();
        }
    }

    /**
     * Starts work on behalf of a transaction branch.
     * 
     * @param xid A global transaction identifier to be associated with the 
     *        resource
     * @param flags TMNOFLAGS, TMJOIN, or TMRESUME
     * @exception XAException XAER_NOTA if xid is null, XAER_RMERR if the
     *            local transaction can't be begun.
     */
    public void start(Xid xid, int flags) throws XAException {
        if (xid == null) {
            ThrowXAExc(NULL_XID, XAException.XAER_NOTA);
        }
        try {
            // TMJOIN and TMRESUME begin nothing and keep using the local transaction already begun
            // for the branch.
            if (flags == XAResource.TMNOFLAGS) {
                // only a new branch begins a local transaction
                beginLT();
            }
        }
        catch (ResourceException re) {
            // A failure to get or begin the local transaction, including a missing managed
            // connection, reaches the caller as XAER_RMERR.
            ThrowXAExc(re, START_FAIL, XAException.XAER_RMERR);
        }
    }

    /**
     * Tells the resource manager to set the transaction timeout to the
     * specified value. In this case, RA does not set any xa transaction
     * timeout. Hence this method always returns false.
     * 
     * @param to A transaction timeout, in seconds
     * @return True if 'to' is accepted, false otherwise.
     */
    public boolean setTransactionTimeout(int to) throws XAException {
        return false;
    }

    /**
     * Gets the transaction timeout for this XAResource instance. In this case,
     * RA does not set any xa transaction timeout. Hence this method always
     * returns 0.
     * 
     * @return The transaction timeout value in absolute terms in seconds.
     */
    public int getTransactionTimeout() throws XAException {
        return 0;
    }

    /**
     * This method is called to determine if the resource manager instance
     * represented by two XAResource objects is the same. In this case,
     * simply return true if the managed connection is the same else return false.
     * 
     * @param xaRes An XAResource object to be compared with this object
     * @return True if the two XAResource objects represent the same resource
     *         manager instance False otherwise
     * @exception XAException XAER_RMERR if a managed connection is null.
     */
    public boolean isSameRM(XAResource xaRes) throws XAException {
        // Resources of any other type are never the same resource manager; two emulated resources
        // match only when their managed connections are equal.
        if (!(xaRes instanceof EmulatedXAResource)) {
            return false;
        }
        return getMC().equals(
        ((EmulatedXAResource)xaRes).getMC());
    }

    /**
     * Used for checks that have no underlying cause; nothing is printed.
     */
    private void ThrowXAExc(String logMsg, int errCode) throws XAException {
        ThrowXAExc(null, logMsg, errCode, false);
    }

    private void ThrowXAExc(final ResourceException resourceException,
    final String logMsg, final int errCode) throws XAException {
        ThrowXAExc(resourceException, logMsg, errCode, true);
    }

    /**
     * Always throws, but callers cannot show that to the compiler, so a method that returns a
     * value still needs a return statement after calling it.
     */
    private void ThrowXAExc(final ResourceException resourceException,
    final String logMsg, final int errCode, final boolean isInitCause) throws XAException {
        XAException xaException = new XAException(logMsg);
        // errorCode is the public field the transaction manager reads to tell XAER_NOTA,
        // XAER_RMERR and XAER_PROTO apart.
        xaException.errorCode = errCode;
        if (isInitCause == true) {
            // The cause can be set only once on a Throwable; here it is set at most once, just
            // after creation.
            xaException.initCause(resourceException);
            if (resourceException != null) {
                // to print stack trace of the original resource exception.
                resourceException.printStackTrace();
            }
            if (xaException != null) {
                // to print stack trace of the exception we throw.
                xaException.printStackTrace();
            }
        }
        throw xaException;
    }

    ManagedConnection getMC() throws XAException {
        if (m_managedConnection == null) {
            ThrowXAExc(NULL_MC, XAException.XAER_RMERR);
        }
        return m_managedConnection;
    }

    /**
     * Synchronized together with activeLT() so that reading and setting the local transaction
     * field do not interleave between threads.
     */
    synchronized void beginLT() throws ResourceException {
        try {
            // The existing local transaction is reused if one is already held; a new one is
            // requested only after reset().
            if (m_localTxn == null) {
                ManagedConnection mc = getMC();
                m_localTxn = mc.getLocalTransaction();
            }
        }
        catch (XAException xe) {
            // An XAException from getMC() is wrapped so that start() reports it through its single
            // ResourceException path.
            final ResourceException resourceException = new ResourceException();
            resourceException.initCause(xe);
            throw resourceException;
        }
        m_localTxn.begin();
    }

    synchronized boolean activeLT() {
        return (m_localTxn != null);
    }

    /**
     * Discards the current local transaction.
     */
    public void reset() {
        m_localTxn = null;
    }
}
