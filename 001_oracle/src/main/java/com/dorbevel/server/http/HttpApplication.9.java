package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.deployment.ErrorPage;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ListenerDescriptor;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.http.HttpSessionContext;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ConfigurationPolicy;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.ProtectionPolicy;
import oracle.classloader.SearchPolicy;
import oracle.classloader.util.FileUtils;
import oracle.classloader.util.VersionNumber;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.hooks.WebApplicationProtocol;
import oracle.oc4j.loader.CompilingSearchPolicy;
import oracle.oc4j.loader.OC4JProtectionPolicy;
import oracle.oc4j.loader.config.OC4JConfigurationPolicy;
import oracle.oc4j.loader.config.OC4JConfigurationType;

/* ************************************************************************** */
/*  H t t p A p p l i c a t i o n                                             */
/* ************************************************************************** */


public class HttpApplication implements HttpSessionContext,
                                        javax.servlet.ServletContext,
                                        ContextContainer,
                                        JSPPageCompilationContext,
                                        AttributeContainer,
                                        ApplicationComponentCallBackIf,
                                        Refreshable {

  /* ************************************************************************ */
  /* ***  M e m b e r    V a r i a b l e s 							    *** */
  /* ************************************************************************ */

  /** The global configuration.      ***/
  HttpApplicationConfig config;		/* package */

   /**
    * Context listeners.
    */
  protected javax.servlet.ServletContextListener[] contextListeners;

  /**
   * The application to which this http application belongs.
   */
  protected Application application;


  /**
   * Indicates the level of JSP TLD caching used in this application.
   */
  protected int jspTldCacheLevel;

  /**
   * A map containing the JSP pages of this application. Values that are
   * not <code>JSPPage</code> instances are skipped when the pages are
   * destroyed.
   */
  protected final HashMap jspPages = new HashMap();


  /**
   * This field, along with the following three fields, holds the
   * dependencies used to detect updates of the web libraries and of
   * the TLD files.
   */
  private java.io.File libraryContextFile;
  private FileDependency[] libraryContextContent;
  private java.io.File tldContextFile;
  private FileDependency[] tldContextContent;

  private boolean destroyed = false;

  /**
   * The replication service.
   */
  private SessionReplicationService replicationService;

 //Virtual Path support:

  protected String[] virtualDirectory;

  protected String[] realDirectory;

  /**
   * This map is both the backing store of servletInstances and the monitor that guards it.
   */
  private Map servletInstancesLock = new ConcurrentReaderHashMap();

  private Map servletInstances = new NotifyingMap(servletInstancesLock);

  /**
   * Guarded by synchronizing on the map itself.
   */
  Map sessions = new HashMap();

  HttpSite site;

  /* name of this application */
  String name;

  private PolicyClassLoader classLoader;

  /** Archive contexts of the web libraries, keyed by "WEB-INF/lib/<file>". */
  private Map libraries;

  private FileDependency[] webClasses;

  private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplication.class);


  /**
   * Builds two parallel arrays: virtualDirectory[i] maps to realDirectory[i]. If there are no
   * usable mappings, the arrays keep their previous values.
   */
  public void initVirtualDirectories( java.util.Map mappings )
    throws InstantiationException
  {
    if ( mappings == null )
      return;

    java.util.Iterator iterator = mappings.entrySet().iterator();
    java.util.List virtualList = new java.util.ArrayList();
    java.util.List realList = new java.util.ArrayList();

    while ( iterator.hasNext() )
    {
      java.util.Map.Entry nextEntry = (java.util.Map.Entry) iterator.next();
      String key = (String) nextEntry.getKey();
      // Keys that are neither empty nor start with '/' are ignored.
      if ( (key.length() != 0) && (key.charAt(0) != '/') )
        continue;

      // A single trailing slash is dropped, so "/docs/" becomes "/docs" and "/" becomes the empty
      // key.
      if ( key.endsWith("/") )
        key = key.substring(0, key.length() - 1);

      String value = (String) nextEntry.getValue();
      // A file: URL is reduced to its path part, and a trailing separator is removed.
      if (value.startsWith("file:/"))
      {
        try
        {
          value = new java.net.URL(value).getFile();
        }
        catch( java.net.MalformedURLException e )
        {
          throw new InstantiationException("Bad virtual path, "+value+": "+e.getMessage());
        }
        if (value.endsWith(File.separator))
          value = value.substring(0, value.length() - 1);
      }

      // If the path cannot be made canonical, the uncanonicalized value is kept.
      try {
        // Resolve symbolic link, etc.
        value = new File(value).getCanonicalFile().getPath();
      } catch (Exception e) {
      }
      virtualList.add(key);
      realList.add(value);
    }

    if ( virtualList.size() > 0 )
    {
      this.virtualDirectory =
          (String[]) virtualList.toArray(new String[virtualList.size()]);
      this.realDirectory =
          (String[]) realList.toArray(new String[realList.size()]);
    }
  }

  /**
   * Initializes this application's loader.  This method must be called
   * after <code>config</code> has been set.
   */
  protected void initClassLoader()
      throws InstantiationException
  {
    // delete the old application class loader, closing the web classpath
    if (classLoader != null)
      classLoader.close();

    File webRootDir =
        ContextUtils.getFile(config.getDocumentRoot(), false);

    // Resolve symbolic link, etc.
    webRootDir = FileUtils.getCanonicalFile(webRootDir);

    File webInfDir = new File(webRootDir, "WEB-INF");
    File webLibDir = new File(webInfDir, "lib");
    File webClassesDir = new File(webInfDir, "classes");

    // create and configure the class loader
    createClassLoader(webRootDir, webClassesDir);

    // populate the class loader with web classes
    populateLoader(webRootDir, webInfDir, webClassesDir, webLibDir);
  }

  /**
   * Creates but does not populate this application's loader.
   */
  private void createClassLoader(File webRootDir, File webClassesDir)
      throws InstantiationException
  {
    String webModuleName = config.getName();

    // compute the name of this loader
    String applicationName = application.getName();
    // A leading "application " is dropped from the name. For example, "application shop" with web
    // module "store" gives the loader name "shop.web.store".
    if (applicationName.startsWith("application "))
    {
      applicationName = applicationName.substring("application ".length());
    }
    String loaderName = applicationName+".web."+webModuleName;

    // compute origin-location for this loader
    String originDescription = config.getURL().getPath();

    // compute version
    VersionNumber version =
        ClassLoaderQuery.getNextUnusedVersionFor(loaderName);

    // compute parent loader
    ClassLoader parent = application.getClassLoader();

    // compute configuration origin
    ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_APP_ELEMENT,
       originDescription);

    // compute configuration policy
    ConfigurationPolicy configPolicy = OC4JConfigurationPolicy.WEB;

    // compute search policy
    SearchPolicy searchPolicy = getSearchPolicy(webRootDir, webClassesDir);

    // compute protection policy
    ProtectionPolicy protectionPolicy =
      OC4JProtectionPolicy.applicationPolicy(applicationName);

    // create the loader
    this.classLoader = new PolicyClassLoader(loaderName, version, parent,
      origin, configPolicy, searchPolicy, protectionPolicy);
  }

  /**
   * Returns this application's search policy.
   */
  private SearchPolicy getSearchPolicy(File webRootDir,
                                       File webClassesDir)
    throws InstantiationException
  {
    SearchPolicy result = SearchPolicy.STANDARD;

    // insert a step to locally search classes first (rather than the default
    // delegation model)
    if (config.getSearchLocalClassesFirst())
    {
      result = SearchPolicy.WEB_LOCAL_FIRST;
    }

    // insert a step to compile up-to-date java source
    if (config.isDevelopment())
    {
      File sourceDir = getSourceDirectory(webRootDir);
      SearchPolicy step = new CompilingSearchPolicy(application.getServer(),
        this, sourceDir, webClassesDir);
      // The compile step is put in front of whichever policy was chosen above, so in development
      // it runs before the standard or local-first search.
      result = result.prepend("development", step);
    }

    return result;
  }

  /**
   * Populates this application's loader.
   */
  private void populateLoader(File webRootDir, File webInfDir,
    File webClassesDir, File webLibDir)
    throws InstantiationException
  {
    try
    {
      // Update dependencies are recorded before any code source is added. Code sources are then
      // added in the order of these calls.
      initUpdateFields(webInfDir, webLibDir, webClassesDir);
      populateLoaderWithWarManifestClassPath(webRootDir);
      populateLoaderWithWebClasses(webClassesDir);
      populateLoaderWithWebLib(webLibDir);
      populateLoaderWithClassPath(webRootDir);
      populateLoaderWithSourceDir(webRootDir);
      populateLoaderWithWebServicesDeploymentCache();
    }
    catch (IOException e)
    {
      // The IOException is kept as the cause, so the wrapped exception still shows the original
      // failure.
      InstantiationException ex = new InstantiationException(e.getMessage());
      ex.initCause(e);
      throw ex;
    }
  }

  private void initUpdateFields(File webInfDir, File webLibDir,
    File webClassesDir)
  {
    // When update checking is off, none of the dependency fields are set and they stay null.
    if (ApplicationServer.getInstance().getCheckForUpdatesMode().equals("none"))
    {
      return;
    }
    // save a dependency on <docroot>/WEB-INF/lib
    libraryContextFile = webLibDir;
    if (libraryContextFile.exists())
    {
      File[] files = libraryContextFile.listFiles();
      libraryContextContent = new FileDependency[files.length];
      for (int i = 0; i < files.length; i++)
        libraryContextContent[i] = new FileDependency(files[i]);
    }

    // save dependencies on all files under <docroot>/WEB-INF/classes
    java.util.ArrayList classList = new java.util.ArrayList();
    findClassFiles(webClassesDir, classList);
    webClasses = new FileDependency[classList.size()];
    int j = 0;
    for (int i = 0; i < classList.size(); i++)
    {
      File file = (File) classList.get(i);
      webClasses[j++] = new FileDependency(file);
    }

    // save a dependency on <app>/WEB-INF
    tldContextFile = webInfDir;
    // TLD dependencies are recorded only when a TLD cache level is in use.
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel) &&
        tldContextFile != null && tldContextFile.exists())
    {
      File files[] = JspServletInstanceInfo.listUnjarredTldFiles(
          tldContextFile, jspTldCacheLevel);
      if (files != null)
      {
        tldContextContent = new FileDependency[files.length];
        for (int i = 0; i < files.length; i++)
          tldContextContent[i] = new FileDependency(files[i]);
      }
    }
  }


  private void populateLoaderWithWarManifestClassPath(File warRootDir)
    throws IOException
  {
    // process the war's manifest's Class-Path element (if configured to do so)
    if (config.getIncludeWarManifestClassPath())
    {
      ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_MANIFEST,
        warRootDir.getPath());
      classLoader.addCodeSource(warRootDir, origin);
    }
  }


  /**
   * Populates this application's loader with web classes.
   */
  private void populateLoaderWithWebClasses(File webClassesDir)
    throws IOException
  {
    // populate loader with <docroot>/WEB-INF/classes
    if (webClassesDir.exists())
    {
      ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_CLASSES,
        webClassesDir.getPath());
      classLoader.addCodeSource(webClassesDir, origin);
    }
  }

  /**
   * Populates this application's loader with web services deployment cache.
   */
  private void populateLoaderWithWebServicesDeploymentCache()
    throws IOException, InstantiationException
  {
    // Only done when web service artifacts are generated for this application.
    if (generateWebServiceArtifacts())
    {
      initVirtualDirectories(config.getVirtualMappings());
      // This step relies on the configuration being an HttpApplicationDescriptor. The virtual
      // mappings are read again here.
      HttpApplicationDescriptor descriptor
          = (HttpApplicationDescriptor) config;
      File dcFile = WrapperClassGenerator.getWebServicesDeploymentCache(
                descriptor.getDeploymentContext(),
                descriptor.getDeploymentCacheName());

      if (dcFile != null && dcFile.exists())
      {
        ConfigurationOrigin origin
            = new ConfigurationOrigin(OC4JConfigurationType.WEB_SERVICES_WRAPPERS,
                                      dcFile.getPath());

        // The deployment cache is added with the web service wrapper permissions rather than the
        // loader's default protection.
        classLoader.addCodeSource(dcFile, origin,
                    OC4JProtectionPolicy.WEBSERVICE_WRAPPER_PERMISSIONS);
      }
    }
  } //populateLoaderWithWebServicesDeploymentCache()


  /**
   * Populates this application's loader with web libraries.
   */
  private void populateLoaderWithWebLib(File webLibDir)
    throws IOException
  {
    // The map is replaced on every call, so it is empty when WEB-INF/lib does not exist.
    libraries = new HashMap();

    // populate loader with <docroot>/WEB-INF/lib/*.jar, *.zip and *.war
    if (webLibDir.exists())
    {
      ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_LIB,
        webLibDir.getPath());
      classLoader.addCodeSource(webLibDir, origin);

      String[] files = webLibDir.list();
      for (int i = 0; i < files.length; i++)
      {
        String fileName = files[i];

        // add each archive to the loader and keep an archive context for it
        if (fileName.endsWith(".jar")
            || fileName.endsWith(".zip")
            || fileName.endsWith(".war"))
        {
          File file = new File(webLibDir, fileName);
          classLoader.addCodeSource(file, origin);

          String libraryName = "WEB-INF/lib/"+fileName;
          javax.naming.Context context =
              new com.dorbevel.naming.archive.ContentArchiveContext(file, false);
          // Each archive is keyed by its path relative to the document root, for example
          // "WEB-INF/lib/util.jar".
          libraries.put(libraryName, context);
        }
      }
    }
  }


  /**
   * Populates this application's loader with the configured codebases.
   */
  private void populateLoaderWithClassPath(File warRootDir)
    throws InstantiationException
  {
    // populate loader with codebases (the "classpath" attribute)
    java.util.List codebases = config.getCodebases();
    ConfigurationOrigin origin = new ConfigurationOrigin(
      OC4JConfigurationType.WEB_CLASSPATH_ELEMENT, warRootDir.getPath());
    if (codebases!=null)
    {
      for (int i = 0; i < codebases.size(); i++)
      {
        URL url = (URL) codebases.get(i);
        try
        {
          File file = new File(ClassLoaderQuery.getPath(url));
          classLoader.addCodeSource(file, origin);
        }
        catch (IOException e)
        {
          // A single unusable codebase aborts loader population, and the message names the failing
          // URL.
          InstantiationException ex = new InstantiationException(
            "Invalid <classpath> entry: "+url);
          ex.initCause(e);
          throw ex;
        }
      }
    }
  }

  /**
   * Populates this application's loader with source (if configured to do so).
   */
  private void populateLoaderWithSourceDir(File warRootDir)
    throws IOException
  {
    // populate loader with the source directory
    if (config.isDevelopment())
    {
      File srcDir = getSourceDirectory(warRootDir);
      ConfigurationOrigin origin = new ConfigurationOrigin(
        OC4JConfigurationType.WEB_SOURCE_ATTRIBUTE, warRootDir.getPath());
      classLoader.addCodeSource(srcDir, origin);
    }
  }

  /**
   * Returns the source directory for this application.
   */
  private File getSourceDirectory(File warRootDir)
  {
    try
    {
      URL url = config.getSourceURL();
      if (url != null)
      {
        File srcDir = new File(ClassLoaderQuery.getPath(url));
        if (srcDir.exists())
        {
          return srcDir;
        }
        else
        {
          log("source-directory path does not exist: "+srcDir);
        }
      }
    }
    catch (IOException e)
    {
      log(e, "source-directory attribute");
    }
    // Lookup order is the configured source URL if that directory exists, then WEB-INF/src, then
    // WEB-INF/classes. Problems with the configured URL are logged, never thrown.
    File srcDir = new File(warRootDir, "WEB-INF/src");
    if (srcDir.exists())
    {
      return srcDir;
    }
    else
    {
      return new File(warRootDir, "WEB-INF/classes");
    }
  }


  // **********************************************************************
  // Control
  // **********************************************************************

  /**
   * Destroys this application.
   */
  synchronized void destroy()
  {
    // Destruction runs at most once. The flag is set early, so if a later step throws, a second
    // call still returns here without retrying.
    if (destroyed)
      return;

    // save the current container and switch to this one
    ThreadState state = ThreadState.getInheritableCurrentState();
    ContextContainer previousContainer = state.contextContainer;

    try
    {
      // PRE_STOP fires before the context container is switched. POST_STOP fires in the finally
      // block, so it is sent even when a step throws.
      WebApplicationProtocol.PRE_STOP.fire(this);

      state.contextContainer = this;
      destroyed = true;

      // notify extension points of this occurrence
      if (ApplicationServer.serverExtensionProviders != null)
      {
        for (int j = 0; j < ApplicationServer.serverExtensionProviders.length; j++)
        {
          try
          {
            ApplicationServer.serverExtensionProviders[j].
                preDestroyHttpApplication((AttributeContainer) config, this);
          }
          catch (Throwable t)
          {
            log("Error thrown during serverExtensionProvider preDestroyHttpApplication", t);
          }
        }
      }
      replicationService.destroy();

      // persist application state
      // catch the exception so that the application is still destroyed
      try
      {
        // Session state is persisted only for non-clustered applications. A failure here is logged
        // so that the remaining teardown still runs.
        if (!config.isClustered())
          persist();
      }
      catch(java.lang.Throwable t)
      {
        m_traceLogger.log(Level.FINE, "Error persisting application state: " + t.getClass().getName() + " (" + t.getMessage() + ")");
      }

      // Request threads are stopped before sessions, servlets and listeners are torn down. This
      // way no request is still using them.
      shutdownThreads();

      destroySessions();

      destroyServlets();

      destroyContextListeners();

      destroyPersistenceUnitManager();

      // destroy the web classpath
      classLoader.close();

      // notify extension points of this occurrence
      if (ApplicationServer.serverExtensionProviders != null)
      {
        for (int j = 0; j < ApplicationServer.serverExtensionProviders.length; j++)
        {
          try
          {
            ApplicationServer.serverExtensionProviders[j].
                postDestroyHttpApplication((AttributeContainer) config, this);
          }
          catch (Throwable t)
          {
            log("Error thrown during serverExtensionProvider postDestroyHttpApplication", t);
          }
        }
      }

      // This clears the configuration's link to this instance once teardown is complete.
      config.setHttpApplication(null);

      log(ApplicationServer.VERSION+" Stopped");
    }
    finally
    {
      WebApplicationProtocol.POST_STOP.fire(this);

      // restore the previous container
      state.contextContainer = previousContainer;
    }
  }


  private void destroyContextListeners()
  {
    if (contextListeners != null)
    {
      // Listeners are notified in reverse order of declaration. A failing listener is logged and
      // the rest are still notified.
      for (int i = contextListeners.length-1; i >= 0; i--)
        try
        {
          contextListeners[i].contextDestroyed(
              new javax.servlet.ServletContextEvent(this));
        }
        catch (Throwable t)
        {
          log("Exception thrown during contextDestroyed", t);
        }

      contextListeners = null;
    }
  }


  /**
   * Destroys all the sessions assigned to this application.
   */
  private void destroySessions()
  {
    synchronized (sessions)
    {
      // The sessions are copied to an array first. Any removal from the map made while a session
      // is being invalidated then cannot disturb the loop.
      int count = sessions.size();
      DorbevelHttpSession[] list = new DorbevelHttpSession[count];
      sessions.values().toArray(list);

      for (int i = 0; i < count; i++)
        if (!list[i].getInvalidated())
          list[i].invalidateLocal();
    }
  }


  /**
   * Destroys all the servlets assigned to this application.
   */
  private void destroyServlets()
  {
    // The notifying map writes through to this map, so locking it guards the servlet instances as
    // well.
    synchronized (servletInstancesLock)
    {
      Iterator i = servletInstances.values().iterator();
      ServletInstanceInfo info;

      while (i.hasNext())
      {
        // Note that the following is done in order to filter out non-servlets
        try
        {
          info = (ServletInstanceInfo) i.next();
        }
        catch (ClassCastException e)
        {
          continue;
        }

        // Entries that carry a page are skipped here. JSP instances are destroyed through jspPages
        // below.
        if (info.page != null)
          continue;

        try
        {
          invokeLifecycleMethod(info.servlet, info.descriptor.getPreDestroyMethod());
          info.destroy();
        }
        catch (Throwable t)
        {
          log(
              "Error in servlet '" + info.name + "' destroy()",
              t);
        }

        // A shared servlet is also removed from the server, so it is no longer handed to other
        // applications.
        if (info.shared)
          site.server.removeSharedServlet(info.name);

        info.invalidated = true;
      }

      servletInstances.clear();
    }

    synchronized (jspPages)
    {
      Iterator i = jspPages.values().iterator();
      Object infoObject;
      JSPPage info;

      while (i.hasNext())
      {
        // Note that the following is done in order to filter out entries that are not JSPPages
        infoObject = i.next();
        if (!(infoObject instanceof JSPPage))
          continue;
        else
          info = (JSPPage) infoObject;

        try
        {
          if (info.instance != null)
            info.instance.destroy();
        }
        catch (Throwable t)
        {
          log("Error in JSP's destroy()", t);
        }
      }
    }

    if (filterInstances != null)
    {
      Iterator i = filterInstances.values().iterator();
      while (i.hasNext())
      {
        DorbevelFilterConfig filterconfig = (DorbevelFilterConfig) i.next();
        invokeLifecycleMethod(filterconfig.instance, filterconfig.descriptor.getPreDestroyMethod());
        filterconfig.instance.destroy();
      }
    }
    java.util.List listeners = config.getListeners();
    
    if(!listeners.isEmpty())
    {
		for( int ii = 0; ii < listeners.size(); ii++)
		{
			ListenerDescriptor ld = (ListenerDescriptor)listeners.get(ii);
			try
			{
				Class clz = Class.forName (ld.getClassName(), true, getClassLoader ());
				Object li = clz.newInstance ();
				invokeLifecycleMethod(li, ld.getPreDestroyMethod());
			}
        	catch (IllegalAccessException iae)
        	{
          		iae.printStackTrace ();
        	}
        	catch (ClassNotFoundException cfe)
        	{
          		cfe.printStackTrace ();
        	}
        	catch ( Exception e )
        	{
          		e.printStackTrace ();
        	}
    	}
    }
    
    if (securityFilter != null)
    {
      securityFilter.destroy();
    }
    securityFilter = null;
    filterInstances = null;
  }


  /**
   * Stops all threads that are serving requests of this application.
   */
  protected synchronized void shutdownThreads()
  {
    int maxTries = 10;
    ThreadGroup group = site.server.getThreadGroup();
    int count = group.activeCount();
    int tries = 0;
    // The thread list is a snapshot taken once. Threads that join the group later are never
    // examined. Unused slots stay null and are skipped.
    Thread[] threads = new Thread[count];
    group.enumerate(threads);

    // Rounds are spaced evenly over the stop timeout: with a timeout of 5000, each of the 10
    // rounds sleeps 500 before the next one. A timeout below 10 gives a sleep of 0, so the rounds
    // run back to back.
    int sleepTime = application.getStopTimeout() / maxTries;

    // Each round closes the input of the requests of this application;
    // later rounds also interrupt their threads and finally stop them.

    //-- loop until threads stop
    boolean threadsLeft;
    // The loop ends only when a full pass finds no live thread of this application still handling
    // one of its requests.
    do
    {
      tries++;
      threadsLeft = false;

      for (int i = 0; i < threads.length; i++)
      {

        if (threads[i] == null)
          continue;
        // The calling thread may itself be serving a request of this application, and it must not
        // close, interrupt or stop itself.
        if (threads[i] == Thread.currentThread())
          continue;

        if (!threads[i].isAlive())
          continue;

        DorbevelHttpServletRequest  request = null;
        DorbevelHttpServletResponse response = null;

        // Note that the following is done in order to filter out non-AS threads
        try
        {
          if (((ApplicationServerThread) threads[i]).httpHandler != null)
          {
            request = ((ApplicationServerThread) threads[i]).httpHandler.request;
            response = ((ApplicationServerThread) threads[i]).httpHandler.response;
          }
        }
        catch (ClassCastException e)
        {
          continue;
        }

        // Only threads whose current request belongs to this application are touched. Threads of
        // other applications in the shared group are left running.
        if ((request == null) || (request.application != this))
          continue;

        threadsLeft = true;

        try
        {
          if (request.in != null)
            request.in.close();
        }
        catch (IOException e)
        {
        }

        // Interrupting starts only once tries exceeds 10/2+2 = 7, that is from round 8. The first
        // seven rounds only close request input.
        if (tries > maxTries / 2 + 2)
          try
          {
            threads[i].interrupt();
          }
          catch (Exception e)
          {
          }

        // Throw a ThreadDeath so at least the finally's are processed
        if (tries > maxTries)
          try
          {

            m_traceLogger.log(Level.FINE, "Thread named: "+threads[i].toString()+" forcefully stopped");
            response.handleException(new Throwable("Application: "+name+" has been stopped forcefully."));
            threads[i].stop();
            threads[i] = null;
          }
          // Following catch handles the implicitly thrown ThreadDeath
          catch (ThreadDeath td)
          {
            m_traceLogger.log(Level.FINE, td.toString());
          }
          catch (Throwable t)
          {
            m_traceLogger.log(Level.FINE, t.toString());
          }
      }

      if (threadsLeft)
      {
        try
        {
          Thread.sleep(sleepTime);
        }
        catch (Throwable t)
        {
        } // Ignore exception
      }
    }
    while (threadsLeft); // Try again if there's still something left
  }


  /**
   * Indexed by HTTP status code from 1 to 999. It is allocated only when the first such page is
   * configured.
   */
  String[] errorPage;

  List exceptionPages;


  /**
   * Initializes error pages.
   */
  public void setErrorPages(List errorPages)
                             throws InstantiationException
  {
    if (errorPages.isEmpty())
      return;

    Iterator i = errorPages.iterator();

    while (i.hasNext())
    {
      ErrorPage ep = (ErrorPage) i.next();
      int errorCode = ep.getErrorCode();
      // Codes 1 to 999 index directly into a 1000-slot array, so a later page for the same code
      // replaces an earlier one. Other codes count only if an exception type is given. An entry
      // with neither is dropped.
      if ((errorCode > 0) && (errorCode < 1000))
      {
        if (errorPage == null)
          errorPage = new String[1000];
        errorPage[errorCode] = ep.getLocation();
      }
      else
      if (ep.getExceptionType() != null)
      {
        if (exceptionPages == null)
          exceptionPages = new ArrayList();
        // Exception pages are kept in declaration order.
        exceptionPages.add(ep);
      }
    }
  }


  // **********************************************************************
  // Filter support
  // **********************************************************************

  private Map filterInstances;

  Filter securityFilter;

   /**
   * Protected regions in this application.
   */
  protected ProtectedRegion[] protectedRegions;

  /**
   * Returns the protected region corresponding to the specified
   * URI and method.
   */
  public ProtectedRegion getProtectedRegion(ByteString uri, String method)
  {
    int pos = getProtectedRegionIndex(uri, method, 0);

    // A negative index means no region matches the URI and method. The search starts from the
    // first region.
    if (pos < 0)
    {
      return null;
    }
    else
    {
      return protectedRegions[pos];
    }
  }

}
