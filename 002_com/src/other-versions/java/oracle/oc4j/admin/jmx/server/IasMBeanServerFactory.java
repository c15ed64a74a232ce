package oracle.oc4j.admin.jmx.server;

import java.lang.reflect.Method;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import oracle.oc4j.admin.jmx.shared.Debug;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

/**
 *  Singleton factory for getting the MBeanServer instance,
 *  using a known domain of "ias".
 */
public class IasMBeanServerFactory
{
   private static MBeanServer singletonMBeanServer_ = null;
   private static MBeanServer singletonLocalMBeanServer_ = null;   
   private static volatile boolean initFlag_ = false;
   /**
    * Get the MBeanServer instance
    * @return MBeanServer
    */
   public static MBeanServer getMBeanServer()
   {
      // The flag is read without locking. init() rechecks it under the class lock, and both
      // servers are created together on the first call to either getter.
      if (!initFlag_)
      {
         IasMBeanServerFactory.init();
      }
      return singletonMBeanServer_;
   }
   
   /**
    * Get the Local MBeanServer instance
    * @return MBeanServer
    */
   public static MBeanServer getLocalMBeanServer()
   {
      if (!initFlag_)
      {
         IasMBeanServerFactory.init();
      }
      return singletonLocalMBeanServer_;   
   }   
   
   /**
    * Create and register the "ias" MBeanServer delegate MBean
    * in the Dynamic MBeanServer.
    */
   private static synchronized void init()
   {
      try
      {
         if (initFlag_)
         {
            // avoid possible reentrancy problems
            return;
         }
         if (Debug.isDebug())
         {
            Debug.log("Creating MBeanServer for domain ias");
         }
         
         singletonLocalMBeanServer_ = MBeanServerFactory.createMBeanServer("ias");
               
         // perform the actual MBeanServer delegate creation
         IasMBeanServerFactory.createMBeanServerDelegate();
         
         // do this as early in the lifecycle as possible
         J2EEManagedObjectBase.registerMBeanServer("ias", singletonMBeanServer_);
         
         // Set before the farm manager starts, so a farm manager failure still leaves both servers
         // in place, and init is not retried.
         initFlag_ = true;
         initFarmManager();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // A failure before the flag is set leaves it false, so the next getter call runs init
         // again.
         throw new JMXRuntimeException(e);
      }
   }
   
   private static void initFarmManager()
   {
      try
      {
         // Loaded by name; a missing class or "start" method surfaces as JMXRuntimeException.
         Class cl = Class.forName("oracle.oc4j.admin.jmx.distributed.Bootstrap");
         Method start = cl.getMethod("start", null);
         start.invoke(null, null);
      }
      catch (Exception e)
      {
         if (Debug.isDebug())
         {
            Debug.log(e);
         }
         throw new JMXRuntimeException(e, "Nested Exception: Farm Manager initialization error");
      }
   }
   
   /**
    * Actually do the work necessary to create the MBeanServer delegate.
    * The delegate class is loaded through Java Reflection.
    */
   private static void createMBeanServerDelegate()
   {
      try
      {
         // Static no-argument factory method, called by reflection.
         Class cl = Class.forName("oracle.oc4j.admin.jmx.distributed.MBeanServerDelegate");
         Method createMBeanServer = cl.getMethod("createMBeanServer", null);
         singletonMBeanServer_ = (MBeanServer) createMBeanServer.invoke(null, null);
         
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }      
   }
}
