/*
 * Runs the same ten-connection query loop against a data source from JNDI twice: first with no
 * transaction, then inside a UserTransaction. Each result is written to the response. If anything
 * fails, a transaction that was begun is rolled back and the error is rethrown as a
 * ServletException.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class DataSourceLeakTestServlet extends HttpServlet {
  public void doGet( HttpServletRequest request, HttpServletResponse response )
    throws IOException, ServletException
  {
    UserTransaction utx=null;
    try {
      testLoop( response.getWriter() );
      UserTransaction tx=(UserTransaction)new InitialContext().lookup("java:comp/UserTransaction");
      tx.begin();
      // utx is assigned only after begin succeeds, so the catch block rolls back only a
      // transaction that actually started.
      utx=tx;
      testLoop( response.getWriter() );
      utx.commit();
    } catch (Throwable t) {
      t.printStackTrace();
      if (utx!=null) {
        try {
          utx.rollback();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Wrapping the Throwable lets doGet keep its declared exceptions while passing any failure
      // to the container.
      throw new ServletException(t);
    }
  }

  /**
   * Each of the ten passes opens a connection with fixed credentials, runs one query and prints
   * whether the query returned a row. The nested finally blocks close the statement and then the
   * connection even when the query throws, so a failure still releases that pass's connection
   * before the exception leaves the loop.
   */
  public void testLoop( PrintWriter out ) throws Throwable {
    DataSource datasource=(DataSource)new InitialContext().lookup("jdbc/HypersonicDS");
    out.println("Source: "+datasource);

    for (int i=0; i<10; i++) {
      Connection conn=datasource.getConnection("sa","");
      try {
        Statement stmt=conn.createStatement();
        try {
          ResultSet rslt=stmt.executeQuery("select * from COM_ACME_ATM_EJB_CURRENCY");
          out.println("Has next: "+rslt.next());
          rslt.close();
        } finally {
          stmt.close();
        }
      } finally {
        conn.close();
      }
    }

    out.println("Done.");
  }
}
