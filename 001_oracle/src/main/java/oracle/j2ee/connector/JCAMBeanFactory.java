/*
 * Registers management objects with the server's MBean server and unregisters them again, wrapping
 * each one in a model MBean before registering. Registration replaces any bean already registered
 * under the same object name. Checked JMX exceptions are printed and then rethrown unchecked: most
 * become a RuntimeException carrying only the message, while MBeanException becomes a
 * JMXRuntimeException that wraps the exception itself.
 */
package oracle.j2ee.connector;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

/**
 * Controller class for management of MBeans.
 */

public class JCAMBeanFactory
{

   /**
    * The body is empty, so calling this has no effect.
    */
   public static void removeJCAManagedConnectionFactoryMBeans(String deployedName, String connectorName,String applicationName, String j2eeServerName)
   {}

   public static void registerMBean(J2EEManagedObjectBase mbean)
   {
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      try
      {
        if (oc4jMBeanServer.isRegistered(mbean.getObjectName())){
          // Removing the old bean first lets a redeployed adapter register again without raising
          // InstanceAlreadyExistsException.
          unregisterMBean(mbean.getObjectName());
        }
         oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
      }
      catch (NotCompliantMBeanException e)
      {
         e.printStackTrace();
         // Only the message is kept in the new exception; the cause's stack trace appears only in
         // the print above.
         throw new RuntimeException(e.getMessage());
      }
      catch (MalformedObjectNameException e)
      {
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
      catch (MBeanRegistrationException e)
      {
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
      catch (InstanceAlreadyExistsException e)
      {
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
      catch (javax.management.MBeanException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
   }


   private static void unregisterMBean(ObjectName name)
   {
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      try
      {

        // A name that is no longer registered is skipped, so unregistering twice does not raise
        // InstanceNotFoundException.
        if (oc4jMBeanServer.isRegistered(name)){
         oc4jMBeanServer.unregisterMBean(name);
        }
      }
      catch (MBeanRegistrationException e)
      {
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
      catch (InstanceNotFoundException e)
      {
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
      catch (javax.management.MBeanException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
   }

   /**
    * Resolves the object name from the managed object. A MalformedObjectNameException from that
    * lookup is rethrown unchecked.
    */
   public static void unregisterMBean(J2EEManagedObjectBase mbean)
   {
      try
      {
         unregisterMBean(mbean.getObjectName());
      }
      catch (MalformedObjectNameException e)
      {
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
   }
}
