package oracle.oc4j.security.acc;

import java.security.Principal;

public interface AtzContainerRoleMapWriter
{
    /**
     * Assigns a Principal to a Role.
     * 
     * @param p the principal
     * @param rolename the role the principal is assigned to
     */
    public void assignPrincipalToRole(Principal p, String rolename) throws Exception;
}
