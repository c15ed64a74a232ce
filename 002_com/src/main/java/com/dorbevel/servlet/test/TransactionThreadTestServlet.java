/*
 * Fetches the UserTransaction from JNDI on the request thread, then begins and commits an empty
 * transaction on a separate thread, and replies "Done" without waiting for that thread. Failures
 * on the request thread are wrapped in ServletException; failures in the thread only print a stack
 * trace.
 */
package com.dorbevel.servlet.test;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.UserTransaction;

public class TransactionThreadTestServlet extends HttpServlet
{
  private UserTransaction userTransaction;

  public TransactionThreadTestServlet()
  {
  }

  public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException
  {
    try
    {
      // Assigned on each request; the background thread reads this field when it runs rather than
      // a local copy.
      userTransaction = (UserTransaction) new InitialContext().lookup("java:comp/UserTransaction");

      new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            userTransaction.begin();

            userTransaction.commit();

            System.out.println("Thread done...");
          }
          catch (Throwable t)
          {
            t.printStackTrace();
          }
        }
      }).start();

      response.getOutputStream().println("Done");
    }
    catch (Throwable t)
    {
      throw new ServletException(t);
    }
  }
}
