/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;

/** Reports the class path a loader sees: parents first, then imports, then its own code sources. */
public class ClassPath extends ReportQuery
{
	/** One code source per line, rather than a single path. */
	protected boolean list;
	protected PolicyClassLoader loader;

	public String getDescription()
	{
		return "Lists the class path seen by a loader (by default the main loader).\n\n"
			+ "Args: [loaderName] [-list]\n\n"
			+ "With -list, each code source is shown on a line of its own.";
	}

	protected void parseArgs(String[] args)
	{
		list = false;
		loader = null;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-list"))
				list = true;
			else
			{
				loader = ClassLoaderQuery.findLoader(args[i]);
				if (loader == null)
					throw new IllegalArgumentException("Loader \"" + args[i] + "\" not found.");
			}
		}
		if (loader == null)
			loader = ClassLoaderQuery.getMainLoader();
	}

	protected void appendCodeSource(String codeSourcePath)
	{
		append(codeSourcePath);
	}

	public void createQueryReport(String[] args) throws Exception
	{
		parseArgs(args);
		List paths = ClassLoaderQuery.getClassPathAsList(loader, true);
		if (list)
		{
			append("Class path of ");
			appendln(loader.getDisplayName());
			appendln();
		}
		boolean first = true;
		for (Iterator i = paths.iterator(); i.hasNext();)
		{
			String path = (String) i.next();
			if (list)
			{
				indent();
				appendCodeSource(path);
				appendln();
			}
			else
			{
				if (!first)
					append(File.pathSeparatorChar);
				appendCodeSource(path);
			}
			first = false;
		}
	}
}
