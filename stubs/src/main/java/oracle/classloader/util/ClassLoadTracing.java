/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Trace options of the loaders (see ClassLoadMessages for the names). Traced events are logged at
 * INFO on the class-loading logger, as they were asked for.
 */
public class ClassLoadTracing
{
	private static final String[] OPTIONS = { "class.load", "class.define", "class.fail", "resource.load", "loader.create", "code.source" };

	private static Set active = new HashSet();
	private static String filter;
	private static String options;

	static
	{
		String trace = System.getProperty(ClassLoadEnvironment.TRACE_PROPERTY);
		if (trace != null && trace.length() > 0)
			activate(trace);
	}

	private ClassLoadTracing()
	{
	}

	/** Activates the comma-separated options; "name=pattern" limits tracing to matching names. */
	public static synchronized void activate(String optionList)
	{
		Set set = new HashSet();
		String f = null;
		StringTokenizer st = new StringTokenizer(optionList, ", ");
		while (st.hasMoreTokens())
		{
			String option = st.nextToken();
			int eq = option.indexOf('=');
			if (eq >= 0)
			{
				f = option.substring(eq + 1);
				option = option.substring(0, eq);
			}
			if (option.equals("all"))
			{
				for (int i = 0; i < OPTIONS.length; i++)
					set.add(OPTIONS[i]);
			}
			else
			{
				boolean known = false;
				for (int i = 0; i < OPTIONS.length; i++)
					known |= OPTIONS[i].equals(option);
				if (!known)
					throw new IllegalArgumentException("Unknown trace option: " + option);
				set.add(option);
			}
		}
		active = set;
		filter = f;
		options = optionList;
	}

	public static synchronized void deactivate()
	{
		active = new HashSet();
		filter = null;
		options = null;
	}

	/** The options last activated, or null. */
	public static synchronized String getOptions()
	{
		return options;
	}

	/** Whether the option is active for this name (a class, resource or loader name). */
	public static synchronized boolean isActive(String option, String name)
	{
		if (!active.contains(option))
			return false;
		if (filter == null || name == null)
			return true;
		if (filter.endsWith("*"))
			return name.startsWith(filter.substring(0, filter.length() - 1));
		return name.equals(filter);
	}

	/** Logs the message when the option is active for the name. */
	public static void trace(String option, String name, String message)
	{
		if (isActive(option, name))
			ClassLoadLogger.log(Level.INFO, message);
	}
}
