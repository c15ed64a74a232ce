/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;

/**
 * One step, or a sequence of steps (SearchSequence), of a loader's search for classes and
 * resources. A step returns null when it does not find the class or resource; the sequence then
 * goes on with the next step. Subclasses implement the three find methods.
 */
public abstract class SearchPolicy
{
	/** Classes this loader already loaded or defined. */
	public static final SearchPolicy FIND_LOADED_CLASS = new SearchPolicy("find-loaded-class")
	{
		public Class loadClass(PolicyClassLoader loader, String className)
		{
			return loader.findLoadedClassLocally(className);
		}

		public URL getResource(PolicyClassLoader loader, String name)
		{
			return null;
		}

		public void getResources(PolicyClassLoader loader, String name, List result)
		{
		}
	};

	/** The parent loader (or, for a loader without a parent, the JVM's bootstrap classes). */
	public static final SearchPolicy ASK_PARENT = new SearchPolicy("ask-parent")
	{
		public Class loadClass(PolicyClassLoader loader, String className)
		{
			return loader.loadClassFromParent(className);
		}

		public URL getResource(PolicyClassLoader loader, String name)
		{
			return loader.getResourceFromParent(name);
		}

		public void getResources(PolicyClassLoader loader, String name, List result) throws IOException
		{
			loader.getResourcesFromParent(name, result);
		}
	};

	/** The loader's own code sources. */
	public static final SearchPolicy FIND_LOCAL = new SearchPolicy("find-local")
	{
		public Class loadClass(PolicyClassLoader loader, String className)
		{
			return loader.loadClassLocally(className);
		}

		public URL getResource(PolicyClassLoader loader, String name)
		{
			return loader.getResourceLocally(name);
		}

		public void getResources(PolicyClassLoader loader, String name, List result)
		{
			loader.getResourcesLocally(name, result);
		}
	};

	/** The imported shared libraries, in import order. */
	public static final SearchPolicy CHECK_SHARED_LIBRARIES = new SearchPolicy("check-shared-libraries")
	{
		public Class loadClass(PolicyClassLoader loader, String className)
		{
			return loader.loadClassFromImports(className);
		}

		public URL getResource(PolicyClassLoader loader, String name)
		{
			return loader.getResourceFromImports(name);
		}

		public void getResources(PolicyClassLoader loader, String name, List result) throws IOException
		{
			loader.getResourcesFromImports(name, result);
		}
	};

	/** Parent first, then the shared libraries, then the loader's own code sources. */
	public static final SearchPolicy STANDARD = new SearchSequence("standard",
		new SearchPolicy[] { FIND_LOADED_CLASS, ASK_PARENT, CHECK_SHARED_LIBRARIES, FIND_LOCAL });

	/** The web module's own code sources first, then the parent, then the shared libraries. */
	public static final SearchPolicy WEB_LOCAL_FIRST = new SearchSequence("web-local-first",
		new SearchPolicy[] { FIND_LOADED_CLASS, FIND_LOCAL, ASK_PARENT, CHECK_SHARED_LIBRARIES });

	private final String name;

	protected SearchPolicy(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** The class found by this step, or null. */
	public abstract Class loadClass(PolicyClassLoader loader, String className);

	/** The resource found by this step, or null. */
	public abstract URL getResource(PolicyClassLoader loader, String name);

	/** Adds the resources this step finds to the list (of URL), skipping those already in it. */
	public abstract void getResources(PolicyClassLoader loader, String name, List result) throws IOException;

	/** A new sequence, named name, of the step followed by this policy's steps. */
	public SearchPolicy prepend(String name, SearchPolicy step)
	{
		SearchPolicy[] rest = this instanceof SearchSequence ? ((SearchSequence) this).getSteps() : new SearchPolicy[] { this };
		SearchPolicy[] steps = new SearchPolicy[rest.length + 1];
		steps[0] = step;
		System.arraycopy(rest, 0, steps, 1, rest.length);
		return new SearchSequence(name, steps);
	}

	/** Adds each URL not yet in the list. */
	protected static void addAll(Enumeration urls, List result)
	{
		while (urls != null && urls.hasMoreElements())
		{
			Object url = urls.nextElement();
			if (!result.contains(url))
				result.add(url);
		}
	}

	public String toString()
	{
		return name;
	}
}
