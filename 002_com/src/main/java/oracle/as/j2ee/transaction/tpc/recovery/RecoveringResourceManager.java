package oracle.as.j2ee.transaction.tpc.recovery;

import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.TPCException;

/**
 * Collaborates with RecoveringTransaction
 * to detect if RMs fail to recover.
 */
public class RecoveringResourceManager {

    RMId rmId;
    Xid[] m_xids;
    long lastRecover;
    XAResource xaResource;
    Object longLock;
    RecoveryManager m_manager;

    RecoveringResourceManager(RMId rmId, RecoveryManager manager, XAResource xares) {
        this.rmId = rmId;
        // Starts empty, so owner() finds nothing until a recovery has run.
        m_xids = new Xid[0];
        // Zero means any positive timestamp passed to upto() forces a first recovery.
        lastRecover = 0;
        xaResource = xares;
        longLock = new Object();
        m_manager = manager;
    }

    synchronized RMId getId() {
        return rmId;
    }

    /**
     * Recover information from the managed RM.
     */
    private synchronized Xid[] recover() throws TPCException {

        Xid[] xids = null;

        // if we didn't already have an XAResource, then we should
        // go looking for one.
        if (xaResource != null) {
            try {
                // If the cached resource fails, it is dropped, and the block below acquires a
                // fresh one instead of failing at once.
                xids = xaResource.recover(XAResource.TMSTARTRSCAN);
            } catch (XAException xaex) {
                xaResource = null;
            }
        }

        // This is also reached when recover() on the cached resource returns null.
        if (xids == null) {

            try {
                xaResource = m_manager.acquireXAResource(rmId);
                xids = xaResource.recover(XAResource.TMSTARTRSCAN);
            } catch (NamingException e) {
                TPCException te = new TPCException("Cannot recover resource.");
                te.initCause(e);
                throw te;
            } catch (XAException e) {
                TPCException te = new TPCException("Cannot recover resouce.");
                te.initCause(e);
                throw te;
            }
        }

        return xids;
    }


    /**
     * Get the xids known prepared at this Resource
     *
     * @param transactionTimestamp - ensure that my list of xids includes recoveries of the RM at least as late as this.
     *                             </BR>
     *                             returns array of prepared Xids
     */
    public Xid[] getXids(long transactionTimestamp) throws TPCException {
        // longLock serialises recoveries. A caller that waited behind another caller's recovery
        // re-checks upto() and reuses that result instead of scanning again.
        synchronized (longLock) {
            if (!upto(transactionTimestamp)) {
                long scanStart = currentTime();
                Xid[] newXids = recover();
                synchronized (this) {
                    m_xids = newXids;
                    // The time is taken before the scan starts. For example, a request for 1000 whose
                    // scan starts at 1010 sets 1010, so a later request for 1005 is served from the
                    // cache.
                    lastRecover = scanStart;
                }
            }
        }

        return m_xids;

    }

    synchronized boolean upto(long when) {
        return lastRecover >= when;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Is the current RM the owner of the transaction xid?
     */
    boolean owner(Xid xid, long when, boolean updateIfNeeded)
            throws XAException, TPCException {
        // With updateIfNeeded false, stale information is not refreshed and leads to the exception
        // below.
        if (!upto(when) && updateIfNeeded) {
            getXids(when);
        }

        boolean result;

        synchronized (this) {
            // Re-checked under the lock, because the refresh above may have been skipped.
            if (lastRecover < when) {
                throw new XAException("info from " + rmId
                        + " is not current");
            }
            result = false;
            int x = 0;
            while (x < m_xids.length && !result) {
                result = xid.equals(m_xids[x]);
                x++;
            }

        }
        return result;
    }

}
