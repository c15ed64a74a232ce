package com.dorbevel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import com.dorbevel.io.LastModifiedContainer;

/**
 * Helpers for locating and reading the files that configuration files refer to.
 */
public class ConfigUtils
{
  /**
   * Resolves a path from a configuration file against the URL of that file. A path with a URL
   * scheme (file:, http:, jar: ...) is taken as it is, an absolute file path (/x, \x or C:\x)
   * becomes a file URL, and any other path is resolved relative to base, so it names a sibling
   * of a file base or an entry of a directory base ending in '/'. Backslashes in a relative path
   * count as '/'. With a null base the path is a file path relative to the working directory.
   */
  public static URL getURL(URL base, String path) throws MalformedURLException
  {
    if (path == null)
      path = "";
    if (hasScheme(path))
      return new URL(path);

    File file = new File(path);

    if (base == null || file.isAbsolute() || path.startsWith("/") || path.startsWith("\\")
        || isDrivePath(path))
      return file.getAbsoluteFile().toURL();

    return new URL(base, path.replace('\\', '/'));
  }

  /**
   * The absolute file path of a path from a configuration, resolved against base as by getURL.
   * A path that resolves to a URL other than a file URL is returned in its external form.
   */
  public static String getAbsolutePath(URL base, String path) throws MalformedURLException
  {
    URL url = getURL(base, path);

    if (!"file".equals(url.getProtocol()))
      return url.toExternalForm();
    try
    {
      return new File(url.toURI()).getAbsolutePath();
    }
    catch (Exception e)
    {
      // Not a valid URI, for example a file URL with unencoded spaces: its path is taken as it is.
      return new File(url.getPath()).getAbsolutePath();
    }
  }

  private static boolean isDrivePath(String path)
  {
    return path.length() > 1 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0));
  }

  /**
   * True when the text starts with a URL scheme of two or more characters followed by ':'. A single
   * letter is a drive, not a scheme.
   */
  private static boolean hasScheme(String path)
  {
    int colon = path.indexOf(':');

    if (colon < 2)
      return false;
    for (int i = 0; i < colon; i++)
    {
      char c = path.charAt(i);

      if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.'))
        return false;
    }
    return Character.isLetter(path.charAt(0));
  }

  /**
   * The file paths of the URLs, each followed by the path separator, ready to have more entries
   * appended. A URL that is not a file URL contributes its external form.
   */
  public static String getClasspath(URL[] urls)
  {
    StringBuffer result = new StringBuffer();

    for (int i = 0; urls != null && i < urls.length; i++)
    {
      if (urls[i] == null)
        continue;
      if ("file".equals(urls[i].getProtocol()))
        result.append(new File(urls[i].getFile()).getAbsolutePath());
      else
        result.append(urls[i].toExternalForm());
      result.append(File.pathSeparator);
    }
    return result.toString();
  }

  /**
   * The modification time of the named entry, or 0 when the container cannot tell.
   */
  public static long getLastModified(LastModifiedContainer container, String name)
  {
    try
    {
      return container.getLastModified(name);
    }
    catch (IOException e)
    {
      return 0;
    }
  }

  /**
   * Reads a file whose lines each hold a value followed by one or more keys, separated by blanks,
   * as in "text/html html htm". Every key maps to the value of its line. Blank lines and lines
   * starting with '#' are skipped, and a line with a value but no key adds nothing.
   */
  public static Properties readMultipleEntryProperties(URL url) throws IOException
  {
    Properties properties = new Properties();
    InputStream in = url.openStream();

    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
      String line;

      while ((line = reader.readLine()) != null)
      {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
          continue;

        StringTokenizer tokens = new StringTokenizer(line);
        String value = tokens.nextToken();

        while (tokens.hasMoreTokens())
          properties.setProperty(tokens.nextToken(), value);
      }
    }
    finally
    {
      in.close();
    }
    return properties;
  }

  /**
   * Makes the paths in a comma-separated list absolute against the base directory. With
   * namedEntries each entry has the form name=path and only the path part is changed; otherwise
   * each entry is a path. Entries that are already absolute are kept, and each resolved path is
   * canonical where the file system allows it.
   */
  public static String canonicalizeEntries(String base, String entries, boolean namedEntries)
  {
    if (entries == null)
      return null;

    StringBuffer result = new StringBuffer();
    StringTokenizer tokens = new StringTokenizer(entries, ",");

    while (tokens.hasMoreTokens())
    {
      String entry = tokens.nextToken().trim();
      String name = null;
      String path = entry;

      if (namedEntries)
      {
        int equals = entry.indexOf('=');

        if (equals >= 0)
        {
          name = entry.substring(0, equals).trim();
          path = entry.substring(equals + 1).trim();
        }
      }

      File file = new File(path);

      if (!file.isAbsolute())
        file = new File(base, path);
      try
      {
        path = file.getCanonicalPath();
      }
      catch (IOException e)
      {
        path = file.getAbsolutePath();
      }

      if (result.length() > 0)
        result.append(',');
      if (name != null)
        result.append(name).append('=');
      result.append(path);
    }
    return result.toString();
  }
}
