package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.List;

/**
 * Base class for WebApplication binding and unbinding.
 */
public class WebApplicationBase {

    
    /**
     * Retrieves a J2EE application by name.
     * 
     * @param appName      name of the application
     * @return             a com.dorbevel.server.Application object
     * @exception          DeployerException if the application is not found
     */         
    Application getApplication(String appName) throws DeployerException {
      Application application = null;
      // A null result and an InstantiationException both become a "not found" DeployerException.
      try {
        application = ApplicationServer.getInstance().getApplication(appName);
        if (application == null) {
          throw new DeployerException("Application "+appName+" is not found.");
        }
        return application;
      }
      catch (InstantiationException ie){
        throw new DeployerException("Application "+appName+" is not found", ie);
      }
    }

    /**
     * Retrieves a list of web modules of a J2EE application.
     *
     * @param appName      name of the application
     * @return             a list of web modules(com.dorbevel.server.deployment.WebModule objects)
     * @exception          DeployerException if the application is not found
     */
    Collection getWebApps(String appName) throws DeployerException {
        Application application = getApplication(appName);
        // The cast assumes the config is an EnterpriseArchive. The returned collection may be null
        // or empty, and callers check for both.
        EnterpriseArchive archive = (EnterpriseArchive)application.getConfig();
        Collection webApps = archive.getWebApplications();
        return webApps;
    }
 
    /**
     * Retrieves the context root of a web module of a J2EE application.
     *
     * @param appName      name of the application
     * @param webName      name of the web application
     * @return             name of the specific Web application's context root
     * @exception          DeployerException if the application or web module is not found
     */
    String getContextRoot(String appName, String webName) throws DeployerException {
      // Same application lookup as getApplication, and it also fails when the web module is
      // absent. The returned context root may itself be null.
      Application application;
      try {
        application = ApplicationServer.getInstance().getApplication(appName);
        if (application == null) {
          throw new DeployerException("Application "+appName+" is not found");
        }
      }
      catch (InstantiationException ie) {
        throw new DeployerException("Application "+appName+" is not found", ie);
      } 
      EnterpriseArchive archive = (EnterpriseArchive)application.getConfig();
      WebModule module = archive.getWebApplication(webName);
      if (module == null) {
          throw new DeployerException("Web module "+webName+
              " in application "+appName+" is not found");
      }
      return module.getContextRoot();
    }

    /**
     * Retrieves a web site object by name
     *
     * @param name        name of the site
     * @param httpServer  reference to the global httpserver object  
     * @return            the specific web site object
     */
    HttpSite getSite(String name, HttpServer httpServer) {

        // Returns the first site whose full or short name equals name, or null when none matches.
        List sites = httpServer.getSites();
        for (int i=0; i < sites.size(); i++) {
            HttpSite site = (HttpSite)sites.get(i);
            if (site.getName().equals(name) 
             || site.getShortName().equals(name) ) {
      	        return site;
            }
            else {
                 // The name may be a non-canonical URL of a site file;
                 // compare its canonical form against the site name.
                 String siteName = site.getName();
                 if (siteName.endsWith(".xml")) { 
                     try {                         
                         // A name that is not a URL throws here and counts as a non-match for this
                         // site only. The loop goes on to the next site.
                         URL url = new URL(name);
                         File file = new File(url.getFile());
                         String path = file.getCanonicalFile().toURL().toString();                         
                         if (site.getName().equals(path)) {
                             return site;
                         }
                     }
                     catch(Exception e) {
                         // Ignore this exception 
                         // because we are only trying to improve the search  
                     }  
                 }                 
            }
        }
        return null;
    }
}
