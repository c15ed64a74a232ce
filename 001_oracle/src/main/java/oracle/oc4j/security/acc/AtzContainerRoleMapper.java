package oracle.oc4j.security.acc;

import java.security.Principal;
import java.util.Collection;

import javax.security.auth.Subject;

/**
 * AtzContainerRoleMapper interface. Maps principals and subjects to J2EE roles.
 */
public interface AtzContainerRoleMapper
{

    /**
     * Returns true if the Principal is in the specified J2EE Role.
     * @param user the JAAS compatible principal object
     * @param roleName the name of the original J2EE Role.
     */
    public boolean isPrincipalInRole(Principal user, String roleName) throws Exception;

    
    /**
     * Returns true if the Subject is in the specified J2EE Role.
     * @param subject the JAAS compatible subject object containing user and group info
     * @param roleName the name of the original J2EE Role.
     */
    public boolean isSubjectInRole(Subject subject, String roleName) throws Exception;
     
    /**
     * Returns the collection of Strings representing the roles in the underlying container. 
     */
    public Collection getRoles() throws Exception;
    
    /**
     * Returns a collection of role names - translated from a runtime principal.
     * @param user The user for which the role names should be returned
     */
	public Collection getRolesForPrincipal(Principal user) throws Exception;

	/**
     * Returns a collection of role names mapped to the subject.
     * @param subject The subject for which the role names should be returned
     */
	public Collection getRolesForSubject(Subject subject) throws Exception;
}
