/*
 * Parses a provider URL string into host, port, application name, HTTP tunnel path and
 * lookup/secure flags, all inside the constructor, so every getter afterwards only reads stored
 * results. parseURL strips an optional "lookup:" prefix, then a scheme marker (http:, https:,
 * ormis: or opmn:), then everything up to "://", then the "/application[@webapp]" tail and finally
 * ":port[:instance]", cutting urlInstance down until only the host is left. getAddress resolves
 * that host on first use and caches it, and isLocal builds on getAddress.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.GetInetAddressPrivilegedAction;

import java.net.InetAddress;

import javax.naming.NamingException;

class RMILocation
{
  public static final int DEFAULT_HTTP_PORT = 80;
  public static final int DEFAULT_HTTPS_PORT = 443;

  /**
   * Begins as the full URL and is shortened step by step in parseURL; once parsing ends it holds
   * only the host.
   */
  private String urlInstance;
  private boolean lookupURL;
  private boolean isOPMNLookup = false;
  private int port;
  /**
   * Keeps "home" unless an opmn URL has a third colon-separated segment.
   */
  private String oc4jInstanceName = "home";
  private String application = null;
  private String httpTunnelPath;
  /**
   * True only when the tunnel path was picked by getTunnelingURL rather than passed in by the
   * caller.
   */
  private boolean needDefaultWebAppMapping = false;
  private boolean secure = false;
  private InetAddress m_address;

  RMILocation(String urlLocation, String defaultHttpTunnelPath)
    throws NamingException
  {
    this.urlInstance = urlLocation;
    this.httpTunnelPath = defaultHttpTunnelPath;
    parseURL();
  }


  private void parseURL() throws NamingException
  {
    if (this.urlInstance.startsWith("lookup:"))
    {
      this.lookupURL = true;
      this.urlInstance = this.urlInstance.substring("lookup:".length());
    }


    if (this.urlInstance.startsWith("http:"))
    {
      this.urlInstance = this.urlInstance.substring("http:".length());
      if ( this.httpTunnelPath == null )
      {
		this.httpTunnelPath = getTunnelingURL();
		needDefaultWebAppMapping = true;
      }
    }
	else if (this.urlInstance.startsWith("https:"))
    {
      this.urlInstance = this.urlInstance.substring("https:".length());
      if (this.httpTunnelPath == null )
		{
		  this.httpTunnelPath = getTunnelingURL();
		  needDefaultWebAppMapping = true;
		}

      this.secure = true;
    }
	else if (this.urlInstance.startsWith("ormis:"))
    {
      this.secure = true;
    }
    else if (this.urlInstance.startsWith("opmn:"))
	{
	  this.lookupURL = true;
	  this.isOPMNLookup = true;
      this.urlInstance = this.urlInstance.substring("opmn:".length());
	}

    // The remainder must still contain "://", otherwise the URL is rejected.
    int slashIndex = this.urlInstance.indexOf("://");
    if (slashIndex < 0)
      throw new NamingException("Invalid provider URL");

    this.urlInstance = this.urlInstance.substring(slashIndex + 3);

    int slashPos = this.urlInstance.indexOf("/");
    // A slash at index 0 (empty host) is not taken as the application separator.
    if (slashPos > 0)
    {
      this.application = this.urlInstance.substring(slashPos + 1);
      int atSign = this.application.indexOf("@");
      if (atSign == -1)
	  {
		// Without "@webapp", a derived tunnel path gets "/j2ee" in front; a caller-supplied path
		// is left as it is.
		if ( needDefaultWebAppMapping )
		  this.httpTunnelPath = new StringBuffer().append("/j2ee").append(this.httpTunnelPath).toString();
      }
      else
	  {
		String bigAppNm = this.application;
		this.application = bigAppNm.substring(0, atSign);
		// Continuing the example: the application becomes "app" and the path becomes
		// "/web/invoke.tunnelrmi".
		this.httpTunnelPath = new StringBuffer().append('/').
		  append(bigAppNm.substring(atSign + 1)).append(this.httpTunnelPath).toString();
      }
      this.urlInstance = this.urlInstance.substring(0, slashPos);
    }

    int colonPos = this.urlInstance.indexOf(":");

    // Default port: RMIClient.DEFAULT_PORT when there is no tunnel path, otherwise 443 if secure
    // or 80 if not; an explicit port overrides this.
    this.port = (this.httpTunnelPath == null)
      ? RMIClient.DEFAULT_PORT
      : this.secure ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;

    if ( this.isOPMNLookup ) // by default opmn listens at 6003
    {
	  this.port = 6003;
    }

    if (colonPos > 0)
    {
      try {

		 if ( !this.isOPMNLookup ) // standard situation
		 {
		   this.port = Integer.parseInt(this.urlInstance.substring(colonPos + 1));
		 }
		 else // opmn lookup
		 {
		   // instance name may also have been specified
		   // thus parse again
		   int nextColonPos = this.urlInstance.indexOf(":", colonPos+1);
		   if ( nextColonPos > 0 )
		   {
		     this.port = Integer.parseInt(this.urlInstance.substring(colonPos + 1, nextColonPos));
			 this.oc4jInstanceName = this.urlInstance.substring(nextColonPos + 1);
		   }
		   else // standard
		   {
		     this.port = Integer.parseInt(this.urlInstance.substring(colonPos + 1));
		   }
		 }
      } catch (NumberFormatException e) {}

      // The host is whatever comes before the first colon, e.g. "h" from "h:8080".
      this.urlInstance = this.urlInstance.substring(0, colonPos);
    }
  }

  String getHost()
  {
    return this.urlInstance;
  }

  boolean isLookupURL()
  {
    return this.lookupURL;
  }

  boolean isOPMNLookup()
  {
    return this.isOPMNLookup;
  }

  int getPort()
  {
    return this.port;
  }

  String getOc4jInstanceName()
  {
    return this.oc4jInstanceName;
  }

  String getApplication()
  {
    return this.application;
  }

  String getHttpTunnelPath()
  {
    return this.httpTunnelPath;
  }

  boolean isSecure()
  {
    return this.secure;
  }

  boolean isLocal()
	throws java.net.UnknownHostException
  {
	// Counts as local if the resolved address equals the local host's address or is the loopback
	// or wildcard address.
	return java.net.InetAddress.getLocalHost().equals(this.getAddress()) ||
      this.getAddress().getHostAddress().equals("127.0.0.1") ||
	  this.getAddress().getHostAddress().equals("0.0.0.0");
  }

  InetAddress getAddress()
	throws java.net.UnknownHostException
  {
	// Resolves only on the first call and caches the result; an UnknownHostException propagates
	// and leaves the cache empty.
	if (this.m_address == null )
	{
	  try
	  {
		this.m_address = InetAddress.getByName(this.getHost());
	  }
	  catch (java.security.AccessControlException se)
		{
		  // If a security manager refuses the plain lookup, the same lookup is retried inside a
		  // privileged action.
		  this.m_address = (InetAddress)java.security.AccessController.doPrivileged(
			new GetInetAddressPrivilegedAction(this.getHost()));
		}
	}
	return this.m_address;
  }

  private static String getTunnelingURL()
  {
    return RMIInitialContextFactory.usingProperTunneling() ?
                                                        "/invoke.tunnelrmip" :
                                                        "/invoke.tunnelrmi";
  }

}
