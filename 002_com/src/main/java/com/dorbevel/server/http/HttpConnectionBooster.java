/*
 * Runnable whose run fetches the server's thread pool without using it, then logs and prints
 * through the server that the booster is deprecated and returns.
 */
package com.dorbevel.server.http;

public class HttpConnectionBooster
  implements Runnable
{
  private HttpServer server;

  public HttpConnectionBooster (HttpServer server)
  {
    super ();

    this.server = server;
  }

  public void run ()
  {
    int inactiveCount = 0;
    server.getApplicationServer ().getThreadPool ();

    this.server.logAndPrint("HttpConnectionBooster has been deprecated.");
  }
}
