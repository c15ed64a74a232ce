package oracle.oc4j.admin.jmx.server;

import com.dorbevel.server.Application;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;

import javax.management.MBeanServer;
import javax.management.MBeanServerBuilder;
import javax.management.MBeanServerDelegate;
import javax.naming.NamingException;

import oracle.oc4j.admin.jmx.shared.UserMBeanServer;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

/**
 * <P>
 * This class is an implementation of the javax.management.MBeanServerBuilder factory.
 * It creates the actual MBeanServer.
 * 
 * The JMX API allows a user to create multiple MBeanServers.  When
 * creating an MBeanServer, you provide a domain name, which is
 * applied to every ObjectName in the MBeanServer.
 * 
 * <code>
 *     MBeanServerFactory.createMBeanServer("myDomainName");
 * </code>
 * 
 * <P>
 * In this instance, all ObjectNames created will use myDomainName
 * since no explicit domain is provided.
 * 
 * <code>
 *     ObjectName name = new ObjectName("name=blah");
 * </code>
 * 
 * Creates the ObjectName "myDomainName:name=blah"
 * 
 * For convenience, we have crated a utility class called
 * oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory
 * which is essentially an extenstion of the ObjectName
 * constructor which is used to override the domain name.
 * The signiture for the (static) method is:
 * 
 * <code>
 *     ObjectName name = ObjectNameFactory.create("myDomainName", "name=blah");
 * </code>
 * 
 * Creates the same ObjectName as the above example, both in the same
 * MBeanServer, for the domain name myDomainName
 * 
 * @see javax.management.MBeanServerFactory
 * @see javax.management.MBeanServer
 * @see javax.management.ObjectName
 * @see oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory
 * 
 */
public class Oc4jMBeanServerBuilder extends MBeanServerBuilder
{
	/**
	 * Read once when the class loads. When true, every domain except "ias" gets the shared "oc4j"
	 * server instead of an application proxy.
	 */
	public static final boolean noproxy_ = Boolean.getBoolean("oc4j.jmx.security.proxy.off");
	
	/**
	 * Only create a single instance of the "oc4j" MBeanServer
	 */
	private static MBeanServer singletonOC4JMBeanServer_ = null;
   
   /**
    * Only create a single instance of the "ias" MBeanServer.
    */
   private static MBeanServer singletonIASMBeanServer_ = null;

	/**
	 * Create an MBeanServer with a particular domain.
	 * The following rules apply:
	 * <ul>
	 * <li>ias will return its own singleton MBeanServer
	 * </li>
	 * <li>oc4j will return a singleton which represents the built-in Server MBeans
	 * </li>
	 * <li>everything else will return a proxy instance to the security wrapped Server
	 * MBeans
	 * </li>
	 * <li>note: the security wrapper can be disabled by setting the oc4j.jmx.security.proxy.off flag.
	 * </li>
	 * </ul>
	 * @param defaultDomain MBean domain for this MBeanServer
	 * @param outer MBeanServer outer reference (MBeans can throw reference this)
	 * @param delegate The delegate MBean
	 * @return a MBeanServer instance based on the above rules.
	 *         
	 */
	public synchronized MBeanServer newMBeanServer(String defaultDomain, MBeanServer outer, MBeanServerDelegate delegate)
	{
      // "ias" is handled first, so the proxy switch never affects it.
      if ("ias".equals(defaultDomain))
      {
         if (singletonIASMBeanServer_ != null)
         {
            return singletonIASMBeanServer_;
         }         
         // Only the first call's outer and delegate are used; later calls get this same instance.
         singletonIASMBeanServer_ = super.newMBeanServer("ias", outer, delegate);
         return singletonIASMBeanServer_;
      }
      
		if (noproxy_ || "oc4j".equals(defaultDomain))
		{
			if (this.singletonOC4JMBeanServer_ != null)
			{
				return this.singletonOC4JMBeanServer_;
			}
			// Always built with domain "oc4j", even when proxies are off and another domain was
			// requested.
			this.singletonOC4JMBeanServer_ =	super.newMBeanServer("oc4j", outer,	delegate);
			return this.singletonOC4JMBeanServer_;
		}
      
      
		// we are working with a non-system namespace (ie. namespace is not "oc4j"),
		// so return a proxy for the current application
		ThreadState threadState = ThreadState.getCurrentState();
		if (null == threadState)
		{
			throw new JMXRuntimeException("Cannot access application specific MBeanServer proxy. ThreadState is null");
		}

		ContextContainer ctxContainer = threadState.getContextContainer();
		if (null == ctxContainer)
		{
			throw new JMXRuntimeException("Cannot access application specific MBeanServer proxy. ContextContainer is null");
		}

		Application app = null;
		try
		{
			app = ctxContainer.getApplication();
		}
		catch (NamingException e)
		{
			throw new JMXRuntimeException(e);
		}

		if (null == app)
		{
			throw new JMXRuntimeException("Cannot access application specific MBeanServer proxy. Application is null");
		}
      
		// A new proxy is returned on every call. It wraps the "oc4j" singleton, so that server
		// must already have been created through this builder.
		return new UserMBeanServer(app.getName(), this.singletonOC4JMBeanServer_);
	}

	/**
	 * Helper method to expose the superclasses delegate 
	 * create method
	 */
	public MBeanServerDelegate newMBeanServerDelegate()
	{
		// Exposes the protected superclass method to outside callers.
		return super.newMBeanServerDelegate();
	}
}
