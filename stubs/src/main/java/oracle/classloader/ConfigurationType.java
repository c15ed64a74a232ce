/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** The kind of configuration entry that made a loader, a code source or an import. */
public class ConfigurationType
{
	/** A code-source element of a shared library. */
	public static final ConfigurationType SHARED_CODE_SOURCE_ELEMENT = new ConfigurationType("<code-source> in <shared-library>");
	/** An import-shared-library element of a shared library. */
	public static final ConfigurationType SHARED_IMPORT_SHARED_LIBRARY_ELEMENT = new ConfigurationType("<import-shared-library> in <shared-library>");
	/** Imports taken over from another loader. */
	public static final ConfigurationType INHERITED_SHARED_LIBRARIES = new ConfigurationType("inherited shared libraries");
	/** The loaders the framework makes at startup. */
	public static final ConfigurationType SYSTEM = new ConfigurationType("system");

	private final String description;

	protected ConfigurationType(String description)
	{
		this.description = description;
	}

	public String toString()
	{
		return description;
	}
}
