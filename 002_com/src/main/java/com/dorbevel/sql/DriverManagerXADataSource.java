/*
 * Presents two connection pools built over one DataSource as a single XADataSource: `pool`, whose
 * connections are set to non-auto-commit for transactional work, and `autoCommitPool`, which is
 * not switched off auto-commit. The XA connections it hands out are DriverManagerXAConnection
 * objects that receive this instance. The same instance also serves as the key comparator for its
 * two Xid-keyed maps. Pool tuning, the log writer, `run` and `destroy` are passed on to whichever
 * of the two pools is present. The pools must be supplied, by the DataSource constructor or
 * `setDataSource`, before any connection is requested.
 */
package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.DataSourceRuntimeInfo;
import com.dorbevel.util.ExternalComparator;
import com.dorbevel.util.ExternalHashMap;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggingDestroyable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.Xid;

public class DriverManagerXADataSource implements XADataSource, Serializable, ExternalComparator, Runnable, LoggingDestroyable {
    private String name;
    private OrionPooledDataSource pool;
    private OrionPooledDataSource autoCommitPool;
    protected transient PrintWriter logWriter;
    protected int loginTimeout;
    /**
     * Both maps are built with this object as their ExternalComparator, so keys are matched
     * through `equals(Object, Object)` and `hashCode(Object)` below rather than the keys' own
     * methods.
     */
    protected ExternalHashMap sharedTransactions;
    protected ExternalHashMap xidXAConnections;
    /**
     * Transient, so after deserialization it is null and `getDefaultConnection` fetches a fresh
     * one.
     */
    protected transient Connection defaultConnection;
    protected boolean shared = true;
    private boolean JTADebug = false;

    /**
     * Leaves both pools null; `setDataSource` has to be called before connections or runtime info
     * are requested.
     */
    public DriverManagerXADataSource() {
        this.sharedTransactions = new ExternalHashMap(this);
        this.xidXAConnections = new ExternalHashMap(this);
        if (this.JTADebug) {
            debug("Constructor(): begin");
            debug(new StringBuffer().append("Constructor(): end---Created:: ").append(this).toString());
            debug("Constructor(): end");
        }
    }

    public DriverManagerXADataSource(DataSource dataSource) {
        this.sharedTransactions = new ExternalHashMap(this);
        this.xidXAConnections = new ExternalHashMap(this);
        // Both pools wrap the same DataSource; only this one is switched to non-auto-commit.
        this.pool = new OrionPooledDataSource(dataSource);
        this.pool.setAutoCommit(false);
        this.autoCommitPool = new OrionPooledDataSource(dataSource);
        // Debug tracing is enabled only when the system property `transaction.debug` equals
        // "true", ignoring case.
        if ("true".equalsIgnoreCase(System.getProperty("transaction.debug"))) {
            this.JTADebug = true;
        }
        if (this.JTADebug) {
            debug("Constructor(source): begin");
            debug(new StringBuffer().append("Constructor(source): begin---source=").append(dataSource).toString());
            debug(new StringBuffer().append("Constructor(source): begin---this.pool=").append(this.pool).toString());
            debug(new StringBuffer().append("Constructor(source): begin---this.autoCommitPool=").append(this.autoCommitPool).toString());
            debug("Constructor(source): end");
        }
    }

    @Override // javax.sql.CommonDataSource
    public PrintWriter getLogWriter() {
        return this.logWriter;
    }

    public void setConnectionsShared(boolean _shared) {
        this.shared = _shared;
    }

    @Override // javax.sql.CommonDataSource
    public void setLogWriter(PrintWriter out) throws SQLException {
        this.logWriter = out;
        // Either pool can be null when the no-argument constructor was used and no DataSource has
        // been set yet.
        if (this.pool != null) {
            this.pool.setLogWriter(out);
        }
        if (this.autoCommitPool != null) {
            this.autoCommitPool.setLogWriter(out);
        }
    }

    @Override // javax.sql.CommonDataSource
    public int getLoginTimeout() {
        return this.loginTimeout;
    }

    @Override // javax.sql.CommonDataSource
    public void setLoginTimeout(int seconds) {
        this.loginTimeout = seconds;
    }

    public void setDataSource(DataSource ds) {
        this.pool = new OrionPooledDataSource(ds);
        this.pool.setAutoCommit(false);
        this.autoCommitPool = new OrionPooledDataSource(ds);
    }

    /**
     * Replaces only the non-auto-commit pool; `autoCommitPool` keeps whatever value it had,
     * possibly null.
     */
    public void setDataSource(OrionPooledDataSource poolDataSource) {
        this.pool = poolDataSource;
    }

    @Override // javax.sql.XADataSource
    public XAConnection getXAConnection() throws SQLException {
        // Each call builds a new connection object that is bound to this data source and its
        // pools.
        return new DriverManagerXAConnection(this, true);
    }

    @Override // javax.sql.XADataSource
    public XAConnection getXAConnection(String user, String pass) throws SQLException {
        return new DriverManagerXAConnection(this, user, pass, true);
    }

    // Xids compare by global transaction id, branch qualifier and format id; other objects by equals()
    public boolean equals(Object o1, Object o2) {
        // Two Xids are equal when their global transaction ids and branch qualifiers match byte
        // for byte and their format ids match. If either cast fails, the comparison falls back to
        // `o1.equals(o2)`.
        try {
            Xid xid1 = (Xid) o1;
            Xid xid2 = (Xid) o2;
            byte[] b1 = xid1.getGlobalTransactionId();
            byte[] b2 = xid2.getGlobalTransactionId();
            if (b1.length != b2.length) {
                return false;
            }
            for (int i = 0; i < b1.length; i++) {
                if (b1[i] != b2[i]) {
                    return false;
                }
            }
            byte[] q1 = xid1.getBranchQualifier();
            byte[] q2 = xid2.getBranchQualifier();
            if (q1.length != q2.length) {
                return false;
            }
            for (int j = 0; j < q1.length; j++) {
                if (q1[j] != q2[j]) {
                    return false;
                }
            }
            if (xid1.getFormatId() != xid2.getFormatId()) {
                return false;
            }
            return true;
        } catch (ClassCastException e) {
            return o1.equals(o2);
        }
    }

    /**
     * The hash folds every byte of the global id and then of the qualifier, doubling the running
     * value each time, and finally adds the format id. Example: gtrid {1,2}, qualifier {3}, format
     * 5 gives 1, then 4, then 11, and 11+5=16. Bytes are signed, so negative bytes lower the sum.
     * Xids that are equal above always get equal hashes.
     */
    public int hashCode(Object o) {
        try {
            Xid xid = (Xid) o;
            int hc = 0;
            byte[] b = xid.getGlobalTransactionId();
            for (int i = 0; i < b.length; i++) {
                hc = (hc * 2) + b[i];
            }
            byte[] q = xid.getBranchQualifier();
            for (int j = 0; j < q.length; j++) {
                hc = (hc * 2) + q[j];
            }
            return hc + xid.getFormatId();
        } catch (ClassCastException e) {
            return o.hashCode();
        }
    }

    public Connection getDefaultConnection() throws SQLException {
        // The cached connection is reused until it is closed and is then replaced lazily. This
        // requires `autoCommitPool` to be non-null.
        if (this.defaultConnection == null || this.defaultConnection.isClosed()) {
            this.defaultConnection = this.autoCommitPool.getConnection();
        }
        return this.defaultConnection;
    }

    public void run() {
        // `instanceof` is false for null, so a pool that has not been set is skipped here and in
        // the setters below.
        if (this.pool instanceof Runnable) {
            this.pool.run();
        }
        if (this.autoCommitPool instanceof Runnable) {
            this.autoCommitPool.run();
        }
    }

    public void setTimeout(int timeout) {
        if (this.pool instanceof OrionPooledDataSource) {
            this.pool.setTimeout(timeout);
        }
        if (this.autoCommitPool instanceof OrionPooledDataSource) {
            this.autoCommitPool.setTimeout(timeout);
        }
    }

    public void setMaxConnectionAttempts(int attempts) {
        if (this.pool instanceof OrionPooledDataSource) {
            this.pool.setMaxConnectionAttempts(attempts);
        }
        if (this.autoCommitPool instanceof OrionPooledDataSource) {
            this.autoCommitPool.setMaxConnectionAttempts(attempts);
        }
    }

    public void setConnectionRetryInterval(long interval) {
        if (this.pool instanceof OrionPooledDataSource) {
            this.pool.setConnectionRetryInterval(interval);
        }
        if (this.autoCommitPool instanceof OrionPooledDataSource) {
            this.autoCommitPool.setConnectionRetryInterval(interval);
        }
    }

    public void setMaxConnections(int maxConnections) {
        if (this.pool instanceof OrionPooledDataSource) {
            this.pool.setMaxConnections(maxConnections);
        }
        if (this.autoCommitPool instanceof OrionPooledDataSource) {
            this.autoCommitPool.setMaxConnections(maxConnections);
        }
    }

    public void setMinConnections(int minConnections) {
        if (this.pool instanceof OrionPooledDataSource) {
            this.pool.setMinConnections(minConnections);
        }
        if (this.autoCommitPool instanceof OrionPooledDataSource) {
            this.autoCommitPool.setMinConnections(minConnections);
        }
    }

    public void setCleanAvailableConnectionsThreshold(int threshold) {
        if (this.pool != null) {
            this.pool.setCleanAvailableConnectionsThreshold(threshold);
        }
        if (this.autoCommitPool != null) {
            this.autoCommitPool.setCleanAvailableConnectionsThreshold(threshold);
        }
    }

    public void setRacEnabled(boolean b) {
        if (this.pool != null) {
            this.pool.setRacEnabled(b);
        }
        if (this.autoCommitPool != null) {
            this.autoCommitPool.setRacEnabled(b);
        }
    }

    public DataSourceRuntimeInfo getRuntimeInfo() {
        // Sums both pools, and `autoCommitPool` may be absent. Example: pool used 3, cached 2 and
        // autoCommitPool used 1, cached 4 give used 4, cached 6. `pool` must be set.
        int used = this.pool.getUsedConnections() + (this.autoCommitPool == null ? 0 : this.autoCommitPool.getUsedConnections());
        int cached = this.pool.getCachedConnections() + (this.autoCommitPool == null ? 0 : this.autoCommitPool.getCachedConnections());
        return new DataSourceRuntimeInfo(this.name, cached, used, false);
    }

    public void setDataSourceName(String name) {
        this.name = name;
    }

    public Connection getAutoCommitConnection(String user, String password) throws SQLException {
        if (user == null) {
            // A null user means the pool's default credentials; the password is then ignored.
            // Without `autoCommitPool`, the call falls back to `pool`.
            return this.autoCommitPool != null ? this.autoCommitPool.getConnection() : this.pool.getConnection();
        }
        return this.autoCommitPool != null ? this.autoCommitPool.getConnection(user, password) : this.pool.getConnection(user, password);
    }

    public Connection getNonAutoCommitConnection(String user, String password) throws SQLException {
        Connection connection;
        if (user == null) {
            connection = this.pool.getConnection();
        } else {
            connection = this.pool.getConnection(user, password);
        }
        // Auto-commit is turned off on the returned connection itself, whatever state the pool
        // handed it out in.
        connection.setAutoCommit(false);
        return connection;
    }

    @Override // com.dorbevel.util.LoggingDestroyable
    public void destroy(Logger logger) {
        // Destroys `pool` first, then `autoCommitPool`, skipping any that are null.
        if (this.pool != null) {
            this.pool.destroy(logger);
        }
        if (this.autoCommitPool != null) {
            this.autoCommitPool.destroy(logger);
        }
    }

    protected void debug(String msg) {
        // Writes to standard output, prefixed with the current thread state.
        System.out.println(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-DriverManagerXADataSource.").append(msg).toString());
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        // Always throws; no parent logger is offered.
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
