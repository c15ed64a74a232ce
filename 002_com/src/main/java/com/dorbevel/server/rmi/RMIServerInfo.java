/*
 * Builds one connection target from a <server> XML element and writes it back as the same element.
 * The constructor resolves the host at once, so a missing or unresolvable host fails with
 * InstantiationException, while a missing or unparseable port falls back to
 * RMIClient.DEFAULT_PORT.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.w3c.dom.Node;

public class RMIServerInfo implements XMLizable
{
  protected InetAddress address;
  protected int         port;
  protected String      username;
  protected String      password;
  protected String      application;
  protected String      httpTunnelPath;
  protected boolean     secure;

  /**
   * <server host="127.0.0.1" port="6666" username="anonymous" password="" />
   *
   * or
   *
   * <server http-path="/router" host="host" username="anonymous" password="" />
   *
   */
  public RMIServerInfo (Node node) throws InstantiationException
  {
    this.username = XMLUtils.getNodeAttribute (node, "username");
    this.password = XMLUtils.getNodeAttribute (node, "password");
    httpTunnelPath = XMLUtils.getNodeAttribute (node, "http-path");
    // Any value other than a case-insensitive "true", including an absent attribute, leaves secure
    // false.
    secure =  "true".equalsIgnoreCase (XMLUtils.getNodeAttribute (node, "secure"));

    String s = XMLUtils.getNodeAttribute (node, "host");

    if (s == null)
      throw new InstantiationException ("No host attribute set for <server> tag");

    try
    {
      this.address = InetAddress.getByName(s);
    }
    catch (UnknownHostException e)
    {
      throw new InstantiationException ("Unknown Host in server tag: "+s);
    }

    s = XMLUtils.getNodeAttribute (node, "port");
    // The default is assigned first, so an absent port and an ignored NumberFormatException both
    // leave it; for example port="abc" yields DEFAULT_PORT.
    this.port = RMIClient.DEFAULT_PORT;

    if (s != null)
      try { this.port = Integer.parseInt(s); } catch (NumberFormatException ignore) {}
  }

  public void writeXML (PrintWriter out, String indent)
  {
    out.print(indent+"<server");
    if (username != null)
      out.print (" username=\""+XMLUtils.encode(username)+"\"");
    if (password != null)
      out.print (" password=\""+XMLUtils.encode(password)+"\"");
    if (address != null)
      out.print (" host=\""+XMLUtils.encode(address.getHostName())+"\"");
    out.print (" port=\""+port+"\"");
    if (httpTunnelPath != null)
    {
      out.print (" http-path=\""+XMLUtils.encode(httpTunnelPath)+"\"");
      // secure is only emitted together with http-path; without a tunnel path it is dropped from
      // the output.
      if (secure)
        out.print (" secure=\"true\"");
    }

    out.println(" />");
  }
}
