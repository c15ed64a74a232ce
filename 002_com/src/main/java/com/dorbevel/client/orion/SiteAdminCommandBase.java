/*
 * Shared base for the site commands. execute obtains the HTTP server administrator from the server
 * administrator and keeps it in a field, then calls the subclass's doIt, which uses that field.
 * doIt therefore depends on being run through execute.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.http.administration.HttpServerAdministrator;
import com.dorbevel.server.http.administration.HttpSiteAdministrator;

import java.util.List;

public abstract class SiteAdminCommandBase
    extends AdminCommandBase
    implements AdminCommandConstants
{

  protected HttpServerAdministrator _httpServerAdmin = null;

  public SiteAdminCommandBase(List args)
      throws AdminCommandException
  {
    super(args);
  }

  public void execute(ApplicationServerAdministrator admin)
      throws AdminCommandException
  {
    try
    {
      _httpServerAdmin = admin.getHttpServerAdministrator();
    }
    catch (Exception e)
    {
      // A failed lookup and a null result both end with return code 35, which main uses as the
      // process exit status.
      throw new AdminCommandException(e, "Unable to find the http server administrator.", 35);
    }

    if (_httpServerAdmin == null)
    {
      throw new AdminCommandException("Unable to find the http server administrator.", 35);
    }

    doIt();
  }

  protected abstract void doIt()
      throws AdminCommandException;

  /**
   * Scans all sites and compares names ignoring case, so "Default" matches "default"; an empty
   * list returns false.
   */
  protected boolean checkSiteExist(String site)
      throws AdminCommandException
  {
    try
    {
      List siteList = _httpServerAdmin.getSites();
      for (int i = 0; i < siteList.size(); i++)
      {
        if (site.equalsIgnoreCase(((HttpSiteAdministrator) siteList.get(i)).getName()))
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "checkSiteExist Error: " + e.getMessage());
    }

    return false;
  }

}
