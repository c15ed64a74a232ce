/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import java.security.Permission;
import java.util.Collections;

import com.dorbevel.security.AbstractGroup;

import oracle.security.jazn.spi.xml.XMLJAZNProvider;
import oracle.security.jazn.spi.xml.XMLRealmRole;

/** A JAZN role seen as a group of the server; its name is the role name within the realm. */
public class JAZNGroupAdaptor extends AbstractGroup
{
	private final XMLRealmRole role;
	private final XMLJAZNProvider provider;

	JAZNGroupAdaptor(XMLRealmRole role, XMLJAZNProvider provider)
	{
		super(role.getShortName());
		this.role = role;
		this.provider = provider;
	}

	public XMLRealmRole getRole()
	{
		return role;
	}

	/** True when jazn-data.xml grants the role a permission that implies p, or one was added to this group. */
	public boolean hasPermission(Permission p)
	{
		return provider.getPermissions(Collections.singleton(role)).implies(p) || super.hasPermission(p);
	}

	public boolean equals(Object o)
	{
		return o instanceof JAZNGroupAdaptor && ((JAZNGroupAdaptor) o).role.equals(role);
	}

	public int hashCode()
	{
		return role.hashCode();
	}

	public String toString()
	{
		return role.getName();
	}
}
