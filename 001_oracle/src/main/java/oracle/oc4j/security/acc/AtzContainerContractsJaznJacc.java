package oracle.oc4j.security.acc;

import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.security.Principal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.security.auth.Subject;

import oracle.security.jacc.provider.RoleMappingConfiguration;
import oracle.security.jacc.provider.RoleMappingConfigurationException;
import oracle.security.jacc.provider.RoleMappingConfigurationFactory;

/**
 * JACC compliant implementation for contract access.
 */
public class AtzContainerContractsJaznJacc extends AtzContainerContractsJacc
{
    /**< JACC Provider **/
    public static String JACC_POLICY_PROVIDER = "oracle.security.jacc.provider.J2SEPolicy";
    /**< JACC policy config factory property **/
    public static String JAZN_POLICY_CONFIG_FACTORY  =
		"oracle.security.jacc.provider.JACCPolicyConfigurationFactory";
	
	/** JACC role mapping provider system property; where default value is identified */
	public static final String ROLE_MAPPING_FACTORY_TAG =
		"oracle.security.jacc.provider.RoleMappingConfigurationFactory.provider";
	
	/**< Default JACC role mapping provider **/
    public static final String JAZN_ROLE_MAPPING_FACTORY =
		"oracle.security.jacc.provider.RoleMappingConfigurationFactoryImpl";

	/**< JACC policy repository property identifier */
	public static final String POLICY_REPOSITORY_TAG =
		"oracle.security.jacc.provider.repository"; 
	
	/**
	* Relative default repository path.
	* @see #establishPolicyRepositorySettings()
	* @see #getDefaultRepositoryPath()
	*/
	public static String JAZN_POLICY_REPOSITORY = "./persistence/jaccrepository";

    /**
     * @param context Application context identifier
     */
    protected AtzContainerContractsJaznJacc(String context)
    {
        super(context);
    }
    
    /**
     * Factory
     *
     * Creates an instance of this class and sets its policy.
     * 
     * @param context Application context identifier
     */
    public static AtzContainerContracts create( String context )
        throws ClassNotFoundException, 
        IllegalAccessException, 
        InstantiationException
    {

        AtzContainerContracts acc = new AtzContainerContractsJaznJacc(context);

        ((AtzContainerContractsJacc)acc).setPolicy(false);

        
        return acc;
    }

    /**
	* Resolves JACC system properties as is required for JAZN delegate providers.
	*  
	* By default, the value of JAZN_ROLE_MAPPING_FACTORY is binding unless
	* an alternate value is provided by the user.
	* @see #JAZN_ROLE_MAPPING_FACTORY
	*/
	void establishRoleMappingConfigurationSettings()
	{
		// Role Mapping
		if (null == System.getProperty(ROLE_MAPPING_FACTORY_TAG))
		{
			// System property not set, provide default setting
			if (getTraceLogger().isLoggable(Level.FINE))
			{
				// The isLoggable guard avoids building the argument array when FINE is off.
				getTraceLogger().log(Level.FINE, "system.property {0} is defaulting to {1}",
				new String [] { ROLE_MAPPING_FACTORY_TAG, JAZN_ROLE_MAPPING_FACTORY });
			}
			// This sets a JVM-wide system property, so the default then applies to every context
			// in the JVM. A value already set is never overwritten.
			System.setProperty(ROLE_MAPPING_FACTORY_TAG, JAZN_ROLE_MAPPING_FACTORY);
		}
	}
	
    /**
     * Retrieves globally bound role mapping configuration.
     * This first calls #establishRoleMappingConfigurationSettings() and
     * then calls 
     * <i>RoleMappingConfigurationFactory.getRoleMappingConfigurationFactory().<br>
     *		getRoleMappingConfiguration(contextId, boolean);</i>
     *
     * @throws RoleMappingConfigurationException 
     * @throws ClassNotFoundException 
     */
    RoleMappingConfiguration getRoleMappingConfiguration()
		throws RoleMappingConfigurationException, ClassNotFoundException
    {
		// False keeps existing mappings. Only clearAllContracts passes true, to reset this
		// context's mappings.
		return getRoleMappingConfiguration(false);
    }
	
    /**
     * Retrieves globally bound role mapping configuration.
     * This first calls #establishRoleMappingConfigurationSettings() and
     * then calls 
     * <i>RoleMappingConfigurationFactory.getRoleMappingConfigurationFactory().<br>
     *		getRoleMappingConfiguration(contextId, boolean);</i>
     *
     * @param overwriteAllRoleMappings true resets all mappings themap association of Roles => Principals
     * @throws RoleMappingConfigurationException 
     * @throws ClassNotFoundException 
     */
    RoleMappingConfiguration getRoleMappingConfiguration(boolean overwriteAllRoleMappings)
		throws RoleMappingConfigurationException, ClassNotFoundException
    {	
		// This runs on every lookup, so the default provider property is in place before the
		// factory is obtained, whichever method is called first.
		establishRoleMappingConfigurationSettings();
		
		// The configuration is keyed by this suite's context id, and the overwrite flag is passed
		// through unchanged.
		return RoleMappingConfigurationFactory.getRoleMappingConfigurationFactory().
				getRoleMappingConfiguration(getContextId(), overwriteAllRoleMappings);
    }
	
	/**
	* Resolves JACC system properties as is required for JAZN delegate providers.
	* By default, the value of getDefaultRepositoryPath() is binding unless
	* an alternate value is provided by the user.
	* @see #getDefaultRepositoryPath()
	*/
	void establishPolicyRepositorySettings()
	{
		// Repository path
		if (null == System.getProperty(POLICY_REPOSITORY_TAG))
		{
			// System property not set, provide default setting
			if (getTraceLogger().isLoggable(Level.FINE))
			{
				getTraceLogger().log(Level.FINE, "system.property {0} is defaulting to {1}",
				new String [] { POLICY_REPOSITORY_TAG, getDefaultRepositoryPath() });
			}
			// The default is worked out again at this point, so it follows the home directory as
			// it stands when the property is first found unset.
			System.setProperty(POLICY_REPOSITORY_TAG, getDefaultRepositoryPath());
		}
	}
    
	/**
	* Answers a String corresponding to the default repository path.
	*
	* Route is "<j2eeHomeDir>/JAZN_POLICY_REPOSITORY"; but if the OC4J
	* property is not bound, then only the relative path JAZN_POLICY_REPOSITORY
	* is provided.
	*/
	String getDefaultRepositoryPath()
	{
		// An empty home directory counts as unbound. For example, "/opt/j2ee/home" gives
		// "/opt/j2ee/home/./persistence/jaccrepository" on a "/" separator system, while "" gives
		// just "./persistence/jaccrepository".
		String baseDir = OC4JRuntimeProperties.getJ2eeHomeDir();
		if (null != baseDir && baseDir.length() > 0)
		{
			StringBuffer buff = new StringBuffer(128);
			buff.append(OC4JRuntimeProperties.getJ2eeHomeDir());
			buff.append(File.separator);
			buff.append(JAZN_POLICY_REPOSITORY);
			return buff.toString();
		}
		
		// The relative result is resolved against the JVM's working directory when a file is
		// opened from it.
		return JAZN_POLICY_REPOSITORY;
	}
	
    /**
     * Clears all security contract bindings for the container.
     * @throws Exception
     */
    public void clearAllContracts() throws Exception
    {
		// Clear m_roleMappings for this context;
		getRoleMappingConfiguration(true);
		// Clear contract suite/policy repositories.
        super.clearAllContracts();
    }

    /**
     * OVERRIDE base method to provide a JAZN/JACC implementation for
     * role mapping.
     */
    protected AtzContainerContractsBasic.RoleMapping createRoleMapping()
    {
        // Because the shared instance is built here, getRoleMapper and Deployer.getRoleMapWriter
        // both delegate to the JAZN role mapping service.
        return new JaznJaccRoleMapping(this);
    }


    /**
     * Implements JAZN/JACC role mapping interface.
     * Delegates to JAZN Role Mapping service.
     */
    protected static class JaznJaccRoleMapping
        extends AtzContainerContractsBasic.RoleMapping
    {
        /**
         * Wraps instantiation of super class
         */
        JaznJaccRoleMapping( AtzContainerContractsJaznJacc accSuite )
        {
            super(accSuite);
        }

        /**
         * A client can avoid allocating a new Collection by providing an
         * existing Collection that may contain already validated roles.
         *
         * @param principalRoles provided collection of roles, may be empty, but should not contain duplicates.
         * @param roles collection of roles for the application context; null yields null.
         * @param p Principal to be validated for roles
         * @return Collection of validated roles for Principal
         */
        Collection getRolesForPrincipal(Collection principalRoles, // associations for existing roles
                                        Collection roles,          // viable roles in the context
                                        Principal p)               // Principal whose roles are being queried
            throws Exception
        {
            // With null roles, principalRoles is left untouched and may itself be null. Otherwise
            // it must be non-null and accept add.
            if (null == roles)
                return null; // Application has declared no roles; no loop to be run.

            Iterator iter = roles.iterator();
            while (iter.hasNext())
            {
                String role = (String) iter.next();
                // Each role triggers a configuration lookup and a scan of its principals, so the
                // cost grows with roles times assigned principals.
                if (isPrincipalInRole(p, role))
                    principalRoles.add(role);
            }

            // The caller's collection is returned, not a copy, so repeated calls with one set
            // build the union across principals.
            return principalRoles;
        }

        /**
         * Associates specified role with Principal.
         *
         * @param p Principal to be assigned
         * @param role RoleMaps role String
         */
        public void assignPrincipalToRole(Principal p, String role)
                throws Exception
        {
             ((AtzContainerContractsJaznJacc) m_accSuite).getRoleMappingConfiguration()
                     .assignPrincipalToRole(p, role);

        	// Notify the suite of the role mapping operation
        	((AtzContainerContractsJaznJacc) m_accSuite).onRoleMappingPerformed(p, role);
            
        }

        /**
		* Validates a Role Mapping
		* 
        * @param roleName Role to be checked
        * @param p Principal subject of role query
        * @return true if authorized, false otherwise
		*/
		public boolean isPrincipalInRole(Principal p, String roleName) throws Exception 
		{
            RoleMappingConfiguration config =
                    ((AtzContainerContractsJaznJacc) m_accSuite).getRoleMappingConfiguration();
            // The configuration is fetched even when p is null, so a configuration failure throws
            // before the null check is reached.
            Collection roledPrincipals = config.getPrincipalsAssignedToRole(roleName);
			
			
			if (null != roledPrincipals && null != p)
			{
                // traverse collection and return true iff match exists
                Iterator iter = roledPrincipals.iterator();
                while (iter.hasNext())
                {
                    Principal roledPrincipal = (Principal) iter.next();
                    // Matching depends on the Principal's equals implementation; nothing else
                    // about the principal is compared.
                    if (p.equals(roledPrincipal))
                        return true;
                }
			}
				
			return false;
        }
 
        /**
         * @return boolean true iff any principal of the subject is in the role;
         * false if subject or role is null.
         */
        public boolean isSubjectInRole(Subject s, String roleName)
                throws Exception
        {
            // A null subject or role returns false without touching the role mapping
            // configuration.
            if (null != s && null != roleName)
            {
                Set principals = s.getPrincipals();
                if (null != principals)
                {
                    Iterator iter = principals.iterator();
                    while (iter.hasNext())
                    {
                        Principal p = (Principal) iter.next();
                        // The loop stops at the first principal that holds the role.
                        if (isPrincipalInRole(p, roleName))
                            return true;
                    }
                }
            }
            return false;
        }
 
        /**
         * Get a Collection of all roles known to Application Context.
         * This method could return null if an application declares no roles.
		 * 
		 * Will throw an exception if the role mapping configuration
		 * cannot be obtained.
         *
         * @return java.util.Collection of roles (java.lang.String)
		 * that are declared by the application.
         */
        public Collection getRoles() throws Exception
        {
            // This may be null when the application declares no roles; callers below pass that
            // null through.
            return ((AtzContainerContractsJaznJacc) m_accSuite).getRoleMappingConfiguration().getRoles();
        }

        /**
         * Get the collection of roles that are allocated to an entity.
         *
         * @param p Principal of identity
         * @return java.util.Collection of roles (java.lang.String) that
         * Principal is assigned to; null if no roles are declared.
		 * 
		 * @throws Exception if internal error occurs, i.e. getRoles
         */
        public Collection getRolesForPrincipal(Principal p) throws Exception
        {
            // A fresh set is used on each call. The result is null, not empty, when no roles are
            // declared.
            return getRolesForPrincipal(new HashSet(), getRoles(), p);
        }

        /**
         * Get the collection of roles that are allocated to a subject;
         * may return empty Collection. Returns null if the subject is null
         * or no roles are declared.
         *
         * @param s Subject to be validated for Roles
         * @return java.util.Collection of roles (java.lang.String) that
         * Subject is assigned to.
         */
        public Collection getRolesForSubject(Subject s) throws Exception
        {
            // The subject is checked before getRoles, so a null subject causes no configuration
            // lookup.
            if (null == s)
                return null;

            Collection roles = getRoles();
            if (null == roles)
                return null; // Application has declared no roles

            // Accumulate roles through per-principal role search
            HashSet principalRoles = new HashSet();

            Set principals = s.getPrincipals();
            if (null != principals)
            {
                Iterator iter = principals.iterator();
                while (iter.hasNext())
                {
                    Principal p = (Principal) iter.next();
                    // The return value is not needed, because the shared set accumulates roles and
                    // the HashSet drops duplicates. A subject with no principals yields an empty
                    // set, not null.
                    getRolesForPrincipal(principalRoles, roles, p);
                }
            }

            return principalRoles;
        }
    }
}
