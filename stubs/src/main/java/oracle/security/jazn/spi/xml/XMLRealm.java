/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.spi.xml;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.security.jazn.realm.Realm;
import oracle.security.jazn.realm.RoleManager;

/** A realm of a jazn-data.xml file: its users and roles, in file order. */
public class XMLRealm extends Realm
{
	private final String name;
	private final Map users = new LinkedHashMap();
	private final Map roles = new LinkedHashMap();
	private final RoleManager roleManager = new XMLRoleManager();

	XMLRealm(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public RoleManager getRoleManager()
	{
		return roleManager;
	}

	public synchronized XMLRealmUser getUser(String userName)
	{
		return (XMLRealmUser) users.get(userName);
	}

	public synchronized List getUsers()
	{
		return new ArrayList(users.values());
	}

	public synchronized XMLRealmUser createUser(String userName)
	{
		XMLRealmUser u = (XMLRealmUser) users.get(userName);
		if (u == null)
		{
			u = new XMLRealmUser(this, userName);
			users.put(userName, u);
		}
		return u;
	}

	/** A user of this realm that is not stored in it, e.g. the anonymous user. */
	public XMLRealmUser transientUser(String userName)
	{
		return new XMLRealmUser(this, userName);
	}

	public synchronized boolean removeUser(String userName)
	{
		if (users.remove(userName) == null)
			return false;
		for (Iterator i = roles.values().iterator(); i.hasNext();)
			((XMLRealmRole) i.next()).removeUserMember(userName);
		return true;
	}

	/** A role by its name within the realm or by its "realm/role" name. */
	public synchronized XMLRealmRole getRole(String roleName)
	{
		if (roleName.startsWith(name + "/"))
			roleName = roleName.substring(name.length() + 1);
		return (XMLRealmRole) roles.get(roleName);
	}

	public synchronized List getRoles()
	{
		return new ArrayList(roles.values());
	}

	public synchronized XMLRealmRole createRole(String roleName)
	{
		XMLRealmRole r = (XMLRealmRole) roles.get(roleName);
		if (r == null)
		{
			r = new XMLRealmRole(this, roleName);
			roles.put(roleName, r);
		}
		return r;
	}

	/** Removes a role and its membership in other roles. */
	public synchronized boolean removeRole(String roleName)
	{
		if (roles.remove(roleName) == null)
			return false;
		for (Iterator i = roles.values().iterator(); i.hasNext();)
			((XMLRealmRole) i.next()).removeRoleMember(roleName);
		return true;
	}

	/** The roles granted to a user or role of this realm, directly or through other roles. */
	synchronized Set grantedRoles(Principal p, boolean direct)
	{
		Set result = new LinkedHashSet();
		List todo = new ArrayList();
		for (Iterator i = roles.values().iterator(); i.hasNext();)
		{
			XMLRealmRole r = (XMLRealmRole) i.next();
			boolean member;
			if (p instanceof XMLRealmUser)
				member = ((XMLRealmUser) p).getRealm() == this && r.hasUserMember(p.getName());
			else if (p instanceof XMLRealmRole)
				member = ((XMLRealmRole) p).getXMLRealm() == this && r.hasRoleMember(((XMLRealmRole) p).getShortName());
			else
				member = false;
			if (member && result.add(r))
				todo.add(r);
		}
		while (!direct && !todo.isEmpty())
		{
			XMLRealmRole held = (XMLRealmRole) todo.remove(todo.size() - 1);
			for (Iterator i = roles.values().iterator(); i.hasNext();)
			{
				XMLRealmRole r = (XMLRealmRole) i.next();
				if (r.hasRoleMember(held.getShortName()) && result.add(r))
					todo.add(r);
			}
		}
		return result;
	}

	private class XMLRoleManager implements RoleManager
	{
		public Set getGrantedRoles(Principal principal, boolean direct)
		{
			return Collections.unmodifiableSet(grantedRoles(principal, direct));
		}
	}
}
