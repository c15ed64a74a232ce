/*
 * Sleeps ten seconds in init before it can serve, then answers each GET with "Served". Log lines
 * mark the start and end of initialization and each request served.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SlowLoadingServlet extends HttpServlet {

  public void init() {
    System.out.println("New instance");

    try {
      // The container calls init once before any doGet, so the first request waits out this delay.
      Thread.sleep(10000);
    } catch (InterruptedException ignore) {}

    System.out.println("Done initializing");
  }

  public void doGet( HttpServletRequest request, HttpServletResponse response )
                   throws IOException {

    System.out.println("Serving request");

    response.getOutputStream().println("Served");
  }
}
