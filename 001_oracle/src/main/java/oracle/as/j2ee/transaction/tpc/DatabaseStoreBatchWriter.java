/*
 * Runs on its own thread and periodically flushes the batched statements of one
 * DatabaseStoreConnection to the database, then wakes any threads waiting on the shared lock. The
 * run loop alternates executeBatch with a sleep of m_batchInterval milliseconds until cancel sets
 * the interval to the CANCELLED sentinel. A connection must be set with setDatabaseStoreConnection
 * before run starts, because every path dereferences m_conn. When a batch fails with an
 * SQLException, the writer blocks in a recovery loop until the store rebuilds the connection or
 * the writer is cancelled.
 */
package oracle.as.j2ee.transaction.tpc;

import java.sql.SQLException;

import oracle.j2ee.transaction.TransactionMessages;

public class DatabaseStoreBatchWriter implements Runnable
{
    DatabaseStore m_store;
    DatabaseStoreConnection m_conn;
    /**
     * Monitor supplied by the caller; the flush, the notifyAll and cancellation all happen while
     * holding it.
     */
    final Object m_lock;
    /**
     * Volatile so that changes from cancel or setBatchInterval on other threads reach the run loop
     * without locking; it doubles as the stop flag.
     */
    volatile long m_batchInterval;

    /**
     * Sentinel stored in m_batchInterval; it is never used as a real sleep time.
     */
    final static int CANCELLED = -1;

    DatabaseStoreBatchWriter( Object lock,
                              long batchInterval,
                              DatabaseStore store )
    {
        m_lock = lock;
        m_batchInterval = batchInterval;
        m_store = store;
    }

    void setDatabaseStoreConnection(DatabaseStoreConnection conn)
    {
        m_conn = conn;
    }

    void setBatchInterval(int batchInterval)
    {
        m_batchInterval = batchInterval;
    }

    public void run()
    {
        while (m_batchInterval != CANCELLED)
        {
            executeBatch();

            try
            {
                // Rechecked here so that a cancel arriving during executeBatch skips the final
                // sleep.
                if (m_batchInterval != CANCELLED)
                    Thread.sleep(m_batchInterval);
            }
            catch (InterruptedException ee)
            {
                // After logging, the loop does not exit; the next pass flushes again unless the
                // writer has been cancelled.
                TransactionMessages.severe(
                    "InterruptedException during " + m_conn.getDescription() +
                    " to database store." +
                    "\nThe store will be unable to write to log," +
                    " server restart will be necessary to log new transactions : "
                   + ee );
            }
        }
    }

    public void cancel()
    {
        // Holding the lock makes cancel wait for any flush in progress to finish.
        synchronized(m_lock)
        {
            m_batchInterval = CANCELLED;
        }
    }

    /**
     * Executes the batch commands using the DatabaseStoreConnection.
     */
    void executeBatch()
    {
        try
        {
            // Commit any batch commands that need committing,
            // hence writing TxLogs to the database store.
            synchronized( m_lock )
            {
                if (TransactionMessages.isLevelFinest())                  
                    TransactionMessages.finest("Begin database store " + m_conn.getDescription() + " execute batch check, time : " +
                                               System.currentTimeMillis());
                // if notify has been called waiting,
                // and no data has been submitted,
                // then do nothing.
                // If the time since last commit is greater than m_batchInterval,
                // and there has been data to write,
                // then commit the batch statements to the database.
                boolean isTimeToCommitNoteTransactionAndWorkIsConducted =
                    m_conn.getLastBatchExecuteTime() + m_batchInterval
                        < System.currentTimeMillis()
                    && m_conn.isWorkConducted();

                // With a last execute time of 1000, an interval of 50 and a current time of 1060,
                // 1050 < 1060, so the batch runs if work is pending; at 1040 it returns. The
                // initial last time of 0 lets the first pending work flush at once.
                if ( !isTimeToCommitNoteTransactionAndWorkIsConducted )
                {
                    return;
                }

                long timeForExecuteBranchStart = 0;
                if (TransactionMessages.isLevelFinest()) {
                    timeForExecuteBranchStart = System.currentTimeMillis();
                    TransactionMessages.finest("Starting database store " + m_conn.getDescription() + " execute batch as work is conducted, time : " +
                                               timeForExecuteBranchStart);
                }

                // If this throws, the work flag stays set and no waiter is notified.
                m_conn.executeBatches();

                // Also resets the connection's transaction count to zero.
                m_conn.setWorkConducted( false );

                if (TransactionMessages.isLevelFinest()) {
                    long timeForExecuteBranchEnd = System.currentTimeMillis();
                    TransactionMessages.finest("Finished database store " + m_conn.getDescription() + " execute batch and about to notify, time : " +
                                               timeForExecuteBranchEnd + " total time : " +
                                               (timeForExecuteBranchEnd - timeForExecuteBranchStart));
                }

                // Notify any threads that we've written to the store.
                m_lock.notifyAll();
            }
        }
        catch (SQLException ee)
        {
            String msg = "SQLException during " + m_conn.getDescription() +
                " to database store." +
                "\nThe store will attempt to recreate connections, however," +
                " server restart may be necessary to log new transactions : "
                + ee;

            TransactionMessages.warning( msg );

            // The synchronized block has already been exited, so the lock is free while recovery
            // sleeps and retries.
            attemptToRecoverDatabaseStore();

        }

    }

    /**
     * Tries to recreate connection to database,
     * retrying until it succeeds or the writer is cancelled.
     */
    private void attemptToRecoverDatabaseStore()
    {

        boolean isConnRecoverySuccessful = false;

        while( !isConnRecoverySuccessful && m_batchInterval != CANCELLED )
        {
            try
            {
                // Each attempt first waits the store's wait timeout plus ten seconds.
                Thread.sleep( m_store.m_waitTimeout + 10000L );
                try
                {
                    m_store.recoverConnection( m_conn.getDescription() );
                    isConnRecoverySuccessful = true;
                }
                catch( SQLException e )
                {
                    TransactionMessages.warning(
                        "Failure in database store logging of transaction logs." +
                        "  Attempt to recover was unsuccessful and will be reattempted: " + e);

                }
                catch( Store.StoreException e )
                {
                    TransactionMessages.warning(
                        "Failure in database store logging of transaction logs." +
                        "  Attempt to recover was unsuccessful and will be reattempted: " + e);

                }
            }
            catch (InterruptedException ee)
            {
                // An interruption only cuts the current wait short; the loop retries unless the
                // writer has been cancelled.
                String msg =
                    "Attempt to recover database store interrupted" +
                    "\nThe store will be unable to write to log, server restart may be necessary to log new transactions : "
                    + ee;
                TransactionMessages.warning( msg );
            }
        }
    }
}
