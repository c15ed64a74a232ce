package oracle.oc4j.admin.jmx.server;

import com.dorbevel.server.Application;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.server.mbeans.Tester;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.Debug;
import oracle.oc4j.admin.jmx.shared.UserMBeanServer;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.EjbCompiler;
import oracle.oc4j.admin.management.mbeans.J2EEDomain;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;
import oracle.oc4j.admin.management.mbeans.proprietary.DeploymentManagerProxy;
import oracle.oc4j.admin.management.shared.Constant;

/**
 *  Singleton factory for instantiating an MBeanServer.
 */
public class Oc4jMBeanServerFactory
{
	private static MBeanServer singletonMBeanServer_ = null;
	private static volatile boolean initFlag_ = false;

	/**
	 * Get an MBeanServer instance for the default domain name
	 * (ie. "oc4j" is the default)
	 * @return javax.management.MBeanServer
	 */
	public static MBeanServer getMBeanServer()
	{
		// Lazy. The flag is read unlocked and rechecked inside the synchronized init.
		if (!initFlag_)
		{
			init();
		}
		return singletonMBeanServer_;
	}
   
   /**
    * Get an application specific MBeanServer
    * @param app the application to operate against
    * @return the user specific MBeanServer
    */
   public static MBeanServer getUserMBeanServer(Application app)
   {
      // app must be non-null. Each call returns a new proxy over the shared server.
      return new UserMBeanServer(app.getName(), getMBeanServer());
   }

	/**
	 * Create and register the "oc4j" MBeanServer delegate MBean
	 * in the Dynamic MBeanServer.
	 */
	private static synchronized void init()
	{
		if (initFlag_)
		{
			// avoid possible re-entrancy problems
			return;
		}
		
		// set the system property to use our special MBeanServerBuilder implementation
		System.setProperty("javax.management.builder.initial", "oracle.oc4j.admin.jmx.server.Oc4jMBeanServerBuilder");

		if (Debug.isDebug())
		{
			Debug.log("Creating MBeanServer for domain oc4j");
		}
      
		// Through the builder, this returns the "oc4j" singleton.
		singletonMBeanServer_ = MBeanServerFactory.createMBeanServer("oc4j");

		// do this as early in the lifecycle as possible
		J2EEManagedObjectBase.registerMBeanServer("oc4j", singletonMBeanServer_);

		// trigger creation/registration of out of the box managed objects
		registerSystemMBeans(singletonMBeanServer_);
		// Set only after the system MBeans register. A failure leaves it false, and a retry works
		// against the same singleton server, where earlier registrations may remain.
		initFlag_ = true;
	}

	/**
	 * Registers in a fixed order. The first failure stops the rest, and MBeans already registered
	 * stay registered. The deployment manager proxy is registered directly, not as a model MBean.
	 */
	private static void registerSystemMBeans(MBeanServer mbeanServer)
	{
		try
		{
			// ---- CREATE AND REGISTER THE TESTER MBEAN ----
			if (Debug.isDebug())
			{
				Debug.log("Registering TesterMBean with MBeanServer");
			}
			Tester testMBean = new Tester();
			if (!mbeanServer.isRegistered(Tester.MBeanTesterName))
				mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(testMBean), Tester.MBeanTesterName);

			// ---- CREATE AND REGISTER THE J2EEDOMAIN MBEAN ----
			if (Debug.isDebug())
			{
				Debug.log("Registering the J2EEDomain MBean with MBeanServer");
			}
			J2EEDomain domainMBean = new J2EEDomain();
			if (!mbeanServer.isRegistered(domainMBean.getObjectName()))
				mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(domainMBean), domainMBean.getObjectName());
         
			// ---- CREATE AND REGISTER THE EJBCOMPILER MBEAN ----
			if (Debug.isDebug())
			{
				Debug.log("Registering the EJBCompiler MBean with MBeanServer");
			}
			EjbCompiler ejbCompilerMBean = new EjbCompiler();
			if (!mbeanServer.isRegistered(ejbCompilerMBean.getObjectName()))
				mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(ejbCompilerMBean), ejbCompilerMBean.getObjectName());

			// ---- CREATE AND REGISTER THE DEPLOYMENTMANAGER MBEAN ----
			DeploymentManagerProxy deploymentManagerProxy = new DeploymentManagerProxy(mbeanServer);
			mbeanServer.registerMBean(deploymentManagerProxy, Constant.deploymentManagerProxyObjectName);
		}
		catch (Exception e)
		{
			if (Debug.isDebug())
			{
				Debug.log(e);
			}         
			throw new JMXRuntimeException(e, "Nested Exception: JMX MBeanServer initialization error");
		}
	}
	
	/**
	 * Attempts to register any object as an MBean, except that we don't
	 * have to catch the 4 annoying exceptions.
	 * @param object java.lang.Object
	 * @param name ObjectName
	 */
	  public static ObjectInstance registerMBean(Object object, ObjectName name)
	  {
		  MBeanServer oc4jMBeanServer;
		  oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
		  // Replaces any existing MBean under this name. Unregister and register are separate
		  // steps, so another thread can take the name in between, which is why
		  // InstanceAlreadyExistsException is still caught.
		  try
		  {
			  // prevents InstanceAlreadyExistsException during MBean registration
			  if (oc4jMBeanServer.isRegistered(name))
			  {
				  oc4jMBeanServer.unregisterMBean(name);
			  }
			  return oc4jMBeanServer.registerMBean(object, name);
		  }
		  catch (MBeanRegistrationException e)
		  {
			  throw new JMXRuntimeException(e);
		  }
		  catch (InstanceAlreadyExistsException e)
		  {
			  throw new JMXRuntimeException(e);
		  }
		  catch (NotCompliantMBeanException e)
		  {
			  throw new JMXRuntimeException(e);
		  }
		  catch (InstanceNotFoundException e)
		  {
			  throw new JMXRuntimeException(e);
		  }		  
	  }
	  
	  /**
	   * Attempts to unregister any object as an MBean, except that we don't
	   * have to catch the 2 annoying exceptions.
	   * @param name ObjectName
	   */
		  public static void unregisterMBean(ObjectName name)
		  {
			  MBeanServer oc4jMBeanServer;
			  oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
			  try
			  {
				  // Unregistering a name that is not registered does nothing.
				  if (oc4jMBeanServer.isRegistered(name))
				  {
					  oc4jMBeanServer.unregisterMBean(name);
				  }				  
			  }
			  catch (MBeanRegistrationException e)
			  {
				  throw new JMXRuntimeException(e);
			  }
			  catch (InstanceNotFoundException e)
			  {
				  throw new JMXRuntimeException(e);
			  }
		  }	  
}
