/*
 * Daemon timer tied to a WorkManagerImpl: cancel, called directly or from finalize, stops the
 * timer and calls releaseThread at most once, guarded by m_canceled under the instance lock.
 */
package oracle.j2ee.connector.work;

import java.util.Timer;

class TimerWrapper extends Timer {

    WorkManagerImpl m_workManager;
    private boolean m_canceled = false;

    TimerWrapper(WorkManagerImpl wmi) {
        super(true);
        m_workManager = wmi;
    }

    public void cancel() {
        super.cancel();
       synchronized(this) {
            if (!m_canceled) {
                m_canceled = true;
                m_workManager.releaseThread();
            }
        }
    }

    protected void finalize() throws Throwable {
        cancel();
        super.finalize();
    }
}
