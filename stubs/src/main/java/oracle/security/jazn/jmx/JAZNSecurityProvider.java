/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.jmx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oracle.security.jazn.oc4j.JAZNUserManager;

/**
 * The security provider behind the SecurityProvider MBean of an application with a JAZN user
 * manager; the class that JAZNConfig names when its configuration names none. It keeps the login
 * modules that applications configure (jazn-loginconfig of orion-application.xml), in memory:
 * each is an ArrayList {application, login module class, control flag, options Map}.
 */
public class JAZNSecurityProvider implements SecurityProviderCallbackIf
{
	private final Vector loginModules = new Vector();

	/** The provider of a user manager; the login modules it keeps do not depend on the manager. */
	public JAZNSecurityProvider(JAZNUserManager userManager)
	{
	}

	/** The login modules of an application, in the order they were set. */
	public synchronized Vector listLoginModules(String application)
	{
		Vector result = new Vector();
		for (Iterator i = loginModules.iterator(); i.hasNext();)
		{
			ArrayList module = (ArrayList) i.next();
			if (module.get(0).equals(application))
				result.add(new ArrayList(module));
		}
		return result;
	}

	/** Sets an application's login module of this class, replacing one set before. */
	public synchronized void setLoginModule(String application, String className, String controlFlag, Map options)
	{
		remLoginModule(application, className);
		ArrayList module = new ArrayList();
		module.add(application);
		module.add(className);
		module.add(controlFlag);
		module.add(options == null ? new HashMap() : new HashMap(options));
		loginModules.add(module);
	}

	public synchronized void remLoginModule(String application, String className)
	{
		for (Iterator i = loginModules.iterator(); i.hasNext();)
		{
			ArrayList module = (ArrayList) i.next();
			if (module.get(0).equals(application) && module.get(1).equals(className))
				i.remove();
		}
	}
}
