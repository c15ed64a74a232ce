package oracle.j2ee.connector;

import com.dorbevel.server.ApplicationServerConfig;

import java.util.Timer;

import javax.resource.spi.BootstrapContext;
import javax.resource.spi.UnavailableException;
import javax.resource.spi.XATerminator;
import javax.resource.spi.work.WorkManager;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.j2ee.connector.work.WorkManagerImpl;
import oracle.j2ee.connector.work.XATerminatorImpl;

/**
 * Bootstrap context provided to ResourceAdapter instances, giving access to
 * the XATerminator, the WorkManager and timers.
 * 
 * @see javax.resource.spi.BootstrapContext
 */
public class BootstrapContextImpl implements BootstrapContext {
    // XATerminator
    private XATerminator m_xaTerminator = null;

    // WorkManager
    private WorkManagerImpl m_workManager;

    /**
     * Constructor to create BootstrapContext.
     * 
     * @param tm
     *            SubordinateTransactionManager
     */
    public BootstrapContextImpl(ApplicationServerConfig config,
            SubordinateTransactionManager tm) {
        // The XATerminator has to exist before createWorkManager runs, because WorkManagerImpl
        // receives it; swapping these two lines would pass it null.
        m_xaTerminator = new XATerminatorImpl(tm);
        createWorkManager(config, tm);
    }

    /**
     * Create WorkManager.
     */
    private void createWorkManager(ApplicationServerConfig config,
            SubordinateTransactionManager tm) {
        m_workManager = new WorkManagerImpl(config, tm, m_xaTerminator);
    }

    /**
     * Create timer.
     */
    public Timer createTimer()
            throws UnavailableException {
        // No timer is created here. The result is whatever the work manager's getTimer returns.
        return m_workManager.getTimer();
    }

    /**
     * work manager.
     */
    public WorkManager getWorkManager() {
        return m_workManager;
    }

    /**
     * XATerminator.
     */
    public XATerminator getXATerminator() {
        return m_xaTerminator;
    }
}
