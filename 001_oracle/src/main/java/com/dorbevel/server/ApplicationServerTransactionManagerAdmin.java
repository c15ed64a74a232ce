package com.dorbevel.server;

import java.util.Set;

import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcaster;
import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;
import oracle.oc4j.admin.management.mbeans.JTAResource;

/**
 * The administrative view of the transaction manager for the JTAResource MBean, the recovery
 * queries and the transaction alerts: it opens the manager's package-level operations (its
 * transactions, in-doubt branches, administrative rollback and heuristic completion, timeouts,
 * limits, statistics, threshold events and notifications) to code outside this package.
 */
public class ApplicationServerTransactionManagerAdmin
{
    private final ApplicationServerTransactionManager m_tm;

    public ApplicationServerTransactionManagerAdmin(ApplicationServerTransactionManager tm)
    {
        m_tm = tm;
    }

    public Xid[] getInDoubtXids()
    {
        return m_tm.getInDoubtXids();
    }

    public Xid[] getActiveXids()
    {
        return m_tm.getActiveXids();
    }

    /**
     * Marks the transaction rollback-only; it rolls back when it completes.
     */
    public void adminRollback(Xid xid) throws IllegalStateException
    {
        m_tm.adminSetRollbackOnly(xid);
    }

    /**
     * Rolls the transaction back now.
     */
    public void rollbackTransaction(Xid xid) throws IllegalStateException
    {
        m_tm.adminRollbackTransaction(xid);
    }

    public void heuristicRollback(Xid xid) throws SystemException, IllegalStateException
    {
        m_tm.heuristicRollback(xid);
    }

    public void heuristicCommit(Xid xid) throws SystemException, IllegalStateException
    {
        m_tm.heuristicCommit(xid);
    }

    /**
     * The branches completed heuristically with the given state (10 committed, 11 rolled back).
     */
    public Xid[] getHeurCompletedTxsForState(int state)
    {
        return m_tm.getHeurCompletedTxsForState(state);
    }

    public ApplicationServerTransaction[] getCopyOfTransactions()
    {
        return m_tm.getCopyOfTransactions();
    }

    /**
     * The recovery manager of the transaction manager, which resolves the transactions left
     * from before a failure.
     */
    public RecoveryManager getRecoveryManagerAdmin()
    {
        return m_tm.getRecoveryManager();
    }

    /**
     * The live set of in-doubt transactions that waited long for their coordinator.
     */
    public Set getLongDurationInDoubt()
    {
        return m_tm.getLongDurationInDoubt();
    }

    public TransactionManagerConfiguration getConfig()
    {
        return m_tm.getConfig();
    }

    public void setDefaultTransactionTimeout(int timeout)
    {
        m_tm.setDefaultTransactionTimeout(timeout);
    }

    public void setMaxConcurrentTransactions(int maxConcurrentTransactions)
    {
        m_tm.setMaxConcurrentTransactions(maxConcurrentTransactions);
    }

    public int getMaxConcurrentTransactions()
    {
        return m_tm.getMaxConcurrentTransactions();
    }

    public ApplicationServerTransactionStats getStats()
    {
        return m_tm.getStats();
    }

    public void addThresholdEvent(String thresholdStatisticName, int threshold, int repeatNotificationInterval,
            NotificationBroadcaster notificationBroadcaster) throws InvalidConfigurationException
    {
        m_tm.addThresholdEvent(thresholdStatisticName, threshold, repeatNotificationInterval, notificationBroadcaster);
    }

    public void removeThresholdEvent(String thresholdStatisticName) throws InvalidConfigurationException
    {
        m_tm.removeThresholdEvent(thresholdStatisticName);
    }

    public void setJTAResource(JTAResource jtaResource)
    {
        m_tm.setJTAResource(jtaResource);
    }

    /**
     * Sends a notification of the JTAResource MBean; setJTAResource must have been called.
     */
    public void fireEvent(String type, long sequenceNumber, String message) throws MalformedObjectNameException
    {
        m_tm.fireEvent(type, sequenceNumber, message);
    }
}
