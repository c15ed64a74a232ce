/*
 * Tracks one pooled physical connection for an OrionPooledDataSource and reports its lifecycle
 * back to that pool. getPooledConnection creates the connection on first call and registers this
 * object as its event listener. A normal close of the logical handle returns it to the pool
 * through connectionClosed, while a driver error makes connectionErrorOccurred detach and close
 * it, then ask the pool to drop it and clean its available connections.
 */
package com.dorbevel.sql;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

public class PooledConnectionUsage implements ConnectionEventListener
{
  private OrionPooledDataSource pooledDataSource;
  public PooledConnection connection;

  public PooledConnectionUsage(OrionPooledDataSource dataSource)
  {
    this.pooledDataSource = dataSource;
  }

  public PooledConnection getPooledConnection() throws SQLException
  {
    // Later calls reuse the same connection; a new one is made only while the field is null.
    if(connection == null)
    {
      try
      {
        connection = pooledDataSource.getPooledConnection();

        if (pooledDataSource.logWriter != null) {
            pooledDataSource.logWriter.println("Created new physical connection: " + connection);
        } else {
            if ( DriverManagerDataSource.DEBUG )
                System.out.println("Created new physical connection: " + connection);
        }

      }
      finally
      {
        // If getPooledConnection threw, this usage is removed from the pool's used list before the
        // exception leaves the method.
        if(connection == null)
          pooledDataSource.removeUsedConnection(this, false);
      }

      connection.addConnectionEventListener(this);
    }

    return connection;
  }

  //
  // implementation of the ConnectionEventListener
  //

  public void connectionClosed( ConnectionEvent event )
  {
    // A normal close passes true, while the failed-creation path above passes false.
    pooledDataSource.removeUsedConnection(this, true);
    if (pooledDataSource.logWriter != null) {
        pooledDataSource.logWriter.println(pooledDataSource.source + ": Releasing connection " + event.getSource()
                                           + " to pool (Pool size: "
                                           + pooledDataSource.getCachedConnectionsNonSynced() + ")");
    } else {
        if ( DriverManagerDataSource.DEBUG )
            System.out.println(pooledDataSource.source + ": Releasing connection " + event.getSource()
                                           + " to pool (Pool size: "
                                           + pooledDataSource.getCachedConnectionsNonSynced() + ")");
    }
  }

  public void connectionErrorOccurred( ConnectionEvent connectionEvent)
  {
    if (pooledDataSource.logWriter != null) {
        pooledDataSource.logWriter.println( "Error in connection:");
        connectionEvent.getSQLException().printStackTrace(pooledDataSource.logWriter);
    } else {
        if ( DriverManagerDataSource.DEBUG )
            connectionEvent.getSQLException().printStackTrace();
    }

    // Detached first, then closed; a SQLException from close is dropped so the pool cleanup below
    // still runs.
    connection.removeConnectionEventListener(this);
    try
    {
      connection.close();
    } catch ( SQLException exc )
    {
      // Ignore
    }
    pooledDataSource.removeOnError(this);
    pooledDataSource.cleanAvailableConnections();
  }
}
