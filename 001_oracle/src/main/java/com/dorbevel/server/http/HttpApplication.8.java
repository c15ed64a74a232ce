package com.dorbevel.server.http;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.FilterMapping;
import com.dorbevel.server.http.deployment.ListenerDescriptor;
import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ByteStringCache;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.Filter;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequestAttributeListener;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionListener;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityUtil;
import oracle.security.jazn.oc4j.WebSSOAuthenticator;

/**
 * Internal abstraction of an application.
 */
public class HttpApplication implements HttpSessionContext, ServletContext,
    ContextContainer, JSPPageCompilationContext, AttributeContainer,
    ApplicationComponentCallBackIf, Refreshable
{
  /**
   * Shared prefix used to give filter mapping starts a leading slash.
   */
  static final ByteString SLASH_BYTESTRING = new ByteString ("/");

  HttpApplicationConfig config;
  // The application we are part of..
  protected Application application;

  // The default servlet name, taken from the servlet mapping that
  // could not be initialized as a regular mapping
  protected ByteString defaultServletName;

  // the default servlet instance
  protected ServletInstanceInfo defaultServletInstance;

  protected int jspTldCacheLevel;
  JspServletInstanceInfo jspServletInstance;

  /**
   * May be set to null by initServletMappings, despite this initial empty array.
   */
  protected ServletMapping[] servletMappings = new ServletMapping[ 0 ];

  // Authenticator for this app
  HttpAuthenticator authenticator;
  String contextPath;


  // If not null, contains the ServletInstanceInfos for the
  // servlets that are supposed to track the session events
  ServletInstanceInfo[] sessionTracker;
  // If not null, contains the ServletInstanceInfos for the
  // servlets that are supposed to track the request events
  ServletInstanceInfo[] requestTracker;
  RuntimeFilterMapping[] filterMappings;
  Filter securityFilter;
  boolean securityFilterInited = false;
  Map contentTypes;

  protected UserManager userManager;

  private static Logger m_traceLogger = TraceLogger.getLogger (HttpApplication.class);

  private boolean m_processAnnotations;

  private Map tagClassMap;

  protected ProtectedRegion[] protectedRegions;

  // Preloads servlet instances (and JSPs) that have been configured
  // for load-on-startup, in their load-on-startup order.

  public void initPreloadServlets ()
  {
    List   descriptors = config.getServlets();

    List preloadServlets = new ArrayList();
    for (int i=0; i<descriptors.size (); i++)
    {
      ServletDescriptor wd = (ServletDescriptor) descriptors.get(i);
      if (wd.getLoadOnStartup())
        preloadServlets.add (wd);
    }

    // add any JSPs to the list
    descriptors = config.getJSPs();
    for (int i=0; i<descriptors.size (); i++)
    {
      ServletDescriptor wd = (ServletDescriptor) descriptors.get(i);
      if (wd.getLoadOnStartup())
        preloadServlets.add (wd);
    }
    // Preload order comes from ServletDescriptor's natural ordering, with servlets and JSPs in one
    // sorted list.
    Collections.sort (preloadServlets);

    for (Iterator it = preloadServlets.iterator(); it.hasNext();)
    {
      ServletDescriptor wd = (ServletDescriptor) it.next();
      try
      {
        ServletInstanceInfo si = findServlet (new ByteString (wd.getName()));
        // A servlet that cannot be found is only logged, and the remaining servlets still load.
        if (si == null)
          log ("load-on-startup servlet "+wd.getName() +" not found");
      }
      catch (ServletException ex)
      {
        log ("Error preloading servlet",ex);
      }
    }
  }



  /**
   * Dispatch to a local servlet.
   *
   * @param path path to the servlet; anything from a ';' on is cut off.
   * If a query string is given here, it is set on the returned dispatcher.
   *
   * @param state the current thread state
   */

  public RequestDispatcher getLocalDispatcher (ByteString path, ThreadState state)
  {
    // Scans the raw bytes from path.offset. pos is the first '?' relative to the offset; a ';'
    // cuts the path there and moves end to it, which ends the loop. So a '?' after a ';' is never
    // seen, and the query keeps only what lies before the ';'. Example: "/a?x=1;s" gives uri "/a"
    // and query "x=1".
    byte[] data = path.data;
    int     pos = -1;
    int     end = path.offset + path.length;
    ByteString query = null;
    int i;
    for (i=path.offset; i < end; i++)
      switch (data [i])
      {
      case '?' :
        if  (pos == -1)
          pos = i - path.offset;
        break;
      case ';' :
        path = new ByteString (data, path.offset, i-path.offset);
        end  = i;
        break;
      }


    // With no ApplicationServerThread, the dispatcher gets a null request and response.
    ApplicationServerThread th = state.getApplicationServerThread();
    DorbevelHttpServletRequest thReq = (th != null ? th.httpHandler.request : null);
    DorbevelHttpServletResponse thResp = (th != null ? th.httpHandler.response : null);

    // If dispatching with the split query fails with an exception, control falls through and the
    // whole path, '?' included, is tried once more. A null dispatcher from the split uri is
    // returned as is, with no second try.
    if (pos >= 0)
    {
      ByteString uri = path.substring (0, pos);
      query  = path.substring (pos+1, path.length());

      try
      {
        RequestDispatcher rd = getRequestDispatcher (uri, thReq, thResp);
        if (rd == null)
          return null;

        if (rd instanceof ServletRequestDispatcher)
          ((ServletRequestDispatcher) rd).setQueryString (query);

        return rd;
      }
      catch (IOException ex)
      {
      }
      catch (ServletException ex)
      {
      }
    }

    try
    {
      return getRequestDispatcher (path, thReq, thResp);
    }
    catch (IOException ex)
    {
      return null;
    }
    catch (ServletException ex)
    {
      return null;
    }
  }



  private void initServletMappings ()
  {
    servletMappings = null;
    defaultServletName   = null;
    defaultServletInstance = null;

    List webMapping = config.getServletMappings();
    if (webMapping.isEmpty())
      return;

    List newServletMappings = new ArrayList();
    ByteStringCache bsc = application.getServer().byteStringCache;

    for (Iterator it = webMapping.iterator(); it.hasNext();)
    {
      // init runs on a clone, so each mapping is prepared for this context path without using the
      // instance held in config's list.
      ServletMapping wm = (ServletMapping) ((ServletMapping) it.next()).clone();
      // A mapping that fails init is kept as the default servlet name. If several fail, the last
      // one wins.
      if (wm.init (contextPath, bsc))
        newServletMappings.add(wm);
      else
      {
        defaultServletName = wm.getServletNameAsByteString();
      }
    }

    // servletMappings ends up null, never an empty array, when no mapping was usable. Readers must
    // check for null.
    if (newServletMappings.isEmpty())
    {
      servletMappings = null;
    }
    else
    {
      Collections.sort (newServletMappings);
      servletMappings = (ServletMapping[]) newServletMappings.toArray(new ServletMapping[newServletMappings.size()]);
    }
  }


  /**
   * Initialize the security filter, the filter mappings, the listeners
   * and the session and request trackers.
   */

  private void initDefaultServlets ()
    throws InstantiationException
  {
    // load the JAZN security filter
    if (SecurityUtil.isJAZN(userManager))
    {
    	// A newly obtained filter is marked as not yet initialized.
    	securityFilter = SecurityUtil.toJAZN (userManager).getFilter (config.getJAZNWebAppConfig());
    	securityFilterInited = false;
    }

    // <filter-mapping>
    List filterMappings = config.getFilterMappings ();
    if (!filterMappings.isEmpty())
    {
      int _idxUrlPatternFilterPattern   = 0;
      int _idxServletNameFilterPattern   = 0;

      // Counts the URL-pattern mappings first. Servlet-name mappings are then placed from that
      // count upward, and URL-pattern mappings from 0, each group keeping its config order.
      // Example: [name, url, url] puts the urls at 0 and 1 and the name at 2.
      for (int i = 0; i < filterMappings.size(); i++)
        if (((FilterMapping) filterMappings.get(i)).getURLPattern () != null)
          _idxServletNameFilterPattern++;

      RuntimeFilterMapping [] _filterMappings =
          new RuntimeFilterMapping[filterMappings.size()];

      int _idx = 0;
      for (int i = 0; i < _filterMappings.length; i++)
      {
        FilterMapping webMapping = (FilterMapping) filterMappings.get (i);

        // URL-pattern mappings come first, servlet-name mappings after them
        if (webMapping.getURLPattern () == null)
          _idx = _idxServletNameFilterPattern++;
        else
          _idx = _idxUrlPatternFilterPattern++;
        _filterMappings[_idx] = new RuntimeFilterMapping ();

        FilterDescriptor wf = config.getFilter (webMapping.getFilterName ());
        // This throws an Error, not the declared InstantiationException, so callers catching only
        // the checked type will not see it.
        if (wf == null)
          throw new InstantiationError ("No filter named '"+webMapping.getFilterName ()+"' as specified by filter-mapping found in the web-app");

        _filterMappings[_idx].filter = wf;

        String urlPattern = webMapping.getURLPattern ();
        String servletName = webMapping.getServletName ();
        if (servletName != null)
          _filterMappings[_idx].servletName = application.getServer().byteStringCache.getByteString (servletName);

        // A servlet-name mapping has no URL pattern and is treated as matching every path.
        if (urlPattern == null)
          urlPattern = "*";

        if ( urlPattern.equals("*") ||
             urlPattern.equals("/*") ||
             urlPattern.equals("/*.*") )
        {
          // match everything, it's enough to leave _filterMappings[_idx].start = null
        }
        else
        {
          int wildcardPos = urlPattern.indexOf('*');
          if (wildcardPos < 0)
          {
            // only a path to be matched
            _filterMappings[_idx].start = application.getServer().byteStringCache.getByteString (urlPattern);
          }
          else
          {
            if (wildcardPos == urlPattern.length()-1)
            {
              // match the front-substring
              _filterMappings[_idx].start = application.getServer().byteStringCache.getByteString (urlPattern.substring (0, wildcardPos));
            }
            else
            {
              // match front and back
              _filterMappings[_idx].start = application.getServer().byteStringCache.getByteString (urlPattern.substring (0, wildcardPos));
              _filterMappings[_idx].end   = application.getServer().byteStringCache.getByteString (urlPattern.substring (wildcardPos+1));
            }
          }
        }

        if (_filterMappings[_idx].start != null)
        {
          if (_filterMappings[_idx].start.length == 0)
            _filterMappings[_idx].start = null;
          else if (_filterMappings[_idx].start.length == 1 && _filterMappings[_idx].start.data[_filterMappings[_idx].start.offset] == '/')
            _filterMappings[_idx].start = null;
          else if (_filterMappings[_idx].start.data[_filterMappings[_idx].start.offset] != '/')
            _filterMappings[_idx].start = SLASH_BYTESTRING.concat (_filterMappings[_idx].start);
        }

        _filterMappings[_idx].dispatchMode = webMapping.getDispatchMode();
      }

      this.filterMappings = _filterMappings;
    }

    //
    // Handle listeners, including those declared in JSP tag libraries
    //
    List listeners = config.getListeners();
    listeners = addJspTldListeners (listeners);

    if (!listeners.isEmpty())
    {
      for (int i=0; i<listeners.size(); i++) {
        ListenerDescriptor descriptor = (ListenerDescriptor) listeners.get(i);
        try
        {
          // Loads and initializes the class through the application's class loader, so listener
          // classes from the web-app are found.
          Class listenerClazz = Class.forName (descriptor.getClassName(), true, getClassLoader());
          Object inst = listenerClazz.newInstance();

          // One instance may implement several listener interfaces and is registered for each. An
          // instance that implements none is rejected.
          boolean hit = false;
          if (inst instanceof ServletContextListener)
          {
            addServletContextListener( (ServletContextListener) inst );
            hit = true;
          }
          if (inst instanceof ServletContextAttributeListener)
          {
            addServletContextAttributeListener( (ServletContextAttributeListener) inst );
            hit = true;
          }
          if (inst instanceof HttpSessionListener)
          {
            addSessionListener( (HttpSessionListener) inst );
            hit = true;
          }
          if (inst instanceof HttpSessionActivationListener) 
          {
            addSessionActivationListener( (HttpSessionActivationListener) inst );
            hit = true;
          }
          if (inst instanceof HttpSessionAttributeListener)
          {
            addSessionAttributeListener( (HttpSessionAttributeListener) inst );
            hit = true;
          }
          if (inst instanceof ServletRequestListener)
          {
            addRequestListener( (ServletRequestListener) inst );
            hit = true;
          }
          if (inst instanceof ServletRequestAttributeListener)
          {
            addRequestAttributeListener( (ServletRequestAttributeListener) inst );
            hit = true;
          }
          if (!hit)
          {
            throw new InstantiationException ("Listener class '"+descriptor.getClassName()+"' was dit not implement 'javax.servlet.ServletContextListener', 'javax.servlet.ServletContextAttributeListener', 'javax.servlet.http.HttpSessionListener', 'javax.servlet.http.HttpSessionAttributeListener' 'javax.servlet.ServletRequestListener', or 'javax.servlet.ServletRequestAttributeListener'");
          }
        }
        catch (IllegalAccessException ex)
        {
          throw new InstantiationException ("Error loading listener '"+descriptor.getClassName()+"', it could not be instantiated due to access problems: "+ex.getMessage());
        }
        catch (ClassNotFoundException ex)
        {
          throw new InstantiationException ("Error loading listener '"+descriptor.getClassName()+"', class not found");
        }
      }
    }

    //
    // Handle session trackers.
    //

    {
      List trackerConf = config.getSessionTrackers();
      if (trackerConf.size() > 0)
      {
        List sessionTracker = new ArrayList();
        // The try is the loop body. A ServletException skips only that tracker, but a missing
        // servlet throws InstantiationException out of the whole method. If no tracker is found,
        // the field keeps its earlier value.
        for (int i=0; i<trackerConf.size(); i++ )
        try {
          String servletName = (String) trackerConf.get( i );
          ServletInstanceInfo si = findServlet( new ByteString( servletName ) );
          if ( si == null ) {
            throw new InstantiationException( "session-tracker servlet '" + servletName + "' not found" );
          } else {
            sessionTracker.add( si );
          }
        }
        catch( ServletException ex ) {
          // ignored, the tracker is skipped
        }

        if (sessionTracker.size() > 0 )
          this.sessionTracker = (ServletInstanceInfo[])sessionTracker.toArray( new ServletInstanceInfo[ sessionTracker.size()] );
      }
    }

    //
    // Handle Request trackers.
    //

    {
      List trackerConf = config.getRequestTrackers();
      if (trackerConf.size() > 0)
      {
        List requestTracker = new ArrayList();
        // Same rules as the session trackers: a ServletException skips the entry, and a missing
        // servlet aborts the method.
        for (int i=0; i<trackerConf.size(); i++ )
        try {
          String servletName = (String) trackerConf.get( i );
          ServletInstanceInfo si = findServlet( new ByteString( servletName ) );
          if ( si == null ) {
            throw new InstantiationException( "request-tracker servlet '" + servletName + "' not found" );
          } else {
            requestTracker.add( si );
          }
        }
        catch( ServletException ex ) {
          // ignored, the tracker is skipped
        }

        if (requestTracker.size() > 0 )
          this.requestTracker = (ServletInstanceInfo[])requestTracker.toArray( new ServletInstanceInfo[ requestTracker.size()] );
      }
    }

  }

  private void buildTldCache (JspInterface ojsp) throws InstantiationException {
    // The global TLD cache is built only once for the whole server, by the first application that
    // finds it missing. The per-application cache is built only when a JSP cache directory is
    // configured.
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel)) {
      if (ApplicationServer.getInstance().getGlobalTldCache() == null) {

        if (this.application.getServer().getVerbosityLevel() > 3) {
          m_traceLogger.log (Level.FINE, "Building Global TagLibrary Persistent Cache");
        }

        ApplicationServer.getInstance().buildGlobalTldCache (ojsp, jspTldCacheLevel, this.getRealPath("/"));
      }

      URL jspCacheDirectory = config.getJSPCacheDirectoryURL();

      // Build the application cache
      try {
        if (jspCacheDirectory != null) {
          if (this.application.getServer().getVerbosityLevel() > 3) {
            m_traceLogger.log (Level.FINE, "Building Application TagLibrary Persistent Cache for "+config.getName());
          }

          Object applicationTldCache =  ojsp.newApplicationCache(
            /* real path */ this.getRealPath("/"),
            /* loader */
            this.getClassLoader(),
            /* jsp directory */
            jspCacheDirectory,
            /* verbosity */
            this.application.getServer().getVerbosityLevel(),
            /* Tld Cache Access level */
            jspTldCacheLevel);
          config.setTldCache(applicationTldCache);
        }
      } catch (Throwable t) {
          HttpMessages.warningApplicationTldCacheBuildFailure(config.getName(), t);
      }
    }
  }

  public Map getTagClassMap() {
    // Returns null when annotation processing is off. With the TLD cache in use, the map is
    // fetched once from the JSP interface and reused. Without the cache, it is the map filled in
    // by getJspTldListeners.
    if (!m_processAnnotations) {
      return null;
    }
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel)) {

      JspInterface ojsp = null;
      if (jspServletInstance == null) {
        try {
          ojsp = JspServletInstanceInfo.getJspInterfaceInstance();
        }
        catch (Throwable t) {
          HttpMessages.warningApplicationTldCacheBuildFailure(config.getName(), t);
          // A failure here returns null without caching anything, so the next call tries again.
          return null;
        }
      } else {
        ojsp = jspServletInstance;
      }
      if (this.tagClassMap == null) {
        this.tagClassMap = ojsp.getTagClassMap();
      }
    }
    return (this.tagClassMap);
  }

  private List addJspTldListeners (List listeners) throws InstantiationException {
    List tldListeners = getJspTldListeners();

    if (!tldListeners.isEmpty ()) {
      tldListeners = getTldListenerDescriptors(tldListeners);
      // When config returned a non-empty list, the TLD listeners are appended into that same list
      // object. Otherwise a new list is made.
      if (!listeners.isEmpty())
        listeners.addAll(tldListeners);
      else
        listeners = new ArrayList(tldListeners);
    }
    return listeners;
  }


  private List getJspTldListeners() throws InstantiationException {
    JspInterface ojsp = null;
    if (jspServletInstance == null) {
       ojsp = JspServletInstanceInfo.getJspInterfaceInstance();
    } else {
      ojsp = jspServletInstance;
    }
    List tldListeners = new ArrayList();
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel)) {
      // Set up the cache if necessary
      buildTldCache(ojsp);
      try {
        tldListeners = ojsp.getTldListeners(config.getTldCache());
      }
      catch (Throwable t) {
        m_traceLogger.log (Level.FINE, "IO error obtaining listeners from Tag Library Descriptor Cache : "+t.getMessage(), t);
      }
    } else {
      if (m_processAnnotations) {
        // A new map is handed over to be filled with tag classes only when annotations are
        // processed. Otherwise the current tagClassMap, possibly null, is passed.
        this.tagClassMap = new HashMap();
      }
      tldListeners = ojsp.getJspTaglibListeners(
        /* real path */ this.getRealPath("/"),
        /* loader */
        this.getClassLoader(),
        /* tag class map */
        tagClassMap);
    }
    return tldListeners;
  }

  // Looks up the content type by the extension after the last '.'
  public String getMimeType (String path)
  {
    int pos;
    // The extension is everything after the last '.', even across a '/'. A path with no '.' gives
    // null.
    if ((pos = path.lastIndexOf('.')) >= 0)
    {
      ContentType type = (ContentType) contentTypes.get (new ByteString (path.substring (pos+1)));
      if (type != null)
        return type.name;
    }
    return null;
  }

  void setContentTypes (Map contentTypes)
  {
    this.contentTypes = contentTypes;
  }

  private void initAuthenticator()
    throws InstantiationException
  {
    // Always use a new instance of the authenticator
    if (config.getSSOAuth())
    {
    	WebSSOAuthenticator ssoAuthenticator = new WebSSOAuthenticator ();
      authenticator = ssoAuthenticator;
    }
    else
    {
      authenticator = null;
      if (SecurityUtil.isJAZN(userManager))
      {
      	authenticator = SecurityUtil.toJAZN(userManager).getHttpAuthenticator(
      	  config.getJAZNWebAppConfig(), config.getAuthMethod());
      }
      if (authenticator == null)
      {
        // 4: form, 8: client certificate, 2: no authentication
        if (config.getAuthMethod() == 4)
        {
          authenticator = new FormHttpAuthenticator
            (config.getFormLoginPage (), config.getFormErrorPage ());
        }
        else if (config.getAuthMethod () == 8)
        {
          authenticator = new CertificateHttpAuthenticator ();
        }
        else if (config.getAuthMethod() != 2)
        {
          BasicHttpAuthenticator basicAuthenticator = new BasicHttpAuthenticator ();
          basicAuthenticator.setRealm (config.getRealm ());
          authenticator = basicAuthenticator;
        }
      }
    }
  }


  public void initAccessController()
    throws InstantiationException
  {
    // build the protected regions from the security constraints
    List securitys = config.getSecurityConstraints();
    // No security constraints gives null protectedRegions, not an empty array.
    if (securitys.size () == 0)
    {
      protectedRegions = null;
      return ;
    }

    List regions = new ArrayList();
    for (Iterator it = securitys.iterator(); it.hasNext();)
    {
      SecurityConstraint constraint = (SecurityConstraint) it.next();

      List resColls = constraint.getResourceCollections();
      for (int i = 0; i < resColls.size (); i++)
      {
        ResourceCollection resColl = (ResourceCollection) resColls.get(i);

        // Iterate through every URLPattern.
        List vec = resColl.getURLPatterns();
        // One region is built for every URL pattern of every resource collection of every
        // constraint, in config order.
        for (int x = 0; x < vec.size (); x++)
        {
          ProtectedRegion region = new ProtectedRegion();
          String pattern = (String) vec.get (x);

          int wildcardPos = pattern.indexOf('*');
          if (wildcardPos < 0 )
          {
            region.prefix = application.getServer().byteStringCache.getByteString (pattern);
            region.hasWildCard = false;
            // An exact pattern applies to all methods only when it is "/" itself.
            if (pattern.equals ("/"))
              region.allMethods = true;
            else
              region.allMethods = false;
          }
          else
          {
            if (wildcardPos == pattern.length()-1)
            {
              region.prefix = application.getServer().byteStringCache.getByteString (
                  pattern.substring(0, wildcardPos > 1 && pattern.charAt (wildcardPos-1) == '/' ? wildcardPos-1 : wildcardPos)
              );
              region.hasWildCard = true;
              if (wildcardPos == 1)
                region.allMethods = true;
              else
                region.allMethods = false;
            }
            else
            {
              region.prefix = application.getServer().byteStringCache.getByteString (pattern.substring (0, wildcardPos));
              region.suffix = application.getServer().byteStringCache.getByteString (pattern.substring (wildcardPos+1));
              if (wildcardPos == 0)
                region.hasWildCard = true;
              else
                region.hasWildCard = false;
              region.allMethods = false;
            }
          }

          region.method = resColl.getMethodMask ();
          region.constraint = constraint;

          // requiresSSL is only ever set to true here, for any non-zero transport guarantee.
          if (constraint.getTransportGuarantee() != 0)
            region.requiresSSL = true;

          regions.add (region);
        }

      }

    }

    protectedRegions = (ProtectedRegion[]) regions.toArray (new ProtectedRegion[regions.size()]);
  }


}
