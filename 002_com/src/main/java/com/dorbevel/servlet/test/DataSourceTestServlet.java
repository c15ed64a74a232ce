/*
 * Each GET starts twenty worker threads, each with a data source looked up from JNDI. The workers
 * call back into synchronized methods that count live workers and connections in use. If more than
 * five connections are counted at once, the JVM is ended with exit status 1.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

public class DataSourceTestServlet extends HttpServlet {

  public void doGet( HttpServletRequest request, HttpServletResponse response )
    throws IOException, ServletException
  {
    try {
      // Holding the monitor while the workers start means any removeWorker call waits until all
      // twenty workers have been added to the count.
      synchronized (this) {
        for (int i=0; i<20; i++) {
          new Thread(
            new DataSourceWorker(
              this,
              (DataSource)new InitialContext().lookup("jdbc/SybaseTestDS")
            )
          ).start();

          workers++;
        }
      }
    } catch (Throwable t) {
      throw new ServletException(t);
    }

  }

  public synchronized void removeWorker() {
    workers--;
    System.out.println("Number of workers: "+workers);
  }

  public synchronized void increaseConnections() {
    connections++;
    // The check comes after the increment, so the sixth connection counted at once triggers the
    // exit.
    if (connections>5) {
      System.err.println("More than 5 connections open");
      System.exit(1);
    }
    System.out.println("Used connections: "+connections);
  }

  public synchronized void decreaseConnections() {
    connections--;
    System.out.println("Used connections: "+connections);
  }

  private int workers;
  private int connections;
}
