package oracle.oc4j.admin.management.mbeans;

import java.net.InetAddress;

import oracle.oc4j.admin.management.mbeans.proxies.JMSRequestHandlerMBeanProxy;

/**
 * JMSRequestHandlerMBean
 */
public interface JMSRequestHandlerMBean
        extends JMSRequestHandlerMBeanProxy, J2EEManagedObject {

    /**
     * Get the address of this request handler
     *
     * @return the address this request handler is connected on
     */
    public InetAddress getaddress();
    
    /**
     * Get the host of this request handler
     *
     * @return the address this request handler is connected on
     */
    public InetAddress gethost();

    /**
     * Get the port this request handler is connecting on
     *
     * @return the port this request handler is connecting on
     */
    public int getport();

    /**
     * Get the user associated with this request handler instance
     *
     * @return the user associated with this request handler instance
     */
    public String getuser();

    /**
     * Get the current user associated with this request handler instance
     *
     * @return the current user associated with this request handler instance
     */
    public String getcurrentUser();

    /**
     * Get the clientID associated with this request handler instance
     *
     * @return the clientID associated with this request handler instance
     */
    public String getclientID();

    /**
     * Get the jmsx id associated with this request handler instance
     *
     * @return the jmsx id associated with this request handler instance
     */
    public String getconnectionID();

    /**
     * Get the start time of the request handler instance
     *
     * @return the start time of the request handler instance
     */
    public long getstartTime();
}
