/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A node of the metric tree. Its path is its parent's path, "/" and its name; the root's path is "". */
public class Noun implements NounIntf
{
	private static final Map nouns = new HashMap();

	private final Noun parent;
	private final String name;
	private final String type;
	private final String path;
	private final List children = new ArrayList();
	private final List sensors = new ArrayList();

	private Noun(Noun parent, String name, String type)
	{
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.path = (parent == null ? "" : parent.path) + "/" + name;
	}

	/** Returns the noun at this path, or null. */
	public static Noun get(String path)
	{
		synchronized (nouns)
		{
			return (Noun) nouns.get(normalize(path));
		}
	}

	/** Returns the noun at this path, creating it and any missing ancestors. */
	public static Noun create(String path)
	{
		return create(path, null);
	}

	public static Noun create(String path, String type)
	{
		path = normalize(path);
		synchronized (nouns)
		{
			Noun noun = (Noun) nouns.get(path);
			if (noun != null)
				return noun;
			int slash = path.lastIndexOf('/');
			Noun parent = slash > 0 ? create(path.substring(0, slash)) : null;
			return create(parent, path.substring(slash + 1), type);
		}
	}

	/** Returns the child of the parent with this name, creating it. A null parent means the root. */
	public static Noun create(NounIntf parent, String name, String type)
	{
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("noun name is empty");
		synchronized (nouns)
		{
			Noun p = (Noun) parent;
			String path = (p == null ? "" : p.path) + "/" + name;
			Noun noun = (Noun) nouns.get(path);
			if (noun == null)
			{
				noun = new Noun(p, name, type);
				nouns.put(path, noun);
				if (p != null)
					p.children.add(noun);
			}
			return noun;
		}
	}

	private static String normalize(String path)
	{
		if (path == null)
			return "";
		if (!path.startsWith("/"))
			path = "/" + path;
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	void addSensor(Sensor sensor)
	{
		synchronized (nouns)
		{
			sensors.add(sensor);
		}
	}

	/** Removes this noun, its children and their sensors from the tree. */
	public void destroy()
	{
		synchronized (nouns)
		{
			Object[] kids = children.toArray();
			for (int i = 0; i < kids.length; i++)
				((Noun) kids[i]).destroy();
			for (Iterator i = sensors.iterator(); i.hasNext();)
				((Sensor) i.next()).unregister();
			sensors.clear();
			nouns.remove(path);
			if (parent != null)
				parent.children.remove(this);
		}
	}

	public String toString()
	{
		return path;
	}
}
