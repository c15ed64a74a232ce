/*
 * Removes the HTTP site bound to a host and port taken from optional key-value arguments. The
 * constructor resolves those values, filling in defaults. doIt looks the site up through the
 * server administrator and removes it, failing with return code 34 when no site matches.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.http.administration.HttpSiteAdministrator;

import java.util.List;
import java.util.Map;

public class RemoveSiteCommand
    extends SiteAdminCommandBase
{
  private String _host;

  private int _port;

  private String _virtualHost;

  private boolean _secure;

  private String _displayName;

  private Map _params;

  public RemoveSiteCommand(List args)
      throws AdminCommandException
  {
    super(args);

    // for remove, input parameters are optional
    _params = AdminCommandUtils.parseInput(args);

    // the host defaults to 0.0.0.0 if there is no host
    if (_params.containsKey("host"))
      _host = (String) _params.get("host");
    else
      _host = "0.0.0.0";

    // Only the text "true" in any letter case turns secure on; a missing key or any other text
    // leaves it off. The flag is used only to pick the default port.
    if (_params.containsKey("secure") && "true".equalsIgnoreCase((String) _params.get("secure")))
      _secure = true;
    else
      _secure = false;

    // default port depends on secure(443) or non-secure(80)
    if (_params.containsKey("port"))
      _port = ((Integer) _params.get("port")).intValue();
    else
      _port = _secure ? DEFAULT_SECURE_PORT : DEFAULT_PORT;
  }

  protected void doIt()
      throws AdminCommandException
  {
    try
    {
      HttpSiteAdministrator httpSiteAdmin = _httpServerAdmin.getSiteByHP(_host, _port);
      if (httpSiteAdmin == null)
        throw new AdminCommandException("The site (" + _host + ":" + _port + ") does not exist!", 34);
      else
        httpSiteAdmin.remove();
    }
    catch (AdminCommandException ace)
    {
      // Caught first so the code-34 exception is not caught by the general handler below and
      // rewrapped under a generic message; it is rethrown with its stack trace refreshed to this
      // point.
      throw (AdminCommandException) ace.fillInStackTrace();
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Unable to remove site (" + _host + ":" + _port + ") : " + e.getMessage());
    }
  }
}
