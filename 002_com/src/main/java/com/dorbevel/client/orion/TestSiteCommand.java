/*
 * Checks whether the HTTP site at a given host and port is reachable and prints the outcome. The
 * constructor resolves host, port and the secure flag with the same defaults as removal. doIt
 * looks the site up and calls its check.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.http.administration.HttpSiteAdministrator;

import java.util.List;
import java.util.Map;

public class TestSiteCommand
    extends SiteAdminCommandBase
{
  private String _host;

  private int _port;

  private boolean _secure;

  private Map _params;

  public TestSiteCommand(List args)
      throws AdminCommandException
  {
    super(args);

    _params = AdminCommandUtils.parseInput(args);

    if (_params.containsKey("host"))
      _host = (String) _params.get("host");
    else
      _host = "0.0.0.0";

    // Secure is consulted only to choose between the secure and plain default ports when no port
    // is given.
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
      // Three outcomes are printed rather than thrown: available, not available, or not
      // registered. Only exceptions from the lookup or the check become an AdminCommandException.
      if (httpSiteAdmin != null)
      {
        if (httpSiteAdmin.check())
          System.out.println("(" + _host + ":" + _port + ") is available");
        else
          System.out.println("(" + _host + ":" + _port + ") is NOT available");
      }
      else
      {
        System.out.println("(" + _host + ":" + _port + ") is not registered in the system");
      }
    }
    catch (Exception e)
    {
      throw new AdminCommandException(e, "Unable to test site (" + _host + ":" + _port + ") : " + e.getMessage());
    }
  }
}
