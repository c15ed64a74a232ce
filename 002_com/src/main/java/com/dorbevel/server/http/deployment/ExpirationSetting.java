/*
 * Describes how long responses for a URL pattern may be cached: expirationTime holds seconds, 0
 * when no expires value was given and -1 for never. A setting is built from an element's
 * url-pattern and expires attributes or from plain strings. writeXML writes the attributes back,
 * leaving out expires when the time is 0.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;

public class ExpirationSetting implements XMLizable
{
  public String urlPattern;
  public int    expirationTime;
  
  public ExpirationSetting()
  {
  }
  
  public ExpirationSetting(Node node)
    throws InstantiationException
  {
    urlPattern = XMLUtils.getNodeAttribute(node, "url-pattern");
    String expires = XMLUtils.getNodeAttribute(node, "expires");
    
    // fix url pattern
    if ((urlPattern != null) &&
        !urlPattern.startsWith("/") &&
        !urlPattern.startsWith("*."))
      urlPattern = "/"+urlPattern;
    
    // Example: expires="never" in any case gives -1, "3600" gives 3600 and a missing attribute
    // gives 0; anything else, including a value with surrounding spaces, throws
    // InstantiationException.
    if (expires == null)
      expirationTime = 0;
    else if (expires.equalsIgnoreCase("never"))
      expirationTime = -1;
    else
    {
      try
      {
        expirationTime = Integer.parseInt(expires);
      }
      catch (NumberFormatException e)
      {
        throw new InstantiationException("Invalid expires attribute value: "+expires);
      }
    }
  }
  
  public String getURLPattern()
  {
    return urlPattern;
  }
  
  public int getExpirationTime()
  {
    return expirationTime;
  }
  
  public void writeXML(PrintWriter out, String indention)
  {
    out.write(indention+"<expiration-setting");
    if (urlPattern != null)
      out.write(" url-pattern=\""+XMLUtils.encode(urlPattern)+'"');
    
    // A time of 0 writes no expires attribute and -1 writes never, matching what the element
    // constructor reads back.
    if (expirationTime != 0)
    {      
      if (expirationTime == -1)
        out.write(" expires=\"never\"");
      else
        out.write(" expires=\""+expirationTime+"\"");
    }
    out.println(" />");
  }

  /**
   * The expires value as given ("never" or seconds); null for settings read from XML.
   */
  private String expires;

  /**
   * @param expires seconds from the time of the request, or "never"
   */
  public ExpirationSetting(String expires, String urlPattern)
    throws InstantiationException
  {
    if ((urlPattern != null) &&
        !urlPattern.startsWith("/") &&
        !urlPattern.startsWith("*."))
      urlPattern = "/"+urlPattern;
    this.urlPattern = urlPattern;
    this.expires = expires;

    if (expires == null)
      expirationTime = 0;
    else if (expires.equalsIgnoreCase("never"))
      expirationTime = -1;
    else
    {
      try
      {
        // Unlike the element constructor, this one trims surrounding spaces, so " 60 " gives 60.
        expirationTime = Integer.parseInt(expires.trim());
      }
      catch (NumberFormatException e)
      {
        throw new InstantiationException("Invalid expires attribute value: "+expires);
      }
    }
  }

  /**
   * The expires value: "never", or the number of seconds.
   */
  public String getExpires()
  {
    // Falls back to rebuilding the string from expirationTime, so a setting read from XML with a
    // time of 0 returns "0".
    if (expires != null)
      return expires;
    return expirationTime == -1 ? "never" : String.valueOf(expirationTime);
  }
}
