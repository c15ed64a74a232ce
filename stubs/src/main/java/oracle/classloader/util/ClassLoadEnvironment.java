/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.classloader.query.Query;
import oracle.classloader.query.QueryProcessor;

/** Settings of the class-loading framework, read from system properties. */
public class ClassLoadEnvironment
{
	/**
	 * Whether the server's own types may be used by queries; system property
	 * oracle.classloader.domain, default true.
	 */
	public static final boolean ORACLE_DOMAIN =
		Boolean.valueOf(System.getProperty("oracle.classloader.domain", "true")).booleanValue();

	/** Packages searched, in order, for a query given by its short name. */
	public static final String QUERY_PACKAGES_PROPERTY = "oracle.classloader.query.packages";

	/** Queries run at startup: "Name arg ...", several separated by ';'. */
	public static final String STARTUP_QUERIES_PROPERTY = "oracle.classloader.query.startup";

	/** When "true", the process should exit after the startup queries. */
	public static final String QUERY_EXIT_PROPERTY = "oracle.classloader.query.exit";

	/** Trace options activated at startup (see ClassLoadTracing). */
	public static final String TRACE_PROPERTY = "oracle.classloader.trace";

	/** System properties whose values are shown as ${name} at the start of display paths. */
	private static final String[] PATH_PROPERTIES = { "oracle.j2ee.home", "oracle.home", "java.home" };

	private static final String EXTENSION_LOADER_NAME = "jre.extension";

	private ClassLoadEnvironment()
	{
	}

	public static String getExtensionLoaderName()
	{
		return EXTENSION_LOADER_NAME;
	}

	/** The packages searched for queries given by short name. */
	public static List getQueryPackages()
	{
		List result = new ArrayList();
		StringTokenizer st = new StringTokenizer(
			System.getProperty(QUERY_PACKAGES_PROPERTY, "oracle.classloader.query,oracle.oc4j.query"), ",; ");
		while (st.hasMoreTokens())
			result.add(st.nextToken());
		return result;
	}

	/**
	 * The full class name of a query: a name with a '.' is returned as it is, a short name is
	 * looked up in the query packages, the first that has such a class winning. When none has,
	 * the name in the first package is returned.
	 */
	public static String getQueryClassName(String name)
	{
		if (name.indexOf('.') >= 0)
			return name;
		List packages = getQueryPackages();
		for (Iterator i = packages.iterator(); i.hasNext();)
		{
			String candidate = i.next() + "." + name;
			try
			{
				Class.forName(candidate, false, ClassLoadEnvironment.class.getClassLoader());
				return candidate;
			}
			catch (Throwable t)
			{
				// try the next package
			}
		}
		return packages.isEmpty() ? name : packages.get(0) + "." + name;
	}

	/**
	 * Short query name to description, for each class name in the list that is a Query; others
	 * are skipped.
	 */
	public static Map getQueryDescriptions(List queryClassNames)
	{
		Map result = new HashMap();
		for (Iterator i = queryClassNames.iterator(); i.hasNext();)
		{
			String className = (String) i.next();
			try
			{
				Class c = QueryProcessor.loadQueryClass(className, true);
				if (!Query.class.isAssignableFrom(c))
					continue;
				Query q = (Query) c.newInstance();
				String shortName = className.substring(className.lastIndexOf('.') + 1);
				result.put(shortName, q.getDescription());
			}
			catch (Throwable t)
			{
				ClassLoadLogger.log(java.util.logging.Level.FINE, "Cannot describe query " + className + ": " + t);
			}
		}
		return Collections.unmodifiableMap(result);
	}

	/** The active trace options, or null. */
	public static String getTraceOptions()
	{
		return ClassLoadTracing.getOptions();
	}

	/**
	 * The path with a leading directory named by one of the path system properties replaced by
	 * ${property}; FileUtils.doPropertyReplacement turns it back.
	 */
	public static String getDisplayPath(String path)
	{
		if (path == null)
			return null;
		String p = path.replace(File.separatorChar, '/');
		for (int i = 0; i < PATH_PROPERTIES.length; i++)
		{
			String value = System.getProperty(PATH_PROPERTIES[i]);
			if (value == null || value.length() == 0)
				continue;
			value = value.replace(File.separatorChar, '/');
			if (value.endsWith("/"))
				value = value.substring(0, value.length() - 1);
			if (p.startsWith(value + "/") || p.startsWith("/" + value + "/"))
			{
				int start = p.indexOf(value) + value.length();
				return "${" + PATH_PROPERTIES[i] + "}" + p.substring(start);
			}
		}
		return path;
	}
}
