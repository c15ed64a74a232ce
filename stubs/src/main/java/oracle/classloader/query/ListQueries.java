/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.classloader.util.ClassLoadEnvironment;

/** Lists the queries found in the query packages, with their descriptions. */
public class ListQueries extends ReportQuery
{
	public String getDescription()
	{
		return "Lists the available queries.\n\nArgs: none";
	}

	public void createQueryReport(String[] args) throws Exception
	{
		List names = getQueryClassNames();
		for (Iterator i = names.iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			appendln(name.substring(name.lastIndexOf('.') + 1));
		}
	}

	/**
	 * The class names of the public, concrete queries with a no-argument constructor in the query
	 * packages, sorted.
	 */
	public static List getQueryClassNames()
	{
		List result = new ArrayList();
		ClassLoader loader = ListQueries.class.getClassLoader();
		for (Iterator p = ClassLoadEnvironment.getQueryPackages().iterator(); p.hasNext();)
		{
			String pkg = (String) p.next();
			List classNames = new ArrayList();
			try
			{
				Enumeration urls = loader.getResources(pkg.replace('.', '/'));
				while (urls.hasMoreElements())
					listClasses((URL) urls.nextElement(), pkg, classNames);
			}
			catch (IOException e)
			{
				continue;
			}
			for (Iterator i = classNames.iterator(); i.hasNext();)
			{
				String name = (String) i.next();
				if (result.contains(name))
					continue;
				try
				{
					Class c = Class.forName(name, false, loader);
					if (Query.class.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers())
						&& !Modifier.isAbstract(c.getModifiers()) && c.getConstructor(new Class[0]) != null)
						result.add(name);
				}
				catch (Throwable t)
				{
					// not a usable query
				}
			}
		}
		Collections.sort(result);
		return result;
	}

	private static void listClasses(URL url, String pkg, List result) throws IOException
	{
		String dirName = pkg.replace('.', '/') + "/";
		if ("file".equals(url.getProtocol()))
		{
			File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
			String[] files = dir.list();
			for (int i = 0; files != null && i < files.length; i++)
				if (files[i].endsWith(".class") && files[i].indexOf('$') < 0)
					result.add(pkg + "." + files[i].substring(0, files[i].length() - 6));
		}
		else if ("jar".equals(url.getProtocol()))
		{
			URLConnection c = url.openConnection();
			c.setUseCaches(false);
			JarFile jar = ((JarURLConnection) c).getJarFile();
			try
			{
				for (Enumeration e = jar.entries(); e.hasMoreElements();)
				{
					String name = ((JarEntry) e.nextElement()).getName();
					if (name.startsWith(dirName) && name.endsWith(".class") && name.indexOf('/', dirName.length()) < 0
						&& name.indexOf('$') < 0)
						result.add(name.substring(0, name.length() - 6).replace('/', '.'));
				}
			}
			finally
			{
				jar.close();
			}
		}
	}
}
