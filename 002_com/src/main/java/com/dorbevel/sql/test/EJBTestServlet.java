/*
 * Handles a GET by writing start messages to the response, looking up the EJBUser home through a
 * default InitialContext, sending the home's text, then running one EJBTester loop on the request
 * thread.
 */
package com.dorbevel.sql.test;

import com.dorbevel.ejb.EJBUserHome;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EJBTestServlet extends HttpServlet
{
  protected boolean running = false;

  protected List threads = new ArrayList ();

  public EJBTestServlet()
  {
  }

  public void doGet (HttpServletRequest req, HttpServletResponse res)
  throws IOException, ServletException
  {
    res.getOutputStream ().println ("Starting test threads");
    res.getOutputStream ().println ("Starting test threads");

    EJBUserHome home = null;

    try
    {
      InitialContext c = new InitialContext ();
      home = (EJBUserHome) c.lookup ("com.dorbevel.ejb.EJBUser");
      res.getOutputStream().println( "Home: "+home );
      // Flushes so the client sees the home before the test loop blocks this request.
      res.getOutputStream().flush();

    }
    catch (NamingException ne)
    {
      // Without a home the test cannot run, so the naming failure is passed to the container as a
      // ServletException.
      throw new ServletException ("NamingException", ne);
    }

    try
    {
      // Runs on the request thread and returns only when doTest throws. This path never sets
      // endTest, so other testers keep running.
      new EJBTester (home).doTest();
    }
    catch (Throwable th)
    {
      th.printStackTrace();
    }

  }
}
