/*
 * Stand-in for the JACC provider of the JAZN security library (oracle.security.jacc.provider),
 * written from the calls and class names in this program. Policy configurations and role
 * mappings are kept in memory for each context id; the application server fills them in at
 * deployment (javax.security.jacc comes from the JACC 1.1 API jar).
 */
package oracle.security.jacc.provider;

/**
 * Hands out the role mapping configuration of each context. The factory class is named by the
 * system property FACTORY_PROVIDER_PROPERTY, by default RoleMappingConfigurationFactoryImpl.
 */
public abstract class RoleMappingConfigurationFactory
{
	public static final String FACTORY_PROVIDER_PROPERTY = "oracle.security.jacc.provider.RoleMappingConfigurationFactory.provider";

	private static RoleMappingConfigurationFactory factory;

	protected RoleMappingConfigurationFactory()
	{
	}

	public static synchronized RoleMappingConfigurationFactory getRoleMappingConfigurationFactory()
		throws ClassNotFoundException, RoleMappingConfigurationException
	{
		String name = System.getProperty(FACTORY_PROVIDER_PROPERTY, RoleMappingConfigurationFactoryImpl.class.getName());
		if (factory == null || !factory.getClass().getName().equals(name))
		{
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Class c = cl == null ? Class.forName(name) : Class.forName(name, true, cl);
			try
			{
				factory = (RoleMappingConfigurationFactory) c.newInstance();
			}
			catch (Exception e)
			{
				throw new RoleMappingConfigurationException("Cannot create role mapping factory " + name, e);
			}
		}
		return factory;
	}

	/** The configuration of the context, created when missing; remove drops all its assignments first. */
	public abstract RoleMappingConfiguration getRoleMappingConfiguration(String contextID, boolean remove)
		throws RoleMappingConfigurationException;
}
