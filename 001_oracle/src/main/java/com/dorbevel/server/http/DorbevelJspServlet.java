package com.dorbevel.server.http;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;

import org.apache.jasper.EmbeddedServletOptions;
import org.apache.jasper.JasperException;
import org.apache.jasper.JspCompilationContext;
import org.apache.jasper.Options;
import org.apache.jasper.compiler.Compiler;
import org.apache.jasper.compiler.JspConfig;
import org.apache.jasper.compiler.JspRuntimeContext;
import org.apache.jasper.servlet.JspServlet;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The JSP servlet of the server: the JSP 2.0 engine's servlet, mapped for *.jsp in
 * global-web-application.xml or web.xml
 * (servlet-class com.dorbevel.server.http.DorbevelJspServlet). Its class name contains
 * "JspServlet", so the application wraps it in a JspServletInstanceInfo and asks it, as its
 * JspInterface, for the classes of jsp-file servlets and about tag libraries.
 *
 * Pages are compiled with the JDK's compiler (the engine's "modern" compiler), against the class
 * path of the application's loader and of the server. The tag library questions are answered by
 * the server's own descriptor reading (JspServletInstanceInfo without an engine).
 */
public class DorbevelJspServlet
  extends JspServlet
  implements JspInterface
{
  /** Init parameters of the engine that the configuration may leave out */
  private static final String[][] DEFAULT_PARAMETERS =
  {
    {"compiler", "modern"},
    {"compilerSourceVM", "1.8"},
    {"compilerTargetVM", "1.8"},
    {"fork", "false"}
  };

  private static final String CLASSPATH_PARAMETER = "classpath";

  private ServletContext context;
  private ClassLoader applicationLoader;
  private Options options;

  /** Compiles and loads the pages asked for outside a request (jsp-file servlets) */
  private JspRuntimeContext runtimeContext;

  private JspInterface tagLibraries;
  private Map tagClassMap;

  /** The page classes handed out by getJspClass, by page path */
  private final Map pageClasses = new HashMap();

  public void init(ServletConfig config)
    throws ServletException
  {
    context = config.getServletContext();
    applicationLoader = getApplicationLoader(context);
    ServletConfig engineConfig = new EngineConfig(config, getClassPath(applicationLoader));

    // the engine takes the context loader as the parent of its page loaders and needs a
    // URLClassLoader there
    URLClassLoader pageParentLoader = (applicationLoader instanceof URLClassLoader)
      ? (URLClassLoader)applicationLoader
      : new URLClassLoader(new URL[0], applicationLoader);

    Thread thread = Thread.currentThread();
    ClassLoader previousLoader = thread.getContextClassLoader();
    thread.setContextClassLoader(pageParentLoader);
    try
    {
      super.init(engineConfig);
      options = new EmbeddedServletOptions(engineConfig, context);
      if (getWebXmlVersion(context) > 2.4)
      {
        enableEL(options);
        enableEL((Options)getField(JspServlet.class, "options").get(this));
      }
      runtimeContext = new JspRuntimeContext(context, options);
    }
    catch (ReflectiveOperationException e)
    {
      throw new ServletException(e);
    }
    finally
    {
      thread.setContextClassLoader(previousLoader);
    }

    tagLibraries = JspServletInstanceInfo.getJspInterfaceInstance();
  }

  public void destroy()
  {
    super.destroy();
    if (runtimeContext != null)
      runtimeContext.destroy();
    synchronized (pageClasses)
    {
      pageClasses.clear();
    }
  }

  private static ClassLoader getApplicationLoader(ServletContext context)
  {
    if (context instanceof HttpApplication)
    {
      ClassLoader loader = ((HttpApplication)context).getClassLoader();
      if (loader != null)
        return loader;
    }

    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : DorbevelJspServlet.class.getClassLoader();
  }

  /**
   * The class path pages are compiled against: the code sources of the loader and its parents and
   * imports, then the class path of the server.
   */
  private static String getClassPath(ClassLoader loader)
  {
    Set paths = new LinkedHashSet();
    Set visited = new HashSet();
    for (ClassLoader current = loader; current != null; current = current.getParent())
      addLoaderPaths(current, paths, visited);

    String systemPath = System.getProperty("java.class.path");
    if (systemPath != null)
    {
      StringTokenizer tokens = new StringTokenizer(systemPath, File.pathSeparator);
      while (tokens.hasMoreTokens())
        paths.add(tokens.nextToken());
    }

    StringBuffer result = new StringBuffer();
    for (Iterator i = paths.iterator(); i.hasNext();)
    {
      if (result.length() > 0)
        result.append(File.pathSeparatorChar);
      result.append(i.next());
    }
    return result.toString();
  }

  private static void addLoaderPaths(ClassLoader loader, Set paths, Set visited)
  {
    if (!visited.add(loader))
      return;

    if (loader instanceof PolicyClassLoader)
    {
      PolicyClassLoader policyLoader = (PolicyClassLoader)loader;
      SharedCodeSource[] sources = policyLoader.getCodeSources(false);
      for (int i = 0; i < sources.length; i++)
      {
        File file = sources[i].getFile();
        if (file != null)
          paths.add(file.getPath());
      }

      PolicyClassLoader[] imports = policyLoader.getImports();
      for (int i = 0; i < imports.length; i++)
        for (ClassLoader current = imports[i]; current != null; current = current.getParent())
          addLoaderPaths(current, paths, visited);
    }
    else if (loader instanceof URLClassLoader)
    {
      URL[] urls = ((URLClassLoader)loader).getURLs();
      for (int i = 0; i < urls.length; i++)
      {
        if (!"file".equals(urls[i].getProtocol()))
          continue;
        try
        {
          paths.add(new File(urls[i].toURI()).getPath());
        }
        catch (URISyntaxException e)
        {
          paths.add(urls[i].getFile());
        }
      }
    }
  }

  /**
   * Compiles the page when it is new or changed and loads its class; null (and a log entry) when
   * the page does not compile.
   */
  public Class getJspClass(HttpServletRequest request, String jspPath)
  {
    String jspUri = toJspUri(jspPath);
    synchronized (pageClasses)
    {
      try
      {
        JspCompilationContext compilation = newCompilation(jspUri);
        Compiler compiler = compilation.createCompiler();
        Class pageClass = (Class)pageClasses.get(jspUri);

        if (compiler.isOutDated())
        {
          compiler.compile();
          pageClass = null;
        }

        if (pageClass == null)
        {
          pageClass = compilation.load();
          pageClasses.put(jspUri, pageClass);
        }
        return pageClass;
      }
      catch (Exception e)
      {
        context.log("Error compiling JSP page " + jspUri, e);
        return null;
      }
    }
  }

  public File getJspClassFile(HttpServletRequest request, String jspPath)
  {
    File file = new File(newCompilation(toJspUri(jspPath)).getClassFileName());
    return file.isFile() ? file : null;
  }

  private JspCompilationContext newCompilation(String jspUri)
  {
    return new JspCompilationContext(jspUri, false, options, context, null, runtimeContext);
  }

  private static String toJspUri(String jspPath)
  {
    return jspPath.startsWith("/") ? jspPath : "/" + jspPath;
  }

  /**
   * The engine names the page and its line in the exceptions of pages itself; the text is
   * returned as it is.
   */
  public String insertJspLineInfo(String exceptionString)
  {
    return exceptionString;
  }

  public Object newApplicationCache(String realPath, ClassLoader loader, URL jspCacheDirectory,
                                    int verbosity, int tldCacheLevel)
  {
    return tagLibraries.newApplicationCache(realPath, loader, jspCacheDirectory, verbosity,
                                            tldCacheLevel);
  }

  public Object getGlobalTldCacheInstance(String realPath, ClassLoader loader, int verbosity,
                                          String taglibLocations, String baseDirectory,
                                          int tldCacheLevel)
  {
    return tagLibraries.getGlobalTldCacheInstance(realPath, loader, verbosity, taglibLocations,
                                                  baseDirectory, tldCacheLevel);
  }

  public synchronized Map getTagClassMap()
  {
    if (tagClassMap == null)
    {
      Map map = new HashMap();
      tagLibraries.getJspTaglibListeners(context.getRealPath("/"), applicationLoader, map);
      tagClassMap = map;
    }
    return tagClassMap;
  }

  public List getTldListeners(Object tldCache)
  {
    if (tldCache == null)
      tldCache = tagLibraries.newApplicationCache(context.getRealPath("/"), applicationLoader,
                                                  null, 0, 0);
    return tagLibraries.getTldListeners(tldCache);
  }

  public List getJspTaglibListeners(String realPath, ClassLoader loader, Map tagClassMap)
  {
    return tagLibraries.getJspTaglibListeners(realPath, loader, tagClassMap);
  }

  /**
   * The configuration of the servlet with the engine's defaults for what it leaves out; the
   * class path of the application and server follows a configured one.
   */
  private static class EngineConfig
    implements ServletConfig
  {
    private final ServletConfig config;
    private final Map parameters = new HashMap();

    EngineConfig(ServletConfig config, String classPath)
    {
      this.config = config;

      for (Enumeration e = config.getInitParameterNames(); e.hasMoreElements();)
      {
        String name = (String)e.nextElement();
        parameters.put(name, config.getInitParameter(name));
      }

      for (int i = 0; i < DEFAULT_PARAMETERS.length; i++)
        if (parameters.get(DEFAULT_PARAMETERS[i][0]) == null)
          parameters.put(DEFAULT_PARAMETERS[i][0], DEFAULT_PARAMETERS[i][1]);

      String configured = (String)parameters.get(CLASSPATH_PARAMETER);
      if (configured != null && configured.length() > 0)
        classPath = configured + File.pathSeparator + classPath;
      parameters.put(CLASSPATH_PARAMETER, classPath);
    }

    public String getServletName()
    {
      return config.getServletName();
    }

    public ServletContext getServletContext()
    {
      return config.getServletContext();
    }

    public String getInitParameter(String name)
    {
      return (String)parameters.get(name);
    }

    public Enumeration getInitParameterNames()
    {
      return Collections.enumeration(parameters.keySet());
    }
  }

  private static Field getField(Class type, String name)
    throws NoSuchFieldException
  {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  /**
   * Evaluates EL by default in the pages: the engine knows only web.xml version 2.4 and ignores
   * EL in applications of any other version, also the newer ones.
   */
  private void enableEL(Options options)
    throws ReflectiveOperationException
  {
    getField(EmbeddedServletOptions.class, "jspConfig").set(options, new JspConfig(context)
    {
      public JspProperty findJspProperty(String uri)
        throws JasperException
      {
        JspProperty property = super.findJspProperty(uri);
        if (!"true".equals(property.isELIgnored()))
          return property;
        return new JspProperty(property.isXml(), "false", property.isScriptingInvalid(),
                               property.getPageEncoding(), property.getIncludePrelude(),
                               property.getIncludeCoda());
      }
    });
  }

  private static double getWebXmlVersion(ServletContext context)
  {
    try
    {
      URL webXml = context.getResource("/WEB-INF/web.xml");
      if (webXml == null)
        return 0;
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // the descriptor's DTD is not read
      builder.setEntityResolver(new EntityResolver()
      {
        public InputSource resolveEntity(String publicId, String systemId)
        {
          return new InputSource(new StringReader(""));
        }
      });
      String version = builder.parse(webXml.toExternalForm()).getDocumentElement()
        .getAttribute("version");
      return version.length() > 0 ? Double.parseDouble(version) : 0;
    }
    catch (Exception e)
    {
      return 0;
    }
  }
}
