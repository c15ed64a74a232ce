/*
 * Wraps one physical JDBC connection as a pooled connection that hands out one numbered logical
 * connection at a time and tells registered listeners when that logical connection is closed or
 * hits a fatal error. The field currentConnectionNumber tracks the lifecycle: getConnection sets
 * it positive, closeCurrentConnection sets it to -1 and sends the closed event, and close or
 * forceClose set it to -2 and release the physical connection. The closed flag blocks new logical
 * connections, and forceClose is the variant that rolls back open work and swallows driver errors.
 * Tracing to standard output is switched on by the transaction.debug system property, read once in
 * the constructor.
 */
package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import oracle.jdbc.driver.OracleConnection;

public class DriverManagerPooledConnection
  implements PooledConnection
{
  /**
   * Listeners after the first distinct one, created lazily on the second registration and null
   * until then.
   */
  protected List connectionEventListeners;
  /**
   * First registered listener; every event reaches it before any list entry.
   */
  protected ConnectionEventListener defaultListener;
  protected Connection connection;
  protected boolean closed;
  /**
   * 0 before any handle, positive while a handle is out, -1 after closeCurrentConnection, -2 after
   * close or forceClose.
   */
  protected int currentConnectionNumber;
  /**
   * Bumped on every successful getConnection, so successive handles get 1, 2, 3 and never reuse a
   * number.
   */
  protected int nextConnectionNumber;
  private boolean JTADebug = false;
  
  public DriverManagerPooledConnection(Connection connection)
  {
    this.connection = connection;
    // A missing property gives null, which equalsIgnoreCase treats as false, so tracing stays off.
    if ("true".equalsIgnoreCase(System.getProperty("transaction.debug"))) {
      JTADebug = true;
    }
    if (JTADebug) {
      debug("Constructor(connection): begin");
    }
    if (JTADebug)
    {
      debug("Constructor(connection): begin---this.connection=" + this.connection);
      debug("Constructor(connection): begin---this.currentConnectionNumber=" + currentConnectionNumber);
      debug("Constructor(connection): begin---this.nextConnectionNumber=" + nextConnectionNumber);
      debug("Constructor(connection): end---Created:: " + this);
      debug("Constructor(connection): end");
    }
  }
  
  /**
   * Registers a listener once: the first fills defaultListener, later ones go to the list unless
   * already present.
   */
  public synchronized void addConnectionEventListener(ConnectionEventListener listener)
  {
    if (JTADebug)
    {
      debug("addConnectionEventListener(listener): begin");
      debug("addConnectionEventListener(listener): begin---listener = " + listener);
    }
    if (defaultListener == null)
    {
      defaultListener = listener;
    }
    else
    {
      // The default is compared by identity here, while the list check below uses equals.
      if (defaultListener == listener) {
        return;
      }
      if (connectionEventListeners == null) {
        connectionEventListeners = new ArrayList();
      } else if (connectionEventListeners.contains(listener)) {
        return;
      }
      connectionEventListeners.add(listener);
    }
    if (JTADebug) {
      debug("addConnectionEventListener(listener): end");
    }
  }
  
  /**
   * Removing the default promotes the oldest list entry in its place, keeping registration order;
   * for example, after adding A, B, C and removing A, B is the default and the list holds C.
   */
  public synchronized void removeConnectionEventListener(ConnectionEventListener listener)
  {
    if ((defaultListener != null) && (defaultListener.equals(listener)))
    {
      if ((connectionEventListeners == null) || (connectionEventListeners.isEmpty()))
      {
        defaultListener = null;
        return;
      }
      defaultListener = ((ConnectionEventListener)connectionEventListeners.remove(0));
    }
    if (connectionEventListeners == null) {
      return;
    }
    // Also runs after a promotion, dropping any list entry equal to the removed listener.
    connectionEventListeners.remove(listener);
  }
  
  /**
   * Synchronized, so two threads cannot both see no handle out and each take one.
   */
  public synchronized Connection getConnection()
    throws SQLException
  {
    if (JTADebug)
    {
      debug("getConnection(): begin");
      debug("getConnection(): begin---this = " + this);
      debug("getConnection(): begin---this.currentConnectionNumber = " + currentConnectionNumber);
      debug("getConnection(): begin---this.nextConnectionNumber = " + nextConnectionNumber);
      debug("getConnection(): begin---this.closed = " + closed);
    }
    try
    {
      // A handle is still out; an InternalError rather than SQLException keeps callers that catch
      // SQLException from absorbing it.
      if (currentConnectionNumber > 0)
      {
        if (JTADebug) {
          debug("getConnection()---this:: " + this);
        }
        throw new InternalError("getConnection() called twice");
      }
      if (closed)
      {
        if (JTADebug) {
          debug("getConnection()---this.closed is TRUE throwing SQLException...");
        }
        throw new SQLException("Connection was closed");
      }
      // Checked only after the guards, so a refused call uses no number; for example, the first
      // call yields 1, and after closeCurrentConnection sets -1 the next yields 2.
      currentConnectionNumber = (++nextConnectionNumber);
      Connection conn = getNewLogicalConnection(currentConnectionNumber);
      // The flag is read on every call, so changing it affects later handles without recreating
      // this object.
      if (DriverManagerDataSource.DEBUG) {
        return new DebugConnection(conn, true);
      }
      return conn;
    }
    finally
    {
      if (JTADebug)
      {
        debug("getConnection(): end---this.currentConnectionNumber = " + currentConnectionNumber);
        debug("getConnection(): end---this.nextConnectionNumber = " + nextConnectionNumber);
        debug("getConnection(): end---this.closed = " + closed);
        debug("getConnection(): end");
      }
    }
  }
  
  /**
   * Not synchronized, so it does not wait for the monitor held by a running synchronized method.
   */
  public void forceCancel()
    throws SQLException
  {
    if (JTADebug)
    {
      debug("forceCancel(): begin");
      debug("forceCancel(): begin---this.currentConnectionNumber = " + currentConnectionNumber);
      debug("forceCancel(): begin---this.nextConnectionNumber = " + nextConnectionNumber);
      debug("forceCancel(): begin---this.closed = " + closed);
    }
    try
    {
      if (connection != null) {
        // Any other connection type fails the cast, and the ignored ClassCastException makes the
        // call do nothing.
        try
        {
          ((OracleConnection)connection).cancel();
        }
        catch (ClassCastException e) {}
      }
    }
    finally
    {
      if (JTADebug)
      {
        debug("forceCancel(): end---this.currentConnectionNumber = " + currentConnectionNumber);
        debug("forceCancel(): end---this.nextConnectionNumber = " + nextConnectionNumber);
        debug("forceCancel(): end---this.closed = " + closed);
        debug("forceCancel(): end");
      }
    }
  }
  
  public void forceClose()
    throws SQLException
  {
    if (JTADebug)
    {
      debug("forceClose(): begin");
      debug("forceClose(): begin---this.currentConnectionNumber = " + currentConnectionNumber);
      debug("forceClose(): begin---this.nextConnectionNumber = " + nextConnectionNumber);
      debug("forceClose(): begin---this.closed = " + closed);
    }
    // Both conditions mean an earlier close finished; fatalError sets closed but keeps the
    // connection, so a later close still releases it.
    if (closed && (connection == null))
    {
      if (JTADebug)
      {
        debug("forceClose(): end---Already Closed:: " + this);
        debug("forceClose(): end");
      }
      return;
    }
    try
    {
      closed = true;
      // Being negative, this makes closeCurrentConnection return early, so no closed event follows
      // a physical close.
      currentConnectionNumber = -2;
      if (connection != null)
      {
        // A failing getAutoCommit counts as true, so no rollback is tried.
        boolean autoCommit = getAutoCommitIgnoreExceptions();
        if (!autoCommit) {
          rollbackIgnoreExceptions();
        }
        closeIgnoreExceptions();
      }
    }
    finally
    {
      // Cleared even if a step above throws, so a repeat call takes the already-closed path.
      connection = null;
      if (JTADebug)
      {
        debug("forceClose(): end---this.currentConnectionNumber = " + currentConnectionNumber);
        debug("forceClose(): end---this.nextConnectionNumber = " + nextConnectionNumber);
        debug("forceClose(): end---this.closed = " + closed);
        debug("forceClose(): end---Closed:: " + this);
        debug("forceClose(): end");
      }
    }
  }
  
  private boolean getAutoCommitIgnoreExceptions()
  {
    boolean autoCommit = true;
    try
    {
      autoCommit = connection.getAutoCommit();
    }
    catch (Exception e) {}
    return autoCommit;
  }
  
  private void rollbackIgnoreExceptions()
  {
    try
    {
      connection.rollback();
    }
    catch (Exception e) {}
  }
  
  private void closeIgnoreExceptions()
  {
    try
    {
      connection.close();
    }
    catch (Exception e) {}
  }
  
  /**
   * Unlike forceClose, it skips rollback and lets an SQLException from the driver's close reach
   * the caller.
   */
  public synchronized void close()
    throws SQLException
  {
    if (JTADebug)
    {
      debug("close(): begin");
      debug("close(): begin---this.connection = " + connection);
      debug("close(): begin---this.currentConnectionNumber = " + currentConnectionNumber);
      debug("close(): begin---this.nextConnectionNumber = " + nextConnectionNumber);
      debug("close(): begin---this.closed = " + closed);
      // Writes a stack trace to standard error to show who closed the connection.
      new Exception().printStackTrace();
    }
    if (closed && (connection == null))
    {
      if (JTADebug)
      {
        debug("close(): end---Already closed:: " + this);
        debug("close(): end");
      }
      return;
    }
    try
    {
      closed = true;
      currentConnectionNumber = -2;
      if (connection != null) {
        connection.close();
      }
    }
    finally
    {
      // Cleared even when close throws, so the exception propagates but the next call sees the
      // object as closed.
      connection = null;
      if (JTADebug)
      {
        debug("close(): end---this.currentConnectionNumber = " + currentConnectionNumber);
        debug("close(): end---this.nextConnectionNumber = " + nextConnectionNumber);
        debug("close(): end---this.closed = " + closed);
        debug("close(): end---Closed:: " + this);
        debug("close(): end");
      }
    }
  }
  
  /**
   * Ends the current logical handle without touching the physical connection; a value of 0, with
   * no handle ever given, still passes the check and sends an event. For example, 3 becomes -1
   * with one event, and a second call returns at once.
   */
  synchronized void closeCurrentConnection()
    throws SQLException
  {
    if (JTADebug)
    {
      debug("closeCurrentConnection(): begin");
      debug("closeCurrentConnection(): begin---this.currentConnectionNumber = " + currentConnectionNumber);
      debug("closeCurrentConnection(): begin---this.nextConnectionNumber = " + nextConnectionNumber);
      debug("closeCurrentConnection(): begin---this.closed = " + closed);
    }
    if (currentConnectionNumber < 0) {
      return;
    }
    currentConnectionNumber = -1;
    sendClosedEvent();
    if (JTADebug)
    {
      debug("closeCurrentConnection(): end---this.currentConnectionNumber = " + currentConnectionNumber);
      debug("closeCurrentConnection(): end---this.nextConnectionNumber = " + nextConnectionNumber);
      debug("closeCurrentConnection(): end---this.closed = " + closed);
      debug("closeCurrentConnection(): end---Closed:: " + this);
      debug("closeCurrentConnection(): end");
    }
  }
  
  /**
   * Sets closed so getConnection fails from now on, but leaves the physical connection for close
   * to release; listeners hear of the error only while a handle is out.
   */
  synchronized void fatalError(SQLException e)
    throws SQLException
  {
    closed = true;
    if (currentConnectionNumber > 0) {
      sendError(e);
    }
  }
  
  /**
   * Each listener gets its own event object, default listener first, then the list in registration
   * order.
   */
  public synchronized void sendClosedEvent()
  {
    if (defaultListener != null)
    {
      defaultListener.connectionClosed(new ConnectionEvent(this));
    }
    if (connectionEventListeners != null)
    {
      // iterate over a copy so listeners may deregister while being notified
      Iterator iterator = new ArrayList(connectionEventListeners).iterator();
      while (iterator.hasNext()) {
        ((ConnectionEventListener)iterator.next()).connectionClosed(new ConnectionEvent(this));
      }
    }
  }
  
  /**
   * Same order as sendClosedEvent, with the exception attached to each event.
   */
  public void sendError(SQLException e)
  {
    if (defaultListener != null)
    {
      defaultListener.connectionErrorOccurred(new ConnectionEvent(this, e));
    }
    if (connectionEventListeners != null)
    {
      Iterator iterator = new ArrayList(connectionEventListeners).iterator();
      while (iterator.hasNext()) {
        ((ConnectionEventListener)iterator.next()).connectionErrorOccurred(new ConnectionEvent(this, e));
      }
    }
  }
  
  /**
   * The number passed is the value just stored in currentConnectionNumber; subclasses can override
   * to return another connection type.
   */
  protected Connection getNewLogicalConnection(int number)
  {
    return new DriverManagerConnectionPoolConnection(this, number);
  }
  
  /**
   * Empty here; a subclass can override it.
   */
  public void closeAll() {}
  
  protected void debug(String msg)
  {
    // Each line carries the current ThreadState and the class name, so traces from several threads
    // can be told apart.
    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "DriverManagerPooledConnection" + "." + msg);
  }

  /**
   * Registered statement event listeners. This pooled connection sends no statement events, so
   * the listeners are only kept.
   */
  protected java.util.List statementEventListeners = new java.util.ArrayList();

  /**
   * Adds a listener once, compared with equals; locking on the list, not on this object, keeps it
   * from waiting on the synchronized methods.
   */
  public void addStatementEventListener(javax.sql.StatementEventListener listener)
  {
    synchronized (statementEventListeners)
    {
      if (!statementEventListeners.contains(listener))
        statementEventListeners.add(listener);
    }
  }

  /**
   * Removes the first equal entry; an unregistered listener leaves the list unchanged.
   */
  public void removeStatementEventListener(javax.sql.StatementEventListener listener)
  {
    synchronized (statementEventListeners)
    {
      statementEventListeners.remove(listener);
    }
  }
}
