/*
 * Stand-in for the J2EE reference implementation's security classes (com.sun.enterprise.security.acl),
 * written from the calls in this program.
 */
package com.sun.enterprise.security.acl;

import java.io.Serializable;
import java.security.Principal;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/** The assignment of users and groups to the security roles of an application. */
public class RoleMapper implements Serializable
{
	/** Role -> Set of the Principals (users and Groups) assigned to it. */
	private final Map assignments = new LinkedHashMap();

	/** Assigns a user or a Group to a role. */
	public synchronized void assignRole(Principal principal, Role role)
	{
		Set principals = (Set) assignments.get(role);
		if (principals == null)
		{
			principals = new LinkedHashSet();
			assignments.put(role, principals);
		}
		principals.add(principal);
	}

	/** The Roles that have assignments. */
	public synchronized Enumeration getRoles()
	{
		return new Vector(assignments.keySet()).elements();
	}

	/** The users (principals that are not Groups) assigned to the role. */
	public synchronized Enumeration getUsersAssignedTo(Role role)
	{
		return select(role, false);
	}

	/** The Groups assigned to the role. */
	public synchronized Enumeration getGroupsAssignedTo(Role role)
	{
		return select(role, true);
	}

	private Enumeration select(Role role, boolean groups)
	{
		Vector result = new Vector();
		Set principals = (Set) assignments.get(role);
		if (principals != null)
		{
			for (java.util.Iterator i = principals.iterator(); i.hasNext();)
			{
				Object principal = i.next();
				if ((principal instanceof Group) == groups)
					result.add(principal);
			}
		}
		return result.elements();
	}
}
