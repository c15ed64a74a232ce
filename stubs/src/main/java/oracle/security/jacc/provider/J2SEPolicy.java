/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Iterator;

import javax.security.jacc.PolicyContext;

/**
 * The JVM policy while JACC is on. Permissions of javax.security.jacc are decided by the
 * in-service policy configuration of the calling thread's context id: excluded ones are denied,
 * unchecked ones granted, and role ones granted when a principal of the protection domain is
 * assigned (RoleMappingConfiguration) to a role holding them. Every other permission is decided by
 * the policy that was in force when this one was created.
 */
public class J2SEPolicy extends Policy
{
	private final Policy base;

	public J2SEPolicy()
	{
		Policy p;
		try
		{
			p = Policy.getPolicy();
		}
		catch (SecurityException e)
		{
			p = null;
		}
		base = p instanceof J2SEPolicy ? ((J2SEPolicy) p).base : p;
	}

	public boolean implies(ProtectionDomain domain, Permission permission)
	{
		if (permission.getClass().getName().startsWith("javax.security.jacc."))
			return impliesJacc(domain, permission);
		return base != null && base.implies(domain, permission);
	}

	private boolean impliesJacc(ProtectionDomain domain, Permission permission)
	{
		String contextID = PolicyContext.getContextID();
		if (contextID == null)
			return false;
		JACCPolicyConfiguration pc = JACCPolicyConfigurationFactory.lookup(contextID);
		try
		{
			if (pc == null || !pc.inService() || pc.isExcluded(permission))
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
		if (pc.isUnchecked(permission))
			return true;
		Principal[] principals = domain == null ? null : domain.getPrincipals();
		if (principals == null || principals.length == 0)
			return false;
		Collection roles = pc.rolesImplying(permission);
		if (roles.isEmpty())
			return false;
		RoleMappingConfiguration mapping = RoleMappingConfigurationFactoryImpl.lookup(contextID);
		if (mapping == null)
		{
			try
			{
				mapping = RoleMappingConfigurationFactory.getRoleMappingConfigurationFactory().getRoleMappingConfiguration(contextID, false);
			}
			catch (Exception e)
			{
				return false;
			}
		}
		try
		{
			for (Iterator r = roles.iterator(); r.hasNext();)
			{
				Collection assigned = mapping.getPrincipalsAssignedToRole((String) r.next());
				for (int i = 0; i < principals.length; i++)
					if (assigned.contains(principals[i]))
						return true;
			}
		}
		catch (RoleMappingConfigurationException e)
		{
			return false;
		}
		return false;
	}

	public PermissionCollection getPermissions(CodeSource codesource)
	{
		return base == null ? Policy.UNSUPPORTED_EMPTY_COLLECTION : base.getPermissions(codesource);
	}

	public PermissionCollection getPermissions(ProtectionDomain domain)
	{
		return base == null ? Policy.UNSUPPORTED_EMPTY_COLLECTION : base.getPermissions(domain);
	}

	public void refresh()
	{
		if (base != null)
			base.refresh();
	}
}
