package oracle.ias.container;

/**
 * This interface defines a manager for a set of container services.
 *
 * @see oracle.ias.container.Service
 */
public interface ServiceManager
{

	/**
	 * Start all services.
	 * @return <i>true</i> if started, <i>false</i> otherwise
	 */
    public boolean startServices();

    /**
     * Stop all services.
     * @return <i>true</i> if stopped, <i>false</i> otherwise
     */
    public boolean stopServices();

    /**
     * Add a service to this service manager.
     *
     * @param service a service to add.
     * @return <i>true</i> if the service is registered, <i>false</i> otherwise
     */
    public boolean addService(Service service);


    /**
     * Remove a service from this service manager.
     *
     * @param service a service to remove.
     * @return <i>true</i> if removed, <i>false</i> otherwise
     */
    public boolean removeService(Service service);

    /**
     * List the service names in this service manager.
     *
     * @return a string array of service name.
     */
    public String[] listServices();

    /**
     * Get the service with a given name.
     *
     * @param name the name of service to get.
     * @return a service or null if not found.
     */
    public Service getService(String name);

}
