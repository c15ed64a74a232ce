/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/** Steps tried in order; the first that finds a class or resource wins. */
public class SearchSequence extends SearchPolicy
{
	private final SearchPolicy[] steps;

	public SearchSequence(String name, SearchPolicy[] steps)
	{
		super(name);
		this.steps = steps.clone();
	}

	public SearchPolicy[] getSteps()
	{
		return steps.clone();
	}

	public Class loadClass(PolicyClassLoader loader, String className)
	{
		for (int i = 0; i < steps.length; i++)
		{
			Class c = steps[i].loadClass(loader, className);
			if (c != null)
				return c;
		}
		return null;
	}

	public URL getResource(PolicyClassLoader loader, String name)
	{
		for (int i = 0; i < steps.length; i++)
		{
			URL url = steps[i].getResource(loader, name);
			if (url != null)
				return url;
		}
		return null;
	}

	public void getResources(PolicyClassLoader loader, String name, List result) throws IOException
	{
		for (int i = 0; i < steps.length; i++)
			steps[i].getResources(loader, name, result);
	}

	/** The name and the steps, e.g. "standard: find-loaded-class, ask-parent, ...". */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(getName()).append(": ");
		for (int i = 0; i < steps.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(steps[i].getName());
		}
		return sb.toString();
	}
}
