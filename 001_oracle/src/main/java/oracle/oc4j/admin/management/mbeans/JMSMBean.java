package oracle.oc4j.admin.management.mbeans;

import java.net.InetAddress;

import oracle.oc4j.admin.management.mbeans.proxies.JMSMBeanProxy;

/**
 * JMSMBean
 */
public interface JMSMBean extends JMSMBeanProxy, J2EEManagedObject, StatisticsProvider
{

    /**
     * Returns the start time of this server
     *
     * @return the start time
     */
    public long getstartTime();

    /**
     * Returns the task manager interval timer used by JMS.
     *
     * @return the task manager interval of this JMS server
     */
    public long gettaskManagerInterval();

    /**
     * Get the address of this server
     *
     * @return the address this JMS server is listening on
     */
    public InetAddress getaddress();

    /**
     * Gets the host property this server is bound to.
     * The host is probably the same as the address, however
     * it may be different.  For example, if there are multiple physical
     * network interfaces resolving to the same host.
     *
     * @return the InetAddress of the host this JMS server is listening on
     */
    public InetAddress gethost();

    /**
     * Returns the port this server is bound to
     *
     * @return the port this JMS server is listening on
     */
    public int getport();

    /**
     * Returns the number of connections this JMS server is serving
     *
     * @return the connection count
     */
    public int getconnections();

}
