/*
 * Lists the registered HTTP sites, printing each site's name and selected settings from its
 * configuration map. The HTTP server administrator set up by the base class's execute supplies the
 * sites. Any failure while reading them becomes an AdminCommandException.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.http.administration.HttpSiteAdministrator;

import java.util.List;
import java.util.Map;

public class ListSiteCommand
    extends SiteAdminCommandBase
{
  public ListSiteCommand(List args)
      throws AdminCommandException
  {
    super(args);
  }

  protected void doIt()
      throws AdminCommandException
  {
    try
    {
      // Relies on _httpServerAdmin having been set by SiteAdminCommandBase.execute before doIt
      // runs.
      List list = _httpServerAdmin.getSites();

      if (list.size() == 0)
      {
        System.out.println("No http site available");
        return;
      }

      System.out.println("All available sites:");
      for (int i = 0; i < list.size(); i++)
      {
        HttpSiteAdministrator httpSiteAdmin = (HttpSiteAdministrator) list.get(i);
        // Settings are read by key: "port" is cast to Integer, "address" and "description" to
        // String, and "secure" to Boolean.
        Map config = httpSiteAdmin.getConfigurationInfo();

        System.out.println("Name\t:\t" + httpSiteAdmin.getName());

        String port = ((Integer) config.get("port")).toString();
        if (port != null)
          System.out.println("Port\t:\t" + port);

        String addr = (String) config.get("address");
        if (addr != null)
          System.out.println("Host\t:\t" + addr);

        String desc = (String) config.get("description");
        if (desc != null)
          System.out.println("Desc.\t:\t" + desc);

        Boolean secure = (Boolean) config.get("secure");
        if (secure != null)
          System.out.println("Secure\t:\t" + secure);

        System.out.println();
      }
    }
    catch (Exception e)
    {
      // Cast errors and remote failures alike end here under one message.
      throw new AdminCommandException(e, "Unable to list site: " + e.getMessage());
    }
  }
}
