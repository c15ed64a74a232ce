package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.HttpSiteConfig;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/****************************************************************************
 *  This class is responsible to bind the web application with the http site
 ****************************************************************************/
public class WebApplicationBinder
{
   private ApplicationServer _appServer;
   private HttpServer _httpServer;
   
   /**
    * Constructs a WebApplicationBinder
    * @param server the application server object
    */
   public WebApplicationBinder(ApplicationServer server)
      throws DeployerException
   {
      _appServer = server;
      _httpServer = _appServer.getHttpServer();
      
      if (_httpServer == null)
      {
         throw new DeployerException("HttpServer is not found!");
      }
   }

   /**
    * Bind all the web modules in application to the site
    * @param appName name of the application
    * @param siteName name of the http site (to bind web module to this site)
    */   
   public void bindWebApp(String appName, String siteName)
      throws DeployerException
   {
      Application application = null; 
      
      // A failed lookup and a null result both end in DeployerException, with different messages.
      try
      {
         application = _appServer.getApplication(appName, null);      
      }
      catch (Exception exc)
      {
         throw new DeployerException("Application " + appName + " is not found: " + exc.getMessage());
      }
      
      if (application == null)
      {
         throw new DeployerException("Application " + appName + " is not found!");
      }
      
      // The application's config must be an EnterpriseArchive; this cast is not inside the try.
      EnterpriseArchive archive = (EnterpriseArchive) application.getConfig();
      Set                webApps   = archive.getWebApplications();

      // A null or empty set of web modules binds nothing and returns without error.
      if ((webApps != null) && !(webApps.isEmpty()))
      {
         Iterator       iter = webApps.iterator();

         while (iter.hasNext())
         {
            WebModule    j2eeWeb = (WebModule) iter.next();
            String       webName = j2eeWeb.getName();
            String       root    = j2eeWeb.getContextRoot();
            
            // Each module is bound under its own context root. The first failure stops the loop,
            // and modules already bound stay bound.
            bindWebApp(appName, webName, siteName, root);
         }
      }
   }

   /**
    * Bind the given web module of the application to the site
    * @param appName name of the application
    * @param webName name of the web module
    * @param siteName name of the http site (to bind web module to this site)
    * @param root context root of the web module
    */   
   public void bindWebApp(String appName, String webName, 
                            String siteName, String root)
      throws DeployerException
   {
       //print out an informational message
       Notifier notifier = Notifier.getNotifier();
       // The notification is best effort. Any Throwable it raises is swallowed so that it never
       // blocks the binding.
       if (notifier != null)
       {
           try
           {
               notifier.sendNotification("Binding " + webName + " web-module for application " + 
                                             appName + " to " + siteName + " under " + root);
           }
           catch(Throwable t) { }
       }
    
      HttpSite site = null;
      try
      {
          site = getSite(siteName);
      }
      catch (Exception exc)
      {
         throw new DeployerException("Site " + siteName + " is not found: " + exc.getMessage());
      }
      
      if (site == null)
      {
         String    errMsg = "Unknown site: " + siteName + "\n";
         errMsg += "Active sites are:\n";
         // If the site list cannot be read, the unknown-site error is still thrown, with whatever
         // names were collected.
         try
         {
            List  sites = _httpServer.getSites();
            for (int i = 0; i < sites.size(); i++)
            {
               HttpSite    aSite = (HttpSite) sites.get(i);
               errMsg += aSite.getName() + "\n";
            }
         }
         catch (Exception exc)
         {
            System.out.println("Unable to get active sites: " + exc.getMessage());
         }
         throw new DeployerException(errMsg);
      }

      try
      {
         // Normalizes the root: null or blank gives "/", "shop/" gives "/shop", and "/" is kept.
         // Only one trailing slash is removed, so "shop//" gives "/shop/".
         String rootCtx = root;
         if ((root == null) || root.trim().equals(""))
         {
             rootCtx = "/";
         }
            
         //context root should begin from the "/"
         if (!rootCtx.startsWith("/"))
         {
             rootCtx = "/" + rootCtx;
         }
        
         //if context root is not the "/" and it ends with the "/" - remove trailing "/" 
         if (!rootCtx.equals("/") && rootCtx.endsWith("/"))
         {
             rootCtx = rootCtx.substring(0, rootCtx.length() - 1);
         }
        
         //check if the web module exists in the application
         MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
         
         // webName and appName are inserted unquoted, so a ',' or '=' in either changes or breaks
         // this name.
         ObjectName webMod =
             ObjectNameFactory.create( 
                 "oc4j:j2eeType=WebModule,name=" + 
                 webName + 
                 ",J2EEApplication=" + 
                 appName + 
                 ",J2EEServer=" +
                 "standalone");
            
         // Checked before the site config is touched, so a missing module is never written into
         // the config.
         if (!oc4jMBeanServer.isRegistered(webMod))
         {
            throw new DeployerException("Web module " + webName + 
                                " does not exist in application " + appName);            
         }             
         
         //create the reference to the application object
         HttpApplicationReference reference = new HttpApplicationReference(appName,
                                                                           webName);
         reference.setRoot(rootCtx);
         reference.setPreload();
         
         //bind the web application to the site
         HttpSiteConfig     config = site.getConfig();
         config.addApplication(reference);
         config.store();
         site.setConfig(config);
      }
      catch (Exception exc)
      {
         // Every failure, including the missing-module DeployerException above, is rethrown with
         // only its message.
         throw new DeployerException(exc.getMessage());
      }
   }      

   /**
    * Removes the web bindings for the specified application
    */
   public void unBindWebApp(String appName)
       throws DeployerException
   {
      try
      {   
         //remove the web application bindings from each site defined on the OC4J
         HttpServer      httpServer = _appServer.getHttpServer();
         List            webSites = httpServer.getSites();
         Iterator        siteIter = webSites.iterator();
         while (siteIter.hasNext())
         {
             HttpSite      site = (HttpSite) siteIter.next();
         
             // Every site is checked. A site is stored only when it actually held a binding, and
             // no binding anywhere is not an error.
             if (site.getConfig().unBindApplication(appName))
             {
                site.getConfig().store();
                site.setConfig(site.getConfig());
             }
         }
      }
      catch (Exception exc)
      {
          throw new DeployerException("Unable to remove web bindings for application " + 
                                      appName + ": " + exc.getMessage());
      }
   }
   
   /**
    * Returns the site with the given name
    * @param name of the site
    * @return the site object or null otherwise
    */
   private HttpSite getSite(String name)
   {
      List sites = _httpServer.getSites();

      for (int i = 0; i < sites.size(); i++)
      {
         HttpSite site = (HttpSite) sites.get(i);
         
         // The first site in list order that matches wins. Returns null when nothing matches.
         if (site.getName().equals(name))
         {
            return (HttpSite) site;
         }
         else
         {
             //check if user passed the friendly site name
             String      siteName = site.getName();
             // Only ".xml" site names accept the short name or a file URL. Others must match
             // exactly.
             if (siteName.endsWith(".xml"))
             {
                 int     idx1 = siteName.lastIndexOf('/');
                 int     idx2 = siteName.lastIndexOf('.');
                 // The short name is the text between the last '/' and the last '.', e.g.
                 // "cfg/my-site.xml" gives "my-site". With no '/', it starts at index 0.
                 String  friendlyName = siteName.substring(idx1+1, idx2);
                 
                 if (name.equals(friendlyName))
                 {
                     return (HttpSite) site;
                 }
                 
                 //check filename
                 try
                 {
                    // The name is treated as a URL and its file is canonicalized before
                    // comparison. A malformed URL or an I/O error just moves on to the next site.
                    URL        url = new URL(name);
                    File       file = new File(url.getFile());
                    String     path = file.getCanonicalFile().toURL().toString();

                    if (!site.getName().equals(path))
                    {
                        continue;
                    }
                    return (HttpSite) site;
                }
                catch (Exception exc)
                {
                    //squeeze the exception
                }
            }
         }
      }

      return null;
   }
}
