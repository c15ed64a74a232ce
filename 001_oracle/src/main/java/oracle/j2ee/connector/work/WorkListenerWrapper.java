/*
 * Wraps a caller's WorkListener for work that arrives as WorkWrapper instances. Each callback
 * rebuilds the WorkEvent with the same source, type, exception and start duration but with the
 * WorkWrapper's target, so the caller's listener sees its own Work. Acceptance marks the execution
 * context active and sets m_isAccepted. Rejection and completion mark it inactive through
 * removeId, but only once an acceptance has been seen. Started events are only forwarded.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.server.ThreadState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkListener;

import oracle.j2ee.connector.logging.JCATraceLogger;

/**
 *  This class wraps the user specified WorkListener, forwards each event
 *  with the original target work, and marks the work's execution context
 *  active on acceptance and inactive on rejection or completion.
 */

class WorkListenerWrapper implements WorkListener {

    /**
     * Uses the same lazy class lookup as the logger in ExecutionContextWrapper; a missing
     * ApplicationConnectionManager class fails initialization with NoClassDefFoundError.
     */
    private static Logger m_logger =
        JCATraceLogger.getLogger(WorkListenerWrapper.applicationConnectionManagerClass == null ? (WorkListenerWrapper.applicationConnectionManagerClass = loadClass("com.dorbevel.server.connector.ApplicationConnectionManager")) : WorkListenerWrapper.applicationConnectionManagerClass);

    WorkListener m_listener;
    /**
     * Set by workAccepted and never cleared; it is read under the wrapper's lock in removeId.
     */
    boolean m_isAccepted = false;
    static Class applicationConnectionManagerClass;

    /*
     * Constructs WorkListenerWrapper
     */
    WorkListenerWrapper(WorkListener listener) {
       m_listener = listener;
    }

    public synchronized void workAccepted(WorkEvent workEvent) {
        if (m_logger.isLoggable(Level.FINEST)) m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkListenerWrapper:workAccepted event = ").append(workEvent).toString());
        // Every event's work must be a WorkWrapper; any other Work throws ClassCastException here
        // and in the other callbacks.
        WorkWrapper workWrapper = (WorkWrapper)workEvent.getWork();

        // Work with no execution context skips activation but is still recorded as accepted.
        if (workWrapper.getExContext() != null)
            workWrapper.getExContext().setActive(true);
        m_isAccepted = true;
        // The caller's listener runs while this wrapper's lock is held, unlike in workRejected and
        // workCompleted, where removeId releases the lock before the event is forwarded.
        m_listener.workAccepted(new WorkEvent(workEvent.getSource(), workEvent.getType(),
                                         workWrapper.getTarget(),
                                         workEvent.getException(),
                                         workEvent.getStartDuration()));
    }

    public void workRejected(WorkEvent workEvent) {
        if (m_logger.isLoggable(Level.FINEST)) m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkListenerWrapper:workRejected event = ").append(workEvent).toString());
        // The context is made inactive before the caller's listener is notified.
        removeId(workEvent);
        m_listener.workRejected(new WorkEvent(workEvent.getSource(), workEvent.getType(),
                                         ((WorkWrapper)workEvent.getWork()).getTarget(),
                                         workEvent.getException(),
                                         workEvent.getStartDuration()));
    }

    public void workStarted(WorkEvent workEvent) {
        if (m_logger.isLoggable(Level.FINEST)) m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkListenerWrapper:workStarted event = ").append(workEvent).toString());
        m_listener.workStarted(new WorkEvent(workEvent.getSource(), workEvent.getType(),
                                         ((WorkWrapper)workEvent.getWork()).getTarget(),
                                         workEvent.getException(),
                                         workEvent.getStartDuration()));

    }

    public void workCompleted(WorkEvent workEvent) {
        if (m_logger.isLoggable(Level.FINEST)) m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("WorkListenerWrapper:workCompleted event = ").append(workEvent).toString());
        removeId(workEvent);

        m_listener.workCompleted(new WorkEvent(workEvent.getSource(), workEvent.getType(),
                                         ((WorkWrapper)workEvent.getWork()).getTarget(),
                                         workEvent.getException(),
                                         workEvent.getStartDuration()));
    }

    private synchronized void removeId(WorkEvent workEvent) {
        WorkWrapper workWrapper = (WorkWrapper)workEvent.getWork();
        // Without a prior acceptance, this wrapper never activated the context, so nothing is
        // reset; work rejected before any acceptance leaves its context untouched.
        if (m_isAccepted) {
            if (workWrapper.getExContext() != null)
                workWrapper.getExContext().setActive(false);
        }
    }

    static  Class loadClass(String className)
      {
        try
        {
          try
          {
            // Same helper as in ExecutionContextWrapper: ClassNotFoundException becomes
            // NoClassDefFoundError, which the outer catch rethrows unchanged.
            return Class.forName(className);
          }
          catch (ClassNotFoundException notFound)
          {
            NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(notFound);
            throw noClassDefFoundError; } }
        catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }

      /**
       * Throws the given Throwable unchanged through an erased generic cast, so a checked
       * exception needs no throws clause.
       */
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
      {
        throw (T) thrown;
      }
}
