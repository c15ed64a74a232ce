package com.dorbevel.server.http;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;
import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.server.http.deployment.TagLibraryUse;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.StringUtils;
import com.dorbevel.xml.XMLConfig;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.servlet.Filter;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;

public class HttpApplication implements HttpSessionContext,
    ServletContext, ContextContainer,
    JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf, Refreshable {

  boolean shared;

  HttpApplicationConfig config;
  protected List restartHookList;
  protected ArrayList invalidateSessions  = new ArrayList(3);
  protected Application application;
  protected int jspTldCacheLevel;
  protected final HashMap jspPages = new HashMap();
  
  private File libraryContextFile;
  private FileDependency[] libraryContextContent;
  private int libraryContextCheckCount;

  private File tldContextFile;
  private FileDependency[] tldContextContent;
  private int tldContextCheckCount;

  protected boolean development;
  protected TagLibraryStorage tagLibraryStorage;

  String contextPath; // context path
  Map sessions = new HashMap();

  HttpSite site;

  String name; // web-app name
  protected UserManager userManager;
  private PolicyClassLoader classLoader;
  private Map libraries;

  protected Map roles;
  
  protected RequestDispatcherCache[] requestDispatcherCache = new RequestDispatcherCache[10];

  private FileDependency[] webClasses;  // Used to store contents of /web-app/WEB-INF/classes directory 
  private boolean descriptorUpdated=false; // used to change status of application descriptor files updates
  private boolean userManagerUpdated=false; // used to change status of user manager updated
  private boolean invalidateApplication=false; // used to mark if application should be invalidated. This will happen if library content change
  private Map filterInstances;

  public TagLibraryArchive getTagLibContext(String contextPath, String siteRelativeURI) throws InstantiationException {
    List tags = config.getTagLibraries();
    for (int i = 0; i < tags.size(); i++) {
      TagLibraryUse use = (TagLibraryUse)tags.get(i);

      // take me to the right location...
      if (use.getURI().equals(siteRelativeURI)) {
        if (use.getLocation() != null) {
          // The first matching taglib URI wins. A location without a leading '/' is made
          // site-absolute.
          siteRelativeURI = use.getLocation();
          if (!siteRelativeURI.startsWith("/")) siteRelativeURI = "/"+siteRelativeURI;
        }
        break;
      }
    }

    String url = null;

    boolean tagLocal = false;

    try {
      // -----------------------------------------------------------------------
      // ok so now I have the 'path' to use, but it can come in 3 flavours:
      //   a) Absolute URL
      //   b) Local URL (relative to context)
      //   c) WAR context/jar/tar (local jar/tar relative to context)
      // -----------------------------------------------------------------------
      if (siteRelativeURI.indexOf(":/") < 0) {
        tagLocal = true;


        String req = siteRelativeURI;

        // try resolving req
        if (!req.startsWith("/"))
          req = contextPath.substring(0, contextPath.lastIndexOf('/')+1) + req;


        // A path not naming an archive or a .tld file is taken as a directory and gets a trailing
        // '/'.
        if (!req.endsWith("/") && !req.endsWith(".jar") && !req.endsWith(".war")
             && !req.endsWith(".zip") && !req.endsWith(".ear") && !req.endsWith(".tld"))
          req += "/";

        req = getRealPath(req);

        // If no real path exists, url stays null and is passed on as null.
        if (req != null)
          url = new File(req).toURL().toExternalForm();
      } else
        url = new URL(siteRelativeURI).toExternalForm();    // just to force it to be a correct URL
    } catch (MalformedURLException mue) {
      throw new InstantiationException("Error loading taglib at "+siteRelativeURI+", invalid URL: "+mue.getMessage());
    }

    if (tagLocal) {
      if (tagLibraryStorage == null)
        tagLibraryStorage = new TagLibraryStorage(getClassLoader(), libraries, application);

      // Local taglibs use a storage created on first use, shared by later calls. In development
      // mode this application is passed along as the compilation context; otherwise null is
      // passed.
      return tagLibraryStorage.getTagLibContext(siteRelativeURI, config.getContext(), url, (config.isDevelopment() ? this : null));
    } else
      return site.server.getTagLibContext(url, (config.isDevelopment() ? this : null));
  }


  public String[][] getSessionIDs() {
    String[][] ids;
    synchronized(sessions) {
      // The ids are copied under the sessions lock. Each row is [session id, user name or null].
      ids = new String[sessions.size()][];
      int j = 0;
      for(Iterator i = sessions.values().iterator(); i.hasNext(); ) {
        DorbevelHttpSession s = (DorbevelHttpSession) i.next();
        ids[j] = new String[2];
        ids[j][0] = s.getId();
        ids[j][1] = s.user == null ? null : s.user.getName();
        j++;
      }
    }
    return ids;
  }
  
  public HttpSessionRuntimeInfo getSessionByID(String id) {
    synchronized (sessions) {
      // Sessions are keyed by ByteString, so the id is wrapped before lookup.
      DorbevelHttpSession s = (DorbevelHttpSession)  sessions.get(new ByteString(id));
      if (s != null) {
        return s.getRuntimeInfo();
      } else {
        return null;
      }
    }
  }
  
  
  public void flushTagLibrary(String uri) {
    if (tagLibraryStorage == null)
      return;
    
    tagLibraryStorage.flush(uri);
  }

  public synchronized boolean isUserInRole(User user, String role,AddressContainer remoteAddress) {
    ApplicationServerThread currThread = ThreadState.getInheritableCurrentState().getApplicationServerThread();
    
    if (currThread.servletInfo != null) {
      //check if actually have a servletReference in com.dorbevel.server.http.deployment
      ServletConfig config = currThread.servletInfo.config;
        
      ServletDescriptor current = this.config.getServletDescriptor(config.getServletName(), false);
      List currentlyAllowed = null;
      if (current != null) {
        currentlyAllowed = current.getSecurityRoleReferences();        
        // map a referenced role name to the real role it links to
        if (currentlyAllowed != null) {
          for (int i = 0; i < currentlyAllowed.size(); i++) {
            SecurityRoleReference ref = (SecurityRoleReference)currentlyAllowed.get(i);
            // Reference names match case-insensitively. Every matching reference is applied in
            // turn, so a later one overrides an earlier one.
            if (ref.getName().equalsIgnoreCase(role))
              role = ref.getLink();
          }
        }
      }
    }
    
    if (roles == null) 
      roles = new HashMap();

    RuntimeSecurityRole runtime = (RuntimeSecurityRole)roles.get(role);
    if (runtime != null) {
      return runtime.impliesUser(user, remoteAddress);
    }
    
    SecurityRole sec = this.config.getSecurityRole(role);
    // Unknown roles return false and are not cached, so the descriptor is consulted again on each
    // call.
    if (sec == null)
      return false;
    
    Set asSet = new HashSet();
    asSet.add(sec);
    runtime = new RuntimeSecurityRole(userManager, asSet);
    
    // Resolved roles are cached by name; the method is synchronized because the map is created and
    // filled here.
    roles.put(role, runtime);
    return runtime.impliesUser(user, remoteAddress);
  }

  public Application getApplication() {
    return application;
  }

  public synchronized void addRestartHook(HttpSite site, String servletName) {
    if (restartHookList == null) 
      restartHookList = new ArrayList();

    // The list holds interleaved pairs: site first, then servlet name.
    restartHookList.add(site);
    restartHookList.add(servletName);
  }

  protected void fireRestartHooks() {
    if (restartHookList == null)
      return;

    while (!restartHookList.isEmpty()) {
      application.getServer().getThreadPool().launch(new HttpApplicationRestarter(this, (HttpSite)restartHookList.get(0), new ByteString(restartHookList.get(1).toString())));

      // Removing index 0 twice drops both halves of the pair just launched.
      restartHookList.remove(0);
      restartHookList.remove(0);
    }
  }

  public String getContextPath() {
    return contextPath;
  }

  public ByteString getContextPathByteString() {
    return application.getServer().byteStringCache.getByteString(contextPath);
  }

  protected boolean isClustered() {
    return this.config.isClustered();
  }

  public boolean isShared() {
    return shared;
  }

  public void timeoutJSPs() {
    if (config.getJSPTimeout() > 0) {
      // The JSP timeout is in seconds. For example, a timeout of 60 evicts pages unused for more
      // than 60000 ms.
      long acceptableTime = HttpDateFormat.currentTimeMillis() - (config.getJSPTimeout() * 1000);

      synchronized (jspPages) {
        Iterator i = jspPages.entrySet().iterator();

        while (i.hasNext()) {
          Map.Entry ee = (Map.Entry)i.next();

          Object obj = ee.getValue();
          if (!(obj instanceof JSPPage))
            continue;

          JSPPage entry = (JSPPage)ee.getValue();

          // lastUsed of 0 means the entry was never stamped. It is stamped now instead of being
          // evicted, so it gets a full timeout period. A time ahead of the current time is also
          // pulled back to now.
          if (entry.lastUsed > 0 && entry.lastUsed < acceptableTime) {
            // Removal goes through the iterator so the map can change while it is being walked.
            i.remove();

            if (entry.instance != null) {
              entry.instance.destroy();
              entry.instance = null;
            }
          } else if (entry.lastUsed == 0 || entry.lastUsed > HttpDateFormat.currentTimeLong)
            entry.lastUsed = HttpDateFormat.currentTimeLong;
        }
      }
    }
  }

  public File getClassFile(Class clazz, boolean java) {
    // For example, a.b.C maps to the resource a/b/C.class, or a/b/C.java when java is true.
    String n = clazz.getName().replace('.', '/');
    n = n + (java ? ".java" : ".class");

    return ClassLoaderQuery.getResourceAsFile(classLoader, false, n);
  }

  public String jspPageNameEncode(String msg, JSPPage whos) {
    if (msg.indexOf("__jspPage") < 0)
      return msg;

    String delims = ":() .-/\\";
    String sep = System.getProperty("line.separator");

    StringBuffer sb = new StringBuffer();
    // Splits on CR, LF and the platform separator, so blank lines disappear. Each kept line is
    // re-ended with the platform separator.
    StringTokenizer st = new StringTokenizer(msg, "\r\n"+sep);
    boolean msgHasJspClassName;
    while (st.hasMoreElements()) {
      String line = st.nextToken();

      msgHasJspClassName = msg.indexOf("__jspPage") >= 0;

      if (msgHasJspClassName) {
        // remove any references to the JSP page classes and replace them with the
        // request URL the user used to map to.  And if the line of the servlet class
        // has a line # included, we replace it with the JSP line where possible.

        JSPPage p = null;
        String s = null;

        int linenum = -1;

        StringTokenizer st2 = new StringTokenizer(line, delims);
        boolean firstToken = true;
        while (st2.hasMoreElements()) {
          // each token is either a line number, a JSP page class name or something else
          String token = st2.nextToken();
          // Only the first numeric token becomes the line number. Tokens are never empty, so
          // charAt(0) is safe.
          if (Character.isDigit(token.charAt(0)) && linenum < 0) {
            try {
              linenum = Integer.parseInt(token);

              // a line number as first token belongs to the overriding page
              if (firstToken && whos != null) {
                // A line number in the first token is attributed to the page that was passed in.
                s = whos.requestURI;
                p = whos;
              }
            } catch (Throwable ohwell) {}
          } else if (token.indexOf("__jspPage") >= 0) {
            // if whoevers changed, we look.  If not, there's no point in looking up
            // the pageClassName
            if (whos == null || !token.equals(whos.pageClassName)) {

              synchronized (jspPages) {
                Iterator i = jspPages.entrySet().iterator();
                while (i.hasNext()) {
                  Map.Entry ee = (Map.Entry)i.next();

                  Object obj = ee.getValue();
                  if (!(obj instanceof JSPPage))
                    continue;

                  JSPPage entry = (JSPPage)ee.getValue();

                  // If several pages share the class name, the last one found wins. Its map key is
                  // used as the replacement text.
                  if (entry.pageClassName.equals(token)) {
                    s = ee.getKey().toString();
                    p = entry;
                  }
                }
              }
            } else {
              s = whos.requestURI;
              p = whos;
            }
          }
          firstToken = false;
        }

        // if we have a possible JSP page
        if (p != null) {
          // if we were able to get a line number, lookup the line
          if (linenum > 0) {
            // Only positive line numbers are mapped, and the suffix is added only when a JSP line
            // was found.
            int jspLine = p.getJSPLine(linenum);
            if (jspLine > 0)
              line = line+" (JSP page line "+jspLine+")";
          }

          // and do the replace, too
          line = StringUtils.replace(line, p.pageClassName, s);
        }
      }

      sb.append(line);
      sb.append(sep);
    }

    return sb.toString();
  }

  public ClassLoader getClassLoader() {
    return this.classLoader;
  }

  public synchronized void hasChanged(List needsRefreshing) {
    // If any of the web application component(library dir, tld lib, web-app classes or descriptors)
    // has been updated, mark application should invalidate application
    if (isLibUpdated()||isTldUpdated()||isWebClassesUpdated()||isDescriptorsUpdated()) {
      invalidateApplication= true;
    }
    // If user manager has been updated, mark user manager for refreshing
    if (isUserManagerUpdated()) 
      userManagerUpdated=true;

    if (invalidateApplication||userManagerUpdated)
      needsRefreshing.add(this);
  }
  
  public void refresh() {   
    // refresh user manager
    if (userManagerUpdated) {
      try {
        userManager.update();
        // The access controller is rebuilt here only when the application is kept. An invalidated
        // application is recreated instead.
        if (!invalidateApplication) {
          //Update access controller if application will not be recreated
          initAccessController();
        }
      } catch (InstantiationException e) {
          log("Unable to refresh the user manager for web application: "+name); 
      }
    }
    // application will be invalidated if one of web-apps component
    // (web-apps descriptors, taglib, library dir or web classes) changes
    if (invalidateApplication) {
      if (descriptorUpdated) {
        // pass the updated web-app descriptors to the application
        application.updateWebApplicationConfigs((HttpApplicationDescriptor)config);
        // update time stamp of the web-app descriptors
        try {
        ((XMLConfig)config).initLastModifieds();
        } catch (InstantiationException ie) {
          log("Unable to update time stamp for web application: "+name+"'s descriptors");
        }
      }
      site.getServer().invalidateHttpApplications(new HttpApplicationReference(application.getName(), name));
    }
    // after refreshing all update flags are reset
    userManagerUpdated=false;
    descriptorUpdated=false;
    invalidateApplication = false;
  }

  // check if user manager has been updated
  private boolean  isUserManagerUpdated() {
    // This sets userManagerUpdated itself as well as returning true.
    if (userManager != null && userManager.isUpdated()){
      userManagerUpdated = true;
      return true;
    }
    else
      return false;
  }
  // check if the web-app descriptors have been updated
  private boolean  isDescriptorsUpdated() {
    HttpApplicationDescriptor checkDescriptors= (HttpApplicationDescriptor)config;
    if (checkDescriptors.isUpdated()) {
      descriptorUpdated = true;
      return true;
    }else
      return false;
  }
  // check to see if web-app classes has changed
  private boolean isWebClassesUpdated() {
    // Only files recorded in webClasses are compared, so a class file added later is not detected.
    // A deleted file reads lastModified 0 and counts as changed.
    for (int i=0;i<webClasses.length;i++) {
      if (webClasses[i].file.lastModified()!=webClasses[i].lastModified)
        return true;
    }
    return false;
  }
  
  private void findClassFiles(File webClassesDir, ArrayList classList) {
      
      // listFiles returns null for a non-directory or on an I/O error; such entries are skipped.
      File[] files=webClassesDir.listFiles();
      if (files==null)
          return;
      for (int i=0;i<files.length; i++) {
          File f=new File(webClassesDir,files[i].getName());
          if (f.isDirectory()) {
              findClassFiles(f,classList);
          }else {
              if (files[i].getName().endsWith(".class")) {
                  classList.add(files[i]);
              }
          }
      }
  }
  // libraryContextCheckCount is incremented each time isLibUpdated is called;
  // the actual check is only done every sixth call, after which the count is reset.
  // libraryContextContent holds the files of the lib directory; if one of them
  // has been added, removed or modified, return true.
  private boolean isLibUpdated() {
    // The directory is only scanned on every sixth call; the five calls before it return false.
    // The counter is reset after it reaches 5.
    if (libraryContextCheckCount++ < 5)
      return false;
    else
      libraryContextCheckCount=0;
    // gradually decrease the hit counts of the cached request dispatchers
    if (requestDispatcherCache != null) {
      // Each scan also decays dispatcher hit counts by one, never below zero. The walk stops at
      // the first empty slot, so slots are expected to be filled from index 0.
      for (int j = 0; j < 10; j++) {
        RequestDispatcherCache cache = requestDispatcherCache[j];

        if (cache == null) break;

        if (cache.hits > 0) cache.hits--;
      }
    }
    
    if (libraryContextFile != null) {
      // With no snapshot taken, only the directory's appearance counts as a change.
      if (libraryContextContent == null)
        return (libraryContextFile.exists());

      if (!libraryContextFile.exists())
        return true;  // this one has disappeared

      File[] files = libraryContextFile.listFiles();

      if (files != null && files.length != libraryContextContent.length)
        return true;

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (libraryContextContent == null || libraryContextContent[i] == null)
            return true;

          if (!files[i].equals(libraryContextContent[i].file))
            return true;

          if (files[i].lastModified() != libraryContextContent[i].lastModified)
            return true;
        }
      }
    }

    return false;
  }

  /**
   * A check for if the TLD context directory has been updated.
   */
  private boolean isTldUpdated() {
    // Above cache level 1 the TLD directory is never rescanned.
    if (jspTldCacheLevel > 1)
      return false;

    if (tldContextCheckCount++ < 5)
      return false;
    else
      tldContextCheckCount = 0;

    if (tldContextFile != null) {
      if (tldContextContent == null)
        return (tldContextFile.exists());

      if (!tldContextFile.exists())
        return true;  // this one has disappeared

      File[] files = JspServletInstanceInfo.listUnjarredTldFiles(tldContextFile, jspTldCacheLevel);

      if (files != null && files.length != tldContextContent.length)
        return true;

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (tldContextContent == null || tldContextContent[i] == null)
            return true;

          if (!files[i].equals(tldContextContent[i].file))
            return true;

          if (files[i].lastModified() != tldContextContent[i].lastModified)
            return true;
        }
      }
    }

    return false;
  }

  public void setSessionAttribute(String id, String name, Object value) {
    HttpSession has;
    synchronized(this) {
      has = (HttpSession) sessions.get(id);
    }
    if (has != null)
      has.setAttribute(name, value);
  }

  public void invalidateSessions(Collection sessionIDs) {
    Iterator i = sessionIDs.iterator();
    while (i.hasNext()) {
      HttpSession sess;
      synchronized(this) {
        // The session is only looked up under the lock; invalidate runs outside it, so its
        // callbacks do not hold this monitor.
        sess = (HttpSession) sessions.get(i.next());
      }
      if (sess != null)
        sess.invalidate();
    }
  }

  public synchronized DorbevelFilterConfig getFilterConfig(FilterDescriptor fdesc) throws InstantiationException, ServletException {
    if (filterInstances == null)
        filterInstances = new HashMap();
        
    // One filter instance per filter name. The method is synchronized, so concurrent callers
    // cannot create two.
    DorbevelFilterConfig eval = (DorbevelFilterConfig) filterInstances.get(fdesc.getName());
    if (eval != null)
        return eval;
        
    
    eval = new DorbevelFilterConfig(this, fdesc.hasInitParameters() ? fdesc.getInitParameters() : null,
        fdesc.getName(), fdesc);
    try {
        Class filterClass = Class.forName(fdesc.getClassName(), true, getClassLoader());
        Filter fil = (Filter) filterClass.newInstance();
        boolean result;
        
        eval.instance = fil;
        
        if (development) {
            // file
            eval.file = getClassFile(filterClass, false);
            
            // sourcefile
            eval.sourceFile = getClassFile(filterClass, true);
            
            if (eval.file != null)
              eval.lastModified = eval.file.lastModified();
            
            if(eval.sourceFile != null)
              eval.sourceLastModified = eval.sourceFile.lastModified();
            
            // The next modification check is due 2000 ms from now.
            eval.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000L;
        }

        // Inject resources to filter instance
        injectResource(fil);
        // Invoking post construct method
        result =invokeLifecycleMethod(fil,fdesc.getPostConstructMethod());
        if(!result){
          throw new ServletException("@PostConstruct method invocation failed. Filter will NOT be put into servive.");
        }  
        
        // Initializing it
        fil.init(eval);
    } catch (IllegalAccessException iae) {
        throw new InstantiationException("Error loading filter '"+fdesc.getDisplayName()+"', filter-class '"+fdesc.getClassName()+"' could not be instantiated due to access problems: "+iae.getMessage());
    } catch (ClassNotFoundException nfe) {
        throw new InstantiationException("Error loading filter '"+fdesc.getDisplayName()+"', filter-class '"+fdesc.getClassName()+"' not found");
    } catch (ClassCastException cce) {
        throw new InstantiationException("Specified filter-class for filter '"+fdesc.getDisplayName()+"' does not implement javax.servlet.Filter: "+fdesc.getClassName());
    } catch (InstantiationException ie) {
        throw new InstantiationException("Unable to instantiate filter class '"+fdesc.getClassName()+"': "+ie.getMessage());
    }

    // Cached only after init succeeds, so a filter that failed is built again on the next call.
    filterInstances.put(fdesc.getName(), eval);
        
    return eval;
  }

  public DorbevelFilterConfig getFilterConfig(FilterDescriptor[] appfilters, int count) throws InstantiationException {
    // This overload always returns null.
    return null;
  }

}
