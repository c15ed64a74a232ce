/*
 * Emulates an XA resource over a single JDBC connection by toggling its auto-commit. start records
 * the connection's auto-commit setting and turns it off. commit and rollback then finish the work
 * with a plain commit or rollback and turn auto-commit back on if it had been on. prepare, end,
 * forget and recover do no real two-phase work. Every connection call goes through the current
 * connection of the owning EmulatedXAConnection, so these methods act on whichever connection it
 * reports at the time.
 */
package oracle.oc4j.sql.xa;

import com.dorbevel.server.SinglePhaseResource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.j2ee.datasource.DataSourceMessages;

public class EmulatedXAResource
implements XAResource, SinglePhaseResource
{
    private EmulatedXAConnection m_emulatedXAConnection = null;
    /**
     * Holds the auto-commit setting seen by the last start, which commit and rollback read to
     * decide whether to restore auto-commit. It stays false until start runs, so a commit without
     * a start leaves auto-commit alone.
     */
    private boolean m_previousCommitOption;

    public EmulatedXAResource(EmulatedXAConnection emulatedXAConnection)
    {
        if(emulatedXAConnection == null)
            throw new IllegalArgumentException("The emulated XAConnection can not be null.");
        m_emulatedXAConnection = emulatedXAConnection;
    }

    public void commit(Xid xid, boolean onePhase)
        throws XAException
    {
        Connection connection = null;
        try
        {
            // An XAException from here is not caught below, and the finally block skips the
            // restore because connection is still null.
            connection = getPhysicalConnection();
            if(xid == null)
            {
                String msg = DataSourceMessages.warningEmulatedXAResourceCommitXidNull();
                ThrowXaErr(msg, XAException.XAER_NOTA);
            }

            connection.commit();
        }
        catch (SQLException e)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourceCommitFailed();
            // A failed one-phase commit is reported as rolled back, while a failed second-phase
            // commit is reported as a resource manager error.
            ThrowXaErr(msg, (onePhase) ? XAException.XA_RBROLLBACK : XAException.XAER_RMERR,
                e);
        }
        finally
        {    // Set the ac back to TRUE if it were set to false.
            // This also runs when a null xid was rejected, so auto-commit is restored even though
            // nothing was committed.
            if(m_previousCommitOption && connection!=null)
            {
                try
                {
                    connection.setAutoCommit(true);
                }catch(SQLException se)
                {
                    // The result is not used, so a failed restore does not replace the outcome of
                    // the commit.
                    DataSourceMessages.warningEmulatedXAResourceSetAutoCommitFailed(se);
                }
            }
        }
    }

    public void end(Xid xid, int state)
        throws XAException
    {    // nothing to do beyond checking the xid
        // Every flag value, including suspend and fail, is accepted and leaves the connection as
        // it is.
        if(xid == null)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourceEndXidNull();
            ThrowXaErr(msg, XAException.XAER_NOTA);
        }
    }

    public void forget(Xid xid)
        throws XAException
    {    // forget is not supported
        String msg = DataSourceMessages.warningEmulatedXAResourceForget();
        ThrowXaErr(msg, XAException.XAER_PROTO);
    }

    public int getTransactionTimeout()
        throws XAException
    {
        return 0;
    }

    public boolean isSameRM(XAResource xaResource)
        throws XAException
    {
        // Two emulated resources share a resource manager only when their owners report equal
        // current connections; any other resource type never counts as the same.
        if(!(xaResource instanceof EmulatedXAResource))
            return false;
        else
        return getPhysicalConnection().equals(
            ((EmulatedXAResource)xaResource).getPhysicalConnection()
        );
    }

    public int prepare(Xid xid)
        throws XAException
    {
        if(xid == null)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourcePrepareXidNull();
            ThrowXaErr(msg, XAException.XAER_NOTA);
        }
        // Called only so that a missing connection raises XAER_RMERR. Returning XA_OK rather than
        // XA_RDONLY means the manager goes on to commit or roll back.
        getPhysicalConnection();

        // return XA_OK instead of throwing an exception
        return XAResource.XA_OK;
    }

    public Xid[] recover(int flag)
        throws XAException
    {
        DataSourceMessages.warningEmulatedXAResourceRecover();
        // Nothing is recorded at prepare, so no branches can be returned.
        return new Xid[0];
    }

    public void rollback(Xid xid)
        throws XAException
    {
        if(xid == null)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourceRollbackXidNull();
            ThrowXaErr(msg, XAException.XAER_NOTA);
        }

        try
        {
            Connection connection = getPhysicalConnection();
            // Unlike commit, the restore sits inside the try, so a failed rollback leaves
            // auto-commit off, and a failed restore is also reported as XAER_RMERR.
            connection.rollback();
            // Set the ac back to TRUE if it were set to false.
            if (m_previousCommitOption)
               connection.setAutoCommit(true);
        }
        catch(SQLException e)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourceRollbackFailed(e);
            ThrowXaErr(msg, XAException.XAER_RMERR, e);
        }
    }

    public boolean setTransactionTimeout(int transactionTimeout)
        throws XAException
    {
        return false;
    }

    protected boolean getPreviousCommitOption()
    {
        return m_previousCommitOption;
    }

    public void start(Xid xid, int tmflag)
        throws XAException
    {
        try
        {
            Connection connection = getPhysicalConnection();
            // Remember the auto-commit setting and turn it off for the transaction.
            m_previousCommitOption = connection.getAutoCommit();
            // Turning auto-commit off makes the following statements one transaction, which commit
            // or rollback will end.
            if(m_previousCommitOption)
                connection.setAutoCommit(false);
        }
        catch(SQLException e)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourcePrepareCommitFailed(e);
            ThrowXaErr(msg, XAException.XAER_RMERR, e);
        }
        // This check runs after the auto-commit change, so a null xid is rejected with auto-commit
        // already off.
        if(xid == null)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourceStartXidNull();
            ThrowXaErr(msg, XAException.XAER_NOTA);
        }
    }

    protected void ThrowXaErr(String logMsg, int errCode)
        throws XAException
    {
        ThrowXaErr(logMsg, errCode, null);
    }

    private void ThrowXaErr(String logMsg, int errCode, Throwable cause)
        throws XAException
    {
        // Always throws; the XA code goes in errorCode, and the underlying exception, when given,
        // becomes the cause.
        XAException e = new XAException(logMsg);
        e.errorCode = errCode;
        if (cause != null)
        	e.initCause (cause);
        throw e;
    }

    public XADataSource getXADataSource()
    {
        return m_emulatedXAConnection.getXADataSource();
    }

    protected Connection getPhysicalConnection()
        throws XAException
    {
        // A null current connection is reported as XAER_RMERR, so callers can use the result
        // without a null check.
        Connection con = m_emulatedXAConnection.getCurrentLogicalConnection();
        if(con == null)
        {
            String msg = DataSourceMessages.warningEmulatedXAResourcePhysicalConnectionNull();
            ThrowXaErr(msg, XAException.XAER_RMERR);
        }
        return con;
    }

}
