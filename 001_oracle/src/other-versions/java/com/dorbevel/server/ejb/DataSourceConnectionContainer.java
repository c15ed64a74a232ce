/*
 * Holds a named DataSource with its isolation level, an optional database schema and a flag
 * recording whether the isolation was set, and opens DataSourceConnection objects on it.
 * getLocalConnection reports SQL failures as EJB exceptions and also logs them to the optional
 * per-instance logger. getConnection rewraps those exceptions as OracleRemoteException for remote
 * callers. The Oracle and DB2 checks work out the database kind from the source's type or URL.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.util.LogEvent;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;
import oracle.oc4j.rmi.OracleRemoteException;
import oracle.oc4j.sql.CommonDataSource;
import oracle.oc4j.sql.ManagedDataSource;

public class DataSourceConnectionContainer {
    /**
     * Static trace logger shared by all instances; the logger field below is a separate
     * per-instance logger and may be null.
     */
    private static Logger m_logger = EJBTraceLogger.getLogger(DataSourceConnectionContainer.class);
    private String name;
    public DataSource source;
    private com.dorbevel.util.Logger logger;
    protected ApplicationServer server;
    private DatabaseSchema schema;
    private int isolationLevel;
    private boolean isolationSet = false;

    public DataSourceConnectionContainer(ApplicationServer server, String name, int isolationLevel, DataSource source, com.dorbevel.util.Logger logger) {
        // The level checks keep the message strings from being built when tracing is off.
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.log(Level.FINE, new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("DataSourceConnectionContainer.").append(" Constructor(): begin").toString());
        }

        this.name = name;
        this.server = server;
        this.isolationLevel = isolationLevel;
        this.source = source;
        this.logger = logger;
        if (m_logger.isLoggable(Level.FINEST)) {
            m_logger.log(Level.FINEST, new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("DataSourceConnectionContainer.").append("Constructor(): end--this.name = ").append(this.name).toString());
            m_logger.log(Level.FINEST, new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("DataSourceConnectionContainer.").append("Constructor(): end--this.isolationLevel = ").append(this.isolationLevel).toString());
            m_logger.log(Level.FINEST, new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("DataSourceConnectionContainer.").append("Constructor(): end--this.source = ").append(this.source).toString());
            m_logger.log(Level.FINEST, new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("DataSourceConnectionContainer.").append("Constructor(): end").toString());
        }

    }

    public int getIsolationLevel() {
        return this.isolationLevel;
    }

    /**
     * A CommonDataSource is asked directly; otherwise only an OracleDataSource instance counts as
     * Oracle.
     */
    public boolean isOracleDatabase() {
        if (this.source instanceof CommonDataSource) {
            return ((CommonDataSource)this.source).isOracle();
        } else {
            return this.source instanceof OracleDataSource;
        }
    }

    public boolean isDB2Database() {
        String dbUrl = null;
        if (this.source instanceof ManagedDataSource) {
            ManagedDataSource managedSource = (ManagedDataSource)this.source;
            dbUrl = managedSource.getUrl();
        }

        return dbUrl != null ? dbUrl.indexOf("jdbc:db2:") >= 0 : false;
    }

    public String getName() {
        return this.name;
    }

    public DataSourceConnection getConnection() throws RemoteException {
        try {
            return this.getLocalConnection();
        } catch (EJBException e) {
            // Keeps the message and the nested cause; the EJBException wrapper itself is not
            // chained.
            OracleRemoteException remoteException = new OracleRemoteException(e.getMessage(), e.getCausedByException());
            throw remoteException;
        }
    }

    public DataSourceConnection getLocalConnection() {
        m_logger.entering("DataSourceConnectionContainer", "getLocalConnection()");

        try {
            // The SQLException handled below can only come from this constructor.
            DataSourceConnection connection = new DataSourceConnection(this, null);
            return connection;
        } catch (SQLException e) {
            if (this.logger != null) {
                this.logger.log(new LogEvent("SQL Error opening DataSource: ", e));
            }

            // The message is the fixed prefix followed by the SQL error text, and the SQLException
            // is kept as the cause.
            EJBException ejbException = EJBUtils.createEJBException(new StringBuffer().append("SQL Error opening DataSource: ").append(e.getMessage()).toString(), e);
            throw ejbException;
        } finally {
            // The exit trace is logged on both success and failure.
            m_logger.exiting("DataSourceConnectionContainer", "getLocalConnection()");
        }
    }

    public String toString() {
        return this.name;
    }

    public void setDatabaseSchema(DatabaseSchema schema) {
        this.schema = schema;
    }

    public DatabaseSchema getDatabaseSchema() {
        return this.schema;
    }

    /**
     * This class only stores the flag; it never reads it itself.
     */
    public void setIsolationSet(boolean isolationSet) {
        this.isolationSet = isolationSet;
    }

    public boolean getIsolationSet() {
        return this.isolationSet;
    }

    public synchronized void removeUnusedCache(boolean all) {
    }
}
