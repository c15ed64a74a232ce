/*
 * Wraps a connector Work item so a work manager can run it on a pooled thread, track its lifecycle
 * and report each stage to a listener. A submitting thread calls blockUntilWorkStarted or
 * blockUntilWorkCompleted, which wait on this object's monitor. The worker thread's run installs
 * the context container, fires started, pushes and sets up the execution context, runs the target,
 * then tears down, pops and fires completed; the started, rejected and completed firings each call
 * notify to wake the waiter. If the work is not started in time, runTimedOutEntry offers it to the
 * WorkRunner again or rejects it.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkAdapter;
import javax.resource.spi.work.WorkCompletedException;
import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkListener;
import javax.resource.spi.work.WorkRejectedException;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.connector.logging.JCATraceLogger;

class WorkWrapper
  implements Work
{
  // Lazily loaded class whose name identifies the trace logger
  static Class applicationConnectionManagerClass;
  /**
   * Evaluating this during class initialization loads the named class; if it is absent, loadClass
   * throws NoClassDefFoundError and this class fails to initialize.
   */
  private static Logger m_logger =
    JCATraceLogger.getLogger(applicationConnectionManagerClass == null ? (applicationConnectionManagerClass = loadClass("com.dorbevel.server.connector.ApplicationConnectionManager")) : applicationConnectionManagerClass);
  /**
   * Five minutes in milliseconds; setStartTimeout substitutes the same value for an indefinite
   * start timeout.
   */
  static final int MAX_TIMEOUT = 300000;
  private Work m_target;
  private boolean m_started = false;
  private boolean m_completed = false;
  /**
   * Milliseconds between the request time and the call to run; it is reported in the started event
   * and returned to start waiters.
   */
  private long m_timeTakenToStart;
  /**
   * Epoch milliseconds, since it is compared with System.currentTimeMillis.
   */
  private long m_initialRequestTime;
  private long m_timeout;
  private WorkListener m_workListener;
  private ExecutionContextWrapper m_exContext;
  private ContextContainer m_contextContainer = null;

  private WorkRunner m_workRunner = null;
  /**
   * When true, waiters wait with no rejection check, because a thread is already committed to
   * running the work.
   */
  private boolean m_threadAllocated = false;
  /**
   * Set under the monitor before the rejection notify, so a waiter arriving after that notify does
   * not wait for a wakeup that already happened.
   */
  private boolean m_timedOut = false;
  /**
   * Cleared by a completion waiter so the started notify does not wake it before the work
   * finishes.
   */
  private boolean m_notifyAfterStart = true;
  /**
   * Volatile because the worker thread writes it and the waiting submitter reads it.
   */
  private volatile WorkCompletedException m_completedException = null;
  private long m_workStartDurationEventToken;
  private PhaseEventIntf m_workStartDurationEvent;

  WorkWrapper(Work target, long requestTime, long timeout, WorkListenerWrapper listener, ExecutionContext exContext, ContextContainer contextContainer, WorkRunner workRunner)
    throws WorkException
  {
    // An indefinite timeout becomes 300000 here, and a null listener becomes a no-op WorkAdapter.
    setStartTimeout(timeout);
    setListener(listener);
    this.m_target = target;
    this.m_initialRequestTime = requestTime;

    this.m_exContext = new ExecutionContextWrapper(exContext);

    this.m_contextContainer = contextContainer;
    this.m_workRunner = workRunner;
  }

  /**
   * For a submitter that hands over its class loader: the work runs in the submitting thread's
   * context container, seen through the given class loader.
   */
  WorkWrapper(Work target, long requestTime, long timeout, WorkListenerWrapper listener, ExecutionContext exContext, ClassLoader classLoader, WorkRunner workRunner)
    throws WorkException
  {
    this(target, requestTime, timeout, listener, exContext, getSubmitterContainer(classLoader), workRunner);
  }

  /**
   * Returns the caller's current container when no loader is given or the loader already matches.
   * Otherwise it returns a view that reports the given loader and forwards the remaining lookups
   * to the caller's container. If the caller had no container, the application and environment
   * lookups throw NamingException and the assembly context is null.
   */
  private static ContextContainer getSubmitterContainer(final ClassLoader classLoader)
  {
    final ContextContainer current = ThreadState.getCurrentState().contextContainer;
    if (classLoader == null || (current != null && current.getClassLoader() == classLoader))
      return current;

    return new ContextContainer() {
      public com.dorbevel.server.Application getApplication() throws javax.naming.NamingException {
        if (current == null)
          throw new javax.naming.NamingException("The work was not submitted from an application");
        return current.getApplication();
      }

      public ClassLoader getClassLoader() {
        return classLoader;
      }

      public javax.naming.Context getEnvironmentContext() throws javax.naming.NamingException {
        if (current == null)
          throw new javax.naming.NamingException("The work was not submitted from an application");
        return current.getEnvironmentContext();
      }

      public javax.naming.Context getAssemblyContext() {
        return (current == null) ? null : current.getAssemblyContext();
      }
    };
  }

  /**
   * Measures the start delay before anything else, so the started event carries the time spent
   * queued.
   */
  public void run()
  {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:run").toString());
    setTimeTakenToStart();
    setupThreadState();
    try {
      // The failure has already been recorded and passed to the listener by doWork, so it is not
      // propagated further on the worker thread.
      doWork(); } catch (WorkCompletedException wce) {
    }
    finally {
      // Resets the pooled thread so it does not keep this work's context container.
      resetThreadState();
    }
  }

  /**
   * Started is fired before the execution context is pushed. Pop runs in the inner finally even
   * when setup fails. The outer finally always fires completed, carrying the recorded exception or
   * null on success.
   */
  void doWork() throws WorkCompletedException
  {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:doWork").toString());
    fireWorkStarted();
    try
    {
      this.m_exContext.push();
      try
      {
        setupExecutionContext();
        runTargetWork();
      }
      finally
      {
        this.m_exContext.pop();
      }
    }
    catch (WorkCompletedException e)
    {
      // Recorded so that blockUntilWorkCompleted can rethrow it to the submitter.
      this.m_completedException = e;

      throw this.m_completedException;
    }
    finally
    {
      fireWorkCompleted(this.m_completedException);
    }
  }

  private void runTargetWork()
    throws WorkCompletedException
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:runTargetWork").toString());
    }
    // Stays "0" whenever the target's run throws, so target failures are reported with error code
    // "0" and setup failures with "-1".
    String errorCode = "0";
    try {
      this.m_target.run();
      errorCode = "-1";
    }
    catch (Throwable t)
    {
      throwAsWorkCompletedException(t, errorCode);
      return;
    }
    finally
    {
      // Tear-down runs whether the target succeeds or fails.
      this.m_exContext.tearDown();
    }
  }

  /**
   * The work is first offered to the WorkRunner; only when there is no runner or it declines is
   * the work rejected with error code "1". m_timedOut is set before fireWorkRejected notifies the
   * waiter.
   */
  void runTimedOutEntry() {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:runTimedOutEntry").toString());
    }
    if ((this.m_workRunner == null) || (!this.m_workRunner.runWork(this)))
    {
      WorkException we = new WorkException("Work Timed out in Queue");

      we.setErrorCode("1");

      synchronized (this) {
        this.m_timedOut = true;
      }

      fireWorkRejected(we);
    }
  }

  private void setupExecutionContext()
    throws WorkCompletedException
  {
    try
    {
      this.m_exContext.setup();
    }
    catch (Throwable t) {
      throwAsWorkCompletedException(t, "-1");
    }
  }

  /**
   * If the work has already started, this returns the start delay without waiting; otherwise it
   * waits for a start, rejection or completion notify. It returns -1 if interrupted while a thread
   * is allocated.
   */
  long blockUntilWorkStarted() throws WorkRejectedException {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:blockUntilWorkStarted").toString());
    }
    synchronized (this) {
      if (isStarted()) {
        return getTimeTakenToStart();
      }

      if (this.m_threadAllocated) {
        return blockWhenThreadAllocated();
      }

      return blockWhenWorkOnQueue();
    }
  }

  void blockUntilWorkCompleted()
    throws WorkException
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:blockUntilWorkCompleted").toString());
    }
    synchronized (this) {
      // From here on, only the completion or rejection notify wakes this waiter.
      this.m_notifyAfterStart = false;
      if (!isCompleted()) {
        if (this.m_threadAllocated) {
          // -1 signals that the wait was interrupted.
          if (blockWhenThreadAllocated() == -1L)
            throw new WorkException("Interrupted while waiting for the work to complete");
        } else {
          blockWhenWorkOnQueue();
        }
      }

      if (this.m_completedException != null)
        throw this.m_completedException;
    }
  }

  /**
   * Waits with no timeout. On interrupt it restores the thread's interrupt flag and returns -1
   * instead of a start delay.
   */
  private long blockWhenThreadAllocated()
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:blockWhenThreadAllocated").toString());
    }
    try {
      wait();

      return getTimeTakenToStart(); } catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
    }
    return -1L;
  }

  /**
   * Skips the wait if the work has already timed out. After waking or being interrupted, a work
   * that has not started is reported as rejected with error code "1".
   */
  private long blockWhenWorkOnQueue()
    throws WorkRejectedException
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:blockWhenWorkOnQueue").toString());
    }
    try
    {
      if (!this.m_timedOut) {
        wait();
      }
    }
    catch (InterruptedException ie) {
      failWorkRejected();
    }

    if (!isStarted()) {
      failWorkRejected();
    }
    return getTimeTakenToStart();
  }

  private void failWorkRejected() throws WorkRejectedException
  {
    WorkRejectedException ex = new WorkRejectedException();
    ex.setErrorCode("1");

    throw ex;
  }

  private void throwAsWorkCompletedException(Throwable t, String errorCode)
    throws WorkCompletedException
  {
    // An existing WorkCompletedException is rethrown unchanged, keeping its own error code.
    if (t instanceof WorkCompletedException) {
      WorkCompletedException wce = (WorkCompletedException)t;
      throw wce;
    }

    WorkCompletedException wce = new WorkCompletedException(t);
    wce.setErrorCode(errorCode);
    throw wce;
  }

  /**
   * Gives the absolute deadline for starting. A zero timeout allows 100 ms. For example, a request
   * at 1000 with a 5000 timeout gives 6000.
   */
  synchronized long clockTimeOnTimeout() {
    if (this.m_timeout == 0L) {
      return this.m_initialRequestTime + 100L;
    }
    if (this.m_timeout == 9223372036854775807L) {
      return 9223372036854775807L;
    }
    return this.m_initialRequestTime + this.m_timeout;
  }

  /**
   * Example: with a deadline of 6000, the result is 500 at time 5500, and at time 7000 the -1000
   * is clamped to 0. Long.MAX_VALUE is returned unchanged to mean no deadline.
   */
  long millisUntilTimeout()
  {
    long time = clockTimeOnTimeout();
    if (time != 9223372036854775807L) {
      time -= System.currentTimeMillis();

      if (time < 0L) {
        time = 0L;
      }
    }
    return time;
  }

  void fireWorkAccepted() {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:fireWorkAccepted").toString());
    }
    // Event type 1 is WorkEvent.WORK_ACCEPTED.
    this.m_workListener.workAccepted(
      new WorkEvent(
      this
      , 1
      , this
      , null
      )
      );

    // Starts a duration measurement that fireWorkStarted stops, or fireWorkRejected aborts.
    if (ApplicationServer.DMS_GATE) {
      this.m_workStartDurationEvent = WorkManagerImpl.getWorkStartDurationEvent();
      this.m_workStartDurationEventToken = this.m_workStartDurationEvent.start();
    }
  }

  void fireWorkStarted()
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:fireWorkStarted").toString());
    }
    // The flag is set and the waiter notified under the monitor, so a waiter cannot check
    // isStarted between the two steps.
    synchronized (this) {
      this.m_started = true;

      if (this.m_notifyAfterStart) {
        notify();
      }

    }

    // Event type 3 is WorkEvent.WORK_STARTED.
    this.m_workListener.workStarted(
      new WorkEvent(
      this
      , 3
      , this
      , null
      , this.m_timeTakenToStart
      )
      );

    // The measurement is stopped only if fireWorkAccepted started one.
    if ((ApplicationServer.DMS_GATE) && (this.m_workStartDurationEvent != null))
      this.m_workStartDurationEvent.stop(this.m_workStartDurationEventToken);
  }

  void fireWorkRejected(WorkException we)
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:fireWorkRejected we = ").append(we).toString());
    }
    // Event type 2 is WorkEvent.WORK_REJECTED.
    this.m_workListener.workRejected(
      new WorkEvent(
      this
      , 2
      , this
      , we
      )
      );

    synchronized (this) {
      // Wakes a waiter in blockWhenWorkOnQueue, which then finds the work not started and throws
      // WorkRejectedException.
      notify();
    }

    if ((ApplicationServer.DMS_GATE) && (this.m_workStartDurationEvent != null)) {
      this.m_workStartDurationEvent.abort(this.m_workStartDurationEventToken);
      WorkManagerImpl.getWorkRejectedEvent().occurred();
    }
  }

  void fireWorkCompleted(WorkCompletedException wce)
  {
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkWrapper:fireWorkCompleted workCompletedException = ").append(wce).toString());
    }
    // Event type 4 is WorkEvent.WORK_COMPLETED; the exception is null on success.
    this.m_workListener.workCompleted(
      new WorkEvent(
      this
      , 4
      , this
      , wce
      )
      );

    synchronized (this) {
      this.m_completed = true;
      // The completed flag is set before notify, so a waiter that wakes sees the work as
      // completed.
      notify();
    }
  }

  ExecutionContextWrapper getExContext() {
    return this.m_exContext;
  }

  Work getTarget()
  {
    return this.m_target;
  }

  long getTimeTakenToStart()
  {
    return this.m_timeTakenToStart;
  }

  private synchronized void setTimeTakenToStart() {
    // For example, a request at 1000 that starts running at 1250 records 250.
    this.m_timeTakenToStart = (System.currentTimeMillis() - this.m_initialRequestTime);
  }

  public void release()
  {
    this.m_target.release();
  }

  long getTimeout() {
    return this.m_timeout;
  }

  private boolean isStarted() {
    return this.m_started;
  }

  private boolean isCompleted() {
    return this.m_completed;
  }

  void setThreadAllocated(boolean threadAllocated) {
    this.m_threadAllocated = threadAllocated;
  }

  private void setStartTimeout(long timeout) {
    // Long.MAX_VALUE is WorkManager.INDEFINITE, which is capped here to five minutes.
    this.m_timeout = (timeout == 9223372036854775807L ? 300000L : timeout);
  }

  private void setupThreadState()
  {
    // With no container, the thread keeps the container it already has.
    if (this.m_contextContainer == null) {
      return;
    }

    ThreadState.getCurrentState().contextContainer =
      this.m_contextContainer;
  }

  private void resetThreadState() {
    ThreadState.getCurrentState().reset();
  }

  private void setListener(WorkListener listener) {
    this.m_workListener = (listener == null ? new WorkAdapter() : listener);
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
