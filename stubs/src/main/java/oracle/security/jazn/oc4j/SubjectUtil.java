/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

import oracle.security.jazn.realm.RealmRole;
import oracle.security.jazn.realm.RealmUser;

/** Helpers for the subjects that a JAZN login produces. */
public final class SubjectUtil
{
	private SubjectUtil()
	{
	}

	/**
	 * The principal that names the logged-in user: the realm user if the subject has one,
	 * otherwise its first principal that is not a realm role; null for a null or empty subject.
	 */
	public static Principal getAuthenticatedUser(Subject subject)
	{
		if (subject == null)
			return null;
		Principal other = null;
		for (Iterator i = subject.getPrincipals().iterator(); i.hasNext();)
		{
			Principal p = (Principal) i.next();
			if (p instanceof RealmUser)
				return p;
			if (other == null && !(p instanceof RealmRole))
				other = p;
		}
		return other;
	}
}
