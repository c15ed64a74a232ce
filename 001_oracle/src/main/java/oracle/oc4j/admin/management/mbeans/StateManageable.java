package oracle.oc4j.admin.management.mbeans;

import java.util.Map;

import oracle.oc4j.admin.management.mbeans.proxies.StateManageableProxy;

/**
 * Interface definition for a "StateManageable" oracle object
 */
public interface StateManageable extends StateManageableProxy {

    /**
     * The JSR-77 states of a state manageable object, as getstate returns them.
     */
    public static final int STATE_STARTING = 0;
    public static final int STATE_RUNNING  = 1;
    public static final int STATE_STOPPING = 2;
    public static final int STATE_STOPPED  = 3;
    public static final int STATE_FAILED   = 4;

    public static final int[] VALID_STATES = { STATE_STARTING, STATE_RUNNING, STATE_STOPPING,
                                               STATE_STOPPED, STATE_FAILED };

    /**
     * Starts this container
     */
    public void start();

    /**
     * Stops this container
     */
    public void stop();


    /**
     * Stops this container
     * @param options Property List of stop options
     */
    public void stop(Map options);

    /**
     * Starts this container recursively.
     *
     */
    public void startRecursive();

    /**
     * Get the start time of this container
     * @return start time of the container
     */
    public long getstartTime();

    /**
     * Get the state of this container instance
     * @return current container state
     */
    public int getstate();

}
