package oracle.as.j2ee.transaction.tpc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.j2ee.transaction.TransactionMessages;

/**
 * Wraps one JDBC connection with up to two prepared statements whose batches are executed
 * together.
 */
public class DatabaseStoreConnection
{

    /**
     * count of how many transactions are included in this connection
     */
    int m_numberOfTxs;

    private Connection m_connection;

    /**
     * Indicates if data has been written to the store
     * via this DatabaseStoreConnection.
     */
    private boolean m_isWorkConducted;

    /**
     * Keep a log of when logs were successfully committed to the database.
     * Starts at 0 until the first batch is executed.
     */
    private long m_lastBatchExecuteTime = 0;

    private String m_description = "";

    private PreparedStatement stmt1 = null;
    private PreparedStatement stmt2 = null;

    DatabaseStoreConnection( java.sql.Connection connection,
                             String description )
    {
        m_connection = connection;
        m_description = description;

        TransactionMessages.finer("Database store : " + description + " connection created");
    }

    PreparedStatement prepareStatement( String s )
        throws SQLException
    {
        // The first call fills stmt1, and every later call replaces stmt2.
        if (stmt1 == null)
        {
            stmt1 = m_connection.prepareStatement( s );
            return stmt1;
        }
        else
        {
            stmt2 = m_connection.prepareStatement( s );
            return stmt2;
        }
    }

    void executeBatches() throws SQLException
    {
        // stmt1 must already be prepared here; stmt2 is optional.
        stmt1.executeBatch();

        if (stmt2 != null)
            stmt2.executeBatch();

        // The timestamp moves only when every batch succeeds, so a failed write keeps the batch
        // due.
        m_lastBatchExecuteTime = System.currentTimeMillis();
    }

    void close() throws SQLException
    {
        m_connection.close();
    }

    boolean isClosed()
        throws SQLException
    {
        return m_connection.isClosed();
    }

    /**
     * sets the status of work conducted,
     * if setting to true then increments count of the number of txs a connection supports,
     * if setting to false then clears the number of txs to 0.
     * @param workConducted
     */
    void setWorkConducted(boolean workConducted)
    {
        // For example, three calls with true give a count of 3, and a call with false resets it to
        // 0.
        m_isWorkConducted = workConducted;

        if (m_isWorkConducted)
            m_numberOfTxs++;
        else
            m_numberOfTxs = 0;
    }

    boolean isWorkConducted()
    {
        return m_isWorkConducted;
    }

    long getLastBatchExecuteTime()
    {
        return m_lastBatchExecuteTime;
    }

    String getDescription()
    {
        return m_description;
    }
}
