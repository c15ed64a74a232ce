/*
 * Servlet that hands HTTP-tunnelled network connections, together with their HTTP session, to the
 * application server's RMI server.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.Application;
import com.dorbevel.server.http.HttpTunnelProxyServlet;

import java.io.IOException;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

public class RMIHttpTunnelProxyServlet
	extends HttpTunnelProxyServlet
{
  private RMIServer server;


  public void init ()
  {
	// The RMI server is taken from the application stored in the servlet context, so init must run
	// before connect.
	Application application = (Application)getServletContext ().getAttribute ("orion.application");
	server = application.getServer ().getRMIServer ();
  }

  protected void connect (NetworkConnection connection, HttpSession hsession, boolean special)
	  throws IOException
  {
	try
	{
	  server.connect (connection, true, false, hsession, special);
	}
	catch (NamingException e)
	{
	  // The NamingException is kept as the cause, since the caller only accepts IOException.
	  throw (IOException)new IOException (e.toString ()).initCause (e);
	}
  }
}
