/*
 * Removes a deployed application's web binding from an HTTP site of the running server. The
 * two-argument form calls the name-based form for each web module of the application. That form
 * fetches the module list again, finds the module with the given name and passes its context root
 * to the four-argument form, which does the work. No web modules, or no module with that name,
 * means a silent return.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.HttpSiteConfig;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public class WebApplicationUnbinder extends WebApplicationBase
{
  private static Logger logger_ = TraceLogger.getLogger(WebApplicationUnbinder.class);

  public void unbindWebApp(String app, String site)
    throws DeployerException
  {
    Collection webApps = getWebApps(app);
    if ((webApps == null) || (webApps.isEmpty()))
      return;

    for (Iterator iterator = webApps.iterator(); iterator.hasNext(); ) {
      WebModule mod = (WebModule)iterator.next();
      String webName = mod.getName();
      unbindWebApp(app, webName, site);
    }
  }

  public void unbindWebApp(String app, String webName, String site) throws DeployerException
  {
    Collection webApps = getWebApps(app);
    if ((webApps == null) || (webApps.isEmpty()))
      return;

    for (Iterator iterator = webApps.iterator(); iterator.hasNext(); ) {
      WebModule mod = (WebModule)iterator.next();
      String name = mod.getName();
      if (name.equals(webName)) {
        unbindWebApp(app, webName, site, mod.getContextRoot());
        return;
      }
    }
  }

  /**
   * Order matters: check the HTTP server, send a best-effort notification, resolve the site, drop
   * and persist the configuration binding, then detach the application from the live site. The
   * configuration call takes only the application name, so webName and root appear only in the
   * notification and in error messages.
   */
  public void unbindWebApp(String app, String webName, String site, String root) throws DeployerException
  {
    Application application = getApplication(app);
    HttpServer hs = ApplicationServer.getInstance().getHttpServer();
    if (hs == null)
      throw new DeployerException("The Http server is unavailable to unbind web applications.");

    Notifier notifier = Notifier.getNotifier();
    if (notifier != null) {
      try {
        String[] params = { webName, app, site, root };
        notifier.sendNotification("UNBINDING_WEBMODULE_FROM_SITE", params);
      }
      catch (Throwable t)
      {
        // a failed notification does not stop the unbinding
      }
    }

    HttpSite httpSite = null;
    try {
      httpSite = getSite(site, hs);
    } catch (Exception e) {
      // A lookup exception is reported as not found with its cause kept; a null result is handled
      // below.
      throw new DeployerException("Site " + site + " is not found", e);
    }
    if (httpSite == null) {
      // For site "s1" with active sites "a" and "b" the message becomes "Unknown site: s1\nActive
      // sites are:\na\nb\n"; if listing fails, that failure is logged and the shorter message is
      // still thrown.
      String errMsg = "Unknown site: " + site + "\n";
      errMsg = errMsg + "Active sites are:\n";
      try {
        List sites = hs.getSites();
        for (int i = 0; i < sites.size(); i++)
          errMsg = errMsg + ((HttpSite)sites.get(i)).getName() + "\n";
      }
      catch (Exception e) {
        if (logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, "Unable to get active sites: " + e.getMessage(), e);
        }
      }
      throw new DeployerException(errMsg);
    }

    HttpSiteConfig siteConfig = httpSite.getConfig();
    try
    {
      // The configuration is written back only when unbinding reports a change; on IOException
      // removeHttpApplication is not reached, so the application stays attached to the live site.
      if (siteConfig.unBindApplication(app)) {
        siteConfig.store();
      }
    }
    catch (IOException e)
    {
      DeployerException exception = new DeployerException("Unable to remove web binding " + root + " for web module " + webName + " for application " + app);
      exception.initCause(e);
      throw exception;
    }
    httpSite.removeHttpApplication(application);
  }
}
