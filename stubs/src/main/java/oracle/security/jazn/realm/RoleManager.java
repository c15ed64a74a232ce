/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.realm;

import java.security.Principal;
import java.util.Set;

/** Role membership of a realm. */
public interface RoleManager
{
	/**
	 * The roles (RealmRole) granted to a user or role: only those it is a direct member of when
	 * direct is true, otherwise also those granted through roles it is a member of.
	 */
	Set getGrantedRoles(Principal principal, boolean direct);
}
