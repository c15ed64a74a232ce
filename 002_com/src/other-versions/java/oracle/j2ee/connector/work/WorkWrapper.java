/*
 * Wraps a submitted Work so the work manager can measure how long it waited to start and report
 * accepted, started, rejected and completed events to a WorkListener. It also runs the target
 * under a supplied context class loader and execution context. A worker thread calls run, which
 * records the start delay and calls doWork. doWork fires the started event, swaps the class
 * loader, then pushes, sets up and tears down the execution context around the target. Finally it
 * fires the completed event and restores the loader. A submitter can block in
 * blockUntilWorkStarted on this object's monitor until fireWorkStarted or fireWorkRejected calls
 * notify. Timing events are recorded only when ApplicationServer.DMS_GATE is set.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.server.ApplicationServer;

import java.security.AccessController;

import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkAdapter;
import javax.resource.spi.work.WorkCompletedException;
import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkListener;
import javax.resource.spi.work.WorkRejectedException;
import javax.transaction.xa.XAException;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.util.SetContextClassLoaderAction;

class WorkWrapper implements Work {
    /**
     * Used by setStartTimeout in place of a requested Long.MAX_VALUE, so such work gets a 300000
     * ms start timeout.
     */
    final static int MAX_TIMEOUT = 300000; // 5 minutes default.

    private Work                    m_target;
    private boolean                 m_started                           = false;
    private long                    m_timeTakenToStart;
    private long                    m_initialRequestTime;
    private long                    m_timeout;              // in milliseconds.
    private WorkListener            m_workListener;
    private ExecutionContextWrapper m_exContext;
    private ClassLoader             m_classLoader                       = null;
    private WorkRunner              m_workRunner                        = null;
    private boolean                 m_threadAllocated                   = false;
    private long                    m_workStartDurationEventToken;
    private PhaseEventIntf          m_workStartDurationEvent;

    /**
     * requestTime is the baseline for both the start delay and the start timeout; the timeout and
     * listener are normalised before anything else is stored.
     */
    WorkWrapper(Work target,
                long requestTime,
                long startTimeout,
                WorkListenerWrapper workListener,
                ExecutionContext exContext,
                ClassLoader classLoader,
                WorkRunner workRunner) throws WorkException {
        this.setStartTimeout(startTimeout);
        this.setListener(workListener);
        m_target = target;
        m_initialRequestTime = requestTime;
        m_exContext = new ExecutionContextWrapper(exContext);
        m_classLoader = classLoader;
        m_workRunner = workRunner;
    }

    /**
     * The start delay is recorded before doWork so the started event carries it. A
     * WorkCompletedException is dropped because fireWorkCompleted has already handed it to the
     * listener.
     */
    public void run() {
        setTimeTakenToStart();
        try {
            doWork();
        } catch (WorkCompletedException wce) {}
    }

    /**
     * fireWorkStarted runs first so a blocked submitter wakes even if the target fails. The old
     * loader is captured before it is replaced. pop sits in its own finally so the context is
     * removed even when setup or the target fails. fireWorkCompleted receives the failure, or null
     * on success, and the loader is restored afterwards only if it was replaced.
     */
    void doWork() throws WorkCompletedException {
        WorkCompletedException wce = null;
        this.fireWorkStarted();
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
        this.setupThreadContextClassLoader();
        try {
            this.m_exContext.push();
            try {
                this.setupExecutionContext();
                this.runTargetWork();
            } finally {
                this.m_exContext.pop();
            }
        } catch (WorkCompletedException e) {
            wce = e;
            throw e;
        } finally {
            try {
                this.fireWorkCompleted(wce);
            } finally {
                if (m_classLoader != null) {
                    AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(),
                                                                                  previousLoader));
                }
            }
        }
    }

    private void runTargetWork() throws WorkCompletedException {
        // The code tells where a failure happened: "0" if the target itself threw, "-1" if
        // tearDown threw afterwards. Any Throwable first rolls back the execution context.
        String errorCode = "0";
        try {
            m_target.run();
            // failures after the target has run are reported with error code -1
            errorCode = "-1";
            m_exContext.tearDown();
        } catch (Throwable t) {
            this.rollback();
            this.throwAsWorkCompletedException(t, errorCode);
        }
    }

    /**
     * If the runner accepts the work, nothing more happens. Otherwise the rejection event also
     * wakes a submitter in blockWhenWorkOnQueue, which then finds the work not started and throws
     * WorkRejectedException itself.
     */
    void runTimedOutEntry() {
        if (m_workRunner == null || !m_workRunner.runWork(this)) {
            // Instead of calling failWorkRejected we just fire
            // the event.
            WorkException we =
                new WorkException("Work Timed out in Queue");
            we.setErrorCode("1");
            this.fireWorkRejected(we);
        }
    }

    /**
     * A rollback failure is only logged, so the exception reported as the completion failure is
     * the one that caused the rollback.
     */
    private void rollback() {
        try {
            m_exContext.rollback();
        } catch (XAException e) {
            WorkManagerImpl.log("Exception thrown during rollback : " + e);
        }
    }

    private void setupExecutionContext() throws WorkCompletedException {
        try {
            m_exContext.setup();
        } catch (Throwable t) {
            this.throwAsWorkCompletedException(t, "-1");
        }
    }

    /**
     * Returns the start delay in milliseconds. The started check and the wait share one monitor
     * with fireWorkStarted, which sets the flag under that lock, so a start cannot slip in between
     * the check and the wait.
     */
    long blockUntilWorkStarted() throws WorkRejectedException {
        synchronized (this) {
            if (this.isStarted())
                return this.getTimeTakenToStart();
            else if (m_threadAllocated)
                return this.blockWhenThreadAllocated();
            else
                return this.blockWhenWorkOnQueue();
        }
    }

    /**
     * Waits with no time limit for the started notify; an interrupt yields -1 instead of a delay.
     */
    private long blockWhenThreadAllocated() {
        try {
            this.wait();
            return this.getTimeTakenToStart();
        } catch (InterruptedException ie) {
            // Not a valid exception implementation of Work Manager
            // to interrupt a work until it is completed.
            // so don't care about this InterruptedException
            return -1;
        }
    }

    /*
     * If a thread is allocated to this work then the work Will not time out,
     * hence just waits until it is completed/rejected(by this method unchecked
     * exception) else if there is no thread allocated and it is waiting on the
     * queue, meaning for sure it will never get a thread as it is about be
     * timed out.
     */
    private long blockWhenWorkOnQueue() throws WorkRejectedException {
        // Both an interrupt and a wake-up without a start (the rejection notify) end in
        // WorkRejectedException with error code "1".
        try {
            this.wait();
        } catch (InterruptedException ie) {
            this.failWorkRejected();
        }

        if (!this.isStarted())
            this.failWorkRejected();

        return this.getTimeTakenToStart();
    }

    private void failWorkRejected() throws WorkRejectedException {
        WorkRejectedException ex = new WorkRejectedException();
        ex.setErrorCode("1");
        throw ex;
    }

    /**
     * An existing WorkCompletedException is rethrown as is so its own error code survives; any
     * other Throwable is wrapped with the given code.
     */
    private void throwAsWorkCompletedException(Throwable t, String errorCode)
        throws WorkCompletedException {
        if (t instanceof WorkCompletedException) {
            throw (WorkCompletedException)t;
        } else {
            WorkCompletedException wce = new WorkCompletedException(t);
            wce.setErrorCode(errorCode);
            throw wce;
        }
    }

    /*
     * Return the time to timeout(or should have timed out) for this work using
     * the request time and the timeout period Note that a 0 length timeout is
     * ignored as it would have already timed out by now, hence the return value
     * is 100 milliseconds later. Also note that Long.MAX_VALUE represents the
     * 'infinity' in the java timeline.
     */
    synchronized long clockTimeOnTimeout() {
        // With a request at 1000 ms, a timeout of 0 gives 1100 and a timeout of 5000 gives 6000.
        if (m_timeout == 0)
            return (m_initialRequestTime + 100);
        else if (m_timeout == Long.MAX_VALUE)
            return Long.MAX_VALUE;
        else
            return (m_initialRequestTime + m_timeout);
    }

    /**
     * With a timeout at 6000 and now at 4500 this returns 1500; at 7000 it is clamped to 0.
     * Long.MAX_VALUE is returned as is, so no subtraction is made on it.
     */
    long millisUntilTimeout() {
        long time = clockTimeOnTimeout();
        if (time != Long.MAX_VALUE) {
            time = time - System.currentTimeMillis();
            if (time < 0)
                time = 0;
        }
        return time;
    }

    /**
     * When DMS_GATE is set, a start-duration event begins here and its token is kept so that
     * fireWorkStarted can stop it or fireWorkRejected can abort it.
     */
    void fireWorkAccepted() {
        m_workListener.workAccepted(new WorkEvent(this,
                                                  WorkEvent.WORK_ACCEPTED,
                                                  this,
                                                  null));
        if (com.dorbevel.server.ApplicationServer.DMS_GATE) {
            m_workStartDurationEvent =
                    WorkManagerImpl.getWorkStartDurationEvent();
            m_workStartDurationEventToken = m_workStartDurationEvent.start();
        }
    }

    /**
     * The flag is set and the waiter notified under the monitor before the listener is called. The
     * timing event is stopped only if fireWorkAccepted started one.
     */
    synchronized void fireWorkStarted() {
        m_started = true;
        this.notify();
        m_workListener.workStarted(new WorkEvent(this,
                                                 WorkEvent.WORK_STARTED,
                                                 this, null, m_timeTakenToStart));
        if (com.dorbevel.server.ApplicationServer.DMS_GATE &&
            m_workStartDurationEvent != null) {
            m_workStartDurationEvent.stop(m_workStartDurationEventToken);
        }
    }

    /**
     * Notifies under the monitor but calls the listener outside it. The pending timing event is
     * aborted and a rejection is counted only if one was started.
     */
    void fireWorkRejected(WorkException we) {
        synchronized (this) {
            this.notify();
        }
        m_workListener.workRejected(new WorkEvent(this,
                                                  WorkEvent.WORK_REJECTED,
                                                  this,
                                                  we));
        if (com.dorbevel.server.ApplicationServer.DMS_GATE &&
            m_workStartDurationEvent != null) {
            m_workStartDurationEvent.abort(m_workStartDurationEventToken);
            WorkManagerImpl.getWorkRejectedEvent().occurred();
        }
    }

    void fireWorkCompleted(WorkCompletedException workCompletedException) {
        m_workListener.workCompleted(new WorkEvent(this,
                                                   WorkEvent.WORK_COMPLETED,
                                                   this,
                                                   workCompletedException));
    }

    ExecutionContextWrapper getExContext() {
        return m_exContext;
    }

    Work getTarget() {
        return m_target;
    }

    long getTimeTakenToStart() {
        return m_timeTakenToStart;
    }

    /**
     * Elapsed milliseconds since the request time handed to the constructor.
     */
    synchronized private void setTimeTakenToStart() {
        m_timeTakenToStart =
                System.currentTimeMillis() - m_initialRequestTime;
    }

    public void release() {
        m_target.release();
    }

    long getTimeout() {
        return m_timeout;
    }

    private boolean isStarted() {
        return m_started;
    }

    /**
     * Decides which blocking path blockUntilWorkStarted takes for work that has not started yet.
     */
    void setThreadAllocated(boolean threadAllocated) {
        m_threadAllocated = threadAllocated;
    }

    private void setStartTimeout(long timeout) {
        // Any timeout other than Long.MAX_VALUE is kept as given, including 0.
        m_timeout = timeout == Long.MAX_VALUE ? MAX_TIMEOUT : timeout;
    }

    private void setupThreadContextClassLoader() {
        // With no loader the thread's own loader stays in place, and doWork skips restoring it.
        if (m_classLoader == null) {
            return;
        }
        AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(),
                                                                      m_classLoader));
    }

    private void setListener(WorkListener listener) {
        // A null listener becomes a WorkAdapter so the fire methods can call it without null
        // checks.
        m_workListener = listener == null ? new WorkAdapter() : listener;
    }
}
