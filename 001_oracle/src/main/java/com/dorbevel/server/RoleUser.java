package com.dorbevel.server;

import com.dorbevel.security.AbstractUser;
import com.dorbevel.security.BasicUser;
import com.dorbevel.server.deployment.SecurityRole;

import oracle.oc4j.security.ShieldedUser;

/**
 * A user standing for a logical security role, for example the run-as role of a servlet. It has
 * no password and no groups of its own, so it authenticates nobody and holds no permissions;
 * checks that need real users look at the role's users and groups (getRole). The shielded user,
 * when given, is the real user the role was mapped to.
 */
public class RoleUser extends AbstractUser implements ShieldedUser
{
    private SecurityRole role;
    private BasicUser shieldedUser;

    public RoleUser(SecurityRole role)
    {
        this(role, null);
    }

    public RoleUser(SecurityRole role, BasicUser shieldedUser)
    {
        super(role.getName());
        this.role = role;
        this.shieldedUser = shieldedUser;
    }

    public SecurityRole getRole()
    {
        return role;
    }

    /**
     * The user mapped to the role, or null when none was given.
     */
    public BasicUser getShieldedUser()
    {
        return shieldedUser;
    }

    public boolean authenticate(String password)
    {
        return false;
    }
}
