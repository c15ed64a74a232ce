/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaders that use a code source or import a shared library, in the order they subscribed,
 * each with the configuration origins through which it did.
 */
public class SubscriberSet
{
	private final Map subscribers = new LinkedHashMap();

	synchronized void add(PolicyClassLoader loader, ConfigurationOrigin origin)
	{
		List origins = (List) subscribers.get(loader);
		if (origins == null)
		{
			origins = new ArrayList();
			subscribers.put(loader, origins);
		}
		if (origin != null && !origins.contains(origin))
			origins.add(origin);
	}

	synchronized boolean remove(PolicyClassLoader loader)
	{
		return subscribers.remove(loader) != null;
	}

	synchronized boolean contains(PolicyClassLoader loader)
	{
		return subscribers.containsKey(loader);
	}

	public synchronized int getCount()
	{
		return subscribers.size();
	}

	public synchronized PolicyClassLoader[] getSubscribers()
	{
		return (PolicyClassLoader[]) subscribers.keySet().toArray(new PolicyClassLoader[subscribers.size()]);
	}

	/** The first subscriber, or null. */
	public synchronized PolicyClassLoader getFirstSubscriber()
	{
		Iterator i = subscribers.keySet().iterator();
		return i.hasNext() ? (PolicyClassLoader) i.next() : null;
	}

	/** The origins through which the loader subscribed; empty when it does not. */
	public synchronized ConfigurationOrigin[] getOriginsFor(PolicyClassLoader loader)
	{
		List origins = (List) subscribers.get(loader);
		if (origins == null)
			return new ConfigurationOrigin[0];
		return (ConfigurationOrigin[]) origins.toArray(new ConfigurationOrigin[origins.size()]);
	}

	/** The first origin through which the loader subscribed, or null. */
	public synchronized ConfigurationOrigin getFirstOriginFor(PolicyClassLoader loader)
	{
		List origins = (List) subscribers.get(loader);
		return origins == null || origins.isEmpty() ? null : (ConfigurationOrigin) origins.get(0);
	}

	public String toString()
	{
		PolicyClassLoader[] list = getSubscribers();
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < list.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(list[i].getUniqueName());
		}
		return sb.append(']').toString();
	}
}
