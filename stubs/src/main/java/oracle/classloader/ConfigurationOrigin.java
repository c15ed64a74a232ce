/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** What configured something, and where: a type and an origin (usually a file path). */
public class ConfigurationOrigin
{
	private final ConfigurationType type;
	private final String origin;

	public ConfigurationOrigin(ConfigurationType type, String origin)
	{
		this.type = type;
		this.origin = origin;
	}

	public ConfigurationType getType()
	{
		return type;
	}

	public String getOrigin()
	{
		return origin;
	}

	public String toString()
	{
		return origin == null ? String.valueOf(type) : type + " in " + origin;
	}
}
