package oracle.oc4j.admin.management.mbeans;

import java.net.InetAddress;

import oracle.oc4j.admin.management.mbeans.proxies.JMSRemoteServerMBeanProxy;

/**
 * JMSRemoteServerMBean
 */
public interface JMSRemoteServerMBean
        extends JMSRemoteServerMBeanProxy, J2EEManagedObject {

    /**
     * Get the address of this remote server
     *
     * @return the address this remote server is connected on
     */
    public InetAddress getaddress();
    
    /**
     * Get the host of this remote server
     *
     * @return the address this remote server is connected on
     */
    public InetAddress gethost();

    /**
     * Get the port this remote server is connecting on
     *
     * @return the port this remote server is connecting on
     */
    public int getport();

    /**
     * Get the user associated with this remote server instance
     *
     * @return the user associated with this remote server instance
     */
    public String getuser();

    /**
     * Get the current user associated with this remote server instance
     *
     * @return the current user associated with this remote server instance
     */
    public String getcurrentUser();

    /**
     * Get the clientID associated with this remote server instance
     *
     * @return the clientID associated with this remote server instance
     */
    public String getclientID();

    /**
     * Get the jmsx id associated with this remote server instance
     *
     * @return the jmsx id associated with this remote server instance
     */
    public String getconnectionID();
}
