package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.callbackinterfaces.JMSResourceCallBackIf;

/**
 * Represents a jms resource in oc4j
 */
public interface JMSResourceMBean extends J2EEResource, JMSResourceCallBackIf
{

    /**
     * Gets the Location attribute of the jms resource.
     *
     * @return The Location value.
     */
    String getLocation();

   /**
    * Gets the name of the resource.
    *
    * @return The name of the resource.
    */
   String getResourceName();

    /**
     * Gets the Description attribute of the jms resource.
     *
     * @return The Description value.
     */
   String getDescription();

    /**
     * Gets the Queue attribute of the jms resource.
     *
     * @return The Queue value.
     */
   boolean isQueue();

    /**
     * Gets the Topic attribute of the jms resource.
     *
     * @return The Topic value.
     */
   boolean isTopic();
}
