/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

import oracle.classloader.util.ClassLoadEnvironment;
import oracle.classloader.util.ClassLoadLogger;

/**
 * Runs queries. A query is named by its class name or by its short name, which is looked up in
 * the query packages (ClassLoadEnvironment). A failed query gives its exception as the result.
 */
public class QueryProcessor
{
	private static boolean startupQueriesRun;

	private QueryProcessor()
	{
	}

	/** Loads a query class; when shortNames is true a short name is resolved first. */
	public static Class loadQueryClass(String name, boolean shortNames) throws ClassNotFoundException
	{
		if (shortNames)
			name = ClassLoadEnvironment.getQueryClassName(name);
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		try
		{
			return Class.forName(name, true, QueryProcessor.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			if (context == null)
				throw e;
			return Class.forName(name, true, context);
		}
	}

	/** Runs "QueryName arg arg ...", arguments separated by spaces. */
	public static Object executeQuery(String query)
	{
		StringTokenizer st = new StringTokenizer(query.trim(), " \t");
		if (!st.hasMoreTokens())
			return new IllegalArgumentException("empty query");
		String name = st.nextToken();
		String[] args = new String[st.countTokens()];
		for (int i = 0; i < args.length; i++)
			args[i] = st.nextToken();
		return executeQuery(name, args);
	}

	public static Object executeQuery(String queryClassName, String[] args)
	{
		try
		{
			return run(loadQueryClass(queryClassName, true), args);
		}
		catch (Throwable t)
		{
			return t;
		}
	}

	/** Defines the query class from the bytes, in a loader of its own, and runs it. */
	public static Object executeQuery(String queryClassName, final byte[] classData, String[] args)
	{
		try
		{
			final String name = queryClassName;
			ClassLoader loader = new ClassLoader(QueryProcessor.class.getClassLoader())
			{
				protected Class findClass(String className) throws ClassNotFoundException
				{
					if (!className.equals(name))
						throw new ClassNotFoundException(className);
					return defineClass(className, classData, 0, classData.length);
				}
			};
			return run(loader.loadClass(name), args);
		}
		catch (Throwable t)
		{
			return t;
		}
	}

	private static Object run(Class c, String[] args) throws Exception
	{
		if (!Query.class.isAssignableFrom(c))
			throw new IllegalArgumentException(c.getName() + " is not a query");
		return ((Query) c.newInstance()).execute(args == null ? new String[0] : args);
	}

	/**
	 * Runs the queries named by the system property oracle.classloader.query.startup (separated
	 * by ';') and prints their results.
	 */
	public static synchronized void executeStartupQueries()
	{
		String queries = System.getProperty(ClassLoadEnvironment.STARTUP_QUERIES_PROPERTY);
		if (queries == null)
			return;
		startupQueriesRun = true;
		StringTokenizer st = new StringTokenizer(queries, ";");
		while (st.hasMoreTokens())
		{
			String query = st.nextToken().trim();
			if (query.length() == 0)
				continue;
			Object result = executeQuery(query);
			if (result instanceof Throwable)
			{
				StringWriter w = new StringWriter();
				((Throwable) result).printStackTrace(new PrintWriter(w));
				ClassLoadLogger.log(java.util.logging.Level.WARNING, "Query \"" + query + "\" failed: " + w);
			}
			else
				System.out.println(result);
		}
	}

	/** Whether startup queries ran and oracle.classloader.query.exit is "true". */
	public static synchronized boolean shouldExit()
	{
		return startupQueriesRun && Boolean.getBoolean(ClassLoadEnvironment.QUERY_EXIT_PROPERTY);
	}
}
