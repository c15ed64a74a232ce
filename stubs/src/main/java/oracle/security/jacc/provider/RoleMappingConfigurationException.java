/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

/** A role mapping configuration could not be obtained or changed. */
public class RoleMappingConfigurationException extends Exception
{
	public RoleMappingConfigurationException(String message)
	{
		super(message);
	}

	public RoleMappingConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
