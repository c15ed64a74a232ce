/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/**
 * How a kind of loader is configured: its scope, whether it is a shared library others import,
 * whether it takes over its parent's imports when made, and the configuration types it accepts.
 */
public class ConfigurationPolicy
{
	/** A shared library. */
	public static final ConfigurationPolicy SHARED = new ConfigurationPolicy("shared library",
		ClassLoaderScope.GLOBAL, true, false,
		new ConfigurationType[] { ConfigurationType.SHARED_CODE_SOURCE_ELEMENT,
			ConfigurationType.SHARED_IMPORT_SHARED_LIBRARY_ELEMENT });

	/** The loaders the framework makes at startup. */
	static final ConfigurationPolicy SYSTEM = new ConfigurationPolicy("system",
		ClassLoaderScope.MAIN, false, false, new ConfigurationType[] { ConfigurationType.SYSTEM });

	private final String name;
	private final ClassLoaderScope scope;
	private final boolean shared;
	private final boolean inheritImports;
	private final ConfigurationType[] types;

	protected ConfigurationPolicy(String name, ClassLoaderScope scope, boolean shared,
		boolean inheritImports, ConfigurationType[] types)
	{
		this.name = name;
		this.scope = scope;
		this.shared = shared;
		this.inheritImports = inheritImports;
		this.types = types == null ? new ConfigurationType[0] : types.clone();
	}

	public ClassLoaderScope getScope()
	{
		return scope;
	}

	public boolean isShared()
	{
		return shared;
	}

	public boolean inheritsImports()
	{
		return inheritImports;
	}

	/** The configuration types this kind of loader accepts. */
	public ConfigurationType[] getTypes()
	{
		return types.clone();
	}

	public String toString()
	{
		return name;
	}
}
