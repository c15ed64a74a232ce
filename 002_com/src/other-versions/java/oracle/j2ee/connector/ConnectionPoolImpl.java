/*
 * Tracks managed connections in two sets, idle candidates and those in use, and changes both only
 * while holding the pool's own monitor. init reads the pool properties and precreates
 * minConnections idle connections. Under the FIXED and FIXED_WAIT schemes with a positive
 * maxConnections, createManagedConnection keeps the total at or below that cap by destroying an
 * idle connection, throwing, or waiting on the monitor until a closed connection frees a slot;
 * otherwise it just creates one. connectionClosed keeps a returned connection idle or destroys it,
 * then wakes waiters. Null properties disable pooling, so closed connections are destroyed.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.ThreadState;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ResourceAllocationException;

/**
 * Default implementation of the ConnectionPool
 */
public class ConnectionPoolImpl implements ConnectionPool {
    /**
     * Set only by init, true when properties were given; with no cap, it decides whether a closed
     * connection is kept idle or destroyed.
     */
    private boolean m_poolEnabled;

    private ConnectionPoolConnFactory m_cf;

    private ConnectionPoolConnFactoryContext m_cfContext;

    private Set m_candidateSet; // implement ManagedConnection

    private Set m_inUseSet; // implement ManagedConnection

    // The following are all from the pool element

    private int m_minConnections;

    /**
     * Zero means no cap; only a positive value is enforced, and only outside DYNAMIC_SCHEME.
     */
    private int m_maxConnections;

    private int m_scheme;

    private long m_waitTimeout; // milliseconds

    private PrintWriter m_logWriter;

    /**
     * DYNAMIC never enforces the cap, FIXED_WAIT waits for a free slot, and FIXED throws once the
     * cap is reached with nothing idle.
     */
    public static final int DYNAMIC_SCHEME = 1;

    public static final int FIXED_WAIT_SCHEME = 2;

    public static final int FIXED_SCHEME = 3;

    public void init(ConnectionPoolConnFactory cf,
            ConnectionPoolConnFactoryContext cfContext, Properties prop,
            boolean reAuthSupported, PrintWriter logWriter)
            throws ApplicationServerInternalException {
        m_cf = cf;
        m_cfContext = cfContext;
        m_logWriter = logWriter;

        // Both sets are created before the properties are checked, so a disabled pool can still
        // track connections in use.
        m_candidateSet = new HashSet(); // of ManagedConnection
        m_inUseSet = new HashSet(); // of ManagedConnection
        m_scheme = DYNAMIC_SCHEME;

        if (prop == null) {
            // connection pool is disabled
            m_poolEnabled = false;
        } else {
            // connection pool is enabled
            m_poolEnabled = true;
            initProperties(prop);

        }
    }

    // set default option settings here
    private void initProperties(Properties prop) {
        if (prop == null) {
            return;
        }
        String temp;

        // minConnections
        temp = prop.getProperty("minConnections");
        // A missing value gives 0 and a negative one is raised to 0. An unparsable one leaves the
        // field unchanged, which is 0 on a new instance. maxConnections below follows the same
        // rules.
        if (temp == null) {
            m_minConnections = 0;
        } else {
            try {
                m_minConnections = Integer.parseInt(temp);
                if (m_minConnections < 0) {
                    m_minConnections = 0;
                    if (m_logWriter != null) {
                        m_logWriter
                                .println("Warning: value for \"minConnections\" property is not a valid number: "
                                        + temp + ". Default value 0 is used");
                    }
                }
            } catch (NumberFormatException e) {
                // Error not chained here
                if (m_logWriter != null) {
                    m_logWriter
                            .println("Warning: value for \"minConnections\" property is not a valid number: "
                                    + temp + ". Default value is used");
                }
            }
        }

        // maxConnections
        temp = prop.getProperty("maxConnections");
        if (temp == null) {
            m_maxConnections = 0;
        } else {
            try {
                m_maxConnections = Integer.parseInt(temp);
                if (m_maxConnections < 0) {
                    m_maxConnections = 0;
                    if (m_logWriter != null) {
                        m_logWriter
                                .println("Warning: value for \"maxConnections\" property is not a valid number: "
                                        + temp + ". Default value 0 is used");
                    }
                }
            } catch (NumberFormatException e) {
                // Error not chained here
                if (m_logWriter != null) {
                    m_logWriter
                            .println("Warning: value for \"maxConnections\" property is not a valid number: "
                                    + temp + ". Default value is used");
                }
            }
        }

        // make sure minConnections <= maxConnections
        if (m_maxConnections < m_minConnections) {
            // E.g. minConnections 5 with maxConnections 3 ends with both at 5.
            m_maxConnections = m_minConnections;
            if (m_logWriter != null) {
                m_logWriter
                        .println("Warning: value for \"maxConnections\" property is smaller than value for \"minConnections\" property. Setting maxConnections value to be the same as minConnections.");
            }
        }

        // scheme
        temp = prop.getProperty("scheme");
        // Matched case-insensitively; any value other than fixed_wait or fixed selects
        // DYNAMIC_SCHEME.
        if (temp != null) {
            if (temp.equalsIgnoreCase("fixed_wait")) {
                m_scheme = FIXED_WAIT_SCHEME;
            } else if (temp.equalsIgnoreCase("fixed")) {
                m_scheme = FIXED_SCHEME;
            } else {
                m_scheme = DYNAMIC_SCHEME;
            }
        }

        // waitTimeout
        temp = prop.getProperty("waitTimeout");
        if (temp == null) {
            m_waitTimeout = 0;
        } else {
            try {
                // The property is in seconds: "30" becomes 30000 ms.
                m_waitTimeout = Integer.parseInt(temp) * 1000;
            } catch (NumberFormatException e) {
                // Error not chained here
                if (m_logWriter != null) {
                    m_logWriter
                            .println("Warning: value for \"waitTimeout\" property is not a valid number: "
                                    + temp + ". Default value is used");
                }
            }
        }

        // preallocate connections
        for (int i = 0; i < m_minConnections; i++) {
            // A failed creation is logged and the loop goes on, so the pool may start with fewer
            // than minConnections idle connections.
            try {
                ManagedConnection mc = m_cf
                        .createManagedConnection(m_cfContext);
                m_candidateSet.add(mc);
            } catch (ResourceException e) {
                logResourceException(
                        e,
                        "Unable to precreate a connection. Please note that OC4J is unable to precreate connections that requires JNDI lookup in the process. ");
            }
        }
    }

    public Set getCandidateSet() {
        return m_candidateSet;
    }

    /**
     * Moves a handed-out connection from the idle set to the in-use set, keeping the two sets
     * disjoint.
     */
    public void useConnection(ManagedConnection mc) {
        synchronized (this) {
            m_candidateSet.remove(mc);
            m_inUseSet.add(mc);
        }
    }

    /**
     * Holds the pool monitor throughout, so the size checks and the final creation cannot
     * interleave with other callers except while wait has released the monitor.
     */
    public ManagedConnection createManagedConnection(
            ConnectionPoolConnFactoryContext context)
            throws ResourceException {
        ManagedConnection mc = null;
        synchronized (this) {
            // The loop runs while idle plus in-use connections reach the cap. E.g. with cap 3, 1
            // idle and 2 in use, the idle one is destroyed, the total drops to 2, and the loop
            // exits to create a new one. With 0 idle and 3 in use it throws or waits instead.
            if ((m_maxConnections > 0) && (m_scheme != DYNAMIC_SCHEME)) {
                // enforce the maximum number of connections
                while ((m_candidateSet.size() + m_inUseSet.size()) >= m_maxConnections) {
                    if (m_candidateSet.isEmpty()) { // candidates are in use
                        if (m_scheme == FIXED_SCHEME) {
                            throw new ResourceAllocationException(
                                    "Unable to allocate new connection - maximum number of connection reached");
                        } else {
                            // Check if wait timeout is set
                            long waitTime = 0;

                            // The wait deadline lives in the current thread's state, so repeated
                            // passes of the loop share one deadline. Without a thread state,
                            // FIXED_WAIT cannot wait and throws.
                            ThreadState threadState = ThreadState
                                    .getCurrentState();

                            // OC4J specific: the wait end time is kept in
                            // the thread state
                            if (threadState == null) {
                                throw new ResourceAllocationException(
                                        "Unable to allocate new connection - maximum number of connection reached and FIXED_WAIT scheme is not supported");
                            }

                            // A new deadline starts only when the stored one has passed, which
                            // includes the reset value 0. E.g. waitTimeout 30000 at time 1000 sets
                            // it to 31000.
                            if ((m_waitTimeout > 0)
                                    && (threadState.waitEndTime < System
                                            .currentTimeMillis())) {
                                threadState.waitEndTime = System
                                        .currentTimeMillis() + m_waitTimeout;
                            }

                            // Wait for a mc
                            if (m_waitTimeout > 0) {
                                // Set waitTime
                                waitTime = threadState.waitEndTime
                                        - System.currentTimeMillis();
                                // The remaining time must be positive. With no timeout, waitTime
                                // stays 0, and wait(0) blocks until notified.
                                if (waitTime <= 0) {
                                    throw new ResourceAllocationException(
                                            "Unable to allocate new connection - maximum number of connection reached and timeout waiting for a connection");
                                }
                            }

                            // An interrupt ends the request with null instead of an exception.
                            try {
                                wait(waitTime);
                            } catch (InterruptedException e) {
                                // Error not chained here, this is an intended
                                // use.
                                return null;
                            }

                            // Re-checked after waking, since wait also returns on a notify that
                            // comes before the deadline.
                            if ((m_waitTimeout > 0)
                                    && (System.currentTimeMillis() > threadState.waitEndTime)) {
                                throw new ResourceAllocationException(
                                        "Unable to allocate new connection - maximum number of connection reached and timeout waiting for a connection");
                            }
                            // If an idle connection has appeared and the factory matches it to
                            // this context, it is taken directly and the deadline cleared;
                            // otherwise the loop checks the cap again.
                            if (!m_candidateSet.isEmpty()) { // try to match
                                mc = m_cf.matchManagedConnections(context,
                                        m_candidateSet);
                                if (mc != null) {
                                    useConnection(mc);
                                    threadState.waitEndTime = 0;
                                    return mc;
                                }
                            }
                        }
                    } else { // try to destroy a candidate and make room
                        Iterator iter = m_candidateSet.iterator();
                        if (iter.hasNext()) {
                            mc = (ManagedConnection) iter.next();
                            m_candidateSet.remove(mc);
                            try {
                                mc.destroy();
                            } catch (ResourceException e) {
                                logResourceException(e,
                                        "Error while trying to destroy a connection");
                            }
                        }
                    }
                }
            }

            // Reached once the total is below the cap or no cap applies. The new connection goes
            // straight into the in-use set and never passes through the idle set.
            mc = m_cf.createManagedConnection(context);
            m_inUseSet.add(mc);

            // OC4J specific: reset the wait end time kept in the thread state
            if (m_scheme == FIXED_WAIT_SCHEME) {
                // Clears the deadline so the thread's next request starts a fresh timeout.
                ThreadState threadState = ThreadState.getCurrentState();
                if (threadState != null) {
                    threadState.waitEndTime = 0;
                }
            }
        }
        return mc;
    } // createManagedConnection()

    /**
     * The connection is dropped from tracking without being destroyed or made idle. Waiters are
     * notified, since a slot is freed.
     */
    public void connectionErrorOccurred(ManagedConnection mc) {
        synchronized (this) {
            m_inUseSet.remove(mc);
            this.notifyAll();
        }
    }

    /**
     * With a positive cap, the connection is kept idle only while the total stays below it. E.g.
     * cap 3 with 2 in use and 1 idle after removal gives 3, so it is destroyed. Without a cap, it
     * is kept when pooling is enabled and destroyed otherwise.
     */
    public void connectionClosed(ManagedConnection mc) {
        synchronized (this) {
            m_inUseSet.remove(mc);
            if (m_maxConnections > 0) {
                if (m_inUseSet.size() + m_candidateSet.size() < m_maxConnections) {
                    m_candidateSet.add(mc);
                } else {
                    try {
                        mc.destroy();
                    } catch (ResourceException e) {
                        logResourceException(e,
                                "Error while trying to destroy a connection");
                    }
                }
            } else if (m_poolEnabled) {
                m_candidateSet.add(mc);
            } else {
                // destroy mc if pool is not enabled
                try {
                    mc.destroy();
                } catch (ResourceException e) {
                    logResourceException(e,
                            "Error while trying to destroy a connection");
                }
            }
        }

        synchronized (this) {
            // Wakes threads blocked in createManagedConnection so they re-check the cap and the
            // idle set.
            this.notifyAll();
        }
    }

    /**
     * Destroys and forgets only the idle connections; the in-use set is left as it is.
     */
    public void destroy() {
        synchronized (this) {
            Iterator iter = m_candidateSet.iterator();
            while (iter.hasNext()) {
                try {
                    ((ManagedConnection) iter.next()).destroy();
                } catch (ResourceException e) {
                    logResourceException(e,
                            "Error while trying to destroy a connection");
                }
            }
            m_candidateSet.clear();
        }
    }

    public void run() {
        // no background cleanup of candidate connections
    }

    /**
     * Writes nothing when there is no log writer. It prints the linked exception's message and
     * stack when one exists, else the exception's own.
     */
    private void logResourceException(ResourceException e, String message) {
        if (m_logWriter == null) {
            return;
        }

        m_logWriter.println();
        m_logWriter.println("Error occurred at "
                + new Date(System.currentTimeMillis()));
        m_logWriter.println(message);
        if (e.getLinkedException() != null) {
            m_logWriter.println(e.getLinkedException().getMessage());
            e.getLinkedException().printStackTrace(m_logWriter);
        } else {
            m_logWriter.println(e.getMessage());
            e.printStackTrace(m_logWriter);
        }
    }
}
