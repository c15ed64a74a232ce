package com.dorbevel.server.http;

/**
 * Log messages of the servlet side of the web container (sessions and their replication). They go
 * to the web container's log, with the texts of HttpMessageBundle.
 */
public class ServletMessages {

  public static void logException(Throwable reason)
  {
    HttpMessages.logException(reason);
  }
}
