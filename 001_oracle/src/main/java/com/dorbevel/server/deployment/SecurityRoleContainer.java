package com.dorbevel.server.deployment;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A descriptor that declares security roles: an enterprise archive, an EJB jar or a web module.
 */
public interface SecurityRoleContainer {

    /** The declared roles, as SecurityRole; never null. */
    public List getSecurityRoles();

    /** The declared role of that name, or null. */
    public SecurityRole getSecurityRole(String name);

    public void addSecurityRole(SecurityRole role);

    public void removeSecurityRole(SecurityRole role);

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
