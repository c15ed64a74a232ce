/*
 * Runs an application's destroy as a Runnable. If a CountDown was supplied, run releases it in a
 * finally block, so a thread waiting on it wakes even when destroy throws.
 */
package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.CountDown;

public class HttpApplicationDestroyer
  implements Runnable
{
  protected HttpApplication application;
  
  /**
   * Leaves done null, so run releases nothing.
   */
  public HttpApplicationDestroyer(HttpApplication application)
  {
    this.application = application;
  }
  
  public void run()
  {
    try
    {
    this.application.destroy();
    }
    finally
    {
      if (done != null)
        done.release();
    }
  }

  /**
   * Released once the application is destroyed, whether or not that succeeded.
   */
  protected CountDown done;

  public HttpApplicationDestroyer(HttpApplication application, CountDown done)
  {
    this.application = application;
    this.done = done;
  }
}
