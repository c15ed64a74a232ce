/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import java.security.Permission;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import com.dorbevel.security.AbstractUser;
import com.dorbevel.security.Group;

import oracle.security.jazn.realm.DeactivatableUser;
import oracle.security.jazn.spi.xml.XMLJAZNProvider;
import oracle.security.jazn.spi.xml.XMLRealm;
import oracle.security.jazn.spi.xml.XMLRealmRole;
import oracle.security.jazn.spi.xml.XMLRealmUser;

/**
 * A JAZN realm user seen as a user of the server. Its groups are the roles granted to it
 * (directly or through other roles), its permissions those that jazn-data.xml grants to it and to
 * those roles, and its subject holds the realm user and those roles.
 */
public class JAZNUserAdaptor extends AbstractUser implements DeactivatableUser
{
	private final XMLRealmUser user;
	private final XMLJAZNProvider provider;

	JAZNUserAdaptor(XMLRealmUser user, XMLJAZNProvider provider)
	{
		super(user.getName());
		this.user = user;
		this.provider = provider;
	}

	public XMLRealmUser getRealmUser()
	{
		return user;
	}

	public boolean authenticate(String password)
	{
		return user.checkPassword(password);
	}

	public void setPassword(String password)
	{
		user.setPassword(password);
	}

	public String getPassword()
	{
		return user.getPassword();
	}

	public String getDescription()
	{
		return user.getDescription();
	}

	public void setDescription(String description)
	{
		user.setDescription(description);
	}

	/** Makes the user a direct member of the role that the group names in the user's realm. */
	public void addToGroup(Group group)
	{
		XMLRealmRole r = ((XMLRealm) user.getRealm()).getRole(group.getName());
		if (r == null)
			throw new IllegalArgumentException("No role '" + group.getName() + "' in realm " + user.getRealm().getName());
		r.addUserMember(user.getName());
	}

	public void removeFromGroup(Group group)
	{
		XMLRealmRole r = ((XMLRealm) user.getRealm()).getRole(group.getName());
		if (r != null)
			r.removeUserMember(user.getName());
	}

	public boolean isDeactivated()
	{
		return user.isDeactivated();
	}

	public void setDeactivated(boolean deactivated)
	{
		user.setDeactivated(deactivated);
	}

	private Set roles()
	{
		return user.getRealm().getRoleManager().getGrantedRoles(user, false);
	}

	/** The granted roles, as JAZNGroupAdaptor. */
	public Set getGroups()
	{
		Set result = new LinkedHashSet();
		for (Iterator i = roles().iterator(); i.hasNext();)
			result.add(new JAZNGroupAdaptor((XMLRealmRole) i.next(), provider));
		return result;
	}

	public boolean isMemberOf(Group group)
	{
		if (group == null)
			return false;
		for (Iterator i = roles().iterator(); i.hasNext();)
			if (((XMLRealmRole) i.next()).getShortName().equals(group.getName()))
				return true;
		return false;
	}

	public boolean hasPermission(Permission p)
	{
		List principals = new ArrayList(roles());
		principals.add(user);
		return provider.getPermissions(principals).implies(p);
	}

	/** A new read-only subject with the realm user and its granted roles. */
	public Subject getSubject()
	{
		Set principals = new LinkedHashSet();
		principals.add(user);
		principals.addAll(roles());
		return new Subject(true, principals, Collections.EMPTY_SET, Collections.EMPTY_SET);
	}

	public boolean equals(Object o)
	{
		return o instanceof JAZNUserAdaptor && ((JAZNUserAdaptor) o).user.equals(user);
	}

	public int hashCode()
	{
		return user.hashCode();
	}

	public String toString()
	{
		return user.toString();
	}
}
