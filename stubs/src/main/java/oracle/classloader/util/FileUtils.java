/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** File and path helpers. */
public class FileUtils
{
	private FileUtils()
	{
	}

	/**
	 * Replaces system-property references, written ${name} or $name (the name then ends at the
	 * next '/', '\\' or path separator), by the property value. An undefined property throws
	 * MalformedURLException.
	 */
	public static String doPropertyReplacement(String path) throws MalformedURLException
	{
		if (path == null || path.indexOf('$') < 0)
			return path;
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (i < path.length())
		{
			char c = path.charAt(i);
			if (c != '$' || i + 1 >= path.length())
			{
				result.append(c);
				i++;
				continue;
			}
			String name;
			if (path.charAt(i + 1) == '{')
			{
				int end = path.indexOf('}', i + 2);
				if (end < 0)
					throw new MalformedURLException("unterminated property reference in " + path);
				name = path.substring(i + 2, end);
				i = end + 1;
			}
			else
			{
				int end = i + 1;
				while (end < path.length() && "/\\;:".indexOf(path.charAt(end)) < 0
					&& path.charAt(end) != File.pathSeparatorChar)
					end++;
				name = path.substring(i + 1, end);
				i = end;
			}
			String value = System.getProperty(name);
			if (value == null)
				throw new MalformedURLException("property " + name + " is not defined, in " + path);
			result.append(value);
		}
		return result.toString();
	}

	/** The canonical form of the file, or its absolute form when that cannot be computed. */
	public static File getCanonicalFile(File file)
	{
		try
		{
			return file.getCanonicalFile();
		}
		catch (IOException e)
		{
			return file.getAbsoluteFile();
		}
	}

	/**
	 * Resolves each PathElement (after property replacement) against the base URL, which must be a
	 * file URL of a directory, and returns the canonical paths. For a directory whose element
	 * includes archives, the .jar and .zip files in it follow the directory.
	 */
	public static List getCanonicalPaths(String baseURL, List pathElements) throws MalformedURLException
	{
		List result = new ArrayList();
		if (pathElements == null)
			return result;
		File baseDir = null;
		if (baseURL != null)
		{
			URL url = new URL(baseURL);
			if (!"file".equals(url.getProtocol()))
				throw new MalformedURLException("not a file URL: " + baseURL);
			baseDir = new File(decode(url.getPath()));
			if (!baseURL.endsWith("/") && !baseDir.isDirectory())
				baseDir = baseDir.getParentFile();
		}
		for (Iterator i = pathElements.iterator(); i.hasNext();)
		{
			PathElement element = (PathElement) i.next();
			String name = doPropertyReplacement(element.getPathName());
			if (name.startsWith("file:"))
				name = decode(new URL(name).getPath());
			File file = new File(name);
			if (!file.isAbsolute() && baseDir != null)
				file = new File(baseDir, name);
			file = getCanonicalFile(file);
			result.add(file.getPath());
			if (element.getIncludeArchivesFlag() && file.isDirectory())
			{
				File[] files = file.listFiles();
				if (files != null)
				{
					java.util.Arrays.sort(files);
					for (int j = 0; j < files.length; j++)
					{
						String n = files[j].getName();
						if (files[j].isFile() && (n.endsWith(".jar") || n.endsWith(".zip")))
							result.add(files[j].getPath());
					}
				}
			}
		}
		return result;
	}

	private static String decode(String path)
	{
		try
		{
			return java.net.URLDecoder.decode(path.replaceAll("\\+", "%2B"), "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return path;
		}
	}
}
