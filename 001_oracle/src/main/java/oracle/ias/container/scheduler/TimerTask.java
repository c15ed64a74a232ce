/*
 * Runs one firing of a container timer for its TimerEvent. run() marks the event started and skips
 * inactive timers. Under the timer's passivateLock it either rewinds a passivated timer or
 * dispatches the firing. Bean-created timers go to the application's EJB container through
 * TimerAppInfo, and other timers run a plain Java class by main(String[]) or as a Runnable. Both
 * paths end in checkBeanTimer, and every run, even a skipped one, ends by marking the event
 * finished and rescheduling the entry.
 */
package oracle.ias.container.scheduler;

import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ThreadState;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ias.container.logging.ContainerServiceMessages;
import oracle.ias.container.logging.ContainerServiceTraceLogger;
import oracle.ias.container.timer.Timer;
import oracle.ias.container.timer.TimerEntry;
import oracle.ias.container.timer.TimerEvent;
import oracle.ias.container.timer.TimerService;
import oracle.oc4j.admin.management.mbeans.StateManageable;

public class TimerTask extends Task {
    private static TimerService _timerService = TimerService.instance();

    /**
     * The class is fetched through the timerTaskClass cache; because timerTaskClass has no
     * initializer of its own, the value stored here during static initialization is kept.
     */
    private static Logger m_logger = ContainerServiceTraceLogger.getTraceLogger(TimerTask.timerTaskClass == null ? (TimerTask.timerTaskClass = loadClass("oracle.ias.container.scheduler.TimerTask")) : TimerTask.timerTaskClass);

    static Class timerTaskClass;

    /**
     * Cache for the String[] class, filled on first use by runJavaClientTimer.
     */
    static Class stringArrayClass;

    /**
     * Resolves the target of a bean timer from the entry's class name, taking the application and
     * its running state once, at construction.
     */
    private static class TimerAppInfo {

        public TimerAppInfo(TimerService srv, String className) throws NoSuchElementException,
                InstantiationException {
            // The name needs three |-separated parts, e.g. "app|beans.jar|PayBean" gives app, jar
            // and bean; fewer parts throw NoSuchElementException, which run() reports as an
            // invalid class name, and extra parts are ignored.
            StringTokenizer st = new StringTokenizer(className, "|");
            _appName = st.nextToken();
            _jarName = st.nextToken();
            _beanName = st.nextToken();
            _application = srv.getAppServer().getApplication(_appName);
            // A missing application counts as not running, and later state changes are not seen by
            // this object.
            _appRunning = _application != null && _application.getstate() == StateManageable.STATE_RUNNING;
        }

        Application getApplication() {
            return _application;
        }

        boolean isRunning() {
            return _appRunning;
        }

        void invokeTimer(Timer timer) throws Exception {
            if (_appRunning) {
                _application.getEJBContainer().invokeTimer(_jarName, _beanName,
                        timer);
            }
        }

        private String _appName;

        private String _jarName;

        private String _beanName;

        private Application _application;

        private boolean _appRunning;
    }

    public TimerTask(TimerEvent timerEvent) {
        super(timerEvent);
        timerEvent.setRunnable(this);
        _event = timerEvent;
        Timer theTimer = timerEvent.getTimer();
        m_logger.finest("classRef: "
                + theTimer.getTimerEntry().getFullClassName());
    }

    private void runBeanTimer(Timer timer, TimerAppInfo info) {
        // Bean type 1 is rejected before the try block, so checkBeanTimer is not called and run()
        // wraps this exception again.
        if (timer.getBeanType() == 1) {

            // Only entity, stateless session and message-driven beans may use
            // timers, so fail here for any other bean type.
            RuntimeException anException = new RuntimeException(
                    "TimerTask.run() - Only Entity/StatelessSession/MessageDriven beans can use Timers!!");
            ContainerServiceMessages.warningException(anException);
            m_logger.finest(anException.getMessage());
            throw anException;
        }

        // 2 is set after a successful call and 4 on an exception or a stopped application;
        // checkBeanTimer applies it only to one-shot timers.
        int timerStatus = 2;
        ThreadState state = ThreadState.getCurrentState();

        try {
            User prevUser = null;

            if (!info.isRunning()) {
                timerStatus = 4;
                return;
            }

            state.contextContainer = info.getApplication();

            try {
                prevUser = state.user;

                // The saved creator becomes the calling user for the call; the inner finally
                // restores the previous user before any exception reaches the outer catch.
                if (timer.savedCreator()) {
                    state.user = timer.getCreator();
                }

                info.invokeTimer(timer);
                timerStatus = 2;
            } finally {
                state.user = prevUser;
            }
        } catch (Exception e) {
            timerStatus = 4;
            m_logger.log(Level.FINEST, e.getMessage(), e);
        } finally {
            // Runs even after the early return for a stopped application, and the thread state is
            // reset afterwards.
            checkBeanTimer(timer, timerStatus);
            state.reset();
        }
    }

    /**
     * Records the run on the entry; a repeating timer is persisted only while scheduled, while a
     * one-shot timer takes the status and is removed from the service and the store. Exceptions
     * are only logged.
     */
    private void checkBeanTimer(Timer timer, int status) {
        try {
            // record this execution on the timer entry.
            timer.getTimerEntry().execute();

            if (timer.getTimerEntry().repeats()) {
                if (timer.getState() == Timer.k_scheduled) {
                    // a repeating timer only needs its persisted state updated.
                    _timerService.writePersistentStore(timer);
                }
            } else {
                timer.setState(status);
                _timerService.rmTimer(timer);
                _timerService.rmPersistentStore(timer);
            }
        } catch (Exception e) {
            m_logger.log(Level.FINEST, e.getMessage(), e);
        }
    }

    private void runJavaClientTimer(Timer timer, String className) {
        int timerStatus = 2;

        try {
            Class cl = Class.forName(className);
            Class[] argTypes = { stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;"))
                    : stringArrayClass };
            TimerEntry entry = timer.getTimerEntry();
            Serializable ser = entry.getInfo();

            // The entry's info must be a String[] or the cast throws and the run ends with status
            // 4; null info passes a single null argument.
            Object[] arg = { (String[]) ser };

            if (ser != null) {
                Object[] args = { (String[]) ser };
                arg = args;
            }

            try {
                // Prefer a static main(String[]); otherwise run the class
                // as a Runnable.
                Method main = cl.getMethod("main", argTypes);
                main.invoke(null, arg);
            }
            catch (NoSuchMethodException e) {
                // Without main, the class is built through a String[] constructor, else its no-arg
                // one, and must implement Runnable or the cast fails.
                Runnable runMe = null;

                try {
                    Constructor con = cl.getConstructor(argTypes);
                    runMe = (Runnable) con.newInstance(arg);
                } catch (NoSuchMethodException e2) {
                    runMe = (Runnable) cl.newInstance();
                }

                if (runMe != null) {
                    runMe.run();
                }
            }
        } catch (Exception e) {
            m_logger.log(Level.FINEST, e.getMessage(), e);
            timerStatus = 4;
        } finally {
            checkBeanTimer(timer, timerStatus);
        }
    }

    public void run() {
        Timer timer = _event.getTimer();
        String className = null;

        try {
            // set state to running.
            _event.setState(TimerEvent.STARTED, true);

            // ignore this event if timer is in inactive state
            if (!timer.isActive()) {
                // Returning here still runs the finally block, which finishes and reschedules the
                // event.
                return;
            }

            TimerEntry entry = timer.getTimerEntry();
            className = (entry != null) ? entry.getFullClassName() : null;
            // Built before the lock is taken, so a badly formed class name fails before any
            // passivation check.
            TimerAppInfo info = (className != null && timer.isBeanCreated()) ? new TimerAppInfo(
                    _timerService, className)
                    : null;

            // The lock stays held through the whole execution, including the timer call.
            synchronized (timer.passivateLock) {
                // the timer may have been passivated after this event
                // was queued; rewind the schedule and skip it.
                if (timer.isPassivated()) {
                    // The skipped firing is rewound here, and the finally block then reschedules
                    // the entry.
                    timer.getTimerEntry().rewindLastScheduled();

                    return;
                }

                if (timer.isBeanCreated()) {
                    runBeanTimer(timer, info);
                } else {
                    runJavaClientTimer(timer, className);
                }
            }
        } catch (NoSuchElementException e) {
            RuntimeException anException = new RuntimeException(
                    "TimerTask.run() Invalid className: (" + className + ")"
                            + "format" + e);
            ContainerServiceMessages.warningException(anException);
            m_logger.finest(anException.getMessage());
            throw anException;
        } catch (Throwable t) {
            RuntimeException anException = new RuntimeException(t);
            ContainerServiceMessages.warningException(anException);
            m_logger.finest(anException.getMessage());
            throw anException;
        } finally {
            _event.setState(TimerEvent.FINISHED, true);
            timer.getTimerEntry().reSchedule();
        }
    }

    /**
     * Fails early when the timer entry names no class; otherwise this object becomes the task to
     * run.
     */
    public void init() {
        Timer timer = _event.getTimer();
        String className = timer.getTimerEntry().getFullClassName();

        if (className == null) {
            RuntimeException anException = new RuntimeException(
                    "No class specified for timer " + timer);
            ContainerServiceMessages.warningException(anException);
            m_logger.finest(anException.getMessage());
            throw anException;
        }

        _task = this;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the cause kept, so static
     * initializers can call it without a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException anException) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(anException);
        }
    }

}
