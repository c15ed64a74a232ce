package oracle.oc4j.security.acc;

import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.util.Collection;

/**
 * Interface for (application-driven) policy population.
 */
public interface AtzContainerDeployer extends TypedContract
{
    /**
     * @return writer to populate role mappings for this application context.
     */
    public AtzContainerRoleMapWriter getRoleMapWriter();

    /**
     * Grant permissionContract to roles contained in roleArray[].
     *
     * @param permissionContract    The permission resource detail object
     * @param roleArray Array of role string definitions
     */
    public void grantPermissionToRoles(AtzContainerPermission permissionContract,
                                       String              roleArray[]) throws Exception;

    /**
     * *** Overload for oc4j.security.jacc contracts
     * Grant permissionContract to roles contained in roles.
     *
     * @param permissionContract    The permission resource detail object
     * @param roles Collection of Strings for role names
     */
    public void grantPermissionToRoles(AtzContainerPermission permissionContract,
                                       Collection              roles) throws Exception;
    
    
    /**
	 *  *** Overload for oc4j.security.jacc contracts      
     * Add permission object resource permissionContract to role roles 
     * contained in roleArray. See the description of similar method 
     * in the base contract class for details.
     *  
     * @param permissionContract
     * @param roleArray array of role strings
     * @throws Exception
     */
    public void addToRoles(AtzContainerPermission permissionContract, 
                           String[]               roleArray)
     	throws Exception;
    
    
    /**
	 *  *** Overload for oc4j.security.jacc contracts      
     * Add permission object resource permissionContract to the role.
     * See the description of similar method 
     * in the base contract class for details.
     *  
     * @param permissionContract
     * @param role the role string
     * @throws Exception
     */
    public void addToRole(AtzContainerPermission permissionContract, 
                           String               role)
     	throws Exception;
    
    /**
	 *  *** Overload for oc4j.security.jacc contracts      
     * Add permission object resource permissionContract to the unchecked policy 
     *
     * @param permissionContract
     * @throws Exception
     */
    public void addToUncheckedPolicy(AtzContainerPermission permissionContract)
     	throws Exception;
    
    /**
     * *** Overload for oc4j.security.jacc contracts
     *
     * Revoke allow policies for permissionContract from any/all roles.
     *
     * @param permissionContract    The permission resource detail object
     */
    public void revokePermissionToRoles(AtzContainerPermission permissionContract)
            throws Exception;
	
	/**
	 * Applies a security constraint to authorization store.
	 * @param securityConstraint Security constraint to be applied.
	 */
	public void apply(SecurityConstraint securityConstraint) throws Exception;
}
