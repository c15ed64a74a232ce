package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.HttpSiteConfig;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Binds an OC4J web application to a site.
 * This class currently supports HTTPWEB site.
 */
public class WebApplicationBinder extends WebApplicationBase {

    /** tracing log */
    private static Logger logger_;

    /** Shared property */
    private static final String SHARED = "shared";
    
    /** loadOnStartup property */
    private static final String LOAD_ON_STARTUP = "loadOnStartup";
    
    /** accessLog property */
    private static final String ACCESS_LOG = "accessLog";

    /** 
     * Binds all the web modules of an 
     * OC4J J2EE application to a web site. The name of the web site 
     * can be one of the following values:
     *       HTTPWEB
     *       http://<hostname>:<port>/<site-name>
     *
     * @param appName          name of the J2EE application
     * @param siteName         the site name to bind the web application(s)
     * @exception              DeployerException if binding fails
     */
    public void bindWebApp(String appName, String siteName) 
    throws DeployerException {

    	// The cast selects the HashMap overload. A bare null would be ambiguous with
    	// bindWebApp(String, String, String).
    	bindWebApp( appName, siteName, (HashMap)null);
    	return;
    }
    
    
    /** 
     * Binds all the web modules of an 
     * OC4J J2EE application to a web site. The name of the web site 
     * can be one of the following values:
     *       HTTPWEB
     *       http://<hostname>:<port>/<site-name>
     *
     * @param appName          name of the J2EE application
     * @param siteName         the site name to bind the web application(s)
     * @param optionalParams   holds the values of other parameters
     * @exception              DeployerException if binding fails
     */
    public void bindWebApp(String appName, String siteName, HashMap optionalParams) 
    throws DeployerException {
    	// Each module is bound at its own context root. Returns quietly when the application has
    	// no web modules.
    	Collection webApps = getWebApps(appName);
        if (webApps == null || webApps.isEmpty()) {
        	return;
        }

        Iterator iterator = webApps.iterator();
        while (iterator.hasNext()) {
            WebModule mod = (WebModule)iterator.next();
        	String webName = mod.getName();
        	String root = mod.getContextRoot();
        	boolean accessLog = mod.getAccessLog();
        	if ( optionalParams == null)
        	{
        		// A map passed by the caller is changed in place. The same map is shared by all
        		// modules, and accessLog is overwritten for each one.
        		optionalParams = new HashMap();
        	}
        	
        	optionalParams.put(ACCESS_LOG, new Boolean(accessLog).toString());
        	bindWebApp(appName, webName, siteName, root, optionalParams);
        }    	
    }
    
    /**
     * Binds a particular web module of an 
     * OC4J J2EE application to a web site. The name of the web site 
     * can be one of the following values:
     *       HTTPWEB
     *       http://{hostname}:{port}/{site-name}
     *
     * @param appName          name of the J2EE application
     * @param webName          name of the web application
     * @param siteName         the site name to bind the web application(s)
     * @exception              DeployerException if binding fails
     */
    public void bindWebApp(String appName, String webName, String siteName) 
    throws DeployerException {

        // Only the first module whose name equals webName is bound. If none matches, nothing is
        // bound and no error is raised.
        Collection webApps = getWebApps(appName);
        if (webApps == null || webApps.isEmpty()) {
   	        return;
        }

        Iterator iterator = webApps.iterator();
        while (iterator.hasNext()) {
            WebModule mod = (WebModule)iterator.next();
            String name = mod.getName();
        	boolean accessLog = mod.getAccessLog();
        	HashMap optionalParams = new HashMap();
        	optionalParams.put(ACCESS_LOG, new Boolean(accessLog).toString());
            if (name.equals(webName)) {
                 bindWebApp(appName, webName, siteName, mod.getContextRoot(), optionalParams);
                 return;
            }
        }
    }

    /**
     * Binds a particular web module of an 
     * OC4J J2EE application to a web site. The name of the web site 
     * can be one of the following values:
     *       HTTPWEB
     *       http://{hostname}:{port}/{site-name}
     *
     * @param appName          name of the J2EE application
     * @param webName          name of the web application
     * @param siteName         the site name to bind the web application(s)
     * @param root             the root of the bound web application
     * @exception              DeployerException if binding fails
     */
    public void bindWebApp(String appName, String webName,
                           String siteName, String root) 
    throws DeployerException {
    	// With null params the reference keeps its defaults: preload on, with shared and access
    	// log left unset.
    	bindWebApp( appName,    webName,
                            siteName,   root,  null);
    	return ;
    }
    
    /**
     * Binds a particular web module of an 
     * OC4J J2EE application to a web site. The name of the web site 
     * can be one of the following values:
     *       HTTPWEB
     *       http://{hostname}:{port}/{site-name}
     *
     * @param appName          name of the J2EE application
     * @param webName          name of the web application
     * @param siteName         the site name to bind the web application(s)
     * @param root             the root of the bound web application
     * @param optionalParams   holds the values of optional arguments
     * @exception              DeployerException if binding fails
     */
    public void bindWebApp(String appName, String webName,
                           String siteName, String root, HashMap optionalParams) 
    throws DeployerException {
        Application application = getApplication(appName);

        HttpServer httpServer = _server.getHttpServer();
        if (httpServer == null) {
            throw new DeployerException("The Http server is unavailable to bind web applications.");
        }

        // The notification is best effort. Any Throwable from it is swallowed, so binding still
        // proceeds.
        Notifier _notifier = Notifier.getNotifier();
        if (_notifier != null) {
          try {
            String params[] = {
                webName, appName, siteName, root
            };
            _notifier.sendNotification("BINDING_WEBMODULE_TO_SITE" , params);
          }
          catch (Throwable t) {
            // a failed notification does not stop the binding
          }
        }

        // look up the target site
        HttpSite site = null;
      	try {
      		site = getSite(siteName, httpServer);
      	} catch(Exception e) {
      	    throw new DeployerException("Site "+siteName+" is not found", e);
      	}
      	
        // The error lists every active site name, one per line. If the list cannot be read, that
        // is logged and the unknown-site error is still thrown.
        if (site == null)
        {
            String errMsg = "Unknown site: "+siteName+"\n";
            errMsg += "Active sites are:\n";
            try
            {
              List sites = httpServer.getSites();
              for (int i=0; i < sites.size(); i++)
              {
                errMsg += ((HttpSite)sites.get(i)).getName() + "\n";
              }
            }
            catch(Exception e)
            {
              if ( logger_.isLoggable( Level.SEVERE ) )
                logger_.log( Level.SEVERE, "Unable to get active sites: "+e.getMessage(), e );
            }
            throw new DeployerException(errMsg);
        }

        try {
            // Null falls back to the module's configured root, and blank becomes "/". A leading
            // "/" is added and one trailing "/" is dropped, so "shop/" becomes "/shop" and ""
            // becomes "/".
            String rootCtx = root;
      	    if (rootCtx == null) {
          		rootCtx = getContextRoot(appName, webName);
          	}                           
            if (rootCtx == null || rootCtx.trim().equals(""))
                rootCtx = "/";
            if (!rootCtx.startsWith("/")) {
              rootCtx = "/"+rootCtx;
            }
            if (!rootCtx.equals("/") && rootCtx.endsWith("/")) {
                rootCtx = rootCtx.substring(0, (rootCtx.length()-1));
            }            
       	    ApplicationConfig _config = application.getConfig();
            // The module is checked only after the site lookup, so an unknown site is reported
            // first.
            WebModule web = _config.getWebApplication(webName);
            if (web == null) {
                throw new DeployerException("Web module "+webName+
                                            " does not exist in application "+appName);
            }
            HttpApplicationReference reference = new HttpApplicationReference(appName,webName);
            reference.setRoot(rootCtx);
            // Preload is on by default. Only a loadOnStartup value of "false", in any case, turns
            // it off.
            reference.setPreload();
            
            if ( optionalParams != null )
            {
            	Iterator iterator = optionalParams.entrySet().iterator();
	            while (iterator.hasNext()) 
	            {
	                Map.Entry entry = (Map.Entry)iterator.next();
	                // Keys and values must be Strings. Anything else throws ClassCastException,
	                // which is wrapped below. Unknown keys are ignored.
	                String paramKey= (String)entry.getKey();
	                String paramValue = (String)entry.getValue();
	                if (paramKey.equals(SHARED) )
	                {
	                	// Any value other than "true", ignoring case, sets the flag to false.
	                	reference.setShared( "true".equalsIgnoreCase(paramValue) );
	                }
	                else if (paramKey.equals(LOAD_ON_STARTUP) )
	                {
	                	if ( "false".equalsIgnoreCase(paramValue) )
	                		reference.unsetPreload();
	                }
	                else if (paramKey.equals(ACCESS_LOG) )
	                {
	                	reference.setAccessLog( "true".equalsIgnoreCase(paramValue) );
	                }
	            }
            }
            // The running site is updated before the config is stored. If store() fails, the
            // binding stays live in the running site but the exception is still thrown.
            site.addHttpApplication(reference, rootCtx);

            // update config
            HttpSiteConfig config = site.getConfig();
            config.addApplication(reference);
            config.store();

        } catch (Exception e) {
            // Only the message and stack trace carry over. The original exception is not set as
            // the cause.
            DeployerException de = new DeployerException(e.getMessage());
            de.setStackTrace(e.getStackTrace());
            throw de;
        }
        
        return;
    }
    
    /** The server whose web sites are changed. */
    private ApplicationServer _server;

    public WebApplicationBinder() {
        this(ApplicationServer.getInstance());
    }

    public WebApplicationBinder(ApplicationServer server) {
        _server = server;
    }

    /**
     * Removes the web bindings of a J2EE application from the configuration
     * of every web site of the server. The application may already be
     * uninstalled.
     *
     * @param appName          name of the J2EE application
     * @exception              DeployerException if a site configuration cannot be stored
     */
    public void unBindWebApp(String appName) throws DeployerException {
        HttpServer httpServer = _server.getHttpServer();
        if (httpServer == null) {
            return;
        }

        List sites = httpServer.getSites();
        for (int i = 0; i < sites.size(); i++) {
            HttpSite site = (HttpSite) sites.get(i);
            HttpSiteConfig siteConfig = site.getConfig();
            try {
                if (siteConfig.unBindApplication(appName)) {
                    siteConfig.store();
                }
            }
            catch (IOException e) {
                throw new DeployerException("Unable to remove the web bindings of application " +
                                            appName + " from site " + site.getName(), e);
            }
        }
    }

    static Class webApplicationBinderClass;

    static{
        if (logger_ == null) {
          // The class is resolved by name once and cached in webApplicationBinderClass for the
          // logger lookup.
          logger_ = TraceLogger.getLogger((webApplicationBinderClass == null)
                                        ? (webApplicationBinderClass = loadClass("oracle.oc4j.admin.internal.WebApplicationBinder"))
                                        : webApplicationBinderClass);
        }
    }
    /**
     * A missing class becomes a NoClassDefFoundError that keeps the ClassNotFoundException as its
     * cause.
     */
    static Class loadClass(String s) {
    	Class loadedClass;
        try {
            loadedClass = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
        return loadedClass;
    }
}
