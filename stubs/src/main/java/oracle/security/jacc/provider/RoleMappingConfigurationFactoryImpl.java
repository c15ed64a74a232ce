/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The default role mapping factory: one in-memory configuration for each context id, shared JVM-wide. */
public class RoleMappingConfigurationFactoryImpl extends RoleMappingConfigurationFactory
{
	private static final Map configurations = new HashMap();

	public RoleMappingConfigurationFactoryImpl()
	{
	}

	public RoleMappingConfiguration getRoleMappingConfiguration(String contextID, boolean remove)
		throws RoleMappingConfigurationException
	{
		if (contextID == null)
			throw new RoleMappingConfigurationException("No context id");
		synchronized (configurations)
		{
			Config c = (Config) configurations.get(contextID);
			if (c == null)
			{
				c = new Config(contextID);
				configurations.put(contextID, c);
			}
			else if (remove)
				c.clear();
			return c;
		}
	}

	/** The configuration of a context if one was made, for the policy provider. */
	static RoleMappingConfiguration lookup(String contextID)
	{
		synchronized (configurations)
		{
			return (RoleMappingConfiguration) configurations.get(contextID);
		}
	}

	private static class Config implements RoleMappingConfiguration
	{
		private final String contextID;
		/** role name to the list of its principals */
		private final Map roles = new LinkedHashMap();

		Config(String contextID)
		{
			this.contextID = contextID;
		}

		public String getContextID()
		{
			return contextID;
		}

		synchronized void clear()
		{
			roles.clear();
		}

		public synchronized void assignPrincipalToRole(Principal principal, String role)
			throws RoleMappingConfigurationException
		{
			if (principal == null || role == null)
				throw new RoleMappingConfigurationException("Principal and role are required");
			List l = (List) roles.get(role);
			if (l == null)
			{
				l = new ArrayList();
				roles.put(role, l);
			}
			if (!l.contains(principal))
				l.add(principal);
		}

		public synchronized Collection getPrincipalsAssignedToRole(String role)
		{
			List l = (List) roles.get(role);
			return l == null ? new ArrayList() : new ArrayList(l);
		}

		public Collection getRoles()
		{
			Set result = new LinkedHashSet(JACCPolicyConfigurationFactory.getRoles(contextID));
			synchronized (this)
			{
				for (Iterator i = roles.keySet().iterator(); i.hasNext();)
					result.add(i.next());
			}
			return result;
		}
	}
}
