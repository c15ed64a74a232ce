package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

/**
 * Loads a preloaded web application again after it was taken down for an update, by asking
 * its site for the application at its root.
 */
public class HttpApplicationRestarter
  implements Runnable
{
  protected HttpApplication application;
  protected HttpSite site;
  protected ByteString path;

  /**
   * @param application the instance that was taken down
   * @param site the site the application is reached through
   * @param path the root of the application on that site
   */
  public HttpApplicationRestarter(HttpApplication application, HttpSite site, ByteString path)
  {
    this.application = application;
    this.site = site;
    this.path = path;
  }

  public void run()
  {
    try
    {
      site.getApplication(path);
    }
    catch (InstantiationException e)
    {
      site.getApplicationServer().log("Error restarting web-application " + application + " at " + path, e);
    }
  }
}
