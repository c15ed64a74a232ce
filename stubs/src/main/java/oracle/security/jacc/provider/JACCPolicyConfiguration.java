/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.jacc.PolicyConfiguration;
import javax.security.jacc.PolicyContextException;

/**
 * The policy statements of one context: excluded, unchecked and per-role permissions, in the
 * states open, inService and deleted of the JACC contract.
 */
public class JACCPolicyConfiguration implements PolicyConfiguration
{
	private static final int OPEN = 0;
	private static final int IN_SERVICE = 1;
	private static final int DELETED = 2;

	private final String contextID;
	private int state = OPEN;
	private Permissions excluded = new Permissions();
	private Permissions unchecked = new Permissions();
	private final Map roles = new LinkedHashMap();
	private final Collection linked = new HashSet();

	JACCPolicyConfiguration(String contextID)
	{
		this.contextID = contextID;
	}

	synchronized void open(boolean remove)
	{
		if (remove || state == DELETED)
		{
			excluded = new Permissions();
			unchecked = new Permissions();
			roles.clear();
		}
		state = OPEN;
	}

	public String getContextID()
	{
		return contextID;
	}

	private void checkOpen() throws PolicyContextException
	{
		if (state != OPEN)
			throw new UnsupportedOperationException("Policy configuration " + contextID + " is not open");
	}

	public synchronized void addToRole(String roleName, PermissionCollection permissions) throws PolicyContextException
	{
		checkOpen();
		for (Enumeration e = permissions.elements(); e.hasMoreElements();)
			role(roleName).add((Permission) e.nextElement());
	}

	public synchronized void addToRole(String roleName, Permission permission) throws PolicyContextException
	{
		checkOpen();
		role(roleName).add(permission);
	}

	private Permissions role(String roleName)
	{
		Permissions p = (Permissions) roles.get(roleName);
		if (p == null)
		{
			p = new Permissions();
			roles.put(roleName, p);
		}
		return p;
	}

	public synchronized void addToUncheckedPolicy(PermissionCollection permissions) throws PolicyContextException
	{
		checkOpen();
		for (Enumeration e = permissions.elements(); e.hasMoreElements();)
			unchecked.add((Permission) e.nextElement());
	}

	public synchronized void addToUncheckedPolicy(Permission permission) throws PolicyContextException
	{
		checkOpen();
		unchecked.add(permission);
	}

	public synchronized void addToExcludedPolicy(PermissionCollection permissions) throws PolicyContextException
	{
		checkOpen();
		for (Enumeration e = permissions.elements(); e.hasMoreElements();)
			excluded.add((Permission) e.nextElement());
	}

	public synchronized void addToExcludedPolicy(Permission permission) throws PolicyContextException
	{
		checkOpen();
		excluded.add(permission);
	}

	public synchronized void removeRole(String roleName) throws PolicyContextException
	{
		checkOpen();
		if ("*".equals(roleName))
			roles.clear();
		else
			roles.remove(roleName);
	}

	public synchronized void removeUncheckedPolicy() throws PolicyContextException
	{
		checkOpen();
		unchecked = new Permissions();
	}

	public synchronized void removeExcludedPolicy() throws PolicyContextException
	{
		checkOpen();
		excluded = new Permissions();
	}

	public synchronized void linkConfiguration(PolicyConfiguration link) throws PolicyContextException
	{
		checkOpen();
		if (link.getContextID().equals(contextID))
			throw new IllegalArgumentException("A policy configuration cannot be linked to itself");
		// The JACC contract says linked policy contexts share one principal-to-role mapping, but
		// this stub only records the other context's id in linked, which nothing here reads, so
		// linking changes no permission decision.
		linked.add(link.getContextID());
	}

	public synchronized void delete() throws PolicyContextException
	{
		excluded = new Permissions();
		unchecked = new Permissions();
		roles.clear();
		linked.clear();
		state = DELETED;
	}

	public synchronized void commit() throws PolicyContextException
	{
		if (state == DELETED)
			throw new UnsupportedOperationException("Policy configuration " + contextID + " is deleted");
		state = IN_SERVICE;
	}

	public synchronized boolean inService() throws PolicyContextException
	{
		return state == IN_SERVICE;
	}

	synchronized Collection getRoleNames()
	{
		return new HashSet(roles.keySet());
	}

	synchronized boolean isExcluded(Permission p)
	{
		return excluded.implies(p);
	}

	synchronized boolean isUnchecked(Permission p)
	{
		return unchecked.implies(p);
	}

	/** The roles whose permissions imply p. */
	synchronized Collection rolesImplying(Permission p)
	{
		Collection result = new HashSet();
		for (Iterator i = roles.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			if (((Permissions) e.getValue()).implies(p))
				result.add(e.getKey());
		}
		return result;
	}
}
