package com.dorbevel.server.http;

/**
 * Where the configuration of one web application comes from. The configuration is read when
 * first asked for.
 */
public interface HttpApplicationConfigContext
{
  public HttpApplicationConfig getConfiguration()
    throws InstantiationException;
}
