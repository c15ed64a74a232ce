package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JMSDestinationMBeanProxy;

/**
 * JMSDestinationMBean
 */
public interface JMSDestinationMBean extends JMSDestinationMBeanProxy, J2EEManagedObject
{

    /**
     * Get the JMS domain type - queue, topic, etc.
     *
     * @return the JMS domain type
     */
    public String getdomain();

    /**
     * Get the name property of the destination
     *
     * @return the name property of the destination
     */
    public String getname();

    /**
     * Get the description property of the destination
     *
     * @return the description of the destination
     */
    public String getdescription();

    /**
     * Get the location property of the destination
     *
     * @return the location property of the destination
     */
    public String getlocation();

    /**
     * Get the connectionID of the destination
     *
     * @return the connectionID of the destination
     *
     */
    public String getconnectionID();

}
