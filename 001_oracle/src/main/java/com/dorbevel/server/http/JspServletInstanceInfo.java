package com.dorbevel.server.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.ByteString;

/**
 * The servlet instance of the JSP engine of an application. When the engine servlet implements
 * JspInterface it becomes the hook (jsp) the application asks about pages and tag libraries;
 * without such an engine the tag library questions are answered by reading the tag library
 * descriptors of the application directly.
 */
public class JspServletInstanceInfo
  extends ServletInstanceInfo
  implements JspInterface
{
  /** TLD cache level that turns the cache off (jsp-cache-tlds="off") */
  private static final int TLD_CACHE_OFF = 2;

  /**
   * The hook of the JSP engine, null when the engine servlet offers none.
   */
  JspInterface jsp;

  private Map tagClassMap;

  public JspServletInstanceInfo(HttpApplication application)
  {
    super(application);
  }

  /**
   * Takes the hook from the engine servlet once it is instantiated.
   */
  void initializeJsp()
  {
    jsp = (servlet instanceof JspInterface) ? (JspInterface)servlet : null;
  }

  /**
   * An instance not bound to an application, for the tag library questions.
   */
  static JspInterface getJspInterfaceInstance()
  {
    return new JspServletInstanceInfo(null);
  }

  static boolean jspTldCacheIsUsed(int tldCacheLevel)
  {
    return tldCacheLevel != TLD_CACHE_OFF;
  }

  /**
   * The tag library descriptors lying as files under the directory (WEB-INF), leaving out
   * classes and lib.
   */
  static File[] listUnjarredTldFiles(File directory, int tldCacheLevel)
  {
    List files = new ArrayList();
    collectTldFiles(directory, files, true);
    return (File[])files.toArray(new File[files.size()]);
  }

  private static void collectTldFiles(File directory, List files, boolean top)
  {
    File[] entries = directory.listFiles();
    if (entries == null)
      return;

    for (int i = 0; i < entries.length; i++)
    {
      File entry = entries[i];
      if (entry.isDirectory())
      {
        if (!(top && (entry.getName().equals("classes") || entry.getName().equals("lib"))))
          collectTldFiles(entry, files, false);
      }
      else if (entry.getName().toLowerCase().endsWith(".tld"))
        files.add(entry);
    }
  }

  /**
   * True when the application has the page (a context-relative path) and the path falls to a
   * mapping of this servlet.
   */
  boolean isJspPageExists(String path)
  {
    if (application == null || path == null)
      return false;

    ServletMapping[] mappings = application.servletMappings;
    ByteString bytes = new ByteString(path);
    int index = mappings == null ? ServletMapping.NO_MATCH
      : ServletMapping.findMatch(bytes, bytes, false, false, mappings);
    if (index == ServletMapping.NO_MATCH || !name.equals(mappings[Math.abs(index)].getServletNameAsByteString()))
      return false;

    String realPath = application.getRealPath(path);
    if (realPath != null)
      return new File(realPath).isFile();

    try
    {
      return application.getResource(path) != null;
    }
    catch (MalformedURLException e)
    {
      return false;
    }
  }

  public Class getJspClass(HttpServletRequest request, String jspPath)
  {
    return jsp == null ? null : jsp.getJspClass(request, jspPath);
  }

  public File getJspClassFile(HttpServletRequest request, String jspPath)
  {
    return jsp == null ? null : jsp.getJspClassFile(request, jspPath);
  }

  public String insertJspLineInfo(String exceptionString)
  {
    return jsp == null ? exceptionString : jsp.insertJspLineInfo(exceptionString);
  }

  /**
   * Without an engine cache, the "cache" is the root directory of the application, which
   * getTldListeners reads.
   */
  public Object newApplicationCache(String realPath, ClassLoader loader, URL jspCacheDirectory,
                                    int verbosity, int tldCacheLevel)
  {
    if (jsp != null)
      return jsp.newApplicationCache(realPath, loader, jspCacheDirectory, verbosity, tldCacheLevel);
    return realPath == null ? null : new File(realPath);
  }

  /**
   * Only an engine keeps a global cache.
   */
  public Object getGlobalTldCacheInstance(String realPath, ClassLoader loader, int verbosity,
                                          String taglibLocations, String baseDirectory,
                                          int tldCacheLevel)
  {
    if (jsp != null)
      return jsp.getGlobalTldCacheInstance(realPath, loader, verbosity, taglibLocations,
                                           baseDirectory, tldCacheLevel);
    return null;
  }

  public Map getTagClassMap()
  {
    if (jsp != null)
      return jsp.getTagClassMap();

    if (tagClassMap == null && application != null)
    {
      Map map = new HashMap();
      getJspTaglibListeners(application.getRealPath("/"), application.getClassLoader(), map);
      tagClassMap = map;
    }
    return tagClassMap;
  }

  public List getTldListeners(Object tldCache)
  {
    if (jsp != null)
      return jsp.getTldListeners(tldCache);

    if (tldCache instanceof File)
      return getJspTaglibListeners(((File)tldCache).getPath(), null, null);
    if (application != null)
      return getJspTaglibListeners(application.getRealPath("/"), null, null);
    return new ArrayList();
  }

  /**
   * Reads the tag library descriptors under WEB-INF and in the META-INF of the jars in
   * WEB-INF/lib.
   */
  public List getJspTaglibListeners(String realPath, ClassLoader loader, Map tagClassMap)
  {
    if (jsp != null)
      return jsp.getJspTaglibListeners(realPath, loader, tagClassMap);

    List listeners = new ArrayList();
    if (realPath == null)
      return listeners;

    File webInf = new File(realPath, "WEB-INF");
    if (!webInf.isDirectory())
      return listeners;

    File[] tlds = listUnjarredTldFiles(webInf, 0);
    for (int i = 0; i < tlds.length; i++)
    {
      try
      {
        InputStream in = new java.io.FileInputStream(tlds[i]);
        try
        {
          readTld(in, listeners, tagClassMap);
        }
        finally
        {
          in.close();
        }
      }
      catch (Exception e)
      {
        logTldError(tlds[i].getPath(), e);
      }
    }

    File[] jars = new File(webInf, "lib").listFiles();
    for (int i = 0; jars != null && i < jars.length; i++)
    {
      if (!jars[i].getName().toLowerCase().endsWith(".jar"))
        continue;

      JarFile jar = null;
      try
      {
        jar = new JarFile(jars[i]);
        for (Enumeration e = jar.entries(); e.hasMoreElements();)
        {
          JarEntry entry = (JarEntry)e.nextElement();
          String name = entry.getName();
          if (name.startsWith("META-INF/") && name.toLowerCase().endsWith(".tld"))
          {
            InputStream in = jar.getInputStream(entry);
            try
            {
              readTld(in, listeners, tagClassMap);
            }
            catch (Exception ex)
            {
              logTldError(jars[i].getPath() + "!/" + name, ex);
            }
            finally
            {
              in.close();
            }
          }
        }
      }
      catch (IOException e)
      {
        logTldError(jars[i].getPath(), e);
      }
      finally
      {
        if (jar != null)
          try
          {
            jar.close();
          }
          catch (IOException ignored)
          {}
      }
    }

    return listeners;
  }

  private void logTldError(String where, Exception e)
  {
    if (application != null)
      application.log("Error reading tag library descriptor " + where, e);
  }

  /**
   * Adds the listener-class values of the descriptor to listeners and its tag-class values to
   * tagClassMap (when not null). DTDs named by the descriptor are not fetched.
   */
  private static void readTld(InputStream in, List listeners, Map tagClassMap)
    throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(false);
    factory.setValidating(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
    Document document = builder.parse(in);

    NodeList classes = document.getElementsByTagName("listener-class");
    for (int i = 0; i < classes.getLength(); i++)
    {
      String className = text(classes.item(i));
      if (className.length() > 0 && !listeners.contains(className))
        listeners.add(className);
    }

    if (tagClassMap != null)
    {
      NodeList tags = document.getElementsByTagName("tag-class");
      for (int i = 0; i < tags.getLength(); i++)
      {
        String className = text(tags.item(i));
        if (className.length() > 0)
          tagClassMap.put(className, className);
      }
    }
  }

  private static String text(Node node)
  {
    String value = node.getTextContent();
    return value == null ? "" : value.trim();
  }
}
