/*
 * Gives a data source that offers only pooled connections the shape of an XA data source.
 * EmulatedXADataSource turns each getXAConnection call into a new pooled connection wrapped in an
 * EmulatedXAConnection. That wrapper remembers the last logical connection it handed out and
 * lazily creates one EmulatedXAResource, passing itself so the resource can read that connection
 * back. Listener registration goes straight to the pooled connection, and the state touched by
 * getConnection, getXAResource and close is guarded by the wrapper's monitor.
 */
package oracle.oc4j.sql.xa;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAResource;

/**
 * An XAConnection over a pooled connection of a data source without XA
 * support. Its XAResource is an EmulatedXAResource, which runs the global
 * transaction as a local transaction on the current logical connection.
 */
public class EmulatedXAConnection implements XAConnection
{
  private XADataSource m_xaDataSource;
  private PooledConnection m_pooledConnection;
  /**
   * Null until the first getConnection and again after close; each getConnection overwrites it, so
   * only the newest logical connection is remembered.
   */
  private Connection m_currentLogicalConnection = null;
  /**
   * Created on the first getXAResource; every later call returns the same instance.
   */
  private EmulatedXAResource m_xaResource = null;

  public EmulatedXAConnection(XADataSource xaDataSource, PooledConnection pooledConnection)
  {
    // The data source may be null and is only handed back by getXADataSource, while the pooled
    // connection is used by getConnection, close and the listener methods.
    if (pooledConnection == null)
      throw new IllegalArgumentException("The pooled connection can not be null.");
    m_xaDataSource = xaDataSource;
    m_pooledConnection = pooledConnection;
  }

  /**
   * Returns a logical connection of the pooled connection and remembers it as
   * the one the XAResource works on.
   */
  public synchronized Connection getConnection() throws SQLException
  {
    // The resource reads this field through getCurrentLogicalConnection, so it sees whichever
    // logical connection was obtained most recently.
    m_currentLogicalConnection = m_pooledConnection.getConnection();
    return m_currentLogicalConnection;
  }

  /**
   * The connection last returned by getConnection, or null.
   */
  public synchronized Connection getCurrentLogicalConnection()
  {
    return m_currentLogicalConnection;
  }

  public synchronized XAResource getXAResource() throws SQLException
  {
    // Synchronization makes concurrent first calls share a single resource.
    if (m_xaResource == null)
      m_xaResource = new EmulatedXAResource(this);
    return m_xaResource;
  }

  public XADataSource getXADataSource()
  {
    return m_xaDataSource;
  }

  public PooledConnection getPooledConnection()
  {
    return m_pooledConnection;
  }

  public synchronized void close() throws SQLException
  {
    // Cleared before the pooled connection is closed, so the field is null even if close throws.
    m_currentLogicalConnection = null;
    m_pooledConnection.close();
  }

  public void addConnectionEventListener(ConnectionEventListener listener)
  {
    // Listeners are kept by the pooled connection itself; this wrapper stores none.
    m_pooledConnection.addConnectionEventListener(listener);
  }

  public void removeConnectionEventListener(ConnectionEventListener listener)
  {
    m_pooledConnection.removeConnectionEventListener(listener);
  }

  public void addStatementEventListener(StatementEventListener listener)
  {
    m_pooledConnection.addStatementEventListener(listener);
  }

  public void removeStatementEventListener(StatementEventListener listener)
  {
    m_pooledConnection.removeStatementEventListener(listener);
  }

  /**
   * An XADataSource over a ConnectionPoolDataSource without XA support. Each
   * XAConnection it returns is an EmulatedXAConnection over a new pooled
   * connection.
   */
  public static class EmulatedXADataSource implements XADataSource
  {
    private ConnectionPoolDataSource m_connectionPoolDataSource;

    public EmulatedXADataSource(ConnectionPoolDataSource connectionPoolDataSource)
    {
      if (connectionPoolDataSource == null)
        throw new IllegalArgumentException("The connection pool data source can not be null.");
      m_connectionPoolDataSource = connectionPoolDataSource;
    }

    public ConnectionPoolDataSource getConnectionPoolDataSource()
    {
      return m_connectionPoolDataSource;
    }

    /**
     * No pooling happens here: every call asks the source for a new pooled connection, each in its
     * own wrapper that refers back to this data source.
     */
    public XAConnection getXAConnection() throws SQLException
    {
      return new EmulatedXAConnection(this, m_connectionPoolDataSource.getPooledConnection());
    }

    public XAConnection getXAConnection(String user, String password) throws SQLException
    {
      return new EmulatedXAConnection(this,
                                      m_connectionPoolDataSource.getPooledConnection(user, password));
    }

    public PrintWriter getLogWriter() throws SQLException
    {
      // Log writer, login timeout and parent logger all belong to the wrapped source, so settings
      // made here change that source.
      return m_connectionPoolDataSource.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException
    {
      m_connectionPoolDataSource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException
    {
      m_connectionPoolDataSource.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException
    {
      return m_connectionPoolDataSource.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
      return m_connectionPoolDataSource.getParentLogger();
    }
  }
}
