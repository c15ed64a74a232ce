package com.dorbevel.server.http;

/**
 * Wraps destroy() so it can be handed to a thread or executor.
 */
public class HttpApplicationDestroyer
  implements Runnable
{
  protected HttpApplication application;
  
  public HttpApplicationDestroyer(HttpApplication application)
  {
    this.application = application;
  }
  
  public void run()
  {
    this.application.destroy();
  }
}
