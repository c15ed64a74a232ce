package com.dorbevel.server;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.SecurityRole;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A set of security roles resolved against the user manager of an application, for checking at
 * run time whether a caller is in one of them: a web resource constraint, the permission of an
 * EJB method, a JACC role mapping. A user is in the set when one of the roles implies everybody
 * (impliesAll), names the user, or names a group the user belongs to, or when the user is the
 * run-as identity of one of the roles.
 */
public class RuntimeSecurityRole
{
    private final UserManager userManager;
    private final Collection roles;
    private final boolean impliesAll;

    /**
     * @param roles the SecurityRole objects of the set
     */
    public RuntimeSecurityRole(UserManager userManager, Collection roles)
    {
        this.userManager = userManager;
        this.roles = Collections.unmodifiableSet(new HashSet(roles));

        boolean all = false;
        for (Iterator i = this.roles.iterator(); i.hasNext(); )
        {
            if (((SecurityRole) i.next()).impliesAll())
                all = true;
        }
        this.impliesAll = all;
    }

    /**
     * The SecurityRole objects of the set.
     */
    public Collection getRoles()
    {
        return roles;
    }

    /**
     * Whether every caller, authenticated or not, is in the set.
     */
    public boolean impliesAll()
    {
        return impliesAll;
    }

    /**
     * Whether the user is in one of the roles. The roles map users and groups only, so the
     * caller's address does not change the answer.
     */
    public boolean impliesUser(User user, AddressContainer remoteAddress)
    {
        if (impliesAll)
            return true;
        if (user == null)
            return false;

        if (user instanceof RoleUser)
        {
            SecurityRole runAsRole = ((RoleUser) user).getRole();
            for (Iterator i = roles.iterator(); i.hasNext(); )
            {
                SecurityRole role = (SecurityRole) i.next();
                if (role == runAsRole || role.getName().equals(runAsRole.getName()))
                    return true;
            }
        }

        String userName = user.getName();
        for (Iterator i = roles.iterator(); i.hasNext(); )
        {
            SecurityRole role = (SecurityRole) i.next();
            if ((userName != null) && role.getUsers().contains(userName))
                return true;

            if (userManager == null)
                continue;
            for (Iterator g = role.getGroups().iterator(); g.hasNext(); )
            {
                Group group = userManager.getGroup((String) g.next());
                if ((group != null) && user.isMemberOf(group))
                    return true;
            }
        }
        return false;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("RuntimeSecurityRole[");
        for (Iterator i = roles.iterator(); i.hasNext(); )
        {
            buffer.append(((SecurityRole) i.next()).getName());
            if (i.hasNext())
                buffer.append(", ");
        }
        return buffer.append(']').toString();
    }
}
