package com.dorbevel.server.http;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.OC4JMonitorThread;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.Server;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.util.Base64Utils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.servlet.RequestDispatcher;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEAJPWebSiteCallBackIf;
import oracle.oc4j.admin.management.shared.OHSRoutingInfo;
import oracle.oc4j.admin.management.shared.WebBinding;
import oracle.oc4j.admin.management.shared.WebSiteAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteODLAccessLog;

/**
 * compareTo, equals and equalsAjp look only at address, port, host-name headers and
 * particularAddress, never at the bound applications.
 */
public class HttpSite extends Server implements Comparable, J2EEAJPWebSiteCallBackIf
{

  /**
   * Set by setConfig, not by the constructor; many methods read it without a null check, so
   * setConfig must run before the site is used.
   */
  HttpSiteConfig config;
  String beansClasspath;
  /**
   * Read once per instance from the system property http.send.etag, with false passed as the
   * default.
   */
  boolean sendETag = SystemUtils.getSystemBoolean("http.send.etag", false);
  RequestLogger requestLogger;

  boolean checkServletProperties;
  private long servletPropertiesLastModified;
  private File servletPropertiesFile;

  /**
   * Idle limit that checkApplicationActivity applies to each ~user application; applications bound
   * at a root use the limit of their own reference instead.
   */
  protected long userApplicationMaxInactivityTime;

  public boolean useKeepAlives;
  boolean logRequestInfo;

  HttpServer server;
  /**
   * Loaded lazily by getApplication, getDefaultApplication or a preload; the same instance can
   * also sit in the application array when the default reference is one of the bound references,
   * which is why destroy and hasChanged skip it there and removeHttpApplication checks contains
   * before queuing it.
   */
  private HttpApplication defaultApplication;
  // same elements as in the applicationConfigReferences array -
  // if loaded, else null.
  HttpApplication[] application;
  /**
   * Index-aligned with application and applicationRoots; kept sorted by root length, longest
   * first, by initApplications and addHttpApplication.
   */
  HttpApplicationReference[] applicationConfigReferences;
  /**
   * Taken from the application server's ByteString cache; getRequestDispatcher compares these to
   * an application's root by reference, not by content.
   */
  ByteString[] applicationRoots;

  InetAddress address;
  /**
   * Not assigned in this class; when set, it takes the place of address in toString and in the
   * binding check of doCheckForUpdates, and breaks ties in compareTo.
   */
  InetAddress particularAddress;
  String addressString;
  int boundToPort;
  /**
   * The configured posing-as port when it is positive, otherwise boundToPort.
   */
  int posingAsPort;

  /**
   * Chosen in setConfig: the posing-as hostname wins, then the first host-name header, then the
   * host name of the bound address.
   */
  ByteString host;
  /**
   * Null rather than an empty array when the configuration lists no host-name headers; equals,
   * equalsAjp and compareTo rely on that null.
   */
  ByteString[] hostNameHeader;

  boolean secure;

  /**
   * Maps ByteString user names, the part after /~, to their applications; created on first use and
   * guarded by synchronizing on the map itself.
   */
  protected Map userApplications;

  private String[] errorMailAddresses;

  public int hits;
  public int hitsLastHourPrevious;
  public int hitsLastHour;
  public int hitsLastMinutePrevious;
  public int hitsLastMinute;

  public long startTime = System.currentTimeMillis(); // Date in milliseconds
  public int requestMaxSize;

  private int state_ = 1;
  /**
   * True until the first initApplications run, so only later runs report changed context roots.
   */
  private boolean startingup = true;

  /**
   * Orders sites by host name and port; sites without an address come last.
   */
  public static final Comparator COMPARATOR_ADDRESS = new Comparator()
  {
    public int compare(Object first, Object second)
    {
      HttpSite siteA = (HttpSite)first;
      HttpSite siteB = (HttpSite)second;
      // Two address-less sites are ordered by port; a single address-less site sorts after any
      // site with an address.
      if( siteA.address == null )
      {
        if( siteB.address == null )
          return siteA.boundToPort - siteB.boundToPort;
        return 1;
      }
      if( siteB.address == null )
      {
        if( siteA.address == null )
          return siteA.boundToPort - siteB.boundToPort;
        return -1;
      }
      // Different addresses are ordered by host-name text, which for an InetAddress can need a
      // reverse name lookup; equal addresses fall through to the port, lower first.
      if( !siteA.address.equals(siteB.address) )
        return siteA.address.getHostName().compareTo(siteB.address.getHostName());
      // Ports lie in 0..65535, so the subtraction cannot overflow.
      return siteA.boundToPort - siteB.boundToPort;
    }
  };

  // Encoded island address and port (9 characters), built when the site is part of a cluster island.
  protected byte[] cookieSuffix;

  /**
   * Leaves every configuration-derived field unset, including config itself; setConfig must follow
   * before requests or checks reach this site.
   */
  public HttpSite(HttpServer server)
  {
    this.server = server ;
    startingup = true;
  }

  /**
   * Finds an already loaded web application by enterprise application name and web module name,
   * checking the default one first; it never loads anything, so a configured but unloaded binding
   * gives null.
   */
  public HttpApplication getHttpApplication(String applicationName, String name)
  {
    HttpApplication application = defaultApplication;
    if( application != null
        && config.getDefaultApplication().getApplicationName().equals(applicationName)
        && config.getDefaultApplication().getHttpApplicationName().equals(name)
    )
      return application;

    // Both arrays must exist; initApplications leaves application null when nothing is bound.
    if( this.applicationConfigReferences != null && this.application != null )
      for(int i=0;i<applicationConfigReferences.length;i++)
      {
        // A matching reference whose slot is still empty is passed over and the scan goes on, so a
        // later binding of the same pair can still be returned.
        if( applicationConfigReferences[i] != null
            && applicationConfigReferences[i].getApplicationName().equals(applicationName)
            && applicationConfigReferences[i].getHttpApplicationName().equals(name)
        ) {
          application = this.application[i];
          if( application != null )
            return application;
        }
      }
    return null;
  }


  /**
   * Clustered applications are not persisted here; an I/O failure is logged, never thrown, so one
   * application cannot stop the others from being persisted.
   */
  void persistApplication(HttpApplication app) {
    if( app != null && ! app.isClustered() ) {
      try {
        app.persist();
      } catch( IOException ex ) {
        if( HttpApplication.PERSISTENCE_DEBUG || HttpApplication.DEBUG_HTTP_SESSIONS )
          app.logAndPrint("Error persisting sessions",ex);
        else
          app.log("Error persisting sessions",ex);
      }
    }
  }


  /**
   * Runs from setConfig before initApplications replaces the arrays, so the sessions of the
   * instances about to be dropped are saved first.
   */
  protected void persist() {
    persistApplication(defaultApplication);
    if( application != null )
      for(int i=0; i < application.length; ++i)
        persistApplication(application[i]);
  }


  public void setConfig(HttpSiteConfig config)
    throws InstantiationException
  {
    // Sessions are saved while the old application instances are still reachable; initApplications
    // below discards the array that holds them.
    persist();
    super.setConfig(config);
    requestMaxSize = config.getRequestMaxSize();

    // Only a member of a cluster island (id 0 or more) gets a suffix; otherwise cookieSuffix is
    // left as it was, null on a site that never joined an island.
    if (config.getIslandID() >= 0)
    {
      cookieSuffix = new byte[9];
      int pos = 0;
      // The four address bytes are packed with byte 0 in the lowest eight bits, so the first
      // suffix character encodes the low six bits of the first address byte.
      byte[] addressBytes = config.getAddress().getAddress();
      int addressInt = (((int)addressBytes[3] & 0xff)<<24) +
                       (((int)addressBytes[2] & 0xff)<<16) +
                       (((int)addressBytes[1] & 0xff)<<8) +
                       ((int)addressBytes[0] & 0xff);
      // A zero value is the wildcard address, which a balancer cannot connect back to, so
      // setConfig throws here.
      if (addressInt == 0)
        throw new InstantiationException(
           "Cannot use host=\"[ALL]|0.0.0.0\" when using cluster-island=\"x\", "+
           "a specific public IP/hostname for the balancer to connect to must be supplied"
        );
      // Six six-bit digits cover the 32-bit value; the unsigned shift keeps an address byte of 128
      // or more in the top position from filling the upper bits with ones.
      for(; pos < 6; pos++)
      {
        cookieSuffix[pos] = ObjectUtils.toByte(Base64Utils.getCharacter(addressInt & 0x3f));
        addressInt >>>= 6;
      }
      // Three digits, 18 bits, hold any port up to 65535, low bits first: port 8080 gives digits
      // 16, 62 and 1, since 16 + 62*64 + 1*4096 = 8080.
      addressInt = config.getPort();
      for(; pos < 9; pos++)
      {
        cookieSuffix[pos] = ObjectUtils.toByte(Base64Utils.getCharacter(addressInt & 0x3f));
        addressInt >>= 6;
      }
      // '+' and '/' become '-' and '_', characters that need no escaping in a cookie value or a
      // URL.
      for(int i = 0; i < 9; i++)
        if (cookieSuffix[i] == '+')
          cookieSuffix[i] = '-';
        else if (cookieSuffix[i] == '/')
          cookieSuffix[i] = '_';
    }

    this.config = config;
    this.useKeepAlives = config.getUseKeepAlives();
    this.secure = config.isSecure();
    this.userApplicationMaxInactivityTime = config.getUserApplicationMaxInactivityTime();

    this.address = config.getAddress();
    this.host    = new ByteString(address.getHostName());

    this.logRequestInfo = config.getLogRequestInfo();

    List headers = config.getHostNameHeaders();
    // With no headers the field becomes null, not an empty array, so a site that loses its headers
    // on reconfiguration drops the old ones.
    if( headers.size() > 0 ) {
      this.hostNameHeader = new ByteString[ headers.size() ];
      for(int i = 0; i < headers.size(); i++)
        this.hostNameHeader[i] = new ByteString((String)headers.get(i));
    }
    else
      this.hostNameHeader=null;

    if( config.getPosingAsHostname() != null )
      this.host = new ByteString( config.getPosingAsHostname() );
    else
    if( this.hostNameHeader != null )
      this.host = this.hostNameHeader[0];
    else
    if( this.address != null )
      this.host = new ByteString(address.getHostName());

    this.addressString = address.getHostAddress();
    initSSLProperties();

    this.requestLogger = config.getRequestLogger();
    // The request logger reports its own errors through the site's logger; a site may have no
    // request logger at all.
    if( requestLogger != null )
      requestLogger.setErrorLogger( config.getLogger() );
    this.boundToPort = config.getPort();
    if( config.getPosingAsPort() > 0 )
      this.posingAsPort = config.getPosingAsPort();
    else
      this.posingAsPort = this.boundToPort;
    // Rebuilds the application arrays for the new configuration once the address, host and port
    // fields are in place; the heartbeat that follows is sent only by island members.
    initApplications();

    sendIslandAlive();
  }

  public String getHost()
  {
    return (host == null) ? null : host.toString();
  }

  public ApplicationServer getApplicationServer()
  {
    return server.getApplicationServer();
  }

  /**
   * Without a request argument, the current thread's request is used when the thread is an
   * ApplicationServerThread; any failure in that lookup is swallowed and the message is logged
   * without request details.
   */
  public void log(String message, Throwable t, DorbevelHttpServletRequest request) {
    String requestInfo = null;
    if( request == null ) {
      try {
        request = ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;
      } catch(Throwable x) {}
    }

    // Request headers are appended only when the site configuration asks for request info, so by
    // default only the message and throwable are logged.
    if( request != null && logRequestInfo ) {
      StringBuffer requestInfoBuffer = new StringBuffer();
      requestInfoBuffer.append("\r\n\r\nRequest information:\r\n");
      requestInfoBuffer.append( request.getHeadersFormatted() );
      requestInfoBuffer.append("\r\n");

      message += requestInfoBuffer.toString();
    }

    if( t==null)
      logger.log(new LogEvent(message));
    else
      logger.log(new LogEvent(message,t));
  }

  /**
   * Resolves a path given relative to the calling application's root: a rootless caller goes
   * through getApplication, otherwise a bound root nested under the caller's root can take the
   * request before the caller does.
   */
  public RequestDispatcher getRequestDispatcher(HttpApplication from, ByteString path)
  {
    try {
      if( from.root == null ) {
        // Example: path /shop/cart goes to the application at /shop as /cart; the default
        // application, with a null root, gets the path unchanged.
        HttpApplication application = getApplication(path);
        return application.getLocalDispatcher((application.root == null) ? path : path.substring( application.root.length ), ThreadState.getCurrentState());
      }

      for(int i=0; i<applicationRoots.length; i++) {
        // Compared by reference, so this fires only on the caller's own stored root; since roots
        // are sorted longest first, nested roots under it are tried before it is reached.
        if( applicationRoots[i] == from.root ) {
          return from.getLocalDispatcher(path, ThreadState.getCurrentState());
        }
        else {
          // Example: caller root /shop, bound root /shop/admin, path /admin/users; the bound root
          // minus /shop is /admin, a prefix of the path, so 11 - 5 = 6 characters are cut and
          // /users is dispatched in the /shop/admin application.
          if( applicationRoots[i].startsWith(from.root) && path.startsWith( applicationRoots[i].substring(from.root.length) ) )
          {
            path = path.substring(applicationRoots[i].length - from.root.length);
            return getApplication(applicationRoots[i]).getLocalDispatcher(path, ThreadState.getCurrentState());
          }
        }
      }
    } catch(InstantiationException ex) {
      // The method declares no checked exception, so a failure to load the target is logged and
      // rethrown as an unchecked RuntimeException.
      log("Error initializing web-application for "+path+": "+ex.getMessage());
      throw new RuntimeException( ex.getMessage() );
    }

    // No nested root matched, so the caller's own application serves the path.
    return from.getLocalDispatcher(path, ThreadState.getCurrentState());
  }


  /**
   * Maps a request path to its application, loading it on first use; the lock order, application
   * server then site, matches addHttpApplication, removeHttpApplication, doCheckForUpdates,
   * getApplications and startHttpApplications.
   */
  public HttpApplication getApplication(ByteString path)
    throws InstantiationException
  {
    synchronized( this.getApplicationServer() ) {
      synchronized( this ) {
        // /~bob/index.html gives user name bob (characters from index 2 up to the next slash) and
        // /~bob alone gives bob; a bare /~ is too short and skips this step, and an unknown user
        // falls through to the root lookup.
        if( path.length > 2 && path.charAt(1) == '~' ) {
          int slashPos = path.indexOf('/', 2);
          HttpApplication userApplication;
          if( slashPos < 0)
            userApplication = getUserApplication( path.substring(2) );
          else
            userApplication = getUserApplication( path.substring(2, slashPos) );

          if( userApplication != null ) {
            userApplication.used = true;
            return userApplication;
          }
        }

        // No bound roots at all: every path goes to the default application, loaded on demand.
        if( application == null ) {
          if( defaultApplication == null )
            defaultApplication = server.getHttpApplication(config.getDefaultApplication(), this);

          defaultApplication.used = true;
          return defaultApplication;
        }

        for( int i=0; i<application.length; i++ ) {
          // A root matches only on a whole path segment: with root /shop, /shop and /shop/cart
          // match but /shopping does not, because the character after the root must be '/';
          // longest roots come first, so /shop/admin/x picks /shop/admin over /shop.
          if( path.startsWith(applicationRoots[i])
              && ( path.length == applicationRoots[i].length
                   || path.data[path.offset + applicationRoots[i].length] == '/'
                 )
            )
          {
            // Bound but not loaded (not preloaded, or cleared by an update or idle check), so it
            // is loaded now and kept in its slot.
            if( application[i] == null )
              application[i] = server.getHttpApplication( applicationConfigReferences[i], this );

            application[i].used = true;
            return application[i];
          }
        }

        // No root matched, so the default application answers, loaded first if needed.
        if( defaultApplication == null )
          defaultApplication = server.getHttpApplication(config.getDefaultApplication(), this);

        defaultApplication.used = true;
        return defaultApplication;
      }
    }
  }


  /**
   * Returns the cached application of a user, rebuilding it when its configuration changed, or
   * creates one from the site configuration; null when the configuration knows no such user.
   */
  protected HttpApplication getUserApplication( ByteString username ) {
    if( userApplications == null )
      userApplications = new HashMap();

    synchronized( userApplications ) {
      HttpApplication application;
      application = (HttpApplication)userApplications.get(username);
      if( application != null ) {
        // The configuration is checked at most once a second per user application: the next check
        // is allowed 1000 ms after the current cached time.
        if( application.configLastModifiedCheckExpires < HttpDateFormat.currentTimeLong ) {
          application.configLastModifiedCheckExpires = HttpDateFormat.currentTimeLong + 1000L;
          if( application.config.isUpdated() ) {
            try {
              application.config.update();

              // The replacement keeps the old context path and sharing flag and goes into the map
              // before the old instance is handed to the thread pool, so later lookups get the new
              // one while the old one is torn down asynchronously.
              HttpApplication oldApplication = application;
              application =
              new HttpApplication(
                 server.getApplicationServer().getDefaultApplication(),
                 this,
                 application.config,
                 oldApplication.getContextPath(),
                 "<user-app>",
                 oldApplication.isShared()
              );
              userApplications.put(username, application);
              server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(oldApplication));
            } catch(InstantiationException ex) {
              // If the rebuild fails, the entry is dropped and null is returned, and
              // getApplication falls back to the normal root lookup. The old instance is
              // destroyed on the thread pool.
              userApplications.remove(username);
              server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(application));
              return null;
            }
          }
        }

        return application;
      }
      else {
        try {
          HttpApplicationConfigContext configContext =
            config.getUserApplication(username.toString());

          if( configContext == null )
            return null;

          // The context path is /~ followed by the user name, for example /~bob, and the new
          // application is cached for later requests.
          application =
            new HttpApplication(
                server.getApplicationServer().getDefaultApplication(),
                this,
                configContext.getConfiguration(),
                "/~" + username,
                "<user-app>",
                false);

          userApplications.put(username,application);
          return application;
        } catch(InstantiationException ex) {
          // Unlike a failed rebuild, a failed first creation escapes getApplication as an
          // unchecked IllegalArgumentException.
          throw new IllegalArgumentException(ex.getMessage());
        }
      }
    }
  }


  /**
   * Matches on the loaded instance's name field, so an unloaded binding is not found and the
   * default application is found only when it also sits in the array.
   */
  public HttpApplication getApplicationByName(String name)
  {
    if( this.application == null )
      return null;

    for(int i=0; i<this.application.length; i++ )
    {
      HttpApplication app = this.application[i];
      if( app != null && name.equals(app.name) )
        return app;
    }
    return null;
  }

  /**
   * Collects loaded bound instances whose enterprise application is the given object, compared by
   * identity; unloaded bindings and the default slot are not looked at.
   */
  public void addHttpApplicationsOf( Application enclosing, List list ) {
    if( this.application == null )
      return;

    for(int i=0; i<this.application.length; i++ ) {
      HttpApplication httpApplication = this.application[i];
      if( httpApplication != null && httpApplication.getApplication() == enclosing )
        list.add( httpApplication );
    }
  }


  /**
   * Rebuilds the root, reference and instance arrays from the configuration; defaultApplication is
   * not cleared first, so a loaded default survives, and preload failures are logged and leave
   * their slot empty.
   */
  protected void initApplications()
    throws InstantiationException
  {
    application = null;
    List applicationConfigs = config.getApplications();
    HttpApplicationReference defaultAppRef = config.getDefaultApplication();

    // Preloading the default first lets a bound reference that is the same object share its
    // instance below.
    if( defaultAppRef != null && defaultAppRef.preload() ) {
      try {
        defaultApplication = server.getHttpApplication(defaultAppRef, this);
      } catch(InstantiationException ex) {
        server.getApplicationServer().log("Internal error raised trying to instantiate web-application", ex);
        System.err.println("Error initializing site "+this.config + ": " + ex.getMessage());
      }
    }



    // With an empty list application stays null, and getApplication sends every path to the
    // default application.
    if( !applicationConfigs.isEmpty() )
    {
      this.application = new HttpApplication[applicationConfigs.size()];
      this.applicationConfigReferences = new HttpApplicationReference[applicationConfigs.size()];
      this.applicationRoots = new ByteString[applicationConfigs.size()];

      for(int i=0; i<this.application.length; i++)
      {
        this.applicationConfigReferences[i] = (HttpApplicationReference)applicationConfigs.get(i);
        this.applicationRoots[i] = server.getApplicationServer().byteStringCache.getByteString(this.applicationConfigReferences[i].getRoot());

        if( this.applicationConfigReferences[i].preload() ) {

          // The default reference bound at a root shares the default instance rather than creating
          // a second one.
          if( this.applicationConfigReferences[i] == defaultAppRef )
            this.application[i] = defaultApplication;
          else {
            try {
              this.application[i] = server.getHttpApplication(this.applicationConfigReferences[i], this);
            } catch(InstantiationException ex) {
              server.getApplicationServer().log("Internal error raised trying to instantiate web-application", ex);
              System.err.println("Error initializing site "+this.config + ": " + ex.getMessage());
            } catch(com.dorbevel.server.ApplicationStateStopped.ApplicationStoppedException stopped) {
              // a stopped application's web-app stays unloaded; requests to it are answered as not found
            }
          }
        }
      }

      // Sort application and context in order, longest roots first.
      {
        // Bubble sort that swaps all three arrays together so they stay index-aligned; equal
        // lengths are never swapped, so they keep configuration order. Example: roots /, /shop,
        // /shop/admin end as /shop/admin, /shop, /.
        boolean dirty = true;
        while( dirty )
        {
          dirty = false;
          for(int i=0; i<this.applicationConfigReferences.length-1; i++)
          {
            if( this.applicationRoots[i].length() < this.applicationRoots[i+1].length() )
            {
              dirty = true;
              ByteString temp = this.applicationRoots[i];
              HttpApplicationReference reference = this.applicationConfigReferences[i];
              HttpApplication application = this.application[i];
              this.applicationRoots[i] = this.applicationRoots[i+1];
              this.application[i] = this.application[i+1];
              this.applicationConfigReferences[i] = this.applicationConfigReferences[i+1];
              this.applicationRoots[i+1] = temp;
              this.applicationConfigReferences[i+1] = reference;
              this.application[i+1] = application;
            }
          }
        }
      }
    }

    // The first run happens inside the first setConfig; only later runs report new context roots,
    // and only when OC4JServer.getOPMNEnabled() is true.
    if( this.startingup )
    {
      this.startingup = false;
    }
    else
    {
      if( OC4JServer.getOPMNEnabled() )
        OC4JMonitorThread.contextRootsChanged ();
    }
  }


  /**
   * Binds a web application of a deployed application under the root on the running site; the
   * caller records the reference in the site configuration. The three index-aligned arrays keep
   * their longest-root-first order. A root bound here to another web application is refused, and a preloaded
   * application is created before anything changes, so a failure leaves the site as it was.
   */
  public void addHttpApplication( HttpApplicationReference reference, String root )
    throws InstantiationException
  {
    // Same lock order as getApplication: the application server, then this site.
    synchronized( this.getApplicationServer() ) {
      synchronized( this ) {
        reference.setRoot(root);
        ByteString rootString = server.getApplicationServer().byteStringCache.getByteString(reference.getRoot());
        // With no arrays yet, or an instance array set to null after the last binding was removed,
        // the site counts as having no bindings.
        int count = (this.applicationConfigReferences == null || this.application == null) ? 0 : this.applicationConfigReferences.length;
        int same = -1;
        for(int i=0; i<count; i++)
        {
          // A root already bound to a reference that implies the new one marks that slot for
          // replacement; a root bound to anything else makes the bind fail before any state
          // changes.
          if( this.applicationRoots[i].equals(rootString) && this.applicationConfigReferences[i].implies(reference) )
            same = i;
          else if( this.applicationRoots[i].equals(rootString) )
            throw new InstantiationException("The context root " + reference.getRoot() + " is already bound to "
                                             + this.applicationConfigReferences[i] + " on " + this);
        }

        HttpApplication loaded = null;
        // A binding that is not preloaded gets a null slot and is loaded by getApplication on its
        // first request.
        if( reference.preload() )
          loaded = server.getHttpApplication(reference, this);

        // The same web application bound again at its root (a redeploy, a repeated bind) takes the
        // place of its old binding, whose loaded instance is destroyed.
        if( same >= 0 ) {
          // The old instance is destroyed only if it differs from the new one; the return skips
          // the context-root notice because the set of roots has not changed.
          HttpApplication old = this.application[same];
          this.application[same] = loaded;
          this.applicationConfigReferences[same] = reference;
          if( old != null && old != loaded )
            server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(old));
          return;
        }

        // The new entry goes before the first root that is shorter than its own.
        int position = 0;
        // Example: roots of lengths 11, 5 and 1 and a new root /blog of length 5 give position 2,
        // after /shop, so an equal-length root goes behind those already bound.
        while( position < count && this.applicationRoots[position].length() >= rootString.length() )
          position++;

        // New arrays are built and then swapped in rather than changed in place; flushCache reads
        // the array field without taking either lock.
        HttpApplication[] applications = new HttpApplication[count + 1];
        HttpApplicationReference[] references = new HttpApplicationReference[count + 1];
        ByteString[] roots = new ByteString[count + 1];
        if( count > 0 ) {
          System.arraycopy(this.application, 0, applications, 0, position);
          System.arraycopy(this.applicationConfigReferences, 0, references, 0, position);
          System.arraycopy(this.applicationRoots, 0, roots, 0, position);
          System.arraycopy(this.application, position, applications, position + 1, count - position);
          System.arraycopy(this.applicationConfigReferences, position, references, position + 1, count - position);
          System.arraycopy(this.applicationRoots, position, roots, position + 1, count - position);
        }
        applications[position] = loaded;
        references[position] = reference;
        roots[position] = rootString;

        this.applicationRoots = roots;
        this.applicationConfigReferences = references;
        this.application = applications;
      }
    }

    // The notice is sent after both locks are released.
    if( OC4JServer.getOPMNEnabled() )
      OC4JMonitorThread.contextRootsChanged ();
  }


  /**
   * Takes every web application of the enterprise application off the running site: their
   * bindings leave the three index-aligned arrays, and the loaded instances, the default one
   * included, are destroyed on the thread pool. The caller removes the bindings from the site
   * configuration.
   */
  public void removeHttpApplication( Application enclosing )
  {
    // Bindings are matched by enterprise application name, while the default instance is matched
    // by identity of its enclosing application.
    String name = enclosing.getName();
    List removed = new ArrayList();

    synchronized( this.getApplicationServer() ) {
      synchronized( this ) {
        if( defaultApplication != null && defaultApplication.getApplication() == enclosing ) {
          removed.add( defaultApplication );
          defaultApplication = null;
        }

        int count = (this.applicationConfigReferences == null || this.application == null) ? 0 : this.applicationConfigReferences.length;
        int kept = 0;
        // Counting first sizes the new arrays; when no binding matches, the arrays are left
        // untouched.
        for(int i=0; i<count; i++)
          if( !name.equals(this.applicationConfigReferences[i].getApplicationName()) )
            kept++;

        if( kept < count ) {
          HttpApplication[] applications = new HttpApplication[kept];
          HttpApplicationReference[] references = new HttpApplicationReference[kept];
          ByteString[] roots = new ByteString[kept];
          int k = 0;
          for(int i=0; i<count; i++) {
            if( name.equals(this.applicationConfigReferences[i].getApplicationName()) ) {
              // contains keeps an instance shared with the default slot, or bound at several
              // roots, from being queued for destruction twice.
              if( this.application[i] != null && !removed.contains(this.application[i]) )
                removed.add( this.application[i] );
            }
            else {
              applications[k] = this.application[i];
              references[k] = this.applicationConfigReferences[i];
              roots[k] = this.applicationRoots[i];
              k++;
            }
          }
          // With no binding left, every request goes to the default application, as after
          // initApplications with an empty list.
          this.application = (kept == 0) ? null : applications;
          this.applicationConfigReferences = references;
          this.applicationRoots = roots;
        }
      }
    }

    // Destruction is queued only after both locks are released, so slow teardown does not hold up
    // request lookups.
    for(int i=0; i<removed.size(); i++)
      server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer((HttpApplication)removed.get(i)));

    if( OC4JServer.getOPMNEnabled() )
      OC4JMonitorThread.contextRootsChanged ();
  }

  /**
   * Returns at once while a deployment transaction is in progress; otherwise the mutex stays held
   * through the whole of doCheckForUpdates.
   */
  public void checkForUpdates() throws InstantiationException
  {
      synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
      {
	  if( DefaultApplicationServerAdministrator.isIASDeploymentTransaction() )
	      return;
	  doCheckForUpdates();
      }
  }

    // Call only if mutex (DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    // is taken already.
    public void doCheckForUpdates() throws InstantiationException
    {
	// Always lock the application server before this site.
	synchronized(this.getApplicationServer())
	    {
		synchronized( this )
		    {
			// An updated configuration is reloaded; a reload failure is only printed, and the
			// check goes on with whatever the configuration now holds.
			if( config.isUpdated() )
			    {
				try
				    {
					config.update();
				    }
				catch( InstantiationException x )
				    {
					System.err.println("Error initializing site "+this.config + ": " + x.getMessage());
				    }

				// A change of address (particularAddress when set), port or secure flag cannot be
				// applied to this instance, so the configuration is invalidated and the server
				// rebuilds its sites; any other change is applied in place through setConfig.
				if( !config.getAddress().equals( (particularAddress == null) ? address : particularAddress )
				    || boundToPort != config.getPort()
				    || secure != config.isSecure() )
				    {
					config.invalidate();
					server.updateSites();
				    }
				else
				    {
					setConfig( config );
				    }
			    }
                        
			// Whether or not the site changed, each loaded application reloads a changed user
			// manager and rebuilds its access controller from it, and is reset when it reports
			// itself updated.
			if( defaultApplication != null )
			    {
				{
				    if( defaultApplication.userManager != null
					&& defaultApplication.userManager.isUpdated() )
					{
					    defaultApplication.userManager.update();
					    defaultApplication.initAccessController();
					}

				    if( defaultApplication.isUpdated() )
					{
					    defaultApplication.reset();
					}
				}
			    }

			if( this.application != null )
			    {
				for(int i=0; i < this.application.length; i++)
				    {
					HttpApplication application = this.application[i];
                                        
					if( application != null )
					    {
						{
						    if( application.userManager != null
							&& application.userManager.isUpdated() )
							{
							    application.userManager.update();
							    application.initAccessController();
							}

						    if( application.isUpdated() )
							{
							    application.reset();
							}
						}
					    }
				    }
			    }
		    }
	    }
    }


  /**
   * Sorts a site without an address before one with an address, addresses by their textual IP in
   * descending order, then ports ascending; at equal address and port a site with host-name
   * headers comes first, compared by the first header only, and among sites without headers one
   * with a particularAddress comes first.
   */
  public int compareTo(Object otherObject)
  {
    HttpSite other = (HttpSite)otherObject;

    if (other.address == null) {
      if (address != null) {
        return 1;
      }
    } else {
      if (address == null) {
        if (other.address != null) {
          // we should be at the end
          return -1;
        }
      }
      else
      {
        String otherName = other.address.getHostAddress();
        String thisName =  address.getHostAddress();
        int hostOffset = thisName.compareTo(otherName);

        if (hostOffset != 0)
          return -hostOffset;
      }
    }



    int portDiff = boundToPort - other.boundToPort;
    if (portDiff != 0) return portDiff;

    if (hostNameHeader != null)
    {
      if (other.hostNameHeader == null)
        return -1;
      else
        return hostNameHeader[0].compareTo(other.hostNameHeader[0]);
    }
    else
    {
      if (other.hostNameHeader == null)
      {
        if( particularAddress != null ) return -1;
        else if( other.particularAddress != null ) return 1;
        else return 0;
      }
      else
        return 1;
    }
  }

  public void initPreloadServlets() {
    defaultApplication.initPreloadServlets();

    if( application != null )
      for(int i=0; i<application.length; i++) application[i].initPreloadServlets();
  }


  /**
   * Equal when both have the same IP text or both lack an address, the same bound port and
   * host-name header arrays equal element by element, with null headers equal only to null;
   * particularAddress plays no part.
   */
  public boolean equals(Object otherObject)
  {
    HttpSite other = (HttpSite)otherObject;

    if (other.address == null) {
      if (address != null) {
        return false;
      }
    } else {
      if (address == null) {
        return false;
      } else {
        String otherName = other.address.getHostAddress();
        String thisName =  address.getHostAddress();
        if (!thisName.equals(otherName)) return false;
      }
    }
    int portDiff = boundToPort - other.boundToPort;
    if (portDiff != 0) return false;

    if (hostNameHeader != null)
    {
      if (other.hostNameHeader == null)
        return false;
      else
        return Arrays.equals(hostNameHeader, other.hostNameHeader);
    }
    else
    {
      if (other.hostNameHeader == null)
        return true;
      else
        return false;
    }
  }

  /**
   * The same test as equals without the port, so two sites on different ports with the same
   * address and headers match.
   */
  public boolean equalsAjp(Object otherObject)
  {
    HttpSite other = (HttpSite)otherObject;

    if (other.address == null) {
      if (address != null) {
        return false;
      }
    } else {
      if (address == null) {
        return false;
      } else {
        String otherName = other.address.getHostAddress();
        String thisName =  address.getHostAddress();
        if (!thisName.equals(otherName)) return false;
      }
    }

    if (hostNameHeader != null)
    {
      if (other.hostNameHeader == null)
        return false;
      else
        return Arrays.equals(hostNameHeader, other.hostNameHeader);
    }
    else
    {
      if (other.hostNameHeader == null)
        return true;
      else
        return false;
    }
  }

  /**
   * Formats as address:port with the header list appended when present, for example
   * host/ip:8080:[a, b], using the standard InetAddress text form.
   */
  public String toString()
  {
    return (particularAddress == null ? address : particularAddress) + ":" +boundToPort + (hostNameHeader==null ? "" : ":"+java.util.Arrays.asList(hostNameHeader));
  }

  public void initSSLProperties()
    throws InstantiationException
  {
      if( !secure )
        return;

  }

  /**
   * Announces the shutdown to the island first, then destroys the default application, each bound
   * one that is not the default instance, and every user application; with async each destruction
   * is queued on the thread pool instead of running on this thread.
   */
  public synchronized void destroy(boolean async)
  {
    sendIslandDestroy();
    // The access-log lines still buffered are written out.
    if (requestLogger != null)
      requestLogger.flush();

    if( defaultApplication != null )
      if( async )
        server.getApplicationServer().getThreadPool().launch( new HttpApplicationDestroyer(defaultApplication) );
      else
        defaultApplication.destroy();

    if( this.application != null )
      for(int i=0; i<this.application.length; i++)
        if( this.application[i] != null && this.application[i] != defaultApplication )
          if( async )
            server.getApplicationServer().getThreadPool().launch( new HttpApplicationDestroyer(this.application[i]) );
          else
            this.application[i].destroy();

    if( userApplications != null ) {
      synchronized( userApplications ) {
        Iterator iterator = userApplications.values().iterator();
        HttpApplication application;
        while( iterator.hasNext() ) {
            application = (HttpApplication)iterator.next();
            if( async )
              server.getApplicationServer().getThreadPool().launch( new HttpApplicationDestroyer(application) );
            else
              application.destroy();
        }
      }
    }
  }

  public synchronized void removeUnusedCacheFiles( )
  {
    HttpApplication defaultApplication = this.defaultApplication;
    if( defaultApplication != null )
    {
      defaultApplication.removeUnusedCacheFiles();
    }

    if( this.application != null )
      for(int i=0; i<this.application.length; i++)
        if( this.application[i] != null )
        {
          this.application[i].removeUnusedCacheFiles();
        }
  }

  /** The short name of the site's configuration (see XMLHttpSiteConfig.getShortName). */
  public String getShortName()
  {
    return ((XMLHttpSiteConfig) getConfig()).getShortName();
  }

  /**
   * Removes the web bindings of the given application from this site's configuration and stores
   * it; a failure to store is logged.
   */
  public void unBindWebApps(Application application)
  {
    try
    {
      if (getConfig().unBindApplication(application.getName()))
        getConfig().store();
    }
    catch (IOException e)
    {
      log("Unable to store the site configuration after unbinding " + application.getName(), e, null);
    }
  }

  public HttpSiteConfig getConfig()
  {
    return config;
  }

  /**
   * Loads the default application on first call and keeps it; getApplications calls this while
   * already holding both locks in the usual order.
   */
  public synchronized HttpApplication getDefaultApplication()
    throws InstantiationException
  {
    if( defaultApplication == null )
      defaultApplication = server.getHttpApplication(config.getDefaultApplication(), this);

    return defaultApplication;
  }

  /**
   * Announces the site with its bound address and port and any posing-as host and port; only
   * island members (id 0 or more) send, and a JMS or I/O failure is logged, never thrown. Called
   * from setConfig and from each checkSessionTimeouts run.
   */
  public void sendIslandAlive()
  {
    if (config.getIslandID() >= 0) {
      try {
        server.getIslandBroadcaster().sendImAlive(
          config.getName(),
          config.getIslandID(),
          address,
          boundToPort,
          config.getPosingAsHostname(),
          config.getPosingAsPort());
      } catch (JMSException E) {
        server.getApplicationServer().log("Error sending heart-beat for HTTP-site " + config.getName() + " to cluster",E);
      } catch (IOException E) {
        server.getApplicationServer().log("Error sending heart-beat for HTTP-site " + config.getName() + " to cluster",E);
      }
    }
  }

  /**
   * The going-down counterpart sent from destroy; it carries no posing-as values.
   */
  public void sendIslandDestroy()
  {
    if (config.getIslandID() >= 0) {
      try {
        server.getIslandBroadcaster().sendImGoingDown(
          config.getName(),
          config.getIslandID(),
          address,
          boundToPort);
      } catch (JMSException E) {
        server.getApplicationServer().log("Error sending heart-beat for HTTP-site " + config.getName() + " to cluster",E);
      } catch (IOException E) {
        server.getApplicationServer().log("Error sending heart-beat for HTTP-site " + config.getName() + " to cluster",E);
      }
    }
  }

  /**
   * Each periodic session check also refreshes the island heartbeat, so the heartbeat interval
   * follows the caller's session-check schedule.
   */
  public synchronized void checkSessionTimeouts()
  {
    sendIslandAlive();

    if( defaultApplication != null )
      defaultApplication.checkSessionTimeouts();

    if( application != null )
      for(int i=0; i<application.length; i++)
        if( application[i] != null )
          application[i].checkSessionTimeouts();
  }

  /**
   * Destroys applications idle beyond their limit and clears their slots, so the next request
   * loads them again through getApplication.
   */
  public synchronized void checkApplicationActivity()
  {
    long time = HttpDateFormat.currentTimeLong;
    HttpApplication inactive = null;
    if( defaultApplication != null
        && !defaultApplication.checkActivity(config.getDefaultApplication().getMaxInactivityTime()) )
    {
        server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(defaultApplication));
        // inactive remembers the destroyed default so its copy in the array is cleared too,
        // without asking the same instance for activity a second time.
        inactive = defaultApplication;
        defaultApplication = null;
    }

    if( this.application != null )
      for(int i=0; i<this.application.length; i++)
        if( this.application[i] != null && this.application[i] == inactive )
          this.application[i] = null;
        else if( this.application[i] != null
            && !this.application[i].checkActivity(applicationConfigReferences[i].getMaxInactivityTime()) )
        {
            server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(this.application[i]));
            this.application[i] = null;
        }

    if( userApplications != null ) {
      synchronized( userApplications ) {

        Iterator iterator = userApplications.entrySet().iterator();
        Map.Entry entry;
        HttpApplication application;

        while( iterator.hasNext() )
        {
            entry = (Map.Entry)iterator.next();
            application = (HttpApplication)entry.getValue();

            // Removal goes through the iterator, the only way to drop entries during iteration
            // without a ConcurrentModificationException.
            if( !application.checkActivity(userApplicationMaxInactivityTime) ) {
              server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(application));
              iterator.remove();
            }
        }
      }
    }
  }

  /**
   * Unloads the given application: its slots are cleared so getApplication loads a fresh instance,
   * preloaded bindings register a restart hook with this site and their root ('/' for the
   * default), and the old instance is destroyed on the thread pool.
   */
  public synchronized void updateApplication( HttpApplication application ) {
    if( application == defaultApplication ) {
      defaultApplication = null;
      if( config.getDefaultApplication().preload() )
        application.addRestartHook(this, "/");
    }
    if( this.application != null ) {
      for(int i=0; i<this.application.length; i++)
        if( this.application[i] == application ) {
          this.application[i] = null;
          if( this.applicationConfigReferences[i].preload() )
            application.addRestartHook(this, this.applicationConfigReferences[i].getRoot());
        }
    }
    server.getApplicationServer().getThreadPool().launch(new HttpApplicationDestroyer(application));
  }


  /**
   * Takes the loaded applications that the reference implies out of this site, as
   * updateApplication does, and returns them; the caller destroys them.
   */
  public synchronized ArrayList invalidateHttpApplications( HttpApplicationReference reference )
  {
    ArrayList removed = new ArrayList();
    HttpApplicationReference defaultWebApp = config.getDefaultApplication();
    // The default is taken only when its configured reference implies the given one and an
    // instance is actually loaded.
    if( defaultWebApp != null
        && defaultWebApp.implies(reference) )
    {
        if( defaultApplication != null )
          takeApplication( defaultApplication, removed );
    }

    if( applicationConfigReferences != null )
      for(int i=0; i<applicationConfigReferences.length && application != null && application.length > i; i++)
      {
         if( application[i] != null && applicationConfigReferences[i].implies(reference) )
           takeApplication( application[i], removed );
      }

    return removed;
  }

  /**
   * Clears the slots of the application like updateApplication, and adds it to the list
   * instead of destroying it.
   */
  private void takeApplication( HttpApplication application, List removed ) {
    if( application == defaultApplication ) {
      defaultApplication = null;
      if( config.getDefaultApplication().preload() )
        application.addRestartHook(this, "/");
    }
    for(int i=0; this.application != null && i<this.application.length; i++)
      if( this.application[i] == application ) {
        this.application[i] = null;
        if( this.applicationConfigReferences[i].preload() )
          application.addRestartHook(this, this.applicationConfigReferences[i].getRoot());
      }
    // An instance found in several slots is listed once.
    if( !removed.contains( application ) )
      removed.add( application );
  }


  /**
   * Flushes entire cache for this site.
   */
  public void flushCache()
  {
    // Fields are read once into locals without locking, so a concurrent bind or unbind that swaps
    // the array does not disturb the loop.
    HttpApplication application = this.defaultApplication;

    if( application != null )
      application.flushCache();

    HttpApplication[] applications = this.application;

    if( applications != null )
      for( int i=0; i<applications.length; i++ )
      {
        application = applications[i];
        if( application != null )
          application.flushCache();
      }

  }

  public HttpServer getServer()  {
    return server;
  }

  /**
   * @return a Map with key = String[] { applicationKey, displayName }, value = HttpApplication
   *         or the error message if the application could not be instantiated
   */
  public Map getApplications(ErrorHandler errorHandler)
    throws InstantiationException
  {
    // Same lock order as getApplication: the application server, then this site.
    synchronized( this.getApplicationServer() ) {
    synchronized( this ) {
    Map applications = new HashMap();

    try {
      // The first getDefaultApplication call loads the instance; the second returns the same one.
      applications.put(
        new String[] {
          "/",
          ((HttpApplicationDescriptor)getDefaultApplication().getConfig()).getDisplayName()
        },
        getDefaultApplication()
      );
    } catch(InstantiationException x) {
      // If the error handler accepts the failure, the message string is stored in place of the
      // application; if it declines, or the handler call throws RemoteException, the original
      // exception is rethrown.
      if( errorHandler != null ) {
        try {
          if( errorHandler.handleEvent( x.getMessage(), 2 ) ) {
            applications.put(
              new String[] {
                "/",
                "<unknown>"
              },
              x.getMessage()
            );
          }
          else throw x;
        } catch(RemoteException re) {
           throw x;
        }
      } else throw x;
    }

    if( this.application != null )
    {
      for( int i=0; i<this.application.length; i++ ) {
        try {
          // getApplication with the exact root loads the bound instance if needed; the keys are
          // new String arrays, which compare by identity, so a lookup with another array never
          // finds an entry.
          HttpApplication application = getApplication(applicationRoots[i]);
          applications.put(
              new String[] {
                applicationRoots[i].toString(),
                ((HttpApplicationDescriptor)application.getConfig()).getDisplayName()
              },
              application
          );
        } catch(InstantiationException x) {
          if( errorHandler != null ) {
            try {
              if( errorHandler.handleEvent( x.getMessage(), 2 ) ) {
                applications.put(
                  new String[] {
                    applicationRoots[i].toString(),
                    "<unknown>"
                  },
                  x.getMessage()
                );
              }
              else throw x;
            } catch(RemoteException re) {
               throw x;
            }
          } else throw x;
        }
      }
    }

    return applications;
    }
    }
  }


  /*========================================================================
   * J2EE WebSite info
   */
  public String getdescriptor() {
    // Writes the configuration through writeConfig into memory and returns it as a string in the
    // platform default charset; an I/O failure is printed and null returned.
    try
    {
      ByteArrayOutputStream bout = new ByteArrayOutputStream ();
      PrintWriter pw = new PrintWriter(bout);
      ((XMLHttpSiteConfig)config).writeConfig(pw);
      pw.flush();
      return bout.toString();
    }
    catch (IOException iox)
    {
      iox.printStackTrace();
    }
    return null;
  }

  public String getdisplayName() {
    return ((XMLHttpSiteConfig)config).getDisplayName();
  }


  /**
   * Null when the configuration has no default reference; otherwise a binding built the same way
   * as in getwebApplicationsInfo.
   */
  public WebBinding getdefaultWebApplicationInfo()
  {
    HttpApplicationReference defaultWebApp = ((XMLHttpSiteConfig)config).getDefaultApplication();
    if (defaultWebApp == null)
      return null;
    return new WebBinding( defaultWebApp.getApplicationName(),
                           defaultWebApp.getHttpApplicationName(),
                           ((XMLHttpSiteConfig)config).getURL(),
                           defaultWebApp.getRoot(),
                           defaultWebApp.preload(),
                           defaultWebApp.isShared());

  }

  /**
   * One WebBinding per configured reference, in configuration order, each with the site URL; any
   * failure is wrapped in an unchecked JMXRuntimeException.
   */
  public WebBinding[] getwebApplicationsInfo()
  {
    try
    {
      List webapps = ((XMLHttpSiteConfig)config).getApplications();
      Iterator it = webapps.iterator ();
      WebBinding[] res = new WebBinding [webapps.size ()];
      int i = 0;
      while (it.hasNext ()) {
         HttpApplicationReference webApp = (HttpApplicationReference)it.next ();
         res [i++] = new  WebBinding( webApp.getApplicationName(),
                                      webApp.getHttpApplicationName(),
                                      ((XMLHttpSiteConfig)config).getURL(),
                                      webApp.getRoot(),
                                      webApp.preload(),
                                      webApp.isShared());
      }
      return res;
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }
  }

  public int getPort() {
    return ((XMLHttpSiteConfig)config).getPort();
  }

  public boolean getSecure() {
    return ((XMLHttpSiteConfig)config).isSecure();
  }

  public String getProtocol() {
    try
    {
     XMLHttpSiteConfig c = (XMLHttpSiteConfig)config;
     return XMLHttpSiteConfig.getProtocolName(((XMLHttpSiteConfig)config).getProtocol());
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }

  }

  //-- State management -------------------------------------------------------
  public void start()
  {
    // start and stop only set the code that getstate returns; nothing else in this class reads it.
    state_ = 1;
  }

  public void stop()
  {
    state_ = 3;
  }

  public void startRecursive()
  {
    start();
  }

  public void stop(Map options)
  {
    stop();
  }

  public WebSiteAccessLog getAccessLog()
  {
    return ((XMLHttpSiteConfig)config).getAccessLog();
  }

  /**
   * Replaces the access log of the site; the new logger is used from the next request on.
   */
  public void setAccessLog(WebSiteAccessLog wal)
    throws InstantiationException
  {
    ((XMLHttpSiteConfig)config).setAccessLog(wal);
    useRequestLogger();
  }

  public WebSiteODLAccessLog getODLAccessLog()
  {
    return ((XMLHttpSiteConfig)config).getODLAccessLog();
  }

  public void setODLAccessLog(WebSiteODLAccessLog wal)
    throws InstantiationException
  {
    ((XMLHttpSiteConfig)config).setODLAccessLog(wal);
    useRequestLogger();
  }

  /**
   * Re-reads the request logger from the configuration after an access-log change; the field is
   * replaced last, with the error logger already attached.
   */
  private void useRequestLogger()
  {
    RequestLogger logger = config.getRequestLogger();
    if( logger != null )
      logger.setErrorLogger( config.getLogger() );
    this.requestLogger = logger;
  }

  public final long getstartTime ()
  {
    return startTime;
  }

  public final int getstate()
  {
    return state_;
  }

  /**
   * One routing entry per configured web module, in configuration order, named by a JMX-style
   * string of module name, enterprise application and a fixed server name.
   */
  public OHSRoutingInfo [] getOHSRoutingDetail ()
  {
    try
    {
       List webapps = ((XMLHttpSiteConfig)config).getApplications();
       OHSRoutingInfo [] res = new OHSRoutingInfo [webapps.size ()];
       for (int i = 0; i < webapps.size(); i++)
       {
         HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
         StringBuffer buf = new StringBuffer ();
         buf.append ("oc4j").append (":j2eeType=WebModule,name=").append (webApp.getHttpApplicationName ());
         buf.append (",J2EEApplication=").append (webApp.getApplicationName());
         buf.append (",J2EEServer=").append ("standalone");
         res [i] = new OHSRoutingInfo (buf.toString (), webApp.getOHSRouting ());
       }
       return res;
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }
  }

  /**
   * True only when every configured web module has routing on; with no modules it is true.
   */
  public boolean getOHSRouting ()
  {
    try
    {
      boolean res = true;
      List webapps = ((XMLHttpSiteConfig)config).getApplications();
      for (int i = 0; i < webapps.size(); i++)
      {
         HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
         res = res && webApp.getOHSRouting ();
      }
      return res;
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }
  }

  /**
   * False when no module of the application is configured; otherwise true only if all of its
   * modules have routing on.
   */
  public boolean getOHSRouting (String appName)
  {
    try
    {
       boolean res = true;
       boolean hit = false;
       List webapps = ((XMLHttpSiteConfig)config).getApplications();
       for (int i = 0; i < webapps.size(); i++)
       {
          HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
          if (appName.equals (webApp.getApplicationName ()))
          {
            hit = true;
            res = res && webApp.getOHSRouting ();
          }
       }
       if (!hit) return false;
       return res;
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }
  }

  /**
   * Returns the setting of the first module matching both names, or false when none matches.
   */
  public boolean getOHSRouting (String appName, String webModuleName)
  {
    try
    {
      boolean res = true;
      List webapps = ((XMLHttpSiteConfig)config).getApplications();
      for (int i = 0; i < webapps.size(); i++)
      {
         HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
         if (appName.equals (webApp.getApplicationName ()) &&
             webModuleName.equals (webApp.getHttpApplicationName ()))
         {
           res = res && webApp.getOHSRouting ();
           return res;
         }
      }
      return false;
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }
  }
  
  /**
   * Applies the flag to every configured module and stores the configuration once if any module
   * changed; a store failure is only printed.
   */
  public void setOHSRouting (boolean value)
  {
    List webapps;
    try
    {
       webapps = ((XMLHttpSiteConfig)config).getApplications();
    }
    catch (Exception e)
    {
      throw new JMXRuntimeException (e);
    }
    boolean webAppOHSRoutingUpdated = false;
    for (int i = 0; i < webapps.size(); i++)
    {
      HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
      webAppOHSRoutingUpdated |= updateOHSRouting (webApp, value);
    }
    try
    {
       if (webAppOHSRoutingUpdated)
       {
         config.store ();
       }
    }
    catch (IOException ioe)
    {
      System.err.println ("unable write web-site file: " + config.getName ());
    }
  }

  /**
   * An application name that matches no module throws IllegalArgumentException, and nothing has
   * changed by then.
   */
  public void setOHSRouting (String appName, boolean value)
  {
    try
    {
       boolean webAppOHSRoutingUpdated;
       List webapps = ((XMLHttpSiteConfig)config).getApplications();
       webAppOHSRoutingUpdated = false;
       boolean hit = false;
       for (int i = 0; i < webapps.size(); i++)
       {
         HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
         if (appName.equals (webApp.getApplicationName ()))
         {
           hit = true;
           webAppOHSRoutingUpdated |= updateOHSRouting (webApp, value);
         }
       }
       if (!hit)
         throw new IllegalArgumentException ("invalid app name: " + appName);
       if (webAppOHSRoutingUpdated)
         config.store ();
    }
    catch (InstantiationException ie)
    {
      throw new JMXRuntimeException (ie);
    }
    catch (IOException ioe)
    {
      System.err.println ("unable write web-site file: " + config.getName ());
    }

  }

  /**
   * Only the first module matching both names is changed; unknown names throw
   * IllegalArgumentException before anything is stored.
   */
  public void setOHSRouting (String appName, String webModuleName, boolean value)
  {
    try
    {
       boolean webAppOHSRoutingUpdated;
       List webapps = ((XMLHttpSiteConfig)config).getApplications();
       webAppOHSRoutingUpdated = false;
       boolean hit = false;
       for (int i = 0; i < webapps.size(); i++)
       {
         HttpApplicationReference webApp = (HttpApplicationReference)webapps.get (i);
         if (appName.equals (webApp.getApplicationName ()) &&
             webModuleName.equals (webApp.getHttpApplicationName ()))
         {
           hit = true;
           webAppOHSRoutingUpdated = updateOHSRouting (webApp, value);
           break;
         }
       }
       if (!hit)
       {
         throw new IllegalArgumentException ("invalid app name and/or webModuleName: " + appName + ", " + webModuleName);
       }
       if (webAppOHSRoutingUpdated)
         config.store ();
    }
    catch (InstantiationException ie)
    {
      throw new JMXRuntimeException (ie);
    }
    catch (IOException ioe)
    {
      System.err.println ("unable write web-site file: " + config.getName ());
    }

  }

  /**
   * Returns true only when the flag actually changes, and only then tells OC4JMonitorThread to add
   * or drop the module's context root; setting the current value does nothing.
   */
  private boolean updateOHSRouting (HttpApplicationReference webApp, boolean value)
  {
    boolean oldValue = webApp.getOHSRouting ();
    if (oldValue != value)
    {
      webApp.setOHSRouting (value);
      if (value == false)
      {
        removeRoutingInfo (webApp);
      }
      else
      {
        addRoutingInfo (webApp);
      }
      return true;
    }
    return false;
  }

  /**
   * Acts only when OC4JServer.getOPMNEnabled() is true; the enterprise application is looked up
   * for its routing id, and a lookup failure is printed and the monitor is not told.
   */
  private void addRoutingInfo (HttpApplicationReference webApp)
  {
    if (OC4JServer.getOPMNEnabled())
    {
      try
      {
        ApplicationServer appServer = server.getApplicationServer ();
        Application app = appServer.getApplication (webApp.getApplicationName (),
                                                    ApplicationServer.getDefaultErrorHandler ());
        OC4JMonitorThread.addRoutingInfo (app.getRoutingId(),
                                          webApp.getApplicationName(),
                                          webApp.getRoot());
      }
      catch (InstantiationException e)
      {
        System.err.println ("can not get application " + webApp.getApplicationName() +
                            " for adding context root " + webApp.getRoot ());
      }
    }
  }

  /**
   * Mirror of addRoutingInfo for a module whose routing was turned off.
   */
  private void removeRoutingInfo (HttpApplicationReference webApp)
  {
    if (OC4JServer.getOPMNEnabled())
    {
      try
      {
        ApplicationServer appServer = server.getApplicationServer ();
        Application app = appServer.getApplication (webApp.getApplicationName (),
                                                    ApplicationServer.getDefaultErrorHandler ());
        OC4JMonitorThread.removeRoutingInfo (app.getRoutingId(),
                                             webApp.getApplicationName(),
                                             webApp.getRoot());
      }
      catch (InstantiationException e)
      {
        System.err.println ("can not get application " + webApp.getApplicationName() +
                            " for removing context root " + webApp.getRoot ());
      }
    }
  }


  public void notifyOHSRoutingChange ()
  {
    if (OC4JServer.getOPMNEnabled())
    {
      OC4JMonitorThread.contextRootsChanged ();
    }
  }

  /**
   * Takes the loaded applications that the reference implies out of this site and returns them;
   * the caller destroys them. The next request for such a root loads the application anew.
   */
  public synchronized ArrayList invalidateHttpApplicationsAndRemoveEntry( HttpApplicationReference reference )
  {
    ArrayList removed = new ArrayList();
    HttpApplicationReference defaultWebApp = config.getDefaultApplication();

    // Unlike takeApplication, no restart hook is registered, so a preloaded binding comes back
    // only when getApplication loads it for a request.
    if( defaultWebApp != null && defaultWebApp.implies(reference) && defaultApplication != null ) {
      removed.add( defaultApplication );
      defaultApplication = null;
    }

    if( applicationConfigReferences != null )
      for(int i=0; i<applicationConfigReferences.length && application != null && application.length > i; i++)
      {
        if( application[i] != null && applicationConfigReferences[i].implies(reference) ) {
          if( !removed.contains( application[i] ) )
            removed.add( application[i] );
          application[i] = null;
        }
      }

    return removed;
  }

  /**
   * Takes the user (~name) applications out of this site and returns them; the caller
   * destroys them.
   */
  public Collection getUserApplications()
  {
    if( userApplications == null )
      return null;

    synchronized( userApplications ) {
      // The values are copied before clear, so the returned collection stays valid after the map
      // is emptied.
      Collection applications = new ArrayList( userApplications.values() );
      userApplications.clear();
      return applications;
    }
  }

  /**
   * Adds the applications of this site that need refreshing to the list.
   */
  public synchronized void hasChanged( List needsRefreshing )
  {
    if( defaultApplication != null )
      defaultApplication.hasChanged( needsRefreshing );

    // The default instance is skipped in the array so it is asked only once.
    if( application != null )
      for( int i=0; i<application.length; i++ )
        if( application[i] != null && application[i] != defaultApplication )
          application[i].hasChanged( needsRefreshing );
  }

  /**
   * Loads the web applications of the named (enterprise) application that are to be
   * preloaded and are not loaded yet.
   */
  public void startHttpApplications( String applicationName )
  {
    synchronized( this.getApplicationServer() ) {
      synchronized( this ) {
        HttpApplicationReference defaultAppRef = config.getDefaultApplication();

        // Only a default that is not loaded yet, marked preload and belonging to the named
        // application is loaded; a failure is logged and the bound applications are still tried.
        if( defaultApplication == null && defaultAppRef != null && defaultAppRef.preload()
            && applicationName.equals( defaultAppRef.getApplicationName() ) ) {
          try {
            defaultApplication = server.getHttpApplication( defaultAppRef, this );
          } catch( InstantiationException ex ) {
            server.getApplicationServer().log("Internal error raised trying to instantiate web-application", ex);
          }
        }

        if( applicationConfigReferences != null )
          for( int i=0; i<applicationConfigReferences.length && application != null && application.length > i; i++ )
          {
            HttpApplicationReference reference = applicationConfigReferences[i];

            if( application[i] == null && reference.preload()
                && applicationName.equals( reference.getApplicationName() ) ) {
              try {
                // A slot for the default reference reuses the default instance when it is loaded,
                // as initApplications does.
                application[i] = ( reference == defaultAppRef && defaultApplication != null )
                  ? defaultApplication
                  : server.getHttpApplication( reference, this );
              } catch( InstantiationException ex ) {
                server.getApplicationServer().log("Internal error raised trying to instantiate web-application", ex);
              }
            }
          }
      }
    }
  }

  /**
   * The user of the session with this id in another loaded application of this site, so that
   * a login is shared between the applications (oracle.authorization.share). Null if none.
   */
  com.dorbevel.security.User findTheSessionUser( ByteString id, HttpApplication from )
  {
    HttpApplication[] applications;
    HttpApplication defaultApp;

    // The array is cloned and the default read under the site lock; the session lookups then run
    // without it.
    synchronized( this ) {
      applications = this.application == null ? null : this.application.clone();
      defaultApp = this.defaultApplication;
    }

    // The calling application is skipped, and a session that is invalidated or has no user does
    // not count; the default is asked first, then the bound ones in root order.
    if( defaultApp != null && defaultApp != from ) {
      DorbevelHttpSession session = defaultApp.getExistingSession( id );
      if( session != null && session.user != null && !session.getInvalidated() )
        return session.user;
    }

    for( int i=0; applications != null && i<applications.length; i++ ) {
      if( applications[i] == null || applications[i] == from )
        continue;

      DorbevelHttpSession session = applications[i].getExistingSession( id );
      if( session != null && session.user != null && !session.getInvalidated() )
        return session.user;
    }

    return null;
  }

  /**
   * Covers every web module of the application.
   */
  public void updateOHSRoutingDetail( String appName )
  {
    updateOHSRoutingDetail( appName, null );
  }

  /**
   * Tells the process monitor the routing of the web modules of the application (or of the one
   * named web module) again, as their ohs-routing settings are now.
   */
  public void updateOHSRoutingDetail( String appName, String webModuleName )
  {
    List webapps;
    try
    {
      webapps = ((XMLHttpSiteConfig)config).getApplications();
    }
    catch (InstantiationException e)
    {
      throw new JMXRuntimeException (e);
    }

    for( int i = 0; i < webapps.size(); i++ )
    {
      HttpApplicationReference webApp = (HttpApplicationReference)webapps.get( i );

      // A null module name matches every module of the application; each match is added to or
      // removed from routing as its flag now stands.
      if( appName.equals( webApp.getApplicationName() )
          && ( webModuleName == null || webModuleName.equals( webApp.getHttpApplicationName() ) ) )
      {
        if( webApp.getOHSRouting() )
          addRoutingInfo( webApp );
        else
          removeRoutingInfo( webApp );
      }
    }
  }

  public boolean getUseKeepAlives()
  {
    return useKeepAlives;
  }

  public int getRequestMaxSize()
  {
    return requestMaxSize;
  }

  public String getDescription()
  {
    return config.getDescription();
  }

  public com.dorbevel.ssl.SSLConfig getSSLConfig()
  {
    return config.getSSLConfig();
  }

  /**
   * Writes the changed settings of the site back to its configuration file.
   */
  public void persistUpdates()
    throws IOException, InstantiationException
  {
    ((XMLHttpSiteConfig)config).store();
  }
}
