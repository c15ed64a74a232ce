/*
 * Servlet that hands HTTP-tunnelled network connections to the application server's RMI server,
 * without an HTTP session.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.Application;
import com.dorbevel.server.http.HttpTunnelServlet;

import java.io.IOException;

import javax.naming.NamingException;

public class RMIHttpTunnelServlet
	extends HttpTunnelServlet
{
  private RMIServer server;


  public void init ()
  {
	Application application = (Application)getServletContext ().getAttribute ("orion.application");
	server = application.getServer ().getRMIServer ();
  }

  protected void connect (NetworkConnection connection)
	  throws IOException
  {
	try
	{
	  // Unlike the proxy servlet, this passes no session and the opposite pair of boolean flags.
	  server.connect (connection, false, true, null, false);
	}
	catch (NamingException e)
	{
	  // Only the message is kept; the NamingException is not attached as the cause.
	  throw new IOException ("Authentication error: " + e.getMessage ());
	}
  }
}
