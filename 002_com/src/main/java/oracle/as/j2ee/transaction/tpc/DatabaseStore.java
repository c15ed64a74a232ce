/*
 * Persists global transactions in database tables through a DataSource found in JNDI.
 * OC4J_TRANSACTION holds one header row per transaction, tagged with this server's id, and
 * OC4J_BRANCH holds one row per branch, linked to its header by the parent's branch qualifier.
 * Writes happen only while logging is on: noteTransaction inserts the header and branches in one
 * database transaction, noteState updates the header's state, and noteForget deletes branches and
 * then the header. recover reads the rows back and rebuilds transactions whose branches carry no
 * resource yet, only the data needed to find it. Empty branch qualifiers are stored as a 65-byte
 * marker and turned back into empty arrays on reading.
 */
package oracle.as.j2ee.transaction.tpc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.transaction.xa.Xid;

// ---------------------------------------------------------------------
/**
 *  Store that logs transactions and their branches to database tables
 *  through a DataSource looked up in JNDI.
 */
// ---------------------------------------------------------------------

public class DatabaseStore extends Store
{
    static final String S_BRANCH            = "BRANCH";
    static final String S_TRANS             = "TRANS";         // Singular
    
    public static final int PERSIST_STATE      = 0x01;
    public static final int PERSIST_XID        = 0x02;
    public static final int PERSIST_RMID       = 0x04;
    public static final int PERSIST_TB_STATUS  = 0x08;

    /**
     * Column order here matches the parameter indexes 1 to 6 filled by setBranchInsertStatement.
     */
    public final static String BRANCH_INSERT          =
        "INSERT INTO OC4J_BRANCH "+
        "( TID, FORMATID, PARENTBRANCHQUAL, BRANCHQUAL, JNDINAME, ARG ) "+
        "VALUES ( ?, ?, ?, ?, ?, ? )";

    /**
     * Set by getConnectionFactory, which runs in the constructor and again in recoverConnection,
     * replacing it each time.
     */
    private javax.sql.DataSource m_connectionFactory;
    private String               m_lookupName;
    private javax.naming.Context m_context;


    // Stored in place of an empty branch qualifier
    private static final byte[]  NULL_BRANCH_QUAL = new byte[65];
    

    /**
     * False by default, so nothing is written until startLogging is called; it is read and written
     * only through synchronized methods.
     */
    private boolean              m_isLogging;




/**
 * The lookup runs at once, so a null name or a failed JNDI lookup makes construction fail with a
 * StoreException.
 */
public DatabaseStore(String location, String serverId, Context ctx) throws StoreException
{
    super(serverId);                            // Pass up to Store
    m_lookupName = location;
    m_context = ctx;
    getConnectionFactory();                     // May throw SE
}

/**
 * The marker is 64 zero bytes followed by 0x01; its length of 65 is one more than the 64-byte
 * limit on an XA branch qualifier, so mediateNullInDatabase can tell it apart from any real
 * qualifier.
 */
static
{
    Arrays.fill(NULL_BRANCH_QUAL, (byte)0x00);
    NULL_BRANCH_QUAL[64] = (byte)0x01;
}


// ---------------------------------------------------------------------

private void   getConnectionFactory() throws StoreException
{
    StoreException se;
    // A missing name fails before any JNDI call is made.
    if (m_lookupName == null)
    {
        se = new StoreException("Lookup name not set");
        throw se;
    }
    
    // -----------------------------------------------------------------
    // Do a JNDI lookup for the connection factory
    // -----------------------------------------------------------------

    try
    {
        // An object bound under this name that is not a DataSource raises ClassCastException,
        // which is not wrapped in a StoreException.
        m_connectionFactory = (javax.sql.DataSource)m_context.lookup(m_lookupName);
        
    }
    catch (NamingException e)
    {
        se = new StoreException("Datasource lookup failed for " + m_lookupName);
        se.initCause(e);
        throw se;
    }
}


// ---------------------------------------------------------------------
/**
 * Turn on logging.
 *
 */
// ---------------------------------------------------------------------
public synchronized void   startLogging() throws StoreException
{
    m_isLogging = true;
}
    
// ---------------------------------------------------------------------
/**
 * Turn off logging.
 *
 */
// ---------------------------------------------------------------------
public synchronized void   stopLogging() throws StoreException
{
    m_isLogging = false;
}
// ---------------------------------------------------------------------

synchronized boolean       isLogging()
{
    return m_isLogging;
}


public String getLocation()
{
    return m_lookupName;
}


// ---------------------------------------------------------------------
// The transaction and its branches are written in one database
// transaction.
// ---------------------------------------------------------------------

protected void noteTransaction(GlobalTransaction gt, int newState)
    throws StoreException
{
    // With logging off this returns without touching the database.
    if (isLogging())
    {
        StoreException se;
        Connection c = null;
        
        try
        {
            c = m_connectionFactory.getConnection();
            // Auto-commit is off so the header insert and the branch batch are committed together
            // by the commit below, or not committed at all if any statement throws.
            c.setAutoCommit(false);
            insertTransaction(gt, newState, c);
            c.commit();
        }
        catch (SQLException e)
        {
            // The trace is printed and the SQLException is kept as the cause of the StoreException
            // thrown to the caller.
            e.printStackTrace();
            se = new StoreException("Cannot insert transaction");
            se.initCause(e);
            throw se;
        }
        finally
        {
            try
            {
                if (c != null)
                    c.close();
            }
            catch (SQLException ignored)
            {
            }
        }
    }
}


private void insertTransaction(GlobalTransaction gt, int newState,
                 Connection c) throws SQLException, StoreException
{
    PreparedStatement t = c.prepareStatement(
        "INSERT INTO OC4J_TRANSACTION "           +
        "( TID, FORMATID, BRANCHQUAL, STATE, INSTANCE ) "+
        "VALUES ( ?, ?, ?, ?, ? )");
    
    t.setBytes( 1, gt.getXid().getGlobalTransactionId());
    t.setInt(2, gt.getXid().getFormatId());
    t.setBytes( 3, mediateNullInXid(gt.getXid().getBranchQualifier()));
    t.setInt(4, newState);
    // The INSTANCE column ties the row to this server, and recover() later selects only rows
    // carrying the same server id.
    t.setString(5, serverId());
    t.executeUpdate();
    // Runs on the same connection, inside the same uncommitted database transaction as the header
    // insert.
    noteManagers(gt, c);
}


// ---------------------------------------------------------------------
/**
 * Updates the logged state of the transaction.
 *
 */
// ---------------------------------------------------------------------
public void noteState(GlobalTransaction gt, int newState)
    throws StoreException
{
    if (isLogging())
    {
        StoreException              e;
        Connection          c = null;
        try
        {
            c = m_connectionFactory.getConnection();
            // Auto-commit is on, so the single UPDATE commits by itself without an explicit
            // commit.
            c.setAutoCommit(true);
            updateTransaction(gt, newState, c);
        }
        catch (SQLException sqle)
        {
            e =  new StoreException("Could not find transaction log for " + gt);
            e.initCause(sqle);
            throw e;
        }
        finally
        {
            try
            {
                if (c != null)
                    c.close();
            }
            catch (SQLException ignored)
            {
            }
        }
    }
}


private void updateTransaction(GlobalTransaction gt, int newState,
                               Connection c) throws SQLException
{
    PreparedStatement t = c.prepareStatement(
        "UPDATE OC4J_TRANSACTION SET STATE = ? " +
        " WHERE TID = ? AND FORMATID=? AND BRANCHQUAL = ?");
    
    t.setInt(1, newState);
    t.setBytes( 2, gt.getXid().getGlobalTransactionId());
    t.setInt(3, gt.getXid().getFormatId());
    t.setBytes( 4, mediateNullInXid(gt.getXid().getBranchQualifier()));
    // The update count is not read, so a transaction with no header row leaves the table unchanged
    // and raises no error.
    t.executeUpdate();
}


private void noteManagers(GlobalTransaction gt,  Connection c)
      throws StoreException
{
    // Checked again because this method is reached only from insertTransaction, and logging could
    // have been stopped in between.
    if (isLogging())
    {
        StoreException se;

        // -----------------------------------------------------------------
        // Write the managers *and* the parameterized datasource name,
        // plus the arg, so that we can restitch the Branch.
        // -----------------------------------------------------------------

        try
        {
            PreparedStatement t =
                c.prepareStatement(BRANCH_INSERT);
            // Adds one batch row per branch; a transaction with no branches runs an empty batch
            // and writes no branch rows.
            for (int xBranch = 0; xBranch < gt.numberOfBranches(); xBranch++)
            {
                setBranchInsertStatement(t, gt.getBranch(xBranch));
                t.addBatch();
            }
            t.executeBatch();
        }
        catch (SQLException sqle)
        {
            se = new StoreException("Cannot write managers");
            se.initCause(sqle);
            throw se;
        }
    }
}


private void setBranchInsertStatement(PreparedStatement t, Branch b)
    throws SQLException
{
    // Column 1 takes the branch xid's global id, which recovery pairs with the parent's global id
    // when it rebuilds the branch.
    t.setBytes( 1, b.getXid().getGlobalTransactionId());
    t.setInt(2, b.getXid().getFormatId());
    t.setBytes( 3,
     mediateNullInXid(b.getTransaction().getXid().getBranchQualifier()));
    t.setBytes( 4, b.getXid().getBranchQualifier());
    // The resource factory's JNDI location and argument are stored so recovery can build a
    // RecoveredRMId and find the resource again.
    t.setString( 5, b.getRmId().getRMFactoryJndiLocation());
    t.setString( 6, b.getRmId().getRMFactoryArg());
}


// ---------------------------------------------------------------------

public void noteForget(GlobalTransaction gt) throws StoreException
{

    // With logging off the rows are left in place and nothing is deleted.
    if (isLogging())
    {
        StoreException              e;
        try
        {
            deleteTransaction(gt);
        }
        catch (SQLException sqle)
        {
            e = new StoreException("Database error deleting "+ gt);
            e.initCause(sqle);
            throw e;
        }
    }
}


// ---------------------------------------------------------------------

private void    deleteTransaction(GlobalTransaction gt)
    throws SQLException
{
    Connection c;
    
    // The connection is taken before the try, so a failure here propagates without any rollback or
    // close being attempted.
    c = m_connectionFactory.getConnection();
    try
    {
    c.setAutoCommit(false);
    
    // -----------------------------------------------------------------
    // Delete the branches, then the transaction header
    // -----------------------------------------------------------------

    PreparedStatement    t = null;
    // Branch rows go first, then the header, and both deletes are committed together, so no branch
    // rows are left behind without their header.
    t = c.prepareStatement(
        "DELETE FROM OC4J_BRANCH WHERE TID = ? AND FORMATID = ? AND PARENTBRANCHQUAL = ?");

    t.setBytes( 1, gt.getXid().getGlobalTransactionId());
    t.setInt(2, gt.getXid().getFormatId());
    t.setBytes( 3, mediateNullInXid(gt.getXid().getBranchQualifier()));
    t.executeUpdate();
    t = c.prepareStatement(
        "DELETE FROM OC4J_TRANSACTION WHERE TID = ? AND FORMATID = ? AND BRANCHQUAL = ?");
    t.setBytes( 1, gt.getXid().getGlobalTransactionId());
    t.setInt(2, gt.getXid().getFormatId());
    t.setBytes( 3, mediateNullInXid(gt.getXid().getBranchQualifier()));
    t.executeUpdate();
    c.commit();
    }
    catch (SQLException e)
    {
        try
        {
            // A failing rollback is ignored so that the original SQLException is the one rethrown.
            c.rollback();
        }
        catch (SQLException ignored)
        {
        }
        throw e;
    }
    finally
    {
        try
        {
            c.close();
        }
        catch (SQLException ignored)
        {
        }
    }
}


// ---------------------------------------------------------------------

public String toString()
{
    StringBuffer b = new StringBuffer("Database Store using "+m_lookupName);
    
    return b.toString();
}


// ---------------------------------------------------------------------

public List recover() throws StoreException
{
    List transactions = new LinkedList();
    Connection c = null;
    try
    {
        c = m_connectionFactory.getConnection();
        // Auto-commit is on because this path only reads.
        c.setAutoCommit(true);
        PreparedStatement s = c.prepareStatement(
            "SELECT TID, FORMATID, BRANCHQUAL, STATE FROM OC4J_TRANSACTION WHERE "+
            "INSTANCE = ?");
        // Only rows written by this server's id are recovered; with no matching rows an empty list
        // is returned.
        s.setString(1, serverId());
        ResultSet r = s.executeQuery();
        while (r.next())
        {
            GlobalTransaction gt = createGlobalTransaction(r);
            // Branches are read on a second connection taken from the factory while this one is
            // still open.
            buildBranchesForRecovery(gt);
            transactions.add(gt);
        }
    }
    catch (SQLException sqle)
    {
        StoreException se = new StoreException("Database error");
        se.initCause(sqle);
        throw se;
    }
    finally
    {
        try
        {
            if (c != null)
                c.close();
        }
        catch (SQLException ignored)
        {
        }
    }
    return transactions;
}


public GlobalTransaction recover(Xid xid) throws StoreException
{
    GlobalTransaction gt;
    Connection c = null;
    
    try
    {
        c = m_connectionFactory.getConnection();
        ResultSet r = executeRecoveryQuery(xid, c);
        // An unknown xid raises a StoreException, which passes by the SQLException handler while
        // the finally block still closes the connection.
        if (!r.next())
            throw new StoreException("Transaction unknown");
        // The transaction is built from the xid passed in and only the STATE column is read from
        // the row.
        gt = new GlobalTransaction(this, xid, r.getInt("STATE"));
        buildBranchesForRecovery(gt);
    }
    catch (SQLException sqle)
    {
        StoreException se = new StoreException("Error in recovery");
        se.initCause(sqle);
        throw se;
    }
    finally
    {
        try
        {
            if (c != null)
                c.close();
        }
        catch (SQLException ignored)
        {
        }
    }
    return gt;
}


private ResultSet executeRecoveryQuery(Xid xid, Connection c) throws SQLException
{
    c.setAutoCommit(true);
    
    // -----------------------------------------------------------------
    // Read back the header
    // -----------------------------------------------------------------
    
    PreparedStatement t = null;
    t = c.prepareStatement(
        "SELECT STATE FROM OC4J_TRANSACTION WHERE TID =  ? AND FORMATID = ? AND BRANCHQUAL = ?");

    t.setBytes( 1, xid.getGlobalTransactionId());
    t.setInt(2, xid.getFormatId());
    t.setBytes( 3, mediateNullInXid(xid.getBranchQualifier()));
    
    // The result set depends on this connection staying open; recover(Xid) reads it before its
    // finally block closes the connection.
    return t.executeQuery();
}


private void buildBranchesForRecovery(GlobalTransaction gt)
    throws SQLException
{
    Connection c = m_connectionFactory.getConnection();
    try
    {

    
    // -----------------------------------------------------------------
    // Now read all the branches
    // -----------------------------------------------------------------
    
    PreparedStatement branchQuery = null;
    branchQuery = c.prepareStatement(
        "SELECT * FROM OC4J_BRANCH WHERE TID = ? AND FORMATID = ? AND PARENTBRANCHQUAL = ?");
    
    branchQuery.setBytes(1, gt.getXid().getGlobalTransactionId());
    branchQuery.setInt(2, gt.getXid().getFormatId());
    branchQuery.setBytes(3, mediateNullInXid(gt.getXid().getBranchQualifier()));
    
    // Each row becomes a branch with no resource, a NormalXid made from the parent's global id
    // with the row's format id and qualifier, a RecoveredRMId from JNDINAME and ARG, and status 0.
    ResultSet r = branchQuery.executeQuery();

    
    // -----------------------------------------------------------------
    // Add the managers back into the Branch
    // -----------------------------------------------------------------
    
    while (r.next())
        gt.addBranch(null,
                     new NormalXid(gt.getXid().getGlobalTransactionId(),
                             r.getInt("FORMATID"),
                             mediateNullInDatabase(r.getBytes("BRANCHQUAL"))),
                     new RecoveredRMId(r.getString("JNDINAME"),
                                       r.getString("ARG")), 0);
    }
    finally
    {
        try
        {
            // Closed in the finally block, so the connection is released even when the query or
            // addBranch throws.
            c.close();
        }
        catch (SQLException ignored)
        {
        }
    }
}


private GlobalTransaction createGlobalTransaction(ResultSet r)
    throws  SQLException, StoreException
{
    byte[]                  tid;
    int                     formatId;
    byte[]                   branchQualifier;
    int                     state;
    GlobalTransaction       gt;
    
    tid = r.getBytes("TID");
    formatId = r.getInt("FORMATID");
    // A stored marker becomes an empty qualifier again, so the rebuilt xid equals the one that was
    // logged.
    branchQualifier = mediateNullInDatabase(r.getBytes("BRANCHQUAL"));
    state = r.getInt("STATE");
    gt = new GlobalTransaction(this, new NormalXid(tid, formatId, branchQualifier));
    // The state is applied after construction instead of being passed to a three-argument
    // constructor as recover(Xid) does.
    gt.setTransactionState(state);
    return gt;
}


private byte[] mediateNullInXid(byte[] branchQualifier)
{
    // The qualifier must not be null. An empty array maps to the shared 65-byte marker, while a
    // 3-byte qualifier such as {1,2,3} is returned unchanged.
    if (branchQualifier.length == 0)
        return NULL_BRANCH_QUAL;
    else
        return branchQualifier;
}


private byte[] mediateNullInDatabase(byte[] branchQualifier)
{
    // Reverses mediateNullInXid: the 65-byte array ending in 0x01 becomes a new empty array, while
    // any other array, such as a 20-byte qualifier, is returned as is.
    if (branchQualifier.length == 65 && branchQualifier[64] == 0x01)
        return new byte[0];
    else
        return branchQualifier;
}

/**
 * How long, in milliseconds, the data source may wait to hand out a connection, from its login
 * timeout; 0 until a connection was recovered.
 */
long m_waitTimeout;

/**
 * Looks the data source up again and checks that it hands out a connection.
 *
 * @param description what lost its connection, for the messages
 */
void recoverConnection(String description) throws SQLException, StoreException
{
    // A fresh JNDI lookup replaces the stored DataSource before anything else is tried.
    getConnectionFactory();
    // The login timeout is in seconds, so 30 becomes 30000 milliseconds, and a timeout of 0 stays
    // 0.
    m_waitTimeout = m_connectionFactory.getLoginTimeout() * 1000L;
    Connection conn = m_connectionFactory.getConnection();
    try
    {
        // A connection that is already closed when handed out counts as a failure and is reported
        // with the description and lookup name.
        if (conn.isClosed())
            throw new SQLException("Connection for " + description + " to " + m_lookupName + " is closed");
    }
    finally
    {
        // The test connection is closed even when the check throws.
        conn.close();
    }
}
}
