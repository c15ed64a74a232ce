/*
 * Wraps one JDBC connection taken from a container's data source. The constructor opens the
 * connection and wraps it in a statement-caching filter when needed. When a transaction is given
 * and the container has an isolation level set, it switches the connection to that level and
 * remembers the old one. Statement calls go through the connection cast to StatementCache. close()
 * is the common exit: it flushes cached statements, handles rollback, restores the saved isolation
 * level and closes the connection, and release() and finalize() both end there. After close() the
 * container and connection fields are null, so commit and rollback do nothing and isClosed reports
 * true.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.Flag;
import com.dorbevel.server.ThreadState;
import com.dorbevel.sql.FilterConnection;
import com.dorbevel.sql.StatementCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.transaction.SystemException;

import oracle.jdbc.OracleConnection;

public class DataSourceConnection
{
  public static final int ISOLATION_DEFAULT = -7;
  /**
   * Read once when the class loads, from the DBEntityDebug system property; it is true only when
   * that property is "true" in any case, and it turns on the debug traces alongside JTADebug.
   */
  private static boolean dbEntityDebug = Boolean.getBoolean("DBEntityDebug");

  private DataSourceConnectionContainer container;
  private ApplicationServerTransaction transaction;
  private Connection connection;
  private boolean closed;
  /**
   * The isolation level the connection had before this wrapper changed it; it only matters while
   * resetIsolation is true, because that is when close() writes it back.
   */
  int oldLevel;
  /**
   * Set only when this wrapper has actually changed the level, so close() leaves a connection
   * alone if it was already at the wanted level.
   */
  boolean resetIsolation = false;
  boolean JTADebug = false;
  /**
   * Captured at construction only when the container's DEBUG switch is on, so finalize() can print
   * where an unclosed wrapper was created.
   */
  protected Throwable stackTrace;
  /**
   * The default flag handed to the statement cache by the overloads that take no Flag; one
   * instance per wrapper, shared by all of those calls.
   */
  private Flag _cached = new Flag( false );

  public DataSourceConnection(DataSourceConnectionContainer container, ApplicationServerTransaction transaction)
    throws SQLException
  {
    if (JTADebug)
    {
        debug("Constructor(container, transaction): begin");
    }

    try {
      if("true".equalsIgnoreCase(System.getProperty("transaction.debug"))) {
        JTADebug = true;
      }

      if (DataSourceConnectionContainer.DEBUG)
        stackTrace = new Throwable("DataSourceConnection created");

      this.container = container;
      this.transaction = transaction;

      connection = container.source.getConnection();
      // The statements are cached per connection; a connection of a managed or native data
      // source gets the cache from a filter.
      if (connection != null && !(connection instanceof StatementCache))
        connection = new FilterConnection(connection);

      if (connection == null ) throw new InternalError("Cold not create a connection");

      // Isolation is only switched for a connection opened under a transaction; getLocalConnection
      // passes null, so those connections keep the data source's own level.
      if (transaction != null && container.getIsolationSet()) {
        int level = container.getIsolationLevel();

        if (dbEntityDebug || JTADebug)
        {
          debug("Constructor---Setting the transaction isolation level on the connection " + connection +
                ", to level " + level);
        }

        // Saved before any change so close() can restore it; if the level already matches, for
        // example level 2 on a connection at 2, nothing is set and resetIsolation stays false.
        oldLevel = connection.getTransactionIsolation();

        if (level != oldLevel) {
          connection.setTransactionIsolation(level);
          resetIsolation = true;
        }
      }
    }
    catch (SQLException e) {
      // Releases whatever was opened before the failure, with rollback, and still rethrows the
      // original SQLException; a failure while closing is only logged.
      try
      {
        close(true);
      } catch (Throwable t) {
        if (container.server != null)
          container.server.log("Error closing connection after SQLException", t);
      }

      throw e;
    } catch (Error e) {
      try
      {
        close(true);
      } catch (Throwable t2) {
        this.container.server.log("Error closing connection after " + e.getClass(), t2);
      }

      throw e;
    }
    finally
    {
        if (JTADebug)
        {
            debug("Constructor(container, transaction): end---transaction = " + transaction);
            debug("Constructor(container, transaction): end---connection = " + connection);
            debug("Constructor(container, transaction): end---this.resetIsolation = " + resetIsolation);
            debug("Constructor(container, transaction): end---this.closed = " + closed);
            debug("Constructor(container, transaction): end");
        }

    }
  }

  /**
   * Repeat calls are harmless: closed is set before any other work, so a second call, or
   * finalize() after release(), returns at once.
   */
  public void close(boolean rollback)
  {
    if (JTADebug || dbEntityDebug)
    {
        debug("close(rollback): begin");
        debug("close(rollback): begin---rollback = " + rollback);
        debug("close(rollback): begin---this.connection = " + connection);
        debug("close(rollback): begin---this.resetIsolation = " + resetIsolation);
        debug("close(rollback): begin---this.closed = " + closed);
    }

    if (closed)
    {
        if (JTADebug || dbEntityDebug)
        {
            debug("close(rollback): end---Already closed");
        }
        return;
    }

    closed = true;
    // Cached statements are flushed while the connection is still open.
    flushStatements();
    try
    {
        ThreadState state = ThreadState.getCurrentState();
        // When rollback is asked for, a connection outside a transaction is rolled back directly;
        // inside one, the current transaction is only marked rollback-only and the rollback is
        // left to it.
        if (rollback) {
          if (state.getCurrentTransaction() == null) {
            if ((connection != null) && (!connection.isClosed()))
              connection.rollback();
          } else {
            state.getCurrentTransaction().setRollbackOnly();
          }
        }
    } catch (SQLException e)  {
        container.server.log("Error rolling back DataSource connection", e);
    } catch (SystemException e) {
        container.server.log("Error rolling back DataSource connection", e);
    } finally {
        // Runs whether or not the rollback step failed; the isolation level is restored before the
        // connection is closed, and any failure here is logged rather than thrown.
        try
        {
            if (resetIsolation)
                connection.setTransactionIsolation(oldLevel);
            if (connection != null)
                connection.close();
        } catch (Throwable t) {
            container.server.log("Error closing DataSource connection", t);
        }

        // Dropping both references leaves the wrapper unusable for statements; commit and rollback
        // then skip their work.
        container = null;
        connection = null;
        if (JTADebug || dbEntityDebug)
        {
            debug("close(rollback): end---connection = " + connection);
            debug("close(rollback): end---this.resetIsolation = " + resetIsolation);
            debug("close(rollback): end---this.closed = " + closed);
            debug("close(rollback): end");
        }
    }
  }

  /**
   * Does nothing when there is no cache object, for example after close() has nulled the
   * connection, because casting null succeeds and yields null.
   */
  public void flushStatements() {
    StatementCache cx = getStatementCache();
    if( cx != null )
        cx.flushStatements();
  }

  public void sendBatchStatements() throws SQLException {
    StatementCache cx = getStatementCache();
    if( cx != null )
        cx.sendBatchStatements();
  }

  /**
   * Uses this wrapper's own _cached flag; the overloads differ only in whether the caller supplies
   * the flag and the batch settings, and each delegates to the connection's StatementCache.
   */
  public PreparedStatement getCustomStatement(String syntax)
    throws SQLException
  {
    return getCustomStatement( _cached, syntax );
  }

  /**
   * The batch size and delayUntilCommit are passed to the cache unchanged.
   */
  public PreparedStatement getCustomStatement(
      String syntax, int executeBatchSize, boolean delayUntilCommit)
    throws SQLException
  {
    StatementCache cx = getStatementCache();
    return cx.getCustomStatement(
        _cached, syntax, executeBatchSize, delayUntilCommit );
  }

  public PreparedStatement getCustomStatement(
      Flag isCached, String syntax)
    throws SQLException
  {
    StatementCache cx = getStatementCache();
    return cx.getCustomStatement( isCached, syntax );
  }

  public PreparedStatement getCustomStatement(
      Flag isCached, String syntax, int executeBatchSize, boolean delayUntilCommit)
    throws SQLException
  {
    StatementCache cx = getStatementCache();
    return cx.getCustomStatement(
        isCached, syntax, executeBatchSize, delayUntilCommit );
  }

  /**
   * Skipped once close() has dropped the connection or the driver reports it closed.
   */
  public void commit() throws SQLException {
    if ((connection != null) && (!connection.isClosed())) {
      connection.commit();
    }
  }

  public void rollback() throws SQLException {
    if ((connection != null) && (!connection.isClosed())) {
      connection.rollback();
    }
  }

  /**
   * The normal end after successful use: it closes without rolling back.
   */
  public void release()
  {
    close(false);
  }

  /**
   * Looks only at this wrapper's own state and does not ask the driver.
   */
  public boolean isClosed() throws SQLException {
    if ((connection != null) && (!closed))
      return false;

    return true;
  }

  public String toString()
  {
    return "[DataSourceConnection " + connection + "]";
  }

  public Connection getConnection() {
      return connection;
  }

  /**
   * A wrapper collected while still open is reported on standard error, with its creation trace
   * when DEBUG captured one, and is then closed with rollback.
   */
  protected void finalize()
  {
    if (!closed) {
        if (JTADebug)
        {
            debug("finalize(): begin---this:: " + this + "  is NOT Closed");
        }
        System.err.println("DataSourceConnection was not closed!");
        if (stackTrace != null)
          stackTrace.printStackTrace();

        close(true);
        if (JTADebug)
        {
            debug("finalize(): end");
        }
    }
  }

  /**
   * Prefixes each message with the current thread state, so traces from concurrent requests can be
   * told apart.
   */
  protected void debug(String msg)
  {
      System.out.println("Thr[" +ThreadState.getCurrentState().toString() +
                          "]-DataSourceConnection." + msg);
  }


  /**
   * Given that isolation mode is required, update the connection's isolation mode as it has to be
   * set/reset for each transaction
   */
  public void setIsolationModeIfAny() throws SQLException
  {
    // Same condition and steps as in the constructor, repeated for each transaction because
    // close() restores the level; the first saved level is kept until then.
    if (transaction != null && container.getIsolationSet()) {
        int level = container.getIsolationLevel();

        if (dbEntityDebug || JTADebug)
        {
          debug("Setting the transaction isolation level on the connection " + connection +
                ", to level " + level);
        }

        // Once resetIsolation is true, later calls leave oldLevel alone; for example, 2 is saved,
        // the level is set to 8, and a second call that reads 8 still keeps 2 for close() to
        // restore.
        int current = connection.getTransactionIsolation();
        if (!resetIsolation)
          oldLevel = current;

        if (level != current)
        {
          connection.setTransactionIsolation(level);
          resetIsolation = true;
        }
      }
  }

  /**
   * Get the underlying Oracle JDBC connection, or null if the connection is not an Oracle connection.
   */
  public Connection getOracleJDBCConnection()
  {
      try
      {
          Connection jconn = ((oracle.jdbc.OracleConnection)connection)._getPC();
          return jconn;
      }
      catch (java.lang.ClassCastException e)
      {
          return null;
      }
  }


  /**
   * Get the statement cache
   */
  private StatementCache getStatementCache()
  {
      try
      {
          // A failed cast is logged and rethrown, so callers see the ClassCastException; a null
          // connection casts to null, which the flush and batch methods test for.
          StatementCache cx = (StatementCache)connection;
        return cx;
      }
      catch (java.lang.ClassCastException e)
      {
          container.server.log("Error: getStatementCache - not a StatementCache !!!", e);
          throw e;
      }
  }
}
