/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.spi.xml;

import java.util.ArrayList;
import java.util.List;

import oracle.security.jazn.realm.RealmRole;

/** A role of an XML realm, with its members: users and other roles of the same realm. */
public class XMLRealmRole implements RealmRole
{
	private final XMLRealm realm;
	private final String shortName;
	private final List userMembers = new ArrayList();
	private final List roleMembers = new ArrayList();

	XMLRealmRole(XMLRealm realm, String shortName)
	{
		this.realm = realm;
		this.shortName = shortName;
	}

	/** The name with its realm: "realm/role". */
	public String getName()
	{
		return realm.getName() + "/" + shortName;
	}

	/** The name within the realm. */
	public String getShortName()
	{
		return shortName;
	}

	public XMLRealm getXMLRealm()
	{
		return realm;
	}

	synchronized List getUserMembers()
	{
		return new ArrayList(userMembers);
	}

	synchronized List getRoleMembers()
	{
		return new ArrayList(roleMembers);
	}

	public synchronized void addUserMember(String user)
	{
		if (!userMembers.contains(user))
			userMembers.add(user);
	}

	synchronized void addRoleMember(String role)
	{
		if (!roleMembers.contains(role))
			roleMembers.add(role);
	}

	public synchronized void removeUserMember(String user)
	{
		userMembers.remove(user);
	}

	synchronized void removeRoleMember(String role)
	{
		roleMembers.remove(role);
	}

	synchronized boolean hasUserMember(String user)
	{
		return userMembers.contains(user);
	}

	synchronized boolean hasRoleMember(String role)
	{
		return roleMembers.contains(role);
	}

	public boolean equals(Object o)
	{
		return o instanceof XMLRealmRole && ((XMLRealmRole) o).getName().equals(getName());
	}

	public int hashCode()
	{
		return getName().hashCode();
	}

	public String toString()
	{
		return getName();
	}
}
