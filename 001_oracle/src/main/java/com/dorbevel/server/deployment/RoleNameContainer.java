package com.dorbevel.server.deployment;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Something that names security roles, such as an authorization constraint.
 */
public interface RoleNameContainer {

    /** The role names, as String. */
    public List getRoleNames();

    public void addRoleName(String roleName);

    public void removeRoleName(String roleName);

    public void addPropertyChangeListener(PropertyChangeListener listener);
}
