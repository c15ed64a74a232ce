/*
 * Wraps another XADataSource and forwards every standard XADataSource call to it unchanged. The
 * package-private tuning methods act only when the wrapped object is an Oracle
 * `OracleXAConnectionCacheImpl`. For any other data source, the wake-up interval and inactivity
 * timeout setters do nothing, while `setMaxLimit`, `setMinLimit` and `getURL` throw SQLException.
 * Instances can only be created from within this package.
 */
package com.dorbevel.sql;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

import oracle.jdbc.pool.OracleXAConnectionCacheImpl;

public class ExtendedXADataSource implements XADataSource {
    /**
     * The delegate that receives every call; it is set once, in the constructor.
     */
    private XADataSource m_xaDataSource;

    /**
     * The argument is stored as given, without any null check, so a null delegate fails on the
     * first forwarded call.
     */
    ExtendedXADataSource(XADataSource ds) {
        this.m_xaDataSource = ds;
    }

    @Override // javax.sql.XADataSource
    public XAConnection getXAConnection() throws SQLException {
        return this.m_xaDataSource.getXAConnection();
    }

    @Override // javax.sql.XADataSource
    public XAConnection getXAConnection(String user, String password) throws SQLException {
        return this.m_xaDataSource.getXAConnection(user, password);
    }

    @Override // javax.sql.CommonDataSource
    public PrintWriter getLogWriter() throws SQLException {
        return this.m_xaDataSource.getLogWriter();
    }

    @Override // javax.sql.CommonDataSource
    public void setLogWriter(PrintWriter out) throws SQLException {
        this.m_xaDataSource.setLogWriter(out);
    }

    @Override // javax.sql.CommonDataSource
    public void setLoginTimeout(int seconds) throws SQLException {
        this.m_xaDataSource.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return this.m_xaDataSource.getLoginTimeout();
    }

    void setThreadWakeUpInterval(long interval) throws SQLException {
        // Silently ignored when the delegate is not an Oracle connection cache.
        if (this.m_xaDataSource instanceof OracleXAConnectionCacheImpl) {
            ((OracleXAConnectionCacheImpl) this.m_xaDataSource).setThreadWakeUpInterval(interval);
        }
    }

    void setCacheInactivityTimeout(long timeout) throws SQLException {
        if (this.m_xaDataSource instanceof OracleXAConnectionCacheImpl) {
            ((OracleXAConnectionCacheImpl) this.m_xaDataSource).setCacheInactivityTimeout(timeout);
        }
    }

    void setMaxLimit(int maxLimt) throws SQLException {
        // Unlike the interval and timeout setters, this one reports a non-Oracle delegate by
        // throwing rather than ignoring the call.
        if (this.m_xaDataSource instanceof OracleXAConnectionCacheImpl) {
            ((OracleXAConnectionCacheImpl) this.m_xaDataSource).setMaxLimit(maxLimt);
            return;
        }
        throw new SQLException("setMaxLimit call made on nonOracleXAConnectionCacheImpl XADataSource");
    }

    /**
     * Only an Oracle connection cache can supply a URL; for any other delegate an SQLException is
     * thrown.
     */
    String getURL() throws SQLException {
        if (this.m_xaDataSource instanceof OracleXAConnectionCacheImpl) {
            return ((OracleXAConnectionCacheImpl) this.m_xaDataSource).getURL();
        }
        throw new SQLException("getURL call made on nonOracleXAConnectionCacheImpl XADataSource");
    }

    void setMinLimit(int minLimt) throws SQLException {
        if (this.m_xaDataSource instanceof OracleXAConnectionCacheImpl) {
            ((OracleXAConnectionCacheImpl) this.m_xaDataSource).setMinLimit(minLimt);
            return;
        }
        throw new SQLException("setMinLimit call made on nonOracleXAConnectionCacheImpl XADataSource");
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        // Always throws, without consulting the wrapped data source.
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
