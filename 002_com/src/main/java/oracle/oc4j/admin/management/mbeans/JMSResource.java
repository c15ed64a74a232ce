package oracle.oc4j.admin.management.mbeans;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.JMSResourceCallBackIf;

/**
 * Represents a jms resource in oc4j
 */
public class JMSResource extends J2EEResourceBase
   implements JMSResourceMBean
{

   private JMSResourceCallBackIf callBack_ = null;

   /**
    * Creates a new JMSResource object.
    *
    * @param callBack The callback supplying the jms resource informations.
    * @param domain The domain name the mbean resides in.
    * @param j2eeServerName The name of the j2ee server the mbean resides in.
    * @param name the jndi name of the jms resource.
    */
   public JMSResource(JMSResourceCallBackIf callBack, String domain, String j2eeServerName, String name)
   {
      super(domain, j2eeServerName, name);
      this.callBack_ = callBack;

      // The name goes in unquoted, unlike in JDBCResource, so it must already be a legal
      // ObjectName key value.
      setBaseObjectName(":j2eeType=JMSResource,name=" + name+ ",J2EEServer=" + j2eeServerName);

      init();
   }

   /**
    * Creates a new JMSResource object.
    *
    * @param callBack The callback supplying the jms resource informations.
    * @param name the jndi name of the jms resource.
    */
   public JMSResource(JMSResourceCallBackIf callBack, String name)
   {
      super(name);
      this.callBack_ = callBack;
      // The server name is not passed here, so the name below uses getJ2eeServerName() instead.
      setBaseObjectName(":j2eeType=JMSResource,name=" + name + ",J2EEServer=" + getJ2eeServerName());
      init();
   }

   private void init()
   {
      // All attributes are read-only. Queue and Topic are booleans with isIs set to true, so they
      // are read through isQueue and isTopic rather than get-methods.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Location", "java.lang.String", getLocalizedMessage("jmsresource_Location"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ResourceName", "java.lang.String", getLocalizedMessage("jmsresource_ResourceName"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Description", "java.lang.String", getLocalizedMessage("jmsresource_Description"), true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Queue", "boolean", getLocalizedMessage("jmsresource_Queue"), true, false, true));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Topic", "boolean", getLocalizedMessage("jmsresource_Topic"), true, false, true));
   }

   /**
    * Gets the Location of the jms resource.
    *
    * @return The Location of the jms resource.
    */
   public final String getLocation()
   {
      // Every getter delegates to callBack_, so a null callback given to either constructor makes
      // these calls throw NullPointerException.
      return callBack_.getLocation();
   }

   /**
    * Gets the name of the resource.
    *
    * @return The name of the resource.
    */
   public final String getResourceName()
   {
      return callBack_.getResourceName();
   }

   /**
    * Gets the Description of the jms resource.
    *
    * @return The Description of the jms resource.
    */
   public final String getDescription()
   {
      return callBack_.getDescription();
   }

   /**
    * Is the jms resource an queue.
    *
    * @return <code>True</code> if the jms resource is a queue; otherwise <code>false</code>.
    */
   public final boolean isQueue()
   {
      return callBack_.isQueue();
   }

   /**
    * Is the jms resource an topic.
    *
    * @return <code>True</code> if the jms resource is a topic; otherwise <code>false</code>.
    */
   public final boolean isTopic()
   {
      return callBack_.isTopic();
   }
}
