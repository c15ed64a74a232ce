package oracle.as.j2ee.transaction.tpc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;

/**
 * A recoverable single-phase resource keeps a record of each one-phase commit so recovery can
 * learn its outcome. Once a branch's transaction is no longer being recovered the record is not
 * needed; this task collects such branches and tells their resources to forget them, every purge
 * interval or as soon as the minimum purge size is reached.
 */
public class RecoverableSinglePhaseResourceReaperTask implements Runnable {
    private RecoveryManager m_recoveryManager;
    private long m_purgeInterval;
    private int m_minPurgeSize;
    private List m_completed = new LinkedList();
    private boolean m_shutdown;
    private boolean m_purgeRequested;

    /**
     * @param purgeInterval seconds between two purges
     * @param minPurgeSize number of completed branches that starts a purge before the interval ends
     */
    public RecoverableSinglePhaseResourceReaperTask(RecoveryManager recoveryManager, int purgeInterval, int minPurgeSize) {
        m_recoveryManager = recoveryManager;
        m_purgeInterval = purgeInterval * 1000L;
        m_minPurgeSize = minPurgeSize;
    }

    /**
     * Called when the one-phase commit of a recoverable single-phase branch completed.
     */
    synchronized void branchCompleted(XAResource resource, Xid xid) {
        m_completed.add(new Object[] { resource, xid });
        if (m_minPurgeSize > 0 && m_completed.size() >= m_minPurgeSize) {
            m_purgeRequested = true;
            notifyAll();
        }
    }

    public void run() {
        while (true) {
            List batch;
            synchronized (this) {
                if (!m_shutdown && !m_purgeRequested) {
                    try {
                        wait(m_purgeInterval > 0 ? m_purgeInterval : 0);
                    } catch (InterruptedException e) {
                        m_shutdown = true;
                    }
                }
                if (m_shutdown)
                    return;
                m_purgeRequested = false;
                batch = m_completed;
                m_completed = new LinkedList();
            }
            purge(batch);
        }
    }

    private void purge(List batch) {
        Iterator iter = batch.iterator();
        while (iter.hasNext()) {
            Object[] entry = (Object[]) iter.next();
            XAResource resource = (XAResource) entry[0];
            Xid xid = (Xid) entry[1];
            if (m_recoveryManager != null && m_recoveryManager.isRecovering(xid)) {
                synchronized (this) {
                    m_completed.add(entry);
                }
                continue;
            }
            try {
                resource.forget(xid);
            } catch (XAException e) {
                // a record the resource no longer has needs no purge
                if (e.errorCode != XAException.XAER_NOTA)
                    Logger.getLogger("oc4j.transaction.tpc").finer("Could not purge the commit record of " + xid + ": " + e);
            }
        }
    }

    /**
     * Ends the task; completed branches not yet purged stay with their resources.
     */
    public synchronized void shutdown() {
        m_shutdown = true;
        notifyAll();
    }
}
