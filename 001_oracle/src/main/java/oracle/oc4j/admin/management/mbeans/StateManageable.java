package oracle.oc4j.admin.management.mbeans;

import java.util.Map;

import oracle.oc4j.admin.management.mbeans.proxies.StateManageableProxy;

/**
 * Interface definition for a "StateManageable" oracle object
 */
public interface StateManageable extends StateManageableProxy {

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
