/*
 * Wraps a target Statement so that most calls first run oc4j_intercept, then delegate, and route
 * any SQLException through oc4j_handleSQLException. Calls that execute SQL also send
 * STATEMENT_EXECUTE_EVENT to child proxies before the target runs the statement. On release or
 * dissociation the target is offered to the parent proxy's cache under its construction key and is
 * closed only if the cache refuses it; dissociation then marks the proxy for reconstruction.
 * Value-returning methods rethrow the exception after handling it, but void methods do not.
 */
package oracle.oc4j.sql.proxy;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import oracle.j2ee.connector.proxy.AbstractProxy;

public abstract class StatementBCELProxy 
  extends SQLBCELProxy
  implements Statement, Reconstructable, Cacheable {
  
  protected StatementBCELProxy(Object target, SQLBCELProxy parent) {
    super(target, parent);
  }
 
  /**
   * Returns true only when a construction key exists and the parent accepted the target into its
   * cache; with a null key nothing is offered. The parent must be an SQLBCELProxy, or the cast
   * fails.
   */
  private boolean oc4j_releaseToCache() {
    ConstructionKey key = oc4j_getConstructionKey();
    if (key != null) {
      return ((SQLBCELProxy) oc4j_getParent()).
        oc4j_addObjectToCache(key, m_target, false);
    } else {
      return false;
    }
  }

  protected void oc4j_releaseTarget() throws SQLException {
    // With no target there is nothing to cache or close, so the method returns before reaching
    // super.oc4j_releaseTarget.
    if (m_target == null) return;

    // A target that the parent cached stays open; only a target that was refused is closed here.
    if (!oc4j_releaseToCache()) {
      ((Statement) m_target).close();
    }

    super.oc4j_releaseTarget();
  }
  
  protected void oc4j_dissociate() throws SQLException {
    try {
      // Because of the finally block, the target is released and the proxy marked even when the
      // superclass dissociation throws; release comes before marking.
      super.oc4j_dissociate();
    } finally {
      oc4j_releaseTarget();

      oc4j_markForReconstruction();
    }
  }

  public void close() throws SQLException {
    try {
      // Any SQLException from oc4j_close is handled but not rethrown, so close reports failure
      // only if the handler itself throws.
      oc4j_close(true);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }

  public void preInvokeBCELProxy_executeQuery(java.lang.String sql)
    throws java.sql.SQLException {
    // This method only notifies children; unlike the execute methods below, it neither calls
    // oc4j_intercept nor touches the target.
    oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
  }
  
  public Connection getConnection() throws SQLException {
    // If we have a parent connection, then return that.
    AbstractProxy parent = oc4j_getParent();
    // A Connection parent is returned as it is, with no interception and no call to the target;
    // the instanceof test also rejects a null parent.
    if (parent != null && parent instanceof Connection) {
      return (Connection) parent;
    } else {
      // If for some reason there is no parent, then intercept and 
      // fetch the connection.
      try {
        // Without a Connection parent, the target's own connection is returned after interception.
        oc4j_intercept();
        return ((Statement) m_target).getConnection();
      } catch (SQLException e) {
        oc4j_handleSQLException(e);
        // oc4j_handleSQLException may return normally, so the exception is rethrown; a
        // value-returning method must either return or throw at this point.
        throw e;
      }
    }
  }
  
  
  public int executeUpdate(String sql) throws SQLException {
    try {
      oc4j_intercept();
      // Children get the execute event before the target runs the SQL, so they are notified even
      // when the update then fails.
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).executeUpdate(sql);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public int getMaxFieldSize() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getMaxFieldSize();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void setMaxFieldSize(int max) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setMaxFieldSize(max);
    } catch (SQLException e) {
      // In void methods nothing follows the handler: unless oc4j_handleSQLException throws, the
      // caller sees no error.
      oc4j_handleSQLException(e);
    }
  }
  
  public int getMaxRows() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getMaxRows();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void setMaxRows(int max) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setMaxRows(max);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public void setEscapeProcessing(boolean enable) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setEscapeProcessing(enable);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public int getQueryTimeout() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getQueryTimeout();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void setQueryTimeout(int seconds) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setQueryTimeout(seconds);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  /**
   * The call goes straight to m_target without interception; a SQLException is handled but not
   * rethrown.
   */
  public void cancel() throws SQLException {
    try {
      // No interception here.
      ((Statement) m_target).cancel();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public SQLWarning getWarnings() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getWarnings();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void clearWarnings() throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).clearWarnings();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public void setCursorName(String name) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setCursorName(name);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public boolean execute(String sql) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).execute(sql);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public int getUpdateCount() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getUpdateCount();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public boolean getMoreResults() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getMoreResults();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void setFetchDirection(int direction) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setFetchDirection(direction);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public int getFetchDirection() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getFetchDirection();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void setFetchSize(int rows) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).setFetchSize(rows);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public int getFetchSize() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getFetchSize();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public int getResultSetConcurrency() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getResultSetConcurrency();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public int getResultSetType() throws SQLException {
    try {
      oc4j_intercept();
      return ((Statement) m_target).getResultSetType();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public void addBatch(String sql) throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).addBatch(sql);
    } catch (SQLException e) {
      // Queuing SQL sends no execute event; children are notified only when executeBatch runs the
      // batch.
      oc4j_handleSQLException(e);
    }
  }
  
  public void clearBatch() throws SQLException {
    try {
      oc4j_intercept();
      ((Statement) m_target).clearBatch();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
    }
  }
  
  public int[] executeBatch() throws SQLException {
    try {
      oc4j_intercept();
      // A whole batch counts as one execution: children receive a single event before any
      // statement in it runs.
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).executeBatch();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
  
  public boolean getMoreResults(int current) throws SQLException {
     try {
      oc4j_intercept();
      // The current flag is passed unchanged to the target; the proxy adds only interception and
      // error handling.
      return ((Statement) m_target).getMoreResults(current);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }
  
  public int executeUpdate(String sql,int autoGeneratedKeys) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).executeUpdate(sql,autoGeneratedKeys);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }

 public int executeUpdate(String sql,int[] columnIndexes) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      // The columnIndexes array is handed to the target unchanged, with no checks by the proxy;
      // the columnNames variants below work the same way.
      return ((Statement) m_target).executeUpdate(sql,columnIndexes);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }

 public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).executeUpdate(sql,columnNames);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }

 public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).execute(sql,autoGeneratedKeys);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }

 public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).execute(sql,columnIndexes);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }

 public boolean execute(String sql, String[] columnNames) throws SQLException {
    try {
      oc4j_intercept();
      oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
      return ((Statement) m_target).execute(sql,columnNames);
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }

 public int getResultSetHoldability() throws SQLException {
    try {
      oc4j_intercept();
      // Getters like this one intercept but send no execute event, because they run no SQL.
      return ((Statement) m_target).getResultSetHoldability();
    } catch (SQLException e) {
      oc4j_handleSQLException(e);
      throw e;
    }
 }
  }
