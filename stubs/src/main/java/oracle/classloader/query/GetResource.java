/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.net.URL;
import java.util.Enumeration;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;

/** Lists the URLs a loader (by default the main loader) returns for a resource, in search order. */
public class GetResource extends ReportQuery
{
	public String getDescription()
	{
		return "Lists the URLs a loader returns for a resource, in search order.\n\n"
			+ "Args: resourceName [loaderName]";
	}

	protected void appendResource(URL url)
	{
		append(url.toExternalForm());
	}

	public void createQueryReport(String[] args) throws Exception
	{
		if (args.length == 0)
			throw new IllegalArgumentException("No resource name given.");
		PolicyClassLoader loader = ClassLoaderQuery.getMainLoader();
		if (args.length > 1)
		{
			loader = ClassLoaderQuery.findLoader(args[1]);
			if (loader == null)
				throw new IllegalArgumentException("Loader \"" + args[1] + "\" not found.");
		}
		String name = args[0].startsWith("/") ? args[0].substring(1) : args[0];
		Enumeration e = loader.getResources(name);
		if (!e.hasMoreElements())
		{
			appendln("Resource \"" + name + "\" not found by " + loader.getDisplayName() + ".");
			return;
		}
		while (e.hasMoreElements())
		{
			appendResource((URL) e.nextElement());
			appendln();
		}
	}
}
