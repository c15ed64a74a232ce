/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;

/**
 * Finds a resource in the code sources in use (or those a loader sees), with the loaders that
 * use each code source. Entries whose path only contains the name are reported when
 * shouldAppendResource(false) allows.
 */
public class FindResource extends ReportQuery
{
	public String getDescription()
	{
		return "Finds the code sources that contain a resource, and the loaders using them.\n\n"
			+ "Args: resourceName [loaderName]\n\n"
			+ "Class names may be given with '.' separators; they are searched as .class resources.";
	}

	protected void appendLoader(PolicyClassLoader loader)
	{
		append(loader.getDisplayName());
	}

	/** Whether to report a match; by default only exact ones. */
	protected boolean shouldAppendResource(boolean exactMatch)
	{
		return exactMatch;
	}

	protected void appendResourcePath(String resourceName, PolicyClassLoader loader, SharedCodeSource cs)
	{
		append(resourceName);
	}

	protected void appendCodeSourcePath(SharedCodeSource cs, PolicyClassLoader loader)
	{
		append(getDisplayPath(cs));
	}

	public void createQueryReport(String[] args) throws Exception
	{
		if (args.length == 0)
			throw new IllegalArgumentException("No resource name given.");
		String name = args[0];
		if (name.startsWith("/"))
			name = name.substring(1);
		if (name.indexOf('/') < 0 && name.indexOf('.') > 0 && !name.endsWith(".class")
			&& Character.isLowerCase(name.charAt(0)) && name.lastIndexOf('.') < name.length() - 1
			&& Character.isUpperCase(name.charAt(name.lastIndexOf('.') + 1)))
			name = name.replace('.', '/') + ".class";

		List sources;
		if (args.length > 1)
		{
			PolicyClassLoader loader = ClassLoaderQuery.findLoader(args[1]);
			if (loader == null)
				throw new IllegalArgumentException("Loader \"" + args[1] + "\" not found.");
			sources = new ArrayList();
			for (Iterator i = ClassLoaderQuery.findLoadersVisitedBy(loader).iterator(); i.hasNext();)
			{
				SharedCodeSource[] s = ((PolicyClassLoader) i.next()).getCodeSources(false);
				for (int j = 0; j < s.length; j++)
					if (!sources.contains(s[j]))
						sources.add(s[j]);
			}
		}
		else
			sources = ClassLoaderQuery.getAllCodeSources();

		int found = 0;
		for (Iterator i = sources.iterator(); i.hasNext();)
		{
			SharedCodeSource cs = (SharedCodeSource) i.next();
			List matches = new ArrayList();
			boolean exact;
			try
			{
				exact = cs.containsResource(name);
			}
			catch (IOException e)
			{
				continue;
			}
			if (exact)
				matches.add(name);
			else if (shouldAppendResource(false))
			{
				String[] paths = cs.listFilePaths();
				for (int j = 0; j < paths.length; j++)
					if (paths[j].indexOf(name) >= 0)
						matches.add(paths[j]);
			}
			if (matches.isEmpty() || !shouldAppendResource(exact))
				continue;
			PolicyClassLoader[] loaders = cs.getSubscribers().getSubscribers();
			for (Iterator m = matches.iterator(); m.hasNext();)
			{
				String resource = (String) m.next();
				for (int k = 0; k < Math.max(loaders.length, 1); k++)
				{
					PolicyClassLoader loader = loaders.length == 0 ? null : loaders[k];
					found++;
					appendResourcePath(resource, loader, cs);
					append(" in ");
					appendCodeSourcePath(cs, loader);
					if (loader != null)
					{
						append(" (");
						appendLoader(loader);
						append(')');
					}
					appendln();
				}
			}
		}
		if (found == 0)
			appendln("Resource \"" + name + "\" not found.");
	}
}
