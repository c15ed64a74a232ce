package oracle.oc4j.admin.management.mbeans;

import java.net.InetAddress;

import oracle.oc4j.admin.management.mbeans.proxies.JMSConnectionMBeanProxy;

/**
 * JMSConnectionMBean
 */
public interface JMSConnectionMBean extends JMSConnectionMBeanProxy, J2EEManagedObject, StatisticsProvider
{

    /**
     * Get the user associated with this connection
     *
     * @return the user name associated with this connection
     */
    public String getuser();

    /**
     * Get the JMS domain-queue, topic, etc.
     *
     * @return the JMS domain type
     */
    public String getdomain();

    /**
     * Get the isLocal property of the connection
     *
     * @return true if this is a local connection, false otherwise
     */
    public boolean getisLocal();

    /**
     * Get the isXA property of the connection
     *
     * @return true if this connection is XA, false otherwise
     */
    public boolean getisXA();

    /**
     * Get the address of this connection
     *
     * @return the address of this connection
     */
    public InetAddress getaddress();

    /**
     * Get the host for this connection.
     * The host is probably the same as the address, however
     * it may be different.  For example, if there are multiple physical
     * network interfaces resolving to the same host.
     *
     * @return the host for this connection
     */
    public InetAddress gethost();

    /**
     * Get the port of this connection
     *
     * @return the port this connection is established on
     */
    public int getport();

    /**
     * Get the client ID of this connection
     *
     * @return the client ID for this connection
     */
    public String getclientID();

    /**
     * Get the exception listener of this connection
     *
     * @return the exception listener for this connection
     */
    public String getexceptionListener();

    /**
     * Get the time this connection was established
     *
     * @return the start time of this connection
     */
    public long getstartTime();
}
