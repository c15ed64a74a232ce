package oracle.oc4j.security.acc;

/**
 * Defines contracts for container authorization.
 */
public interface AtzContainerContracts
{
    /** Web Application authorization type */
    public static final String ATZ_TYPE_WEB = "WEB";
    /** EJB Container authorization type */
    public static final String ATZ_TYPE_EJB = "EJB";
    /** Array of supported authorization types */
    public static final String[] ATZ_TYPES = { ATZ_TYPE_WEB, ATZ_TYPE_EJB };
    /**
     * Clears all security contract bindings for the container.
     */
    public void clearAllContracts() throws Exception;

    /**
     * Gets an implementation for a deployer proxy of the type.
     *
     * @param type Authorization policy type.
     */
    public AtzContainerDeployer getDeployer(String type) throws IllegalArgumentException;

    /**
     * Gets an implementation for a role mapper proxy.
     */
    public AtzContainerRoleMapper getRoleMapper();

    /**
     * Gets an implementation for authorizer proxy of the type.
     *
     * @param type Authorization policy type.
     */
    public AtzContainerAuthorizer getAuthorizer(String type)
        throws Exception;
	
	/**
	 * A callback that signals that the container has finished
	 * doing structural deployment.
	 */
	public void finishedDeploymentPhase() throws Exception;
}
