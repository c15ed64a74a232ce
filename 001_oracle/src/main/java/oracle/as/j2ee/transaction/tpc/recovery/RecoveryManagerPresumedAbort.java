package oracle.as.j2ee.transaction.tpc.recovery;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.j2ee.transaction.recovery.RecoveryAbandonmentDetail;

/**
 * The recovery manager of the presumed-abort coordinator. It retries every retry interval, looks
 * up resource managers in the server's JNDI context, tries unobtainable resource managers again
 * on each pass and gives up transactions that exceed an abandonment detail.
 */
public class RecoveryManagerPresumedAbort extends RecoveryManager {
    private RecoveryAbandonmentDetail[] m_abandonmentDetails;
    private Context m_initialContext;

    /**
     * @param retryInterval seconds between two recovery passes
     * @param abandonmentDetails when to give up recovering a transaction; null for never
     */
    public RecoveryManagerPresumedAbort(int retryInterval, RecoveryAbandonmentDetail[] abandonmentDetails) {
        super(null);
        setSleepTime(retryInterval * 1000L);
        m_abandonmentDetails = abandonmentDetails == null ? new RecoveryAbandonmentDetail[0] : abandonmentDetails;
    }

    /**
     * The server context is created on first use, so the manager can be built before JNDI is up.
     */
    synchronized Context getContext() {
        return m_initialContext;
    }

    XAResource acquireXAResource(RMId rmid) throws XAException, TPCException, NamingException {
        synchronized (this) {
            if (m_initialContext == null)
                m_initialContext = new InitialContext();
        }
        return super.acquireXAResource(rmid);
    }

    /**
     * Resource managers that were unobtainable are tried first, then transactions past their
     * abandonment limits are dropped, then the remaining ones are resolved.
     */
    public void processAll() {
        retryUnacquiredResources();
        abandonExceededTransactions();
        super.processAll();
        Iterator iter = getRecoveringTransactions().iterator();
        while (iter.hasNext())
            ((RecoveringTransaction) iter.next()).getGlobalTransaction().incrementRecoveryReattemptCount();
    }

    private void abandonExceededTransactions() {
        if (m_abandonmentDetails.length == 0)
            return;
        Iterator iter = getRecoveringTransactions().iterator();
        while (iter.hasNext()) {
            RecoveringTransaction rt = (RecoveringTransaction) iter.next();
            GlobalTransaction tx = rt.getGlobalTransaction();
            for (int i = 0; i < m_abandonmentDetails.length; i++) {
                RecoveryAbandonmentDetail detail = m_abandonmentDetails[i];
                if (detail.appliesTo(tx) && detail.isExceeded(tx)) {
                    if (removeRecoveringTransaction(rt))
                        Logger.getLogger("oc4j.transaction.tpc").warning("Recovery of transaction " + tx
                            + " abandoned after " + tx.getRecoveryReattemptCount() + " attempts by " + detail);
                    break;
                }
            }
        }
    }
}
