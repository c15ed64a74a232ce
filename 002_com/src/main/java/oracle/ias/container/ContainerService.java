package oracle.ias.container;

import EDU.oswego.cs.dl.util.concurrent.CyclicBarrier;
import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.dorbevel.util.SystemUtils;

/**
 * Container Service Implementation 
 *
 */
public abstract class ContainerService implements Service {
    /**
     * Base for container services. run() calls doRun or doPause, depending on the status, until
     * the status becomes stopped. Status changes made from other threads are acted on when the
     * loop next checks, and wake() cuts a sleep short so that happens sooner.
     */
    protected String m_name;
    /**
     * Holds one of Service.k_stopped, k_started or k_paused.
     */
    protected int m_status;
    /**
     * The thread executing run(). It is null before run() starts and after it exits. Its monitor
     * is the one sleep() waits on and wake() notifies.
     */
    protected Thread m_thread;
    protected int m_serviceId;
    protected boolean m_threaded = true;
    /**
     * True from the start of run() until its loop exits. It is never set for a service that is not
     * run on a thread.
     */
    protected boolean _running = false;
    
    private final Latch _latch;
    private CyclicBarrier _barrier;

    /**
     * Read once, when the class loads, from the system property container.service.debug. Defaults
     * to false.
     */
    public static boolean DEBUG = SystemUtils.getSystemBoolean("container.service.debug", 
            false);
    
    /**
     * Creates a paused service with the given name.
     * @param name the service name.
     */
    public ContainerService(String name) {
        m_name = name;
        m_status = Service.k_paused;
        _running = false;
        _latch = ContainerServiceManager.instance().getLatch();
        // May be null here, because the manager creates the barrier only in startServices. run()
        // fetches it again.
        _barrier = ContainerServiceManager.instance().getBarrier();
        m_serviceId = 0;
    }

    /**
     * Returns the service name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the service status.
     * @see oracle.ias.container.Service#status()
     */
    public int status() {
        return m_status;
    }

    /**
     * Returns the service id
     */
    public int getServiceId() {
        return m_serviceId;
    }
    /**
     * Status message of the service.
     * @see oracle.ias.container.Service#statusMessage()
     */
    public String statusMessage() {
        StringBuffer message = new StringBuffer(25);
        message.append("Service ");
        message.append(m_name);
        message.append(" is ");
        // An unknown status leaves the message ending in "is ".
        switch (m_status) {
        case Service.k_stopped:
            message.append("stopped.");
            break;
        case Service.k_started:
            message.append("started.");
            break;
        case Service.k_paused:
            message.append("paused.");
            break;
        }
        return message.toString();
    }

    /**
     * initialize the service.
     * @see oracle.ias.container.Service#initialize()
     */
    public boolean initialize() {
        m_status = Service.k_paused;
        return true;
    }

    /**
     * Nothing to do after the container has initialized.
     * @see oracle.ias.container.Service#postInit()
     */
    public boolean postInit() {
        return true;
    }

    /**
     * start the service.
     * @see oracle.ias.container.Service#start()
     */
    public boolean start() {
        m_status = Service.k_started;
        // The status is set first so the woken loop acts on the new value now, not when its sleep
        // runs out.
        wake();
        return true;  
    }

    /**
     * stop the service.
     * @see oracle.ias.container.Service#stop()
     */
    public boolean stop() {
        m_status = Service.k_stopped;
        wake();
        return true;
    }

    /**
     * pause the service.
     * @see oracle.ias.container.Service#pause()
     */
    public boolean pause() {
        m_status = Service.k_paused;
        wake();
        return true;
    }

    /**
     * resume the service.
     * @see oracle.ias.container.Service#resume()
     */
    public boolean resume() {
        m_status = Service.k_started;
        wake();
        return true;
    }

    /**
     * shutdown the service.
     * @see oracle.ias.container.Service#shutdown()
     */
    public boolean shutdown() {
        // Marks the service stopped and wakes the loop so run() leaves it, then waits briefly for
        // the thread to finish.
        m_status = Service.k_stopped;
        wake();
        try {
            // Check to see if the thread is running
            if (m_thread != null) {
                // A local copy is needed because run() sets m_thread to null when it exits.
                Thread t = m_thread;
                int count = 0;
                boolean notFinishedYet = _running;
                // At most one join of 300 ms is made. If the thread is still running after it,
                // waiting stops. If the thread has ended, the loop only counts up to 1000 and
                // ends.
                while (notFinishedYet && t != null) {
                    if (_running) {
                        t.join(300);
                    }
                    // Stop waiting if the thread is still running after the join
                    if (_running) {
                        notFinishedYet = false;
                    } else {
                        notFinishedYet = count++ < 1000;
                    }
                }
            }

            if (DEBUG) {
                System.out.println("Service: " + this + " shutdown " + Thread.currentThread().getName());
            }
          } catch (InterruptedException e) {
            if (DEBUG) {
                System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " InterruptedException " + 
                        Thread.currentThread().getName() + " " + e);
            }
          }
          // Returns true whether or not the thread has ended, including after an interrupt.
          return true;
    }

    /**
     * Returns whether or not the service is running.
     * @see oracle.ias.container.Service#isRunning()
     */
    public boolean isRunning() {
        return _running;
    }
    
    /**
     * @return true if we run in a thread.
     */
    public boolean isThreaded() {
        return m_threaded;
    }

    /**
     * Sleep for the given time or until woken.
     * @param ms number of milliseconds to sleep.
     */
    public void sleep(long ms) {
        // Without a service thread this returns at once, so the call gives no delay.
        if (m_thread != null) {
            synchronized(m_thread) {
                try {
                    // Ends after ms milliseconds or when wake() notifies this same Thread object.
                    // An interrupt also ends the wait and is not passed on.
                    m_thread.wait(ms);
                } 
                catch (IllegalMonitorStateException e) {
                    if (DEBUG) {
                        System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " IllegalMonitorStateException " + 
                                Thread.currentThread().getName() +  " " + e);
                    }
                }
                catch (InterruptedException e) {
                    if (DEBUG) {
                        System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " InterruptedException " + 
                                Thread.currentThread().getName() +  " " + e);
                        e.printStackTrace();
                    }

                }
            }
        }
    }
    
    /**
     * wake up the service when it is sleeping.
     */
    public void wake() {
        // Does nothing before run() has begun or after it has exited. notify() releases only one
        // waiter on this monitor. A local copy, as run() sets m_thread to null when it exits.
        Thread thread = m_thread;
        if (thread != null) {
            synchronized(thread) {
                try {
                    if (DEBUG) {
                        System.out.println("Service: " + this + " on thread "+ thread.getName() + " wake ...");
                    }
                    thread.notify();
                } catch (IllegalMonitorStateException e) {
                    if (DEBUG) {
                        System.out.println("Service: " + this + " on thread "+ thread.getName() + " IllegalMonitorStateException " + 
                                Thread.currentThread().getName() + " " + e);
                    }
                }
            }
        }
    }

    /**
     * Called over and over while the status is started. The status is checked again only after
     * each call returns.
     */
    public abstract void doRun() throws InterruptedException;
    public abstract void doStop() throws InterruptedException;
    /**
     * Called over and over while paused. An implementation that returns at once makes the loop
     * spin.
     */
    public abstract void doPause() throws InterruptedException;

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Only threaded services may be run on a thread.
        if (m_threaded == false) {
            throw new RuntimeException("Trying to run a non threaded " +
                    "service named " + m_name);
        }
        // These are set before the barrier, so isRunning() is already true by the time the manager
        // passes it.
        m_status = Service.k_started;
        m_thread = Thread.currentThread();
        _running = true;

        if (DEBUG) {
            System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " ready ...");
        }
        try {
            // Fetched again here because startServices makes a new barrier on every call, after
            // this service was constructed.
            _barrier = ContainerServiceManager.instance().getBarrier();
            // Waits until every thread launched in this round and the manager reach the barrier.
            // It then waits on the latch until the manager has called start() on all services.
            // Once released, the latch lets later threads straight through.
            _barrier.barrier();
            _latch.acquire();
        }
        catch (InterruptedException e) {
            // An interrupt skips the remaining wait, and the loop starts at once.
            if (DEBUG) {
                System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " interrupted ...");
            }
        }

        // Only a stopped status ends the loop. An InterruptedException from doRun or doPause is
        // swallowed, and the loop goes on.
        while (m_status != Service.k_stopped) {
            try {
                if (m_status == Service.k_paused) {
                    doPause();
                } else if (m_status != Service.k_stopped) {
                    if (m_status == Service.k_started) {
                        doRun();
                    }
                } else {
                    doStop();
                    break;
                }
            } catch (InterruptedException e) {
                if (DEBUG) {
                    System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " interrupted ...");
                    e.printStackTrace();
                }
            }
        }
        if (DEBUG) {
            System.out.println("Service: " + this + " on thread "+ m_thread.getName() + " exit");
        }
        // After this, sleep() and wake() do nothing and isRunning() returns false.
        m_thread = null;
        _running = false;
    }
}
