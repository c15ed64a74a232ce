/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

/** One configured library path; for a directory, whether the archives in it are added too. */
public class PathElement
{
	private final String pathName;
	private final boolean includeArchives;

	public PathElement(String pathName, boolean includeArchives)
	{
		this.pathName = pathName;
		this.includeArchives = includeArchives;
	}

	public String getPathName()
	{
		return pathName;
	}

	public boolean getIncludeArchivesFlag()
	{
		return includeArchives;
	}

	public String toString()
	{
		return pathName;
	}
}
