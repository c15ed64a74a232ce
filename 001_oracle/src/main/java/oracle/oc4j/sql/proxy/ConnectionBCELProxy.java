/*
 * Wraps a Connection held in the inherited m_target and forwards transaction, catalog, isolation,
 * holdability, warning and savepoint calls to it, each after oc4j_intercept. Getters pass a
 * SQLException to oc4j_handleSQLException and then rethrow it; void calls pass it to the handler
 * only. Closing goes through oc4j_close(true) in the superclass, and isClosed reads the m_isClosed
 * flag without touching the target. Dissociating the proxy always ends by closing the wrapped
 * connection through oc4j_releaseTarget.
 */
package oracle.oc4j.sql.proxy;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.util.Map;

/**
 * Proxy for the java.sql.Connection interface.  This class
 * is responsible for deferring/intercepting calls to the wrapped Connection.
 */
public abstract class ConnectionBCELProxy extends SQLBCELProxy
  implements Connection
{

  /**
   * The casts below assume target is a Connection; proxy is handed to SQLBCELProxy unchanged.
   */
  protected ConnectionBCELProxy(Object target, SQLBCELProxy proxy)
  {
    super(target, proxy);
  }

  protected void oc4j_releaseTarget() throws SQLException
  {   
    // With no target, the method returns before any close is attempted and before the superclass
    // release runs.
    if(m_target == null) return;
    ((Connection)m_target).close();
    // Reached only if close succeeds; a SQLException from close skips this superclass step and
    // propagates to the caller.
    super.oc4j_releaseTarget();
  }

  protected void oc4j_dissociate() throws SQLException
  {
    try
    {
      super.oc4j_dissociate();
    }
    finally
    {
      // The finally block runs the release even when the superclass dissociation throws. If both
      // throw, the exception from oc4j_releaseTarget replaces the earlier one.
      oc4j_releaseTarget();
    }
  }

  public String nativeSQL(String sql) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).nativeSQL(sql);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public boolean getAutoCommit() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).getAutoCommit();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * Forwarded after oc4j_intercept; a failure goes to the handler and is not rethrown.
   */
  public void  commit( ) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).commit();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void rollback() throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).rollback();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void close() throws SQLException
  {
    try
    {
      // No oc4j_intercept call comes before this, and a SQLException from oc4j_close goes to the
      // handler only, so close returns normally unless the handler throws.
      oc4j_close(true);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Returns the same flag as isClosed, but is declared without a throws clause.
   */
  public boolean oc4j_getIsClosed()
  {
    return m_isClosed;
  }

  public boolean isClosed() throws SQLException
  {
    // Answers from m_isClosed alone, without oc4j_intercept or the target, so it still works after
    // the connection has been released.
    return m_isClosed;
  }

  public void setReadOnly(boolean readOnly) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).setReadOnly(readOnly);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public boolean isReadOnly() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).isReadOnly();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public void setCatalog(String catalog) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).setCatalog(catalog);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public String getCatalog() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).getCatalog();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).setTransactionIsolation(level);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public int getTransactionIsolation() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).getTransactionIsolation();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public SQLWarning getWarnings() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).getWarnings();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public void clearWarnings() throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).clearWarnings();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * The raw Map is handed to the wrapped connection unchanged.
   */
  public void setTypeMap(Map map) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).setTypeMap(map);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setHoldability(int holdability) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((Connection)m_target).setHoldability(holdability);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public int getHoldability() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((Connection)m_target).getHoldability();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException
  {
    try
    {
      // The Savepoint object is handed to the wrapped connection as given; a failure reaches the
      // handler only.
      oc4j_intercept();
      ((Connection)m_target).releaseSavepoint(savepoint);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }
}
