package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JMSDurableSubscriberMBeanProxy;

/**
 * JMSDurableSubscriberMBean
 */
public interface JMSDurableSubscriberMBean
        extends JMSDurableSubscriberMBeanProxy, J2EEManagedObject {

    /**
     * Get the name of this subscriber
     *
     * @return the name of this subscriber instance
     */
    public String getname();

    /**
     * Get the destination associated with this subscriber
     *
     * @return the destination associated with this subscriber
     */
    public String getdestination();

    /**
     * Get the clientId associated with this subscriber
     *
     * @return the clientId associated with this subscriber
     */
    public String getclientID();

    /**
     * Get the message selector associated with this subscriber
     *
     * @return the message selector associated with this subscriber
     */
    public String getselector();

    /**
     * Get the noLocal property of this subscriber
     *
     * @return true if the subscriber is noLocal, false otherwise
     */
    public boolean getnoLocal();

    /**
     * Get whether this subscriber is active or not
     *
     * @return true if the subscriber is active, false otherwise
     */
    public boolean isactive();
}
