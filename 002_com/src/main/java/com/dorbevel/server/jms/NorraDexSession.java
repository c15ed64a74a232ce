/*
 * Wraps one JMS session, along with the JMS connection, Oracle JDBC connection, destination and
 * consumer it was built from, as a ServerSession that a NorraDexSessionPool hands out. start()
 * asks the pool's server thread pool to launch this object. run() then drives the JMS session's
 * message delivery and gives the instance back to the pool. A transaction may be attached with
 * setTransaction, and both release and destroy roll it back first. destroy tears down resources in
 * the order session, transaction, JMS connection, JDBC connection, and swallows each failure so
 * the later steps still run.
 */
package com.dorbevel.server.jms;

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
 * The NorraDexSession is a JMS ServerSession
 * (container-managed session) held in an NorraDexSessionPool.
 * 
 */
public class NorraDexSession implements ServerSession, Runnable {
    /**
     * Owning pool. start() uses it to reach the server's thread pool, and run() and release() use
     * it to hand this instance back.
     */
    private NorraDexSessionPool pool;
    private Session session;
    private OracleConnection oraJdbcConn;
    private Connection connection;
    private Destination destination;
    private MessageConsumer consumer;

    protected String messageSelector;

    /**
     * Transaction bound to this session, or null. cleanTransaction rolls it back and clears it.
     */
    protected ApplicationServerTransaction transaction;

    /**
     * Read through isMigrateThread. The full constructor sets it to false and nothing here changes
     * it.
     */
    protected boolean migrateThread_flag;

    /**
     * Leaves the JDBC connection, JMS connection, destination, consumer and selector null. destroy
     * skips each null resource, so an instance built this way can still be torn down.
     */
    public NorraDexSession(NorraDexSessionPool aPool, Session aSession) {
        pool = aPool;
        session = aSession;
    }

    /**
     * @param pPool the pool owning this session
     * @param pConn a JDBC connection to the database
     * @param pConnection the JMS connection
     * @param pSession a session associated with the connection
     * @param pDestination the queue or topic associated with the session
     * @param pConsumer a consumer
     * @param pSelector a JMS selector
     */
    public NorraDexSession(NorraDexSessionPool pPool,
            OracleConnection pConn, Connection pConnection, Session pSession,
            Destination pDestination, MessageConsumer pConsumer,
            String pSelector) {
        pool = pPool;
        oraJdbcConn = pConn;
        connection = pConnection;
        session = pSession;
        destination = pDestination;
        consumer = pConsumer;

        messageSelector = pSelector;
        migrateThread_flag = false;

        Print("NorraDexSession()::end:");
    }

    /*--- support close/destroy + pooling --------------------------------------------------*/

    /**
     * Marks an AQ JMS session as closed, without closing it.
     * 
     */
    public synchronized void markDestroyed() {
        if (ApplicationServer.DEBUG) {
            System.out.println("" + System.currentTimeMillis() + " Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::markDestroyed: begin; NorraDexSession=" + this);
        }

        // The class name must match exactly, so a subclass of AQjmsSession or any other Session is
        // left untouched. This check is what makes the cast below valid.
        if (session != null && session.getClass().getName().equals("oracle.jms.AQjmsSession")) {
            ((AQjmsSession) session).markClosed();
        }
    }

    /**
     * Closes the JMS session, rolls back any active transaction, then closes
     * the JMS connection and the JDBC connection.
     * 
     */
    public synchronized void destroy() {
        if (ApplicationServer.DEBUG) {
            System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: begin; NorraDexSession=" + this);
        }

        // 1. close the JMS session we've used
        try {
            if (session != null) {
                if (ApplicationServer.DEBUG) {
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: closing JMS session");
                }
                session.close();
            }
        } catch (JMSException e) {
            if (ApplicationServer.DEBUG) {
                System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: closing JMS session: exc=" + e.getMessage());
            }
        }
        // Cleared even when close failed, so a second destroy call does not try to close the same
        // session again.
        session = null;
        consumer = null;

        // just in case
        cleanTransaction();

        // 2. close the JMS connection we've used
        try {
            if (connection != null) {
                if (ApplicationServer.DEBUG) {
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: closing JMS connection");
                }
                connection.close();
            }
        } catch (JMSException e) {
            if (ApplicationServer.DEBUG) {
                System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: closing JMS connection: exc=" + e.getMessage());
            }
        }
        connection = null;

        // 3. close the JDBC connection we've used
        try {
            if (oraJdbcConn != null) {
                if (ApplicationServer.DEBUG) {
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: closing JDBC connection");
                }
                oraJdbcConn.close();
            }
        } catch (SQLException e) {
            if (ApplicationServer.DEBUG) {
                System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: closing JDBC connection: exc=" + e.getMessage());
            }
        }
        oraJdbcConn = null;

        if (ApplicationServer.DEBUG) {
            System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::destroy: end");
        }
    } // destroy

    /**
     * Release the instance to its pool.
     * 
     */
    public void release(boolean donotreturnpool) {
        if (ApplicationServer.DEBUG) {
            System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::release: begin; NorraDexSession=" + this);
        }

        // Rolls back any attached transaction before the pool gets the instance back, so the next
        // user does not inherit it.
        cleanTransaction();

        // The second argument is always true here, and donotreturnpool is passed unchanged to the
        // pool's three-argument release.
        pool.release(this, true, donotreturnpool);

        if (ApplicationServer.DEBUG) {
            System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::release: end");
        }
    }

    public void setTransaction(ApplicationServerTransaction pNewTransaction) {
        if (ApplicationServer.DEBUG) {
            System.out.println(
                "Thr[" + ThreadState.getCurrentState().toString() + "]-" +
                "NorraDexSession::setTransaction: begin/end; " +
                "NorraDexSession=" + this +
                "|new txn=" + (pNewTransaction == null ? "null" : pNewTransaction));
        }

        transaction = pNewTransaction;
    }

    public void cleanTransaction() {
        if (null != transaction) {
            if (ApplicationServer.DEBUG) {
                System.out.println(
                        "Thr[" + ThreadState.getCurrentState().toString() + "]-" +
                        "NorraDexSession::cleanTransaction: active txn=" +
                        transaction + "; rollback");
            }

            // Any Throwable from rollback is swallowed and printed only in debug mode, so callers
            // such as destroy and release carry on with their cleanup.
            try {
                transaction.rollback();
            } catch (Throwable thre) {
                if (ApplicationServer.DEBUG) {
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::cleanTransaction: exc=" + thre.getMessage());
                }
            }
            // Cleared whether or not rollback succeeded, so a repeated call does nothing.
            transaction = null;
        }
    }

    public void Print(String text) {
          if (ApplicationServer.DEBUG) {
              System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSession::Print: " + text + "\n" + "\tNorraDexSession=" + this + "\n" + "\toraJdbcConn       =" + oraJdbcConn);
        }
  }

    public MessageConsumer getConsumer() {
        return consumer;
    }

    public ApplicationServerTransaction getTransaction() {
        return transaction;
    }

    public ServerSessionPool getServerSessionPool() {
        return pool;
    }

    public boolean isMigrateThread() {
        return migrateThread_flag;
    }

    public Session getSession() {
        return session;
    }

    public void start() {
        // Does not run the session on the calling thread. The server's thread pool invokes run()
        // later.
        pool.server.getThreadPool().launch(this);
    }

    public void run() {
        try {
            // session is dereferenced without a check and is null after destroy, so this would
            // throw then. The finally block still returns the instance.
            session.run();
        } finally {
            // Returns the instance even if session.run throws. This single-argument release does
            // not call cleanTransaction.
            pool.release(this);
        }
    }
}
