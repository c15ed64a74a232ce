/*
 * Completes imported transaction branches for a resource adapter by delegating to a
 * SubordinateTransactionManager. prepare, commit and rollback first refuse, with XAER_PROTO, any
 * Xid that running work still has active. prepare and one-phase commit first run the
 * beforeCompletion callbacks. To do so, they temporarily attach the calling thread to the
 * transaction, end the branch with TMSUCCESS, and then detach the thread. forget and recover go
 * straight to the transaction manager.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.server.ThreadState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.XATerminator;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.j2ee.connector.logging.JCATraceLogger;

public class XATerminatorImpl
  implements XATerminator
{
  // Lazily loaded class whose name identifies the trace logger
  static Class applicationConnectionManagerClass;
  private static Logger m_logger =
    JCATraceLogger.getLogger(applicationConnectionManagerClass == null ? (applicationConnectionManagerClass = loadClass("com.dorbevel.server.connector.ApplicationConnectionManager")) : applicationConnectionManagerClass);
  /**
   * Receives every XA call, and is also used to attach the calling thread to a transaction and
   * detach it again.
   */
  private SubordinateTransactionManager m_tm;

  public XATerminatorImpl(SubordinateTransactionManager tm)
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("XATerminatorImpl:constructor tm = ").append(tm).toString());
    }
    this.m_tm = tm;
  }

  public int prepare(Xid xid) throws XAException {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("XATerminatorImpl:prepare xid = ").append(xid).toString());
    }
    throwExceptionIfXidActive(xid);
    makeBeforeCompletionNotifications(xid);
    // The transaction manager's vote is returned unchanged.
    int vote = this.m_tm.prepare(xid);

    return vote;
  }

  public void commit(Xid xid, boolean onePhase) throws XAException {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("XATerminatorImpl:commit xid = ").append(xid).append(" onePhase = ").append(onePhase).toString());
    }
    throwExceptionIfXidActive(xid);
    // A two-phase commit skips the callbacks because its prepare already ran them.
    if (onePhase) {
      makeBeforeCompletionNotifications(xid);
    }

    this.m_tm.commit(xid, onePhase);
  }

  public void rollback(Xid xid) throws XAException {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("XATerminatorImpl:rollback xid = ").append(xid).toString());
    }

    throwExceptionIfXidActive(xid);

    this.m_tm.rollback(xid);
  }

  public void forget(Xid xid) throws XAException {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("XATerminatorImpl:forget xid = ").append(xid).toString());
    }

    // Unlike prepare, commit and rollback, this does not check whether the Xid is still active.
    this.m_tm.forget(xid);
  }

  public Xid[] recover(int flag) throws XAException {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("XATerminatorImpl:recover flaf = ").append(flag).toString());
    }

    return this.m_tm.recover(flag);
  }

  /**
   * Prevents completing a transaction that work executing under the same Xid is still using.
   */
  private void throwExceptionIfXidActive(Xid xid)
    throws XAException
  {
    if (ExecutionContextManager.getInstance().isWorkTransactionActive(xid)) {
      XAException ex = new XAException(new StringBuffer().append("XATerminator called for an active Xid: ").append(xid).toString());
      ex.errorCode = XAException.XAER_PROTO;
      throw ex;
    }
  }

  /**
   * If attaching the thread fails, nothing needs detaching; once attached, the finally detaches
   * the thread even when beforeCompletion or end throws.
   */
  private void makeBeforeCompletionNotifications(Xid xid)
    throws XAException
  {
    setupTransaction(xid);
    try {
      this.m_tm.beforeCompletion();
      this.m_tm.end(xid, XAResource.TMSUCCESS);
    } finally {
      tearDownTransaction();
    }
  }

  /**
   * A false result means the transaction manager does not know the branch, which becomes
   * XAER_NOTA. NotSupported, System and Rollback failures map to XAER_RMERR, and
   * InvalidTransaction maps to XAER_INVAL, each with the original exception kept as the cause.
   */
  private void setupTransaction(Xid normalizedXid)
    throws XAException
  {
    try
    {
      if (!this.m_tm.infectThread(normalizedXid, 0, null, false))
        throwNota();
    }
    catch (NotSupportedException e) {
      XAException xae = new XAException(new StringBuffer().append("Unable to create transaction association. ").append(e).toString());
      xae.errorCode = XAException.XAER_RMERR;
      xae.initCause(e);
      throw xae;
    } catch (SystemException e) {
      XAException xae = new XAException(new StringBuffer().append("Unable to create transaction association. ").append(e).toString());
      xae.errorCode = XAException.XAER_RMERR;
      xae.initCause(e);
      throw xae;
    } catch (RollbackException e) {
      XAException xae = new XAException(new StringBuffer().append("Unable to create transaction association. ").append(e).toString());
      xae.errorCode = XAException.XAER_RMERR;
      xae.initCause(e);
      throw xae;
    }
    catch (InvalidTransactionException e) {
      XAException xae = new XAException(new StringBuffer().append("Unable to create transaction association. ").append(e).toString());
      xae.errorCode = XAException.XAER_INVAL;
      xae.initCause(e);
      throw xae;
    }
  }

  private void throwNota()
    throws XAException
  {
    XAException xae = new XAException("Unknown transaction branch");
    xae.errorCode = XAException.XAER_NOTA;

    throw xae;
  }

  /**
   * A SystemException while detaching is reported as XAER_RMERR, with the original exception as
   * its cause.
   */
  private void tearDownTransaction()
    throws XAException
  {
    try
    {
      this.m_tm.endInfection();
    }
    catch (SystemException e)
    {
      XAException xae = new XAException(new StringBuffer().append("Unable to tear down current transaction association. ").append(e).toString());
      xae.errorCode = XAException.XAER_RMERR;
      xae.initCause(e);
      throw xae;
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError with the original exception as its cause.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
