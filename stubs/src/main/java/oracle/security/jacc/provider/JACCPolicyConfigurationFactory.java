/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.security.jacc.PolicyConfiguration;
import javax.security.jacc.PolicyConfigurationFactory;
import javax.security.jacc.PolicyContextException;

/** The JACC policy configuration factory: one in-memory JACCPolicyConfiguration for each context id. */
public class JACCPolicyConfigurationFactory extends PolicyConfigurationFactory
{
	private static final Map configurations = new HashMap();

	public JACCPolicyConfigurationFactory()
	{
	}

	public PolicyConfiguration getPolicyConfiguration(String contextID, boolean remove) throws PolicyContextException
	{
		if (contextID == null)
			throw new PolicyContextException("No context id");
		JACCPolicyConfiguration c;
		synchronized (configurations)
		{
			c = (JACCPolicyConfiguration) configurations.get(contextID);
			if (c == null)
			{
				c = new JACCPolicyConfiguration(contextID);
				configurations.put(contextID, c);
			}
		}
		c.open(remove);
		return c;
	}

	public boolean inService(String contextID) throws PolicyContextException
	{
		JACCPolicyConfiguration c = lookup(contextID);
		return c != null && c.inService();
	}

	static JACCPolicyConfiguration lookup(String contextID)
	{
		synchronized (configurations)
		{
			return (JACCPolicyConfiguration) configurations.get(contextID);
		}
	}

	/** The role names that the configuration of a context grants permissions to. */
	static Collection getRoles(String contextID)
	{
		JACCPolicyConfiguration c = lookup(contextID);
		return c == null ? new HashSet() : c.getRoleNames();
	}
}
