/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.EventDispatcher;
import oracle.classloader.SharedCodeSource;

/**
 * Periodic upkeep of the loaders: advances the tick clock, closes the files of code sources not
 * read for IDLE_TICKS ticks, and reports loaders that were closed and then collected.
 */
public class ClassLoadMonitor
{
	/** Code sources unread for this many ticks have their open files closed. */
	public static final int IDLE_TICKS = 10;

	private static int tick;

	private ClassLoadMonitor()
	{
	}

	/** The current tick; it advances once per doPeriodicMaintenance call. */
	public static synchronized int getTick()
	{
		return tick;
	}

	public static void doPeriodicMaintenance()
	{
		int now;
		synchronized (ClassLoadMonitor.class)
		{
			now = ++tick;
		}
		Object[] sources = ClassLoaderQuery.getAllCodeSources().toArray();
		for (int i = 0; i < sources.length; i++)
		{
			SharedCodeSource source = (SharedCodeSource) sources[i];
			if (source.getState() == SharedCodeSource.STATE_OPEN && now - source.getLastReadTick() >= IDLE_TICKS)
				source.suspend();
		}
		EventDispatcher.processCollectedLoaders();
	}
}
