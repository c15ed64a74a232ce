/*
 * Commits a distributed transaction across Oracle databases by handing the two-phase commit to a
 * coordinator inside one database, rather than driving prepare and commit from the middle tier.
 * commit validates and unwraps every resource and groups the branch ids by each resource's
 * database link in m_allResources. It then opens a connection through the configured JNDI data
 * source and sends the grouped ids to the PL/SQL procedure JAVA_XA.xa_thinTwophase. Finally it
 * commits each wrapper locally to release it. A failure before or during the database call rolls
 * back all branches and surfaces as a RollbackException, so the JNDI name and transaction handle
 * must be set before commit runs.
 */
package com.dorbevel.server;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.propagation.ParentReference;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.ProtocolErrorWithNotification;
import oracle.j2ee.transaction.TransactionMessages;
import oracle.jdbc.xa.OracleMultiPhaseArgs;
import oracle.jdbc.xa.OracleXAException;
import oracle.jdbc.xa.client.OracleXAResource;
import oracle.oc4j.sql.spi.XAResourceWrapper;

public class OracleTwoPhaseCommitDriver
    implements TwoPhaseCommitProvider
{

    public OracleTwoPhaseCommitDriver()
    {
        m_allResources = new Hashtable();
    }

    /**
     * Returns true only on success; each failure path ends in a RollbackException. The connection
     * from getConnection is closed by doCommitAndCleanup, not here.
     */
    public boolean commit(XAResource rms[], Xid xids[])
        throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException
    {
        // An empty branch list is rejected without any rollback attempt, since there is nothing to
        // roll back.
        if(rms.length == 0)
            throw new RollbackException("Commit called on transaction with no resources");
        gatherAllResources(rms, xids);
        Connection conn = null;
        conn = getConnection(rms, xids);
        doCommitAndCleanup(rms, xids, conn);
        return true;
    }

    /**
     * Rolls every branch back; a failing branch is logged and the others still roll back.
     */
    public boolean rollback(XAResource rms[], Xid xids[])
    {
        rollbackResources(rms, xids);
        return true;
    }

    /**
     * A null entry, or a wrapper chain that ends in null, throws without rolling back. A resource
     * with no XAResourceWrapper in its chain, or whose innermost resource is not an
     * OracleXAResource, rolls back every branch first. attemptToRollbackAndThrowRollbackException
     * always throws, so the cast is reached only for entries that passed every check.
     */
    void gatherAllResources(XAResource rms[], Xid xids[])
        throws RollbackException
    {
        OracleXAResource oresources[] = new OracleXAResource[rms.length];
        for(int i = 0; i < rms.length; i++)
        {
            if(rms[i] == null)
                throw new RollbackException(TransactionMessages.warningXAResourceIsNull());
            if(getSQLXAResourceWrapper(rms[i]) == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, TransactionMessages.warningNonXAResourceWrapper(rms[i]));
            if(getUnwrappedXAResource(rms[i]) == null)
                throw new RollbackException(TransactionMessages.warningXAResourceIsNull());
            if(!(getUnwrappedXAResource(rms[i]) instanceof OracleXAResource))
                attemptToRollbackAndThrowRollbackException(rms, xids, TransactionMessages.warningNonOracleXAResource(getUnwrappedXAResource(rms[i])));
            oresources[i] = (OracleXAResource)getUnwrappedXAResource(rms[i]);
        }

        // Groups xids by database link: for links A, B, A the table gets A mapped to [xids[0],
        // xids[2]] and B to [xids[1]]. A link already present in m_allResources is skipped, so
        // each link's group is built once.
        int i = 0;
        do
        {
            if(i >= oresources.length)
                break;
            OracleXAResource oResource = oresources[i];
            if(oResource.getDBLink() == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, "One or more DBLinks is null, insure a dblink property is defined on all participant datasources");
            Vector v;
            if((v = (Vector)m_allResources.get(oResource.getDBLink())) == null)
            {
                v = new Vector();
                for(int j = 0; j < rms.length; j++)
                {
                    TransactionMessages.fineDBLinkEquals(oResource.getDBLink());
                    if(!oResource.getDBLink().equals(oresources[j].getDBLink()))
                        continue;
                    v.addElement(xids[j]);
                    TransactionMessages.fineAddedResourceForDBLink(oResource.getDBLink());
                }

                m_allResources.put(oResource.getDBLink(), v);
            }
            i++;
        } while(true);
    }

    /**
     * Performs at most one JNDI lookup: the loop body always breaks. When there is no default
     * context the loop does not run at all, which leads to the null-data-source error below.
     */
    private Connection getConnection(XAResource rms[], Xid xids[])
        throws RollbackException
    {
        Connection conn = null;
        try
        {
            TransactionMessages.fineAttemptingToCreateConnForJNDIAndUser(m_jndiName, m_username);
            if(m_jndiName == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, "JNDI name for datasource in commit coordinator properties is null");
            Object dataSourceObject;
            for(dataSourceObject = null; dataSourceObject == null && getContext() != null;)
            {
                try
                {
                    dataSourceObject = getContext().lookup(m_jndiName);
                }
                catch(NameNotFoundException nNFEx)
                {
                    attemptToRollbackAndThrowRollbackException(rms, xids, TransactionMessages.warningNoDSFoundForJNDI(m_jndiName));
                }
                catch(NamingException namingEx)
                {
                    attemptToRollbackAndThrowRollbackException(rms, xids, TransactionMessages.warningNoDSFoundForJNDI(m_jndiName));
                }
                break;
            }

            if(dataSourceObject != null && (dataSourceObject instanceof DataSource))
            {
                TransactionMessages.fineOracleTwoPhaseCommitDriverDataSourceEquals(dataSourceObject);
                // The transaction is marked COMMITTING as soon as a data source is found, before
                // the connection is opened. m_tx must already be set through setTransactionHandle.
                m_tx.setTransactionState(TransactionState.COMMITTING);
                // Missing or empty credentials fall back to the data source's default login
                // instead of passing blanks.
                if(m_username == null || m_password == null || m_username.equals("") || m_password.equals(""))
                    conn = ((DataSource)dataSourceObject).getConnection();
                else
                    conn = ((DataSource)dataSourceObject).getConnection(m_username, m_password);
            } else
            if(dataSourceObject == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, "internal error: defaultContext is null");
            else
                attemptToRollbackAndThrowRollbackException(rms, xids, "dataSource for CommitCoOrdinator should be of type javax.sql.DataSource");
            if(conn == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, "Connection to in-database coordinator was null");
        }
        catch(SQLException sqlEx)
        {
            TransactionMessages.warningSQLExDuringInDBCoordCreation(sqlEx);
            attemptToRollbackAndThrowRollbackException(rms, xids, (new StringBuffer()).append("SQLException during creation of in-database coordinator connection = ").append(sqlEx).toString());
        }
        return conn;
    }

    /**
     * Naming context of the server's default application, used for the coordinator data source
     * lookup; if it is null, getConnection does no lookup.
     */
    ApplicationContext getContext()
    {
        return ApplicationServer.getInstance().getDefaultApplication().getContext();
    }

    /**
     * Owns conn and closes it in the finally block on every path; a close failure is only printed.
     * After the coordinator call succeeds, each wrapper is committed with the flags false and
     * true, and a failure there is logged and the loop continues. An SQLException from building
     * the arguments or from the coordinator rolls back all branches.
     */
    private void doCommitAndCleanup(XAResource rms[], Xid xids[], Connection conn)
        throws RollbackException
    {
        try
        {
            OracleMultiPhaseArgs multiPhaseArgs = getMultiPhaseArgs(1);
            if(multiPhaseArgs == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, "Arguments for in-database coordinator were null");
            byte toServer[] = multiPhaseArgs.toByteArray();
            if(toServer == null)
                attemptToRollbackAndThrowRollbackException(rms, xids, "Arguments byte array for in-database coordinator was null");
            thinTwoPhase(conn, toServer);
            for(int i = 0; i < rms.length; i++)
                try
                {
                    getSQLXAResourceWrapper(rms[i]).commit(xids[i], false, true);
                }
                catch(XAException e)
                {
                    TransactionMessages.warningXAExDuringWrapperCleanup(getSQLXAResourceWrapper(rms[i]), e);
                }

        }
        catch(SQLException sqlEx)
        {
            attemptToRollbackAndThrowRollbackException(rms, xids, (new StringBuffer()).append("Could not commit: error code ").append(sqlEx.getErrorCode()).append("- for additional error code check Oracle log file").toString());
        }
        finally
        {
            try
            {
                if(conn != null)
                    conn.close();
            }
            catch(SQLException sqlE)
            {
                sqlE.printStackTrace();
            }
        }
    }

    /**
     * Always throws, so the code after each call site runs only when the preceding check passed.
     */
    void attemptToRollbackAndThrowRollbackException(XAResource rms[], Xid xids[], String msg)
        throws RollbackException
    {
        rollbackResources(rms, xids);
        throw new RollbackException(msg);
    }

    /**
     * Null entries are skipped, and an XAException on one branch is logged so the remaining
     * branches still roll back. xids must be at least as long as rms.
     */
    private void rollbackResources(XAResource rms[], Xid xids[])
    {
        for(int i = 0; i < rms.length; i++)
        {
            try
            {
                if(rms[i] != null)
                    rms[i].rollback(xids[i]);
            }
            catch(XAException xaEx)
            {
                TransactionMessages.warningXAExceptionDuringRollbackCleanup(xaEx);
            }
        }

    }

    /**
     * Flattens m_allResources into two parallel lists. dblinks gets one entry per xid; xids gets
     * three entries per xid: format id, global transaction id and branch qualifier. With A mapped
     * to [x0, x2] and B to [x1], dblinks has 3 entries, xids has 9, and 3 is passed as the count.
     * Order follows the Hashtable's key enumeration.
     */
    private OracleMultiPhaseArgs getMultiPhaseArgs(int action)
    {
        Vector dblinks = new Vector();
        Vector xids = new Vector();
        Enumeration eDBLinks = m_allResources.keys();
        do
        {
            if(!eDBLinks.hasMoreElements())
                break;
            String dblink = (String)eDBLinks.nextElement();
            TransactionMessages.fineDBLinkInArgs(dblink);
            Vector v = (Vector)m_allResources.get(dblink);
            for(int i = 0; i < v.size(); i++)
            {
                Xid xid = (Xid)v.elementAt(i);
                xids.addElement(new Integer(xid.getFormatId()));
                xids.addElement(xid.getGlobalTransactionId());
                xids.addElement(xid.getBranchQualifier());
                dblinks.addElement(dblink);
                TransactionMessages.fineXid(xid);
                TransactionMessages.fineAddedIntoDBLinks(dblink);
            }

        } while(true);
        OracleMultiPhaseArgs mpargs = new OracleMultiPhaseArgs(action, dblinks.size(), xids, dblinks);
        return mpargs;
    }

    /**
     * Reads a numeric result, since 2 is java.sql.Types.NUMERIC. A positive result is turned into
     * an OracleXAException only to extract its Oracle error details, and those details are thrown
     * as an SQLException. Zero or negative results are returned.
     */
    private int thinTwoPhase(Connection conn, byte mpargs[])
        throws SQLException
    {
        int retValue = -1;
        CallableStatement cstmt = conn.prepareCall(" begin ? := JAVA_XA.xa_thinTwophase (?); end; ");
        cstmt.registerOutParameter(1, 2);
        cstmt.setBytes(2, mpargs);
        cstmt.execute();
        retValue = cstmt.getInt(1);
        if(retValue > 0)
        {
            OracleXAException oe = new OracleXAException(retValue);
            throw new SQLException(TransactionMessages.warningSQLExceptionDuringThinTwoPhase(oe.getOracleError(), oe.getOracleSQLError()));
        } else
        {
            return retValue;
        }
    }

    /**
     * Walks down through WrappedXAResource layers and returns the first layer that is also an
     * XAResourceWrapper. Returns null once it reaches a layer that is not a WrappedXAResource.
     */
    private XAResourceWrapper getSQLXAResourceWrapper(XAResource rm)
    {
        do
        {
            if(!(rm instanceof WrappedXAResource))
                break;
            if(rm instanceof XAResourceWrapper)
                return (XAResourceWrapper)rm;
            rm = ((WrappedXAResource)rm).getWrappedResource();
        } while(true);
        return null;
    }

    /**
     * Strips every WrappedXAResource layer and returns the innermost resource, which is null if a
     * layer wraps nothing.
     */
    private XAResource getUnwrappedXAResource(XAResource res)
    {
        do
        {
            if(!(res instanceof WrappedXAResource))
                break;
            res = ((WrappedXAResource)res).getWrappedResource();
        } while(true);
        return res;
    }

    /**
     * Nothing is taken from properties: the coordinator's data source and user are set through
     * setJndiName, setUserName and setPassword.
     */
    public void setProperties(java.util.Properties props)
    {
    }

    public void setTransactionHandle(ApplicationServerTransaction t)
    {
        m_tx = t;
    }

    public int getStatus()
    {
        return 0;
    }

    public String getJndiName()
    {
        return m_jndiName;
    }

    public void setJndiName(String name)
    {
        m_jndiName = name;
    }

    public String getPassword()
    {
        return m_password;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public String getUserName()
    {
        return m_username;
    }

    public void setUserName(String userName)
    {
        m_username = userName;
    }

    public GlobalTransaction getGlobalTransaction()
    {
        return null;
    }

    /**
     * The mid-tier commit, prepare and rollback entry points are all refused; only the array-based
     * commit and rollback do work.
     */
    public void commit(boolean recoverable)
    {
        throw new ProtocolErrorWithNotification("Database Commit Provider does not support this operation: mid-tier commit");
    }

    public int prepare(Xid xids[], XAResource rms[], ParentReference parentReference)
        throws XAException
    {
        throw new ProtocolErrorWithNotification("Database Commit Provider does not support this operation: prepare");
    }

    public void rollback(boolean recoverable)
    {
        throw new ProtocolErrorWithNotification("Database Commit Provider does not support this operation: mid-tier rollback");
    }

    /**
     * Turns ClassNotFoundException into a NoClassDefFoundError that keeps the original exception
     * as its cause.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException x)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(x);
        }
    }

    private static final String ORACLETPCDRIVERCLASSNAME;
    static final String DBLINK_IS_NULL = "One or more DBLinks is null, insure a dblink property is defined on all participant datasources";
    private String m_jndiName;
    private String m_username;
    private String m_password;
    /**
     * Maps each database link name to a Vector of the Xids of branches that use that link. Filled
     * by gatherAllResources and read by getMultiPhaseArgs.
     */
    private Hashtable m_allResources;
    private ApplicationServerTransaction m_tx;

    static Class classCache;

    static
    {
        // Resolves this class's fully qualified name, storing the Class object in classCache the
        // first time.
        ORACLETPCDRIVERCLASSNAME = (classCache == null ? (classCache = classForName("com.dorbevel.server.OracleTwoPhaseCommitDriver")) : classCache).getName();
    }

}
