/*
 * Wraps a JDBC Connection so that calls first pass a closed check and driver failures go through
 * one overridable hook. It also adds a per-connection cache of prepared statements that can queue
 * and later send batches. Most methods call intercept, which rejects the call when the wrapped
 * connection is null, then delegate to the wrapped connection; a caught SQLException goes to
 * handleSQLException and is then rethrown. Statements made through createStatement and most
 * prepareStatement overloads come back wrapped in FilterStatement or FilterPreparedStatement, with
 * this object as their owner. The cache maps SQL text to wrapped statements and remembers the last
 * pair used: getCustomStatement fills it, sendBatchStatements runs flagged batches, and
 * flushStatements closes everything and empties it.
 */
package com.dorbevel.sql;

import com.dorbevel.server.Flag;
import com.dorbevel.util.SystemUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilterConnection extends Object implements
        Connection, StatementCache {
    /**
     * Read once when the class loads; here it only decides whether sendBatchStatements prints how
     * many batches it ran.
     */
    public static final boolean DEBUG = SystemUtils.getSystemBoolean(
            "debugBatch", false);

    /**
     * May itself be a FilterConnection. intercept treats null as closed, while isClosed, close and
     * isValid test for null themselves and answer without throwing.
     */
    protected Connection connection;

    /**
     * Raw map from SQL text to the PreparedStatement prepared for it. Keys compare with
     * String.equals, and HashMap has no locking of its own.
     */
    protected Map customStatements = new HashMap();

    /**
     * Compared by reference, not equals, for the fast path in getCustomStatement; reset to null by
     * flushStatements so no closed statement is handed out.
     */
    protected String lastUsedName;

    /**
     * Always written together with lastUsedName, so the pair names one live cache entry.
     */
    protected PreparedStatement lastUsedStatement;

    /**
     * Set when getCustomStatement queues a batch entry. Cleared when sendBatchStatements finishes
     * without error or when flushStatements runs; while false, sendBatchStatements does nothing.
     */
    protected boolean _hasBatch = false;

    /**
     * Starts true. getCustomStatement can only keep it or turn it false, and only
     * setDelayUntilCommit can make it true again.
     */
    protected boolean _delayUntilCommit = true;

    public FilterConnection(Connection connection) {
        super();
        this.connection = connection;
    }

    public boolean isClosed() throws SQLException {
        try {
            // A null wrapped connection counts as closed rather than as an error, so intercept is
            // never reached in that case.
            if (connection == null)
                return true;
            intercept();
            return connection.isClosed();
        } catch (SQLException e) {
            // The default hook rethrows, so the throw after it is reached only when an overriding
            // hook returns normally; either way the caller sees the original exception.
            handleSQLException(e);
            throw e;
        }
    }

    public void close() throws SQLException {
        try {
            // Without a wrapped connection the call returns quietly. close does not clear the
            // field, so afterwards intercept still passes and later calls are answered by the
            // wrapped connection itself.
            if (connection != null) {
                intercept();
                connection.close();
            }
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        try {
            intercept();
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        try {
            intercept();
            return connection.getMetaData();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public int getTransactionIsolation() throws SQLException {
        try {
            intercept();
            return connection.getTransactionIsolation();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public boolean getAutoCommit() throws SQLException {
        try {
            intercept();
            return connection.getAutoCommit();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setTransactionIsolation(int level) throws SQLException {
        try {
            intercept();
            connection.setTransactionIsolation(level);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public Map getTypeMap() throws SQLException {
        try {
            intercept();
            return connection.getTypeMap();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setTypeMap(Map map) throws SQLException {
        try {
            intercept();
            connection.setTypeMap(map);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public SQLWarning getWarnings() throws SQLException {
        try {
            intercept();
            return connection.getWarnings();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public String getCatalog() throws SQLException {
        try {
            intercept();
            return connection.getCatalog();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void rollback() throws SQLException {
        try {
            intercept();
            // Leaves the statement cache and _hasBatch untouched; only the wrapped connection
            // rolls back.
            connection.rollback();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void commit() throws SQLException {
        try {
            intercept();
            // Does not send queued batches and does not read _delayUntilCommit;
            // sendBatchStatements has to be called on its own.
            connection.commit();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void clearWarnings() throws SQLException {
        try {
            intercept();
            connection.clearWarnings();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public PreparedStatement prepareStatement(String string)
            throws SQLException {
        try {
            intercept();
            // The wrapper gets this connection as owner. getCustomStatement relies on this
            // overload, and sendBatchStatements casts cached entries back to
            // FilterPreparedStatement.
            return new FilterPreparedStatement(this, connection
                    .prepareStatement(string));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public PreparedStatement prepareStatement(String string,
            int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            intercept();
            return new FilterPreparedStatement(this, connection
                    .prepareStatement(string, resultSetType,
                            resultSetConcurrency));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        try {
            intercept();
            // Plain statements are wrapped too, but they never enter the cache, which holds only
            // statements from getCustomStatement.
            return new FilterStatement(this, connection.createStatement(
                    resultSetType, resultSetConcurrency));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public Statement createStatement() throws SQLException {
        try {
            intercept();
            return new FilterStatement(this, connection.createStatement());
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public CallableStatement prepareCall(String string, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        try {
            intercept();
            // Callable statements come back exactly as the driver gives them, so their own calls
            // do not pass intercept or handleSQLException.
            return connection.prepareCall(string, resultSetType,
                    resultSetConcurrency);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public CallableStatement prepareCall(String string) throws SQLException {
        try {
            intercept();
            return connection.prepareCall(string);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setCatalog(String string) throws SQLException {
        try {
            intercept();
            connection.setCatalog(string);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setReadOnly(boolean b) throws SQLException {
        try {
            intercept();
            connection.setReadOnly(b);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public boolean isReadOnly() throws SQLException {
        try {
            intercept();
            return connection.isReadOnly();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public String nativeSQL(String string) throws SQLException {
        try {
            intercept();
            return connection.nativeSQL(string);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    protected void intercept() throws SQLException {
        // The closed test that most methods share looks only at the field being null, not at the
        // driver's isClosed. The message includes this object's toString.
        if (connection == null)
            throw new SQLException("Connection was closed (" + this + ")");
    }

    /**
     * Default hook: rethrows unchanged. Subclasses may override it, and every delegating catch
     * block rethrows after it returns.
     */
    protected void handleSQLException(SQLException e) throws SQLException {
        throw e;
    }

    public Connection getPhysicalConn() throws SQLException {
        // Always takes the path where failures reach handleSQLException.
        return getPhysicalConnection(true);
    }

    protected Connection getPhysicalConnection(boolean close)
            throws SQLException {
        // Runs outside the try, so the exception for a closed wrapper is thrown without calling
        // handleSQLException.
        intercept();
        try {
            // Recurses with the same close flag until it meets a connection that is not a
            // FilterConnection. For example, A wrapping B wrapping driver connection D returns D.
            return connection instanceof FilterConnection ? ((FilterConnection) connection)
                    .getPhysicalConnection(close)
                    : connection;
        } catch (SQLException e) {
            // With close false, a failure skips handleSQLException at this level and is only
            // rethrown.
            if (close)
                handleSQLException(e);
            throw e;
        }
    }

    /**
     * The driver connection under every nested FilterConnection; failures go through
     * handleSQLException.
     */
    protected Connection getPhysicalConnection() throws SQLException {
        return getPhysicalConnection(true);
    }

    public Connection getWrappedConnection() {
        // Returns one level only, which may be another FilterConnection or null.
        return connection;
    }

    public static Connection getCoreConnection(Connection c) {
        // Unlike getPhysicalConnection, this makes no closed check and calls no hook. It returns
        // null when any wrapper in the chain holds null, and a non-wrapper argument comes back
        // unchanged.
        while (c instanceof FilterConnection)
            c = ((FilterConnection) c).getWrappedConnection();
        return c;
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency,
            int holdability) throws SQLException {
        try {
            intercept();
            return new FilterStatement(this, connection.createStatement(
                    resultSetType, resultSetConcurrency, holdability));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    };

    public PreparedStatement prepareStatement(String string, int resultSetType,
            int resultSetConcurrency, int holdability) throws SQLException {
        try {
            intercept();
            return new FilterPreparedStatement(this, connection.prepareStatement(
                    string, resultSetType, resultSetConcurrency, holdability));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    };

    public PreparedStatement prepareStatement(String string, int[] columnIndexes)
            throws SQLException {
        try {
            intercept();
            return new FilterPreparedStatement(this, connection.prepareStatement(
                    string, columnIndexes));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    };
    
  public CallableStatement prepareCall(String string, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException{
      try {
          intercept();
          return connection.prepareCall(string, resultSetType, resultSetConcurrency, resultSetHoldability);
      } catch (SQLException e) {
          handleSQLException(e);
          throw e;
      }
  }

    public PreparedStatement prepareStatement(String string,
            String[] columnNames) throws SQLException {

        try {
            intercept();
            return connection.prepareStatement(string, columnNames);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {
        try {
            intercept();
            return connection.prepareStatement(sql, autoGeneratedKeys);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        try {
            intercept();
            connection.releaseSavepoint(savepoint);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        try {
            intercept();
            connection.rollback(savepoint);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public int getHoldability() throws SQLException {
        try {
            intercept();
            return connection.getHoldability();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setHoldability(int holdability) throws SQLException {
        try {
            intercept();
            connection.setHoldability(holdability);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public Savepoint setSavepoint(String string) throws SQLException {
        try {
            intercept();
            return connection.setSavepoint(string);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public Savepoint setSavepoint() throws SQLException {
        try {
            intercept();
            return connection.setSavepoint();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    /** START StatementCache */

    public PreparedStatement getCustomStatement(Flag isCache, String string,
            int estimateSize, boolean delayUntilCommit) throws SQLException {
        // Fetches or prepares the cached statement. When estimateSize is above 1 it queues a batch
        // entry and marks the connection as holding a batch; estimateSize 1 or 0 leaves the
        // statement unbatched.
        try {
            PreparedStatement c = getCustomStatement(isCache, string);
            if (estimateSize > 1) {
                // Queues whatever parameters are bound on the statement at this moment; for a
                // cached statement, those are the values set before this call.
                c.addBatch();
                _hasBatch = true;
                
                 // A true argument keeps the current value, and a false argument stores false. So
                 // one call with false keeps the connection's flag false until setDelayUntilCommit
                 // resets it.
                 _delayUntilCommit = delayUntilCommit ? _delayUntilCommit : delayUntilCommit;
            }

            // Always reports false to the caller, overwriting the hit or miss that the
            // two-argument lookup recorded.
            isCache.set(false);

            return c;
        } catch (SQLException e) {
            // Failures in this form go through handleSQLException; the two-argument form reaches
            // the hook only through prepareStatement.
            handleSQLException(e);
            throw e;
        }
    }

    public PreparedStatement getCustomStatement(Flag isCache, String string)
            throws SQLException {
        // Starts by assuming a cache hit and turns false only when a new statement is prepared. A
        // null string while lastUsedName is still null returns null from the fast path.
        isCache.set(true);
        // Fast path: the same SQL string instance as the previous call
        if (lastUsedName == string)
            return lastUsedStatement;
        // Lookup by String.equals, so an equal string held in a different instance still finds the
        // cached statement; building the same SQL text twice lands here rather than on the fast
        // path.
        PreparedStatement ps = (PreparedStatement) customStatements.get(string);
        if (ps == null) {
            // Goes through this class's prepareStatement, so a failure reaches handleSQLException
            // and leaves the map and last-used pair unchanged.
            ps = prepareStatement(string);
            customStatements.put(string, ps);
            isCache.set(false);
        }

        // Recorded after either path, so the next call with the same string instance skips the map
        // lookup.
        lastUsedName = string;
        lastUsedStatement = ps;
        return ps;
    }

    public void sendBatchStatements() throws SQLException {
        try {
            if (customStatements != null && _hasBatch) {
                int bch = 0;
                for (Iterator iterator = customStatements.values().iterator(); iterator
                        .hasNext();) {
                    // The cast holds for entries this class adds, because its one-argument
                    // prepareStatement wraps every statement in FilterPreparedStatement.
                    FilterPreparedStatement stmt = (FilterPreparedStatement) iterator
                            .next();

                    // Only statements flagged through setBatch are run. addBatch does not set that
                    // flag, so entries queued by getCustomStatement alone are skipped here.
                    if (stmt._isBatch) {
                        // Uses the executeBatch that FilterPreparedStatement inherits. An
                        // exception stops the loop, and later flagged statements in this pass are
                        // not sent.
                        stmt.executeBatch();
                        bch++;
                    }
                }

                if (DEBUG && bch > 0)
                    System.err
                            .println("sendBatchStatements -- ttl = " + bch);

                // Cleared only after every flagged statement ran; after an exception _hasBatch
                // stays true, and the next call loops over all flagged statements again.
                _hasBatch = false;
            }
        } catch (SQLException e) {
            // Printed to both standard error and standard output, then rethrown without going
            // through handleSQLException.
            System.err.println("Error executing batch: " + e);
            System.out.println("Error executing batch: " + e);
            throw e;
        }

    }

    public void flushStatements() {
        try {
            // Only the first close failure is kept; later ones are dropped.
            SQLException failure = null;
            if (customStatements != null) {
                for (Iterator iterator = customStatements.values().iterator(); iterator
                        .hasNext();) {
                    PreparedStatement preparedStatement = (PreparedStatement) iterator
                            .next();
                    // A close that throws does not stop the loop; the first error is only
                    // printed, after every statement has been tried.
                    try {
                        preparedStatement.close();
                    } catch (SQLException e) {
                        if (failure == null)
                            failure = e;
                    }

                }

            }
            // Throwing here hands the first failure to the catch below, which prints it, so this
            // method never throws an SQLException itself.
            if (failure != null)
                throw failure;
            _hasBatch = false;
        } catch (SQLException e) {
            System.err.println("Error closing DataSource connection" + e);
        } finally {
            // Runs on success and failure alike. Emptying the map and the last-used pair makes a
            // later getCustomStatement prepare a fresh statement instead of returning a closed
            // one.
            _hasBatch = false;
            if (customStatements != null)
                customStatements.clear();
            lastUsedName = null;
            lastUsedStatement = null;

        }
    }

    public Map getCustomStatements() {
        // Returns the live map, so changes the caller makes show up in the cache.
        return customStatements;
    }

    public boolean getHasBatch() {

        return _hasBatch;
    }

    /**
     * Lets a caller open or close the gate on sendBatchStatements without touching any statement.
     */
    public void setHasBatch(boolean hasBatch) {

        _hasBatch = hasBatch;
    }

    /** END StatementCache */

    public boolean getDelayUntilCommit() {

        return _delayUntilCommit;
    }

    public void setDelayUntilCommit(boolean _delayUntilCommit) {

        // The only way to turn the connection's flag back to true once getCustomStatement has set
        // it false.
        this._delayUntilCommit = _delayUntilCommit;
    }

    public boolean isValid(int timeout) throws java.sql.SQLException
    {
        // A closed wrapper is not valid; intercept would throw instead.
        if (connection == null)
            return false;
        try
        {
            return connection.isValid(timeout);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException
    {
        // From here on, intercept sits before the try, so the exception for a closed wrapper
        // bypasses handleSQLException, unlike the earlier methods.
        intercept();
        try
        {
            connection.abort(executor);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public java.sql.Clob createClob() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.createClob();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public java.sql.Blob createBlob() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.createBlob();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public java.sql.NClob createNClob() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.createNClob();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.createSQLXML();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
    {
        // Tests for null directly because intercept throws SQLException, while these methods may
        // declare only SQLClientInfoException. A driver failure here is not passed to
        // handleSQLException.
        if (connection == null)
            throw new java.sql.SQLClientInfoException("Connection was closed (" + this + ")", null);
        connection.setClientInfo(properties);
    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
    {
        if (connection == null)
            throw new java.sql.SQLClientInfoException("Connection was closed (" + this + ")", null);
        connection.setClientInfo(name, value);
    }

    public java.util.Properties getClientInfo() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.getClientInfo();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public String getClientInfo(String name) throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.getClientInfo(name);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.createArrayOf(typeName, elements);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.createStruct(typeName, attributes);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setSchema(String schema) throws java.sql.SQLException
    {
        intercept();
        try
        {
            connection.setSchema(schema);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public String getSchema() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.getSchema();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException
    {
        intercept();
        try
        {
            connection.setNetworkTimeout(executor, milliseconds);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public int getNetworkTimeout() throws java.sql.SQLException
    {
        intercept();
        try
        {
            return connection.getNetworkTimeout();
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException
    {
        // Answered by this wrapper before any closed check, so FilterConnection, Connection or
        // StatementCache work even with a null wrapped connection. Other interfaces are asked of
        // the wrapped connection.
        if (iface.isInstance(this))
            return iface.cast(this);
        intercept();
        // A failure from the wrapped unwrap is not passed to handleSQLException.
        return connection.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException
    {
        if (iface.isInstance(this))
            return true;
        intercept();
        return connection.isWrapperFor(iface);
    }
}
