/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.File;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;

/** Loads a class through a loader (by default the main loader) and reports where it came from. */
public class LoadClass extends ReportQuery
{
	public String getDescription()
	{
		return "Loads a class and reports the loader that defined it and its code source.\n\n"
			+ "Args: className [loaderName]";
	}

	protected String getLoaderNameFor(Class clz)
	{
		if (clz.getClassLoader() == null)
			return "bootstrap";
		return ClassLoaderQuery.getLoaderFor(clz).getUniqueName();
	}

	protected void appendClass(Class clz)
	{
		append(clz.getName());
	}

	protected void appendLoader(Class clz)
	{
		append(getLoaderNameFor(clz));
	}

	protected void appendCodeSource(Class clz)
	{
		File f = ClassLoaderQuery.getCodeSourceFileFor(clz);
		append(f == null ? "unknown" : f.getPath());
	}

	public void createQueryReport(String[] args) throws Exception
	{
		if (args.length == 0)
			throw new IllegalArgumentException("No class name given.");
		PolicyClassLoader loader = ClassLoaderQuery.getMainLoader();
		if (args.length > 1)
		{
			loader = ClassLoaderQuery.findLoader(args[1]);
			if (loader == null)
				throw new IllegalArgumentException("Loader \"" + args[1] + "\" not found.");
		}
		Class clz = Class.forName(args[0], false, loader);
		append("      Class: ");
		appendClass(clz);
		appendln();
		append("     Loader: ");
		appendLoader(clz);
		appendln();
		append("Code source: ");
		appendCodeSource(clz);
		appendln();
	}
}
