/*
 * Server session holding one JMS Session together with its JMS connection, consumer, Oracle JDBC
 * connection, message selector and an optional application-server transaction. start() submits
 * this object to the server's thread pool, and run() runs the session's message delivery and then
 * returns itself to the pool. release() rolls back any transaction before returning to the pool.
 * destroy() closes the session, rolls back the transaction, and closes the JMS connection and the
 * JDBC connection in that order, each step going on past a failure in the one before.
 * markDestroyed only marks an Oracle AQ session closed.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;

import java.sql.SQLException;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;

import oracle.jdbc.OracleConnection;
import oracle.jms.AQjmsSession;

/**
** This class implements the javax.jms.ServerSession interface.
** It implements the function getSession() to return to the context of the
** application server a serialized javax.jms.Session object for processing
** messages that have arrived asynchronously on a JMS queue.
* <ul>
* <li> setTransaction(txn): Sets the current transaction associated with the JMS Session
* <li> cleanTransaction(): Cleans up the current transaction associated with the JMS Session
* <li> destroy(): destroys the JMS/JDBC connections associated with this serialized JMS session
* <li> release(): Returns the serialized JMS session back to the free pool
* <li> Print(str): Prints tracing statements
* </ul>
**
*/

public class NorraDexSession implements ServerSession, Runnable
{
  /**
   * Pool that receives this session on release and supplies the server whose thread pool runs it.
   */
  private NorraDexSessionPool pool;
  private Session               session;
  private OracleConnection   oraJdbcConn;
  private Connection            connection;
  private Destination           destination;
  private MessageConsumer       consumer;
  protected String              messageSelector;
  protected ApplicationServerTransaction transaction;
  /**
   * Returned by isMigrateThread; false in both constructors.
   */
  protected boolean migrateThread_flag;

  /**
   * Only the pool and session are set, so destroy() finds the connections null and skips them.
   */
  public NorraDexSession(NorraDexSessionPool m_pool, Session m_jmsSess)
  {
    pool = m_pool;
    session = m_jmsSess;
  }

  public NorraDexSession(
    NorraDexSessionPool m_pool,
    OracleConnection m_oraJdbcConn,
    Connection m_jmsConn,
    Session m_jmsSess,
    Destination m_jmsDest,
    MessageConsumer m_jmsConsumer,
    String m_jmsMsgSelector)
  {
    this.pool = m_pool;
    this.oraJdbcConn = m_oraJdbcConn;
    this.connection = m_jmsConn;
    this.session = m_jmsSess;
    this.destination = m_jmsDest;
    this.consumer = m_jmsConsumer;
    this.messageSelector = m_jmsMsgSelector;

    this.migrateThread_flag = false;

    Print("NorraDexSession()::end:");
  }

  /**
   * Only logs; no resource is released here.
   */
  protected void finalize()
  {
    if (ApplicationServer.DEBUG)
      Print("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::finalize: begin/end");
  }

  public synchronized void markDestroyed()
  {
    if (ApplicationServer.DEBUG)
      System.out.println(System.currentTimeMillis() + " Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::markDestroyed: begin; NorraDexSession=" + this);

    // Compares the exact class name, so a subclass of AQjmsSession is not marked; markClosed is
    // called instead of close.
    if ((session != null) && (session.getClass().getName().equals("oracle.jms.AQjmsSession")))
      ((AQjmsSession) session).markClosed();
  }

  // close the JMS and JDBC connections
  public synchronized void destroy()
  {

    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::destroy: begin; NorraDexSession=" + this);

    // Each resource has its own try block, so an exception closing the session does not stop the
    // connections from closing.
    try
    {
      if (session != null)
      {
        if (ApplicationServer.DEBUG)
          System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
            "NorraDexSession::destroy: closing JMS session");
        session.close();
      }
    }
    catch (JMSException jmse)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
          "NorraDexSession::destroy: closing JMS session: exc=" + jmse.getMessage());
    }

    // Cleared even when close failed, so a second destroy() does not try again.
    session = null;
    consumer = null;

    // Any open transaction is rolled back after the session closes and before the connections
    // close.
    cleanTransaction();

    try
    {
      if (connection != null)
      {
        if (ApplicationServer.DEBUG)
          System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
            "NorraDexSession::destroy: closing JMS connection");
        connection.close();
      }
    }
    catch (JMSException jmse)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
          "NorraDexSession::destroy: closing JMS connection: exc=" + jmse.getMessage());
    }
    connection = null;

    try
    {
      if (oraJdbcConn != null)
      {
        if (ApplicationServer.DEBUG)
          System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
            "NorraDexSession::destroy: closing JDBC connection");
        oraJdbcConn.close();
      }
    }
    catch (SQLException sqle)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
          "NorraDexSession::destroy: closing JDBC connection: exc=" + sqle.getMessage());
    }
    oraJdbcConn = null;

    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::destroy: end");
  }

  public void release()
  {
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::release: begin; NorraDexSession=" + this);

    cleanTransaction();

    // Passes true to the pool, whereas run() calls the one-argument release.
    pool.release(this, true);

    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::release: end");
  }

  public void setTransaction(ApplicationServerTransaction newTransaction)
  {
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::setTransaction: begin/end; " +
        "NorraDexSession=" + this +
        "|new txn=" + (newTransaction == null ? "null" : newTransaction));

    this.transaction = newTransaction;
  }

  /**
   * Rolls back any transaction and swallows every Throwable from it. The field is cleared either
   * way, so a second call does nothing.
   */
  public void cleanTransaction()
  {
    if (transaction != null)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
          "NorraDexSession::cleanTransaction: active txn=" + transaction + "; rollback");
      try
      {
          transaction.rollback();
      }
      catch (Throwable thre)
      {
        if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
          "NorraDexSession::cleanTransaction: exc=" + thre.getMessage());
      }
      transaction = null;
    }
  }

  /**
   * Prints only when ApplicationServer.DEBUG is set.
   */
  public void Print(String str)
  {
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" +
        "NorraDexSession::Print: " + str + "\n" +
        "\tNorraDexSession=" + this + "\n" +
        "\toraJdbcConn       =" + oraJdbcConn);
  }

  public MessageConsumer getConsumer()
  {
    return consumer;
}

  public ApplicationServerTransaction getTransaction()
  {
    return transaction;
  }

  //** Following functions implement ServerSession methods

  public ServerSessionPool getServerSessionPool()
  {
    return pool;
}

  public boolean isMigrateThread()
  {
    return migrateThread_flag;
}

  public Session getSession()
  {
    return session;
  }

  public void start()
  {
    // The session runs later on a pool thread through run(), not on the caller's thread.
    this.pool.server.getThreadPool().launch(this);
  }

  public void run()
  {
    try
    {
      session.run();
    }
    finally
    {
      // The finally block returns this session to the pool even when session.run throws; unlike
      // release(), no transaction is rolled back here.
      pool.release(this);
    }
  }
}
