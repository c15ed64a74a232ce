/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

import java.security.Principal;
import java.util.Collection;

/** Which principals hold which roles in one policy context (application). */
public interface RoleMappingConfiguration
{
	String getContextID();

	void assignPrincipalToRole(Principal principal, String role) throws RoleMappingConfigurationException;

	/** The principals assigned to the role; empty when none are. */
	Collection getPrincipalsAssignedToRole(String role) throws RoleMappingConfigurationException;

	/** The roles of the context: those its policy configuration names and those with assigned principals. */
	Collection getRoles() throws RoleMappingConfigurationException;
}
