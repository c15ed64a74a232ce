/*
 * On each run the task walks the homes of every deployed package and scans only the stateful ones.
 * A weak map of last-check times limits how often each home is scanned. While a home's sessions
 * are removed, that home is the thread's context container; the previous container is put back
 * afterwards.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.dorbevel.server.ejb.logging.EJBTraceLogger;

/**
 * The container's periodic cleanup, run by the server's task manager: stateful sessions that have
 * been idle longer than their home's session timeout are removed. Each home is checked at most
 * once per its cache check interval.
 */
public class EJBTask implements Runnable {

    private static final Logger m_logger = EJBTraceLogger.getLogger(EJBTask.class);

    private final EJBContainer container;

    /**
     * Time of the last check of each stateful home.
     */
    private final Map lastChecks = new WeakHashMap();

    public EJBTask(EJBContainer container) {
        this.container = container;
    }

    public void run() {
        // A single timestamp serves the whole run, so every home and session is measured against
        // the same instant.
        long now = System.currentTimeMillis();

        for (Iterator p = container.getDeployedPackages().iterator(); p.hasNext();) {
            EJBPackageDeployment deployment = (EJBPackageDeployment) p.next();

            for (Iterator h = deployment.getDeployedHomes().iterator(); h.hasNext();) {
                Object home = h.next();
                if (home instanceof StatefulSessionEJBHome)
                    checkSessions((StatefulSessionEJBHome) home, now);
            }
        }
    }

    private void checkSessions(StatefulSessionEJBHome home, long now) {
        // A zero or negative timeout turns expiry off for the home, and no check time is recorded
        // for it.
        if (home.sessionTimeout <= 0L)
            return;

        // Runs may overlap, and WeakHashMap is not synchronized; the homes are held weakly, so the
        // map does not keep a dropped home alive.
        synchronized (lastChecks) {
            Long last = (Long) lastChecks.get(home);
            // Example: interval 60000, last check at 100000, now 130000 gives 30000 < 60000, so
            // the home is skipped; with no recorded check, or an interval of 0 or less, it is
            // scanned on every run.
            if (last != null && home.cacheCheckInterval > 0L && now - last.longValue() < home.cacheCheckInterval)
                return;
            lastChecks.put(home, new Long(now));
        }

        ThreadState state = ThreadState.getCurrentState();
        ContextContainer oldContext = state.contextContainer;
        try {
            state.contextContainer = home;

            for (Iterator i = home.getInstances().values().iterator(); i.hasNext();) {
                StatefulSessionEJBObject wrapper = (StatefulSessionEJBObject) i.next();
                // Sessions that are already invalidated or are serving a call are left alone.
                if (wrapper.__isInvalidated() || wrapper.isInCall())
                    continue;
                if (now - wrapper.OC4J_getLastAccessedTime() < home.sessionTimeout)
                    continue;
                try {
                    if (m_logger.isLoggable(Level.FINE))
                        m_logger.log(Level.FINE, "Removing timed out session " + wrapper.OC4J_getId() + " of " + home.getBindingPath());
                    wrapper.remove_X();
                } catch (Throwable t) {
                    // A failure removing one session is logged through the home, and the scan goes
                    // on with the next session.
                    home.log("Error removing timed out session " + wrapper.OC4J_getId(), t);
                }
            }
        } finally {
            state.contextContainer = oldContext;
        }
    }
}
