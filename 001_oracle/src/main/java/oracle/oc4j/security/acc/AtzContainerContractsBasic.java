package oracle.oc4j.security.acc;

import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.security.CodeSource;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * Basic contract suite for an application context.
 * The deployer and role mapping do nothing; the authorizer always
 * allows authorization.
 */
public class AtzContainerContractsBasic implements AtzContainerContracts
{
    /**
     * Constructor
     */
    public AtzContainerContractsBasic(String contextId)
    {
        // Kept so subclasses can reach it through getContextId; the JAZN/JACC suite uses it as the
        // key for its role mapping configuration.
        m_contextId = contextId;
    }

    String getContextId()
    {
        return m_contextId;
    }

    /**
     * Based on final Strings, requires adherence to type identities.
     *
     * @param type Type of member in ATZ_TYPES array.
     */
    protected Deployer getDeployerInstance(String type)
        throws IllegalArgumentException
    {
        // The first check runs without the instance lock so repeat lookups do not wait on it. The check
        // is repeated under the lock so two callers racing on the first request for a type do not
        // both create and store a Deployer.
        if (! m_deployerInstanceByType.containsKey(type))
        {
            synchronized (this)
            {
                if (! m_deployerInstanceByType.containsKey(type))
                {
                    // createDeployer is the subclass hook. Whatever it returns must be a Deployer,
                    // because the return line casts to that type.
                    m_deployerInstanceByType.put(type, createDeployer(type));
                }
            }
        }

        // No type check is made here; getDeployer validates first. A subclass calling this
        // directly gets a separate cached instance for any key it passes.
        return (Deployer) m_deployerInstanceByType.get(type);
    }

    /**
     * Lazily creates the shared role mapping instance.
     */
    protected RoleMapping getRoleMappingInstance()
    {
        // One instance serves every type. Deployer.getRoleMapWriter returns this same object, so
        // mappings written through a deployer are the ones getRoleMapper reads.
        if (null == m_roleMappingInstance)
        {
            synchronized (this)
            {
                if (null == m_roleMappingInstance)
                {
                    // Subclasses replace the mapping through createRoleMapping; the JAZN suite
                    // returns a JaznJaccRoleMapping here.
                    m_roleMappingInstance = createRoleMapping();
                }
            }
        }

        return m_roleMappingInstance;
    }

    /**
     * Based on final Strings, requires adherence to type identities.
     *
     * @param type Type of member in ATZ_TYPES array.
     */
    protected Authorizer getAuthorizerInstance(String type)
        throws IllegalArgumentException
    {
        // Same two-step check as getDeployerInstance, using a separate map, so each type has one
        // Deployer and one Authorizer.
        if (! m_authorizerInstanceByType.containsKey(type))
        {
            synchronized (this)
            {
                if (! m_authorizerInstanceByType.containsKey(type))
                {
                    m_authorizerInstanceByType.put(type, createAuthorizer(type));
                }
            }
        }

        return (Authorizer) m_authorizerInstanceByType.get(type);
    }

    protected Deployer createDeployer(String type)
    {
        return new Deployer(this, type);
    }

    protected RoleMapping createRoleMapping()
    {
        return new RoleMapping(this);
    }

    protected Authorizer createAuthorizer(String type)
    {
        return new Authorizer(this, type);
    }

    /**
     * Throws IllegalArgumentException unless type is one of the String enums.
     */
    protected void validateType(String type)
    throws IllegalArgumentException
    {
        // Null is rejected before the loop, because type.equals would otherwise throw
        // NullPointerException.
        if (null == type)
            throw new IllegalArgumentException("unknown type: " + type);

        for (int i = 0; i < ATZ_TYPES.length; i++)
        {
            // Matching uses equals, not identity, and is case sensitive: "WEB" passes and "web"
            // throws.
            if (type.equals(ATZ_TYPES[i]))
                return;
        }

        throw new IllegalArgumentException("unknown type: " + type);
    }

    /**
     * Not implemented for base contract suite; does nothing (silently).
     */
    public void clearAllContracts() throws Exception { }

    /**
     * Base contract suite returns a non operative implementation.
     */
    public AtzContainerDeployer getDeployer(String type)
        throws IllegalArgumentException
    {
        // Validation runs before the lookup, so an unknown type is never created or cached.
        validateType(type);

        return getDeployerInstance(type);
    }

    /**
     * Returns the shared role mapping instance.
     */
    public AtzContainerRoleMapper getRoleMapper()
    {
        return getRoleMappingInstance();
    }

    /**
     * Base contract suite returns a non operative implementation.
     */
    public AtzContainerAuthorizer getAuthorizer(String type) throws Exception
    {
        validateType(type);
		
		// The callback runs on every call, before the authorizer is fetched. An override that
		// throws stops the authorizer from being returned.
		finishedDeploymentPhase();

        return getAuthorizerInstance(type);
    }
	
	/**
	 * Does nothing by default.
	 */
	public void finishedDeploymentPhase() throws Exception
	{
		// Default does nothing.
	}


    /**
     * Implements Deployer interface; does nothing.
     */
    protected static class Deployer implements AtzContainerDeployer
    {
        Deployer(AtzContainerContractsBasic accSuite, String type)
        {
            m_accSuite = accSuite;
            // The assert only checks when assertions are enabled; otherwise a null suite fails
            // later, in getRoleMapWriter.
            assert null != m_accSuite;
            m_type = type;
        }

        protected AtzContainerContractsBasic m_accSuite;
        private String m_type;

        /**
         * Return type of contract.
         */
        public String getType()
        {
            return m_type;
        }

        /**
         * Return an appropriate role-map writer for this client (and type of contract).
         * @return role map writer
         */
        public AtzContainerRoleMapWriter getRoleMapWriter()
        {
            // Use shared instance of the RoleMapping
            return m_accSuite.getRoleMappingInstance();
        }
        /**
         * Grant permissionContract to roles contained in roleArray.
         *
         * @param permissionContract    The permission resource detail object
         * @param roleArray             Array of role string definitions
         */
        public void grantPermissionToRoles(AtzContainerPermission permissionContract,
                                           String roleArray[]) throws Exception { }
   

        /**
         * *** Override only required for oc4j.security.jacc contracts
         * Grant permissionContract to roles contained in roles.
         *
         * @param permissionContract    The permission resource detail object
         * @param roles Collection of Strings for role names
         */
        public void grantPermissionToRoles(AtzContainerPermission permissionContract,
                                           Collection roles) throws Exception
        {
            // Null or empty collections are delegated as a null array
            if (null != roles && ! roles.isEmpty())
            {
                // convert to Array and delegate
                grantPermissionToRoles(permissionContract, (String[]) roles.toArray(new String[roles.size()]));
            }
            else
            {    
                // The cast selects the String[] overload; a bare null would match both overloads
                // and not compile. Null and empty collections both reach the array overload as
                // null, so overrides of it must accept a null array.
                grantPermissionToRoles(permissionContract, (String[]) null);
            }
        }
               
        /**
         * *** Override only required for oc4j.security.jacc contracts
         *  
         * Add permission object resource permissionContract to each of the
         * roles contained in role. Each of the roles is expected to have the
         * same permission object resource permissionContract.
         *  
         * @param permissionContract 
         * @param role the array of role strings
         */
        public void addToRoles(AtzContainerPermission permissionContract, String role[])
                throws Exception
        { }
        
        /**
         * *** Override only required for oc4j.security.jacc contracts
         *  
         * Add permission object resource permissionContract to the role.
         * 
         * @param permissionContract
         * @param role the role string
         */
        public void addToRole(AtzContainerPermission permissionContract , String role)
        		throws Exception {
        	//see addToRoles
        }
        
        /**
         * *** Override only required for oc4j.security.jacc contracts
         * This method add the given permissionContract to unchecked policy.
         * i.e. the given permissionContract will be treated as if it has been associated with each of 
         * the roles defined in the application.
         * 
         * @param permissionContract
         */
        public void addToUncheckedPolicy(AtzContainerPermission permissionContract) throws Exception
        {
        	//this is provider specific; the base suite does nothing.
        }
        
        /**
         * *** Override only required for oc4j.security.jacc contracts
         * Revoke allow policies for permissionContract from any/all roles.
         *
         * @param permissionContract    The permission resource detail object
         */
        public void revokePermissionToRoles(AtzContainerPermission permissionContract)
                throws Exception { }
		
		/**
		 * Does nothing by default.
		 */
		public void apply(SecurityConstraint securityConstraint)
			throws Exception
		{
			// Default does nothing.
		}
     }


    /**
     * Implements both writer and mapper interfaces; does nothing.
     */
    protected static class RoleMapping implements AtzContainerRoleMapper,
                                                  AtzContainerRoleMapWriter
    {
        RoleMapping(AtzContainerContractsBasic accSuite)
        {
            m_accSuite = accSuite;
            assert null != m_accSuite;
        }

        protected AtzContainerContractsBasic m_accSuite;

        /**
         * Associate roleString with role.
         *
         * @param p Principal entity
         * @param role Role name
         */
        public void assignPrincipalToRole(Principal p, String role)
                throws Exception { }

        /**
         * Query the Role mapping for Principal -> Role.
         *
         * @param p Principal to be checked
         * @param roleString Role string to check
         * @return true if authorized, false otherwise
         */
        public boolean isPrincipalInRole(Principal p, String roleString)
                throws Exception
        {
            // Always false, regardless of input
            return false;
        }

        /**
         * Query the Role mapping for Subject -> Role.
         *
         * @param s Subject to be checked
         * @param roleString Role string to check
         * @return true if authorized, false otherwise
         */
        public boolean isSubjectInRole(Subject s, String roleString)
                throws Exception
        {
            // Always false, regardless of input
            return false;
        }

        /**
         * Return all roles known by context;
         * By default, returns null [nothing to return]
         */
        public Collection getRoles() throws Exception
        {
            // Null, not an empty collection. The JAZN mapping reads null as "no roles declared",
            // so callers must check for it.
            return null;
        }

        /**
         * @return java.util.Collection of roles (java.lang.String) that
         * a Principal is assigned to. By default, returns null.
         */
        public Collection getRolesForPrincipal(Principal p)
                throws Exception
        {
            return null;
        }

        /**
         * Get the collection of roles that are allocated to an entity.
         *
         * @param s Subject of identity;
         * @return java.util.Collection of roles (java.lang.String) that
         * a Subject is assigned to. By default, returns null.
         */
        public Collection getRolesForSubject(Subject s)
                throws Exception
        {
            return null;
        }
    }

    /**
     * Implements Authorizer interface; always allows authorization.
     */
    protected static class Authorizer implements AtzContainerAuthorizer
    {
        Authorizer(AtzContainerContractsBasic accSuite, String type)
        {
            m_accSuite = accSuite;
            assert null != m_accSuite;
            m_type = type;
        }

        protected AtzContainerContractsBasic m_accSuite;
        private String m_type;


        /**
         * Return type of contract.
         */
        public String getType()
        {
            return m_type;
        }

        /**
         * Default implementation always allows authorization.
         */
        public boolean isAuthorized(Subject subject,
                                    AtzContainerPermission permission,
                                    CodeSource codeSource) throws Exception
        {
            // All arguments are ignored, including null ones; every check in the base suite is
            // granted.
            return true;
        }

        /**
         * Default implementation always allows authorization.
         */
        public boolean isAuthorized(AtzContainerPermission permission,
                                    ProtectionDomain domain) throws Exception
        {
            return true;
        }
    }

    /** Application context identifier */
    String m_contextId;

    /** Shared role mapping instance */
    private volatile RoleMapping m_roleMappingInstance;

    /** Deployer instances, keyed by type */
    private Map m_deployerInstanceByType = Collections.synchronizedMap(new HashMap());

    /** Authorizer instances, keyed by type */
    private Map m_authorizerInstanceByType = Collections.synchronizedMap(new HashMap());
}
