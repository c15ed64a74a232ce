package oracle.ias.container;

/**
 * Container services interface.
 *
 */
public interface Service extends Runnable {
    /**
     * Status values returned by status(). Service extends Runnable so the manager can launch a
     * threaded service on a thread; run() is the body of that thread.
     */
    public static final int k_stopped = 0;
    public static final int k_started = 1;
    public static final int k_paused = 2;

    /**
     * Service name.
     * @return the service name.
     */
    public String getName();
    
    /**
     * Returns the service status.
     * @return the service status.
     */
    public int status(); 

    /**
     * Status message of the service.
     * @return the service status message.
     */
    public String statusMessage();

    /**
     * initialize the service.
     * @return true if successful.
     */
    public boolean initialize(); 

    /**
     * start the service.
     * @return true if successful.
     */
    public boolean start();

    /**
     * stop the service
     * @return true if successful.
     */
    public boolean stop();
    
    /**
     * shutdown the service.
     * @return true if successful.
     */
    public boolean shutdown();
    
    /**
     * pause the service.
     * @return true if successful.
     */
    public boolean pause();

    /**
     * resume the service.
     * @return true if successful.
     */
    public boolean resume();

    /**
     * Returns whether or not the service is running.
     * @return Returns whether or not the service is running.
     */
    public boolean isRunning();
    
     /**
     * @return true if the service runs in a thread, false otherwise.
     */
    public boolean isThreaded();
}
