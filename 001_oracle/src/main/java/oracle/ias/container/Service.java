package oracle.ias.container;

/**
 * This interface defines a common application service interface.  Each
 * application server container service can extend this interface to take
 * advantage of a common set of method signatures.
 *
 * @see oracle.ias.container.ServiceManager
 */
public interface Service extends Runnable
{
    /**
     * Status values returned by status(). Extending Runnable lets ContainerServiceManager.launch
     * run threaded services on the server thread pool or a new Thread. The manager gates stop,
     * pause and postInit on isRunning(), and launches only services whose isThreaded() is true and
     * that are not yet running.
     */
    public static final int k_stopped = 0;
    public static final int k_started = 1;
    public static final int k_paused = 2;


    /**
     * Get the service name.
     * @return the service name as a string
     */
    public String getName();

    /**
     * Get the service status.  One of <i>k_stopped</i>,
     * <i>k_started</i>, and <i>k_paused</i>.
     * @return the status as an integer
     */
    public int status();

    /**
     * Return a message describing the service's current status.
     * @return the status message as a string
     */
    public String statusMessage();

    /**
     * Initializes the service.
     * 
     * @return <i>true</i> if successful, <i>false</i> otherwise.
     */
    public boolean initialize();

    /**
     * Do any initialization required after the container has fully
     * initialized.
     * 
     * @return <i>true</i> if successful, <i>false</i> otherwise.
     */
    public boolean postInit();

    /**
     * Starts the service, e.g. start the handlers.
     *
     * @return <i>true</i> if successful, <i>false</i> otherwise
     */
    public boolean start();

    /**
     * Stops the service, e.g. stop the handlers.
     *
     * @return <i>true</i> if successful, <i>false</i> otherwise
     * @see #isRunning
     */
    public boolean stop();

    /**
     * Pauses each service handler.
     *
     * @return <i>true</i> if successful, <i>false</i> otherwise
     * @see #isRunning
     */
    public boolean pause();

    /**
     * Resumes all the service handlers that were previously paused.
     *
     * @return <i>true</i> if successful, <i>false</i> otherwise
     * @see #isRunning
     */
    public boolean resume();

    /**
     * Shuts the service down.
     *
     * @return <i>true</i> if successful, <i>false</i> otherwise
     */
    public boolean shutdown();

    /**
     * Tests whether the service is running or not.
     *
     * @return <i>true</i> if running, <i>false</i> if not
     */
    public boolean isRunning();

    /**
     * Tests whether this service should be launched in a new thread.
     *
     * @return <i>true</i> if threaded, <i>false</i> if not
     */
     public boolean isThreaded();

}
