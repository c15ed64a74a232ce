/*
 * Worker run by DataSourceTestServlet. Five times in a row it takes a connection and prints its
 * metadata, then holds the connection for 1.5 to 3 seconds while the servlet counts it as in use.
 * It then closes the connection and pauses a second. At the end it tells the servlet it has
 * finished through removeWorker.
 */
package com.dorbevel.servlet.test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DataSourceWorker implements Runnable {

  public DataSourceWorker(DataSourceTestServlet servlet, DataSource source ) {
    this.servlet=servlet;
    this.source=source;
  }

  public void run() {
    for (int i=0; i<5; i++) {
      try {
        Connection conn=source.getConnection();
        try {
          // Meta data
          DatabaseMetaData md=conn.getMetaData();
          System.out.println("Meta data: "+md);
        } catch (SQLException se) {
          conn.close();
          throw se;
        }
        servlet.increaseConnections();
        try {
          try {
            // Math.random() returns a value in [0,1), so the hold time runs from 1500 ms up to
            // just under 3000 ms.
            Thread.sleep(1500+(int)(Math.random()*1500));
          } catch (InterruptedException ignore) {}
        } finally {
          // The count is decremented in finally, before close, so an interrupted sleep still
          // balances the earlier increaseConnections.
          servlet.decreaseConnections();
          conn.close();
        }

        try {
          Thread.sleep(1000);
        } catch (InterruptedException ignore) {}
      } catch (SQLException se) {
        se.printStackTrace();
      }
    }
    servlet.removeWorker();
  }

  private DataSourceTestServlet servlet;
  private DataSource source;
}
