package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JMSQueueMBeanProxy;

/**
 * JMSQueue mbean instance
 */
public interface JMSQueueMBean extends JMSQueueMBeanProxy, JMSDestinationMBean {

    /**
     * Browse a dump of this queue
     *
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     * @return a queue dump representing this queue
     */
    public String browse(
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception;

    /**
     * Drain a dump of this queue
     *
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     */
    public void drain(
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception;

    /**
     * Copy this queue to another
     *
     * @var toDestination
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     */
    public void copy(
            String toDestination,
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception;

    /**
     * Move this queue to another
     *
     * @var toDestination
     * @var xact
     * @var clientId
     * @var selector
     * @var count
     */
    public void move(
            String toDestination,
            Boolean xact,
            String clientId,
            String selector,
            Integer count)
            throws Exception;
}
