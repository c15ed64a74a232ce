package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JMSConnectionConsumerMBeanProxy;

/**
 * JMSConnectionConsumer MBean interface.
 *
 */
public interface JMSConnectionConsumerMBean
    extends JMSConnectionConsumerMBeanProxy, J2EEManagedObject
{
    /**
     * Get the name of the destination this consumer is associated with.
     *
     * @return The name of the destination this consumer is associated with
     */
    public String getdestination();

    /**
     * Get the name of the root destination this consumer is associated with.
     *
     * @return The name of the root destination
     */
    public String getname();

    /**
     * Get the total number of messages this consumer
     * has processed.
     *
     * @return The total number of messages this consumer has processed.
     */
    public int gettotalMessages();

    /**
     * Get the maximum number of messages this has consumer
     * will process.
     *
     * @return The maximum number of messages this consumer will process
     */
    public int getmaxMessages();

    /**
     * Get the selector
     *
     * @return The selector for this consumer
     */
    public String getselector();

    /**
     * Returns the time this object was started, in milliseconds since
     * 01-JAN-1970
     *
     * @return the time this object was started, in milliseconds since
     *          01-JAN-1970
     */
    public long getstartTime();

}
