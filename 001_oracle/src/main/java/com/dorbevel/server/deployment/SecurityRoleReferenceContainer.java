package com.dorbevel.server.deployment;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A component that declares security role references (security-role-ref).
 */
public interface SecurityRoleReferenceContainer {

    /** The references, as SecurityRoleReference. */
    public List getSecurityRoleReferences();

    public void addSecurityRoleReference(SecurityRoleReference reference);

    public void removeSecurityRoleReference(SecurityRoleReference reference);

    public void addPropertyChangeListener(PropertyChangeListener listener);
}
