package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.EJBOutputStream;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.MarkupUtils;
import com.oracle.naming.J2EEContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionContext;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.security.acc.JaccWrapper;

public class HttpApplication implements
    HttpSessionContext,
    ServletContext, ContextContainer, JSPPageCompilationContext,
    AttributeContainer, ApplicationComponentCallBackIf, Refreshable {

  public static final Object COMPILING_JSP = new Object();

  static final ByteString JSP_PRECOMPILE_BYTESTING
      = new ByteString("jsp_precompile");

  // J2EE extension
  Context componentContext;
  HttpApplicationConfig config;

  protected ArrayList invalidateSessions = new ArrayList(3);

  protected Application application;
  protected File jspCacheFile;
  protected boolean flushAllJSP = true;
  protected boolean flushAllJSPAtPageUpdate = false;
  protected final HashMap jspPages = new HashMap();
  protected TagLibraryStorage tagLibraryStorage;
  private SessionReplicationService replicationService;
  HttpAuthenticator authenticator;
  private Map servletInstances = new NotifyingMap(servletInstancesLock);
  Map sessions = new HashMap();
  HttpSite site;

  protected UserManager userManager ;

  protected Map roles;

  private SessionAsyncInvalidateHandler sessionAsyncInvalidateHandler;

  protected ProtectedRegion [] protectedRegions;

  protected int getProtectedRegionIndex(
      ByteString uri,
      final String method,
      int protectedRegionsStartIndex)
  {
      final ProtectedRegion [] regions = protectedRegions;
      if(regions == null) return -1;
      final int length = regions.length;

      // Scanning starts at the given index, so the caller can resume after a region that denied
      // access. Array order therefore sets match precedence. An empty method map means every
      // method. The method is upper-cased before lookup, so map keys must be upper case.
      for(int i = protectedRegionsStartIndex; i < length; i++) {
          final ProtectedRegion region = regions[i];
          // An allMethods region is matched on the method alone; the URI is not tested here.
          if(region.allMethods) { // Common case, with no http-method elements.
              if(region.method.isEmpty()) {
                  return i;
              } else if(region.method.containsKey(method.toUpperCase())) {
                  return i;
              }
          } else {

              // The following test should be modularized - uri/method correlate...

              if(region.hasWildCard) {
                  // In a wildcard region the URI must start with the prefix and, when a suffix is
                  // set, end with it. A suffix match alone also counts, even without the prefix.
                  if(uri.startsWith(region.prefix)) {
                      if(region.suffix != null) {
                          if(!uri.endsWith(region.suffix))
                              continue;
                          if(region.method.isEmpty()) {
                              return i;
                          } else if(region.method.containsKey(method.toUpperCase())) {
                              return i;
                          }
                      }
                      if(region.method.isEmpty()) {
                          return i;
                      } else if(region.method.containsKey(method.toUpperCase())) {
                          return i;
                      }
                  } else if(region.suffix != null && uri.endsWith(region.suffix)) {
                      if(region.method.isEmpty()) {
                          return i;
                      } else if(region.method.containsKey(method.toUpperCase())) {
                          return i;
                      }
                  }
              }

              if(!region.hasWildCard) {
                  boolean match = true;
                  match = region.prefix.equals(uri);
                  if(match) {
                      if(region.method.isEmpty()) {
                          return i;
                      } else if(region.method.containsKey(method.toUpperCase())) {
                          return i;
                      }
                  } else {
                      // Without an exact match, the URI's parent path is compared with the prefix.
                      // For "/a/b.jsp", lastIndexOf('/') is 2, so "/a" is compared, and the suffix
                      // must also match.
                      match = region.prefix.equals(
                          uri.substring(0, uri.lastIndexOf('/')));

                      if(region.suffix != null
                          && match
                          && uri.endsWith(region.suffix)) {
                          if(region.method.isEmpty()) {
                              return i;
                          } else if(region.method.containsKey(method.toUpperCase())) {
                              return i;
                          }
                      }
                  } // !match
              } // !wildCard
          }
      }
      return -1;
  }

  public static PasswordAuthentication getAuthentication(
      String username,
      String password,
      DorbevelHttpServletRequest request)
  {
      if(username == null)
          return null;

      // A null password becomes an empty array, so only a null username yields null.
      char[] passwordChars = null;
      if(password != null)
          passwordChars = password.toCharArray();
      else
          passwordChars = new char[0];

      // A session is created as a side effect before the credentials are returned.
      request.getSession(true);

      return new PasswordAuthentication(
              username,
              passwordChars);
  }

  private boolean checkAuthenticationAndAuthorize(
      final DorbevelHttpServletRequest request,
      final DorbevelHttpServletResponse response,
      final ByteString requestURI
      ) throws IOException, ServletException {
      if(protectedRegions == null) {
          return(true);		// no protection in this file
      }

      // Only requests with no dispatcher chain are checked; forwarded and included requests pass.
      if(!request.isDispatcherChainEmpty()) {
          return true;
      }

      int length = protectedRegions.length;
      int pos = 0;
      int reason = 2; // initial reject reason, refined per constraint

      pos = getProtectedRegionIndex(requestURI, request.method, pos);

      ProtectedRegion region = null;
      if(pos > -1) {
          region = protectedRegions[pos];
      }
      if(region == null) {
          return(true);		// no protection in this file
      }

      User user = ((DorbevelHttpServletRequest)request).getUserPrincipalInternal();

      // Every matching region is tried in order, and the first that grants access wins. The reason
      // passed to reject comes from the last region tried.
      while(pos < length) {
          SecurityConstraint constraint = region.constraint;

          reason = getAuthenticationReason(user, reason, constraint);

          // build roles that apply to this constraint
          if(region.role == null && constraint.hasAuthorizationConstraint()) {
              Set roles = new HashSet();
              List roleNames = constraint.getRoleNames();
              for(int y = 0; y < roleNames.size(); y++) {
                  String roleName = (String)roleNames.get(y);
                  if(!roleName.equals("*")) {
                      SecurityRole role =
                          config.getSecurityRole(roleName);
                      if(role == null) {
                          response.sendError(
                              HttpServletResponse.SC_FORBIDDEN,
                              "Error initializing security, security-role not found: " +  roleNames.get(y));
                          return false;
                      }
                      roles.add(role);
                  } else {
                      List allRoles = ((SecurityRoleContainer)config).
                          getSecurityRoles();
                      Iterator i = allRoles.iterator();
                      while(i.hasNext()) {
                          Object o = i.next();
                          // Set.add keeps an existing equal element, so it is removed first. The
                          // stored element is then the one from the config.
                          if(roles.contains(o)) {
                              roles.remove(o);
                          }
                          roles.add(o);
                      }
                      // "*" already adds every configured role, so the remaining names are not
                      // read.
                      break;
                  }
              }
              region.role = new RuntimeSecurityRole(userManager, roles);
          }

          // The SSL requirement is checked per region, before authorization.
          if(region.requiresSSL && !request.isSecure()) {
              response.sendError(
                  HttpServletResponse.SC_FORBIDDEN,
                  "SSL (https) required for access");
              return false;
          }

          // authorization:
          if(allowAccess(region, user, request)) {
              return true;
          }

          // not allowed so check for more segments with appropriate patterns:
          pos = getProtectedRegionIndex(requestURI, request.method, pos + 1);
          if(pos <= -1) {
              break;
          }
          region = protectedRegions[pos];
      }

      //execute authorization failure:
      response.isLoginOrErrorPage = true;
      // Form login and error pages stay reachable even when protected; otherwise the login page
      // itself would be rejected.
      if(authenticator instanceof FormHttpAuthenticator
          && ((((FormHttpAuthenticator)authenticator).loginPage
              .equals(requestURI))
              || (((FormHttpAuthenticator)authenticator).errorPage
                  .equals(requestURI))))
          return(true);// allow access to login or error pages

      authenticator.reject(request, response, reason);
      return(false);
  }
  private int getAuthenticationReason(
    final  User user,
    int reason,
    final SecurityConstraint constraint
      ) {
      ApplicationServer appServer = site.server.getApplicationServer();
      User anonUser = appServer.getAnonymousUser();
      if (anonUser!=null)
      {
          // Reason 1 marks the anonymous user and reason 3 a constraint without roles. Otherwise
          // the incoming value is kept, starting at 2.
          if (anonUser.equals(user))
            reason = 1;
      }
      if(!constraint.hasRoles())
          reason = 3;
      return reason;
  }
  private boolean getJaccAuthorization(final DorbevelHttpServletRequest request) {
    // The transport level is 1 for a secure request and 0 otherwise.
    int transportLevel = 0;
      if (request.isSecure()) {
          transportLevel = 1;
      }
    ThreadState thread = ThreadState.getInheritableCurrentState();
    JaccWrapper jaccWrapper = thread.getJaccWrapper(
            config.getConfigId());
    return (jaccWrapper.authorizeWeb(
            request.getRequestURI(),
            request.getContextPath(),
            request.getMethod(),
            transportLevel,
            request.getUserPrincipalInternal()));
  }
  private boolean allowAccess(
      final ProtectedRegion region,
      final User user,
      final DorbevelHttpServletRequest request
      ) {
      boolean retVal = false; //default to false
      // A null role means the region has no authorization constraint, so access is granted.
      if(region.role == null) {
          retVal = true;
      } else {
          //if jacc is enabled
          if (JaccWrapper.isJaccEnabled()) {
             retVal = getJaccAuthorization(request);
          } else {
              retVal = region.role.impliesUser(user,request);
          }
      }
      return retVal;
  }

  protected static DorbevelHttpServletRequest getRequestFromThread() {
      ApplicationServerThread thread = ThreadState.
          getInheritableCurrentState().applicationThread;

      DorbevelHttpServletRequest request = thread == null
          ? null
          : (thread.httpHandler == null
             ? null
             : thread.httpHandler.request);

      return request;
  }

  protected static DorbevelHttpServletResponse getResponseFromThread() {
      ApplicationServerThread thread = ThreadState.
          getInheritableCurrentState().applicationThread;

      DorbevelHttpServletResponse response = thread == null
          ? null
          : (thread.httpHandler == null
             ? null
             : thread.httpHandler.response);

      return response;
  }

  public UserManager getUserManager() {
      return userManager;
  }

  // JSP Call Backs:

  public JSPPage getJSPPageCore(ByteString path) {
      Object pageObject = jspPages.get(path);
      // The caller must hold the jspPages monitor, since wait() needs it. The loop blocks while
      // another thread has put the COMPILING_JSP placeholder for this path, and rechecks after
      // every wake-up. An interrupt returns null, which the caller treats as a page that is not
      // loaded.
      while(pageObject == COMPILING_JSP) {
          try {
              jspPages.wait();
          } catch(InterruptedException e) {
              return null;
          }
          pageObject = jspPages.get(path);
      }
      return (JSPPage)pageObject;
  }

  public JSPPage getJSP(ByteString servletPath)
      throws JSPCompilationException, IOException, ServletException {

      JSPPage page   = null;
      long    currentTime = HttpDateFormat.currentTimeLong;
      boolean changed     = false;
      String  servletPathString = null;
      File    cacheFile   = null;

      synchronized (jspPages) {

          page = getJSPPageCore(servletPath);

          // allow auto-flush of updated JSP pages:

          if (page != null) {
              // Modification is checked at most once per interval. With an interval of 2000 and a
              // check at 10000, the next check runs after 12000.
              if(page.lastModifiedCheck < currentTime) {
                  changed = !page.isUpToDate();
                  page.lastModifiedCheck = currentTime+
                      config.getLastModifiedCheckInterval();
                  page.lastUsed = currentTime;
              }
          }

          if (page == null || changed) {

              // A whole-cache flush happens only for a changed page that had beans, or when
              // flushAllJSPAtPageUpdate is set.
              if (flushAllJSP && page != null
                  && (page.beans != null || flushAllJSPAtPageUpdate) )
                  flushAllJSP();

              // Changed beans or an updated tag library reset the entire application, not just
              // this page.
              if(page != null && (page.flushBeans()
                                  || (tagLibraryStorage != null
                                      && tagLibraryStorage.isUpdated()))) {
                  // recompute this entire application:

                  try {
                      reset();
                  } catch(InstantiationException e) {
                      log("Error updating application: " + e.getMessage());
                  }
              }

              page = null;
              servletPathString = servletPath.toString();

              // For example, "/dir/a.jsp" becomes "<cache path>/dir/a.jsp.jspCache" with '/' as
              // the separator.
              cacheFile = jspCacheFile == null
                  ? null
                  : new File(jspCacheFile.getPath()
                             + servletPathString.
                             replace('/', File.separatorChar)
                             + ".jspCache");

              if (cacheFile != null && cacheFile.exists()) {
                  try {
                      FileInputStream fileIn = new FileInputStream(cacheFile);
                      try {
                          HttpApplicationInputStream in
                              = new HttpApplicationInputStream(fileIn,this);
                          // The cache entry starts with the server version, written before the
                          // page at the writeUTF below. Entries written by another version are
                          // skipped and the page is compiled again. The read order must match the
                          // write order.
                          if(ApplicationServer.VERSION.equals(in.readUTF())) { // same server version as the cached entry
                              page = (JSPPage)in.readObject();
                              // The deserialized page is attached to this application before use.
                              page.application = this;

                              // An out-of-date cached entry is dropped, and the page is compiled
                              // below.
                              if (!page.isUpToDate())
                                  page = null;
                          }
                      } finally {
                          fileIn.close();
                      }
                  } catch(Throwable t) {
                      // unreadable cache entry: compile again
                      page = null;
                  }
              }
          }

          if(page == null) {
              // The placeholder makes later callers for this path wait in getJSPPageCore.
              // Compilation then runs outside the lock, so other pages are not blocked meanwhile.
              jspPages.put(servletPath.clone(), COMPILING_JSP);
          }
      }
      try {
          if(page == null) {
              if(servletPathString != null) {
                  page = JSPPage.compile(this, servletPathString,
                                         config.getJSPDescriptor(servletPathString));
                  page.lastUsed = HttpDateFormat.currentTimeMillis();

                  // The entry is written to memory first, then to the file. Any failure leaves the
                  // compiled page in use.
                  if(cacheFile != null) {
                      try {
                          ByteArrayOutputStream byteOut
                              = new ByteArrayOutputStream();
                          EJBOutputStream out
                              = new EJBOutputStream(byteOut);

                          out.writeUTF(ApplicationServer.VERSION);
                          out.writeObject(page);
                          out.close();

                          IOUtils.makePath(cacheFile);
                          IOUtils.writeContent(cacheFile, byteOut.toByteArray());
                      } catch(Throwable t) {
                          // failure to store the cache entry is ignored
                      }
                  }
              }
          }

          // This is still null when the page came from memory rather than from a compile or the
          // cache.
          if(servletPathString == null)
              servletPathString = servletPath.toString();

          ServletDescriptor descriptor
              = config.getJSPDescriptorByPath(servletPathString);

          // The instance is created and initialized once per page. Class data and tag library
          // names are cleared after init.
          if(page.instance == null) {
              page.getInstance(this);

              page.instance.init(
                  new DorbevelServletConfig(
                      this,
                      descriptor == null
                          ? null
                          : descriptor.getInitParameters(),
                      (ByteString)servletPath.clone()));

              page.classData       = null;
              page.tagLibraryNames = null; // release unused resources
          }

          if(descriptor != null) {
              ServletInstanceInfo info = new ServletInstanceInfo(this);
              info.descriptor = descriptor;
              info.servlet    = page.instance;
              info.name       = application.getServer().byteStringCache.getByteString(descriptor.getName());
              info.page       = page;
              info.file       = page.file;
              info.autoReload = true;

              servletInstances.put(info.name, info);

              info.runAsRoleName = descriptor.getRunAsRoleName();

          }

          synchronized(jspPages) {
              // The page replaces the placeholder under a key from the server's ByteString cache.
              jspPages.put(
                  application.getServer().byteStringCache.getByteString(servletPath.data, servletPath.offset, servletPath.length),
                  page);
          }
      } finally {
          // This runs on success and on failure. It removes the placeholder only if it is still
          // there; a successful put has already replaced it. notifyAll wakes every waiter, so none
          // stays blocked after a failed compile.
          synchronized(jspPages) {
              if(jspPages.get(servletPath) == COMPILING_JSP)
                  jspPages.remove(servletPath); // remove it anyway now
              jspPages.notifyAll();
          }
      }
      return page;
  }

  public void serviceJSP(ServletRequest  request,
                         ServletResponse response)
      throws IOException, ServletException {

      DorbevelHttpServletRequest dorbevelRequest
          = (request instanceof DorbevelHttpServletRequest)?(DorbevelHttpServletRequest)request : null;

      ByteString servletPath;

      if(dorbevelRequest != null) {
          // A dispatcher servlet path, from include or forward, takes precedence over the
          // request's own path.
          servletPath = dorbevelRequest.getDispatcherServletPathByteString();
          if(servletPath == null)
              servletPath = dorbevelRequest.servletPath;
      } else {
          // For other request types, the include attribute takes precedence over getServletPath.
          String included = (String)request.getAttribute("javax.servlet.include.servlet_path");
          if(included != null)
              servletPath = new ByteString(included);
          else
              servletPath = new ByteString(((HttpServletRequest)request).getServletPath());
      }

      try {
          JSPPage page;
          try {
              // An IOException here is answered with 404.
              page = getJSP(servletPath);
          } catch(IOException e) {
              // no JSP with that path -> return 404
              if(response instanceof HttpServletResponse)
                  ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
              return;
          }

          // check for special parameter

          if (    (dorbevelRequest != null)
                  ? (    (dorbevelRequest.queryString != null)
                         && (dorbevelRequest.queryString.indexOf(
                                 JSP_PRECOMPILE_BYTESTING) >= 0))
                  : (
                      (    (((HttpServletRequest)request).getQueryString() != null)
                           && (((HttpServletRequest)request).getQueryString().
                               indexOf("jsp_precompile=") >= 0)
                          ))) {

              String value = request.getParameter("jsp_precompile");

              // validate the parameter value

              if (    (value != null)
                      && (    value.equals("true")
                              || value.equals("false")
                              || value.equals("\"true\"")
                              || value.equals("\"false\"")
                          ) == false) {

                  if(response instanceof HttpServletResponse)
                      ((HttpServletResponse)response).sendError(
                          HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                          "jsp_precompile parameter can only contain the value \"true\" or \"false\"");

              } else if ("true".equals(value) || "\"true\"".equals(value)) {

                  response.setContentType("text/html");

                  ServletOutputStream out = response.getOutputStream();

                  out.println("<html><head><title>Precompilation succeeded</title></head><body><h1>Precompilation succeeded.</h1></body></html>");

              } else {

                  page.instance.service(request, response);

              }


          } else {
              page.instance.service(request, response);
          }
      } catch(JSPFileNotFoundException e) {
          if(response instanceof HttpServletResponse)
              ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
      } catch(JSPCompilationException e) {
          try {
              String exceptionString = e.getMessage();
              // The message is HTML-encoded before it goes into the error page.
              exceptionString = MarkupUtils.encode(exceptionString);

              if(response instanceof HttpServletResponse) {
                  String pagePath = ((HttpServletRequest)request).getRequestURI();
                  int lineNumber = -1;

                  // The error position is mapped to the static include that holds it. The line
                  // number is shown only when it is at least 1.
                  if(e.getPosition() >= 0 && e.getCompilation() != null) {
                      JSPStaticInclude include = e.getCompilation().getMappedStaticInclude().getInclude(e.getPosition());
                      pagePath = include.path.toString();
                      lineNumber = include.getLineNumber(e.getPosition());
                  }
                  ((HttpServletResponse)response).sendError(
                      HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                      "Error parsing JSP page "
                      +DorbevelHttpServletResponse.escapeHTML(pagePath)
                      +(lineNumber >= 1
                        ? (" line " + lineNumber)
                        : "")
                      +"<BR><PRE>"
                      +exceptionString
                      +"</PRE>");
              }
          } catch(Exception e2) {
              // okay okay, we give up ;-)
          }
      }
  }

  public void flushAllJSP() {
      synchronized(jspPages) {
          jspPages.clear();
      }
  }

  // Resource Cleanup Methods:

  void checkSessionTimeouts() {
      replicationService.checkSessionTimeouts();
  }

  void _checkSessionTimeouts() {
      long currentTime = HttpDateFormat.currentTimeLong;

      ThreadState state = ThreadState.getInheritableCurrentState();
      ContextContainer previousContainer = state.contextContainer;
      // The context container is switched to this application for the duration and restored in
      // finally.
      try {
          state.contextContainer = this;

          // Timed-out sessions are collected first and removed in a second pass, so the map is not
          // changed while its values are iterated. Sessions already invalidated stay in the map;
          // the shared list is cleared every time.
          synchronized(sessions) {
              for(Iterator iterator = sessions.values().iterator();
                  iterator.hasNext();) {
                  DorbevelHttpSession session
                      = (DorbevelHttpSession) iterator.next();
                  if(session.isTimedOut(currentTime)) {
                      invalidateSessions.add(session);
                  }
              }

              if(!invalidateSessions.isEmpty()) {
                  for(Iterator iterator = invalidateSessions.iterator();
                      iterator.hasNext();) {
                      DorbevelHttpSession session
                          = (DorbevelHttpSession) iterator.next();
                      if(!session.getInvalidated()) {
                          sessions.remove(session.id);
                          sessionAsyncInvalidateHandler.addSession(session);
                      }
                  }
                  invalidateSessions.clear();
              }
          }
      } finally {
          state.contextContainer = previousContainer;
      }
  }

  boolean used = true;
  long lastUsed;

  /**
   * A zero or negative limit always reports activity. Otherwise it takes two checks: one that sees
   * use resets the clock, and a later one returns false only if no use followed and more than
   * maxInactivityTime has passed. With a limit of 60000, that means no use for over 60000 after
   * the reset.
   */
  public boolean checkActivity(long maxInactivityTime) {
      if(maxInactivityTime > 0) {
          if(used) {  // have we been used since the last check?
              used     = false;
              lastUsed = HttpDateFormat.currentTimeLong;
          } else if(HttpDateFormat.currentTimeLong - lastUsed > maxInactivityTime) { // no: check timeout
              return false;
          }
      }
      return true;
  }

  // J2EE extension
  public Context getEnvironmentContext() throws NamingException {

    // The context is built on first call and then reused.
    if (componentContext==null) {

      try {

        List mailSessions = null;
        if (
          (application!=null) &&
          (application.getConfig()!=null)
        ) {
          mailSessions = application.getConfig().getAllMailSessions();
        }

        componentContext = J2EEContext.create(
          config,
          new ApplicationResourceFinder(application),
          application.getContext(),
          mailSessions
        );

        if (getPersistenceUnitManager() != null)
          getPersistenceUnitManager().bindPersistenceReferences(config, (J2EEContext) componentContext);

      }
      catch (InstantiationException e) {
        // Instantiation failures are rethrown as NamingException.
        throw new NamingException("Error instantiating web-app JNDI-context: "+e.getMessage());
      }

    }

    return componentContext;

  }

  public HttpApplicationConfig getConfig() {
      return config;
  }

  public void persist() throws IOException{
      // With no sessions nothing is written, so an earlier stored state file is left as it is.
      if(sessions.size() == 0)
          return;
      if(config.getPersistenceURL() != null) {
          // State is serialized to memory first, so a failed write of state creates no file.
          // Errors are logged, not thrown.
          ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
          try{
              writeState(byteOut);
              File f=new File(config.getPersistenceURL().getFile());
              IOUtils.makePath(f);
              IOUtils.writeContent(f,byteOut.toByteArray());
          }catch(Throwable t){
              log("Error persisting state",t);
          }
      }
  }

  public void restore() throws IOException,ClassNotFoundException{
      // Sessions are cleared even when no persistence URL is configured. A missing file means
      // there is no state to restore.
      sessions.clear();
      try{
          if(config.getPersistenceURL() != null) {
              InputStream in = config.getPersistenceURL().openStream();
              readState(in);
              in.close();
          }
      }catch(FileNotFoundException e){
      // no state to reestablish
      }
  }

}
