/*
 * Changes the name and settings of an existing HTTP site. The constructor picks the site by
 * oldHost and oldPort, with the same defaults as removal. doIt finds the site, optionally renames
 * it, copies any given keys into its configuration map and writes the map back. Changes take
 * effect only after a server restart, as the final message tells the user.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.http.administration.HttpSiteAdministrator;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

public class UpdateSiteCommand
    extends SiteAdminCommandBase
{

  private String _host;

  private int _port;

  private boolean _secure;

  private Map _params;

  public UpdateSiteCommand(List args)
      throws AdminCommandException
  {
    super(args);

    // for update site, parameter should follow this command
    _params = AdminCommandUtils.parseInput(args);

    // the host defaults to 0.0.0.0 if there is no host
    if (_params.containsKey("oldHost"))
      _host = (String) _params.get("oldHost");
    else
      _host = "0.0.0.0";

    // Secure serves two purposes here: it chooses the default old port, and below it is written
    // into the new configuration when given.
    if (_params.containsKey("secure") && "true".equalsIgnoreCase((String) _params.get("secure")))
      _secure = true;
    else
      _secure = false;

    // default port depends on secure(443) or non-secure(80)
    if (_params.containsKey("oldPort"))
      _port = ((Integer) _params.get("oldPort")).intValue();
    else
      _port = _secure ? DEFAULT_SECURE_PORT : DEFAULT_PORT;
  }

  protected void doIt()
      throws AdminCommandException
  {
    HttpSiteAdministrator httpSiteAdmin = null;

    try
    {
      httpSiteAdmin = _httpServerAdmin.getSiteByHP(_host, _port);
    }
    catch (Exception e)
    {
      // A lookup failure and a missing site both use return code 34.
      throw new AdminCommandException(e, "Unable to get site (" + _host + ":" + _port + ") : " + e.getMessage(), 34);
    }

    if (httpSiteAdmin == null)
    {
      throw new AdminCommandException("Unable to get site (" + _host + ":" + _port + ")", 34);
    }
    else
    {
      try
      {
        // if display name is also specified
        String displayName = (String) _params.get("display-name");
        if (displayName != null)
        {
          // if this name is used by another site, then update failed
          if (checkSiteExist(displayName))
          {
            if (!displayName.equalsIgnoreCase(httpSiteAdmin.getName()))
              throw new AdminCommandException("The display name " + displayName + " is already used.", 6);
          }

          // The rename is applied before the configuration map is read and written.
          httpSiteAdmin.setName(displayName);
        }

        // The map is changed in place and sent back only by setConfigurationInfo below, so keys
        // not given keep their current values.
        Map config = httpSiteAdmin.getConfigurationInfo();

        if (_params.containsKey("newHost"))
        {
          config.put("address", InetAddress.getByName((String) _params.get("newHost")).getHostAddress());
        }

        if (_params.containsKey("newPort"))
        {
          config.put("port", (Integer) _params.get("newPort"));
        }

        if (_params.containsKey("secure"))
        {
          // The Boolean is true only for "true" in any case; any other text stores false.
          config.put("secure", new Boolean((String) _params.get("secure")));
        }

        if (_params.containsKey("provider"))
        {
          config.put("provider", (String) _params.get("provider"));
        }

        if (_params.containsKey("factory"))
        {
          config.put("factory", (String) _params.get("factory"));
        }

        if (_params.containsKey("keystore"))
        {
          config.put("keystore", (String) _params.get("keystore"));
        }

        if (_params.containsKey("storepass"))
        {
          config.put("storepass", (String) _params.get("storepass"));
        }

        if (_params.containsKey("needs-client-auth"))
        {
          config.put("needs-client-auth", (String) _params.get("needs-client-auth"));
        }

        httpSiteAdmin.setConfigurationInfo(config);
      }
      catch (AdminCommandException ace)
      {
        // Kept separate so the code-6 exception is not rewrapped by the general handler below.
        throw (AdminCommandException) ace.fillInStackTrace();
      }
      catch (Exception e)
      {
        throw new AdminCommandException(e, "Unable to update site (" + _host + ":" + _port + ") : " + e.getMessage());
      }

      // Reached only when every step above succeeded.
      System.out
          .println("Old site has been updated; to make your changes available, you need to restart the server.");
      return;
    }
  }
}
