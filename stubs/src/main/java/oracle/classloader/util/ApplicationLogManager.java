/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import oracle.classloader.PolicyClassLoader;

/**
 * A log manager (install it with -Djava.util.logging.manager) that remembers which application
 * loader was the context loader when each logger was added, so that an application's loggers can
 * be dropped when its loader closes.
 */
public class ApplicationLogManager extends LogManager
{
	/** Logger to the application PolicyClassLoader that created it. */
	private static final Map applicationLoggers = Collections.synchronizedMap(new WeakHashMap());

	public ApplicationLogManager()
	{
	}

	public static LogManager getLogManager()
	{
		return LogManager.getLogManager();
	}

	/** The synchronized map of application loggers to their loaders; lock it to iterate. */
	public static Map getApplicationLoggers()
	{
		return applicationLoggers;
	}

	public static void removeApplicationLoggerFromList(Logger logger)
	{
		applicationLoggers.remove(logger);
	}

	public boolean addLogger(Logger logger)
	{
		boolean added = super.addLogger(logger);
		if (added)
		{
			ClassLoader context = Thread.currentThread().getContextClassLoader();
			if (context instanceof PolicyClassLoader && ((PolicyClassLoader) context).isApplicationLoader())
				applicationLoggers.put(logger, context);
		}
		return added;
	}
}
