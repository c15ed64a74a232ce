package com.dorbevel.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Forwards every Statement call to m_target, which must implement Statement. Each SQLException
 * goes to handleSQLException first and is then rethrown. Result sets are returned through
 * getProxyForReturnedObject, so they are proxied too; getConnection returns the connection proxy
 * the statement was created through.
 */
public class StatementBCELProxy extends SQLBCELProxy implements Statement
{
  protected StatementBCELProxy(Object target, SQLBCELProxy parent)
  {
    super(target, parent);
  }

  /**
   * The proxy of the connection this statement came from, or the driver's connection when the
   * statement was not created through a proxy.
   */
  public Connection getConnection() throws SQLException
  {
    if (m_parent instanceof Connection)
      return (Connection) m_parent;
    try
    {
      return ((Statement) m_target).getConnection();
    }
    catch (SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean execute(String arg0) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).execute(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean execute(String arg0, String[] arg1) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).execute(arg0, arg1);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean execute(String arg0, int[] arg1) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).execute(arg0, arg1);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean execute(String arg0, int arg1) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).execute(arg0, arg1);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void close() throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).close();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void cancel() throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).cancel();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean isClosed() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).isClosed();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.SQLWarning getWarnings() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getWarnings();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void clearWarnings() throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).clearWarnings();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.ResultSet executeQuery(String arg0) throws java.sql.SQLException
  {
    try
    {
      return (java.sql.ResultSet) getProxyForReturnedObject(((java.sql.Statement) m_target).executeQuery(arg0));
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int executeUpdate(String arg0, String[] arg1) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).executeUpdate(arg0, arg1);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int executeUpdate(String arg0) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).executeUpdate(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int executeUpdate(String arg0, int arg1) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).executeUpdate(arg0, arg1);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int executeUpdate(String arg0, int[] arg1) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).executeUpdate(arg0, arg1);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getMaxFieldSize() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getMaxFieldSize();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setMaxFieldSize(int arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setMaxFieldSize(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getMaxRows() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getMaxRows();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setMaxRows(int arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setMaxRows(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setEscapeProcessing(boolean arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setEscapeProcessing(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getQueryTimeout() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getQueryTimeout();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setQueryTimeout(int arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setQueryTimeout(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setCursorName(String arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setCursorName(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.ResultSet getResultSet() throws java.sql.SQLException
  {
    try
    {
      return (java.sql.ResultSet) getProxyForReturnedObject(((java.sql.Statement) m_target).getResultSet());
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getUpdateCount() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getUpdateCount();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean getMoreResults(int arg0) throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getMoreResults(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean getMoreResults() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getMoreResults();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setFetchDirection(int arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setFetchDirection(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getFetchDirection() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getFetchDirection();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setFetchSize(int arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setFetchSize(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getFetchSize() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getFetchSize();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getResultSetConcurrency() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getResultSetConcurrency();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getResultSetType() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getResultSetType();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void addBatch(String arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).addBatch(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void clearBatch() throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).clearBatch();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int[] executeBatch() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).executeBatch();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException
  {
    try
    {
      return (java.sql.ResultSet) getProxyForReturnedObject(((java.sql.Statement) m_target).getGeneratedKeys());
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public int getResultSetHoldability() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).getResultSetHoldability();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setPoolable(boolean arg0) throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).setPoolable(arg0);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean isPoolable() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).isPoolable();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void closeOnCompletion() throws java.sql.SQLException
  {
    try
    {
      ((java.sql.Statement) m_target).closeOnCompletion();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public boolean isCloseOnCompletion() throws java.sql.SQLException
  {
    try
    {
      return ((java.sql.Statement) m_target).isCloseOnCompletion();
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public <T> T unwrap(Class<T> arg0) throws java.sql.SQLException
  {
    if (arg0.isInstance(this))
      return arg0.cast(this);
    return ((java.sql.Statement) m_target).unwrap(arg0);
  }

  public boolean isWrapperFor(Class<?> arg0) throws java.sql.SQLException
  {
    if (arg0.isInstance(this))
      return true;
    return ((java.sql.Statement) m_target).isWrapperFor(arg0);
  }
}
