/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.classloader.util.ClassLoadLogger;

/**
 * Sends loader life-cycle events to the registered listeners. A listener that throws is logged
 * and the others are still told.
 */
public class EventDispatcher
{
	private static final List listeners = new ArrayList();
	private static final ReferenceQueue collected = new ReferenceQueue();
	private static final List closedLoaders = new ArrayList();

	private static class LoaderReference extends WeakReference
	{
		final String name;
		final String identity;

		LoaderReference(PolicyClassLoader loader)
		{
			super(loader, collected);
			name = loader.getUniqueName();
			identity = Integer.toHexString(System.identityHashCode(loader));
		}
	}

	private EventDispatcher()
	{
	}

	public static void addListener(LoaderLifeCycleListener listener)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	private static LoaderLifeCycleListener[] getListeners()
	{
		synchronized (listeners)
		{
			return (LoaderLifeCycleListener[]) listeners.toArray(new LoaderLifeCycleListener[listeners.size()]);
		}
	}

	private static final int CREATED = 0, COMMITTED = 1, CLOSING = 2, DESTROYED = 3;

	private static void fire(int event, PolicyClassLoader loader)
	{
		LoaderLifeCycleListener[] list = getListeners();
		for (int i = 0; i < list.length; i++)
		{
			try
			{
				switch (event)
				{
					case CREATED: list[i].loaderCreated(loader); break;
					case COMMITTED: list[i].loaderCommitted(loader); break;
					case CLOSING: list[i].loaderClosing(loader); break;
					default: list[i].loaderDestroyed(loader); break;
				}
			}
			catch (RuntimeException e)
			{
				ClassLoadLogger.logException("Loader listener failed", e, false);
			}
		}
	}

	static void fireLoaderCreated(PolicyClassLoader loader)
	{
		fire(CREATED, loader);
	}

	static void fireLoaderCommitted(PolicyClassLoader loader)
	{
		fire(COMMITTED, loader);
	}

	static void fireLoaderClosing(PolicyClassLoader loader)
	{
		fire(CLOSING, loader);
	}

	/** Tells the listeners the loader closed, and watches for it to be collected. */
	static void fireLoaderDestroyed(PolicyClassLoader loader)
	{
		synchronized (closedLoaders)
		{
			closedLoaders.add(new LoaderReference(loader));
		}
		fire(DESTROYED, loader);
	}

	static void fireLoaderFinalized(String name, int identityHashCode)
	{
		LoaderLifeCycleListener[] list = getListeners();
		for (int i = 0; i < list.length; i++)
		{
			try
			{
				list[i].loaderFinalized(name, identityHashCode);
			}
			catch (RuntimeException e)
			{
				ClassLoadLogger.logException("Loader listener failed", e, false);
			}
		}
	}

	/** Reports each closed loader that has been garbage collected since the last call. */
	public static void processCollectedLoaders()
	{
		Reference ref;
		while ((ref = collected.poll()) != null)
		{
			LoaderReference lr = (LoaderReference) ref;
			synchronized (closedLoaders)
			{
				closedLoaders.remove(lr);
			}
			ClassLoadLogger.log(Level.FINE, "Loader " + lr.name + " collected");
			LoaderLifeCycleListener[] list = getListeners();
			for (int i = 0; i < list.length; i++)
			{
				try
				{
					list[i].loaderCollected(lr.name, lr.identity);
				}
				catch (RuntimeException e)
				{
					ClassLoadLogger.logException("Loader listener failed", e, false);
				}
			}
		}
	}
}
