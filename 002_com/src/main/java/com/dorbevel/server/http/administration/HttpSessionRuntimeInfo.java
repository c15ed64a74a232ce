package com.dorbevel.server.http.administration;

import java.io.Serializable;
import java.util.Map;

/**
 * A snapshot of one HTTP session: creation and last access times (milliseconds), the name of
 * its user (null when anonymous) and its attributes by name.
 */
public class HttpSessionRuntimeInfo implements Serializable
{
  private long created;
  private long lastAccessed;
  private String username;
  private Map attributes;

  public HttpSessionRuntimeInfo(long created, long lastAccessed, String username, Map attributes)
  {
    this.created = created;
    this.lastAccessed = lastAccessed;
    this.username = username;
    this.attributes = attributes;
  }

  public long getCreated()
  {
    return created;
  }

  public long getLastAccessed()
  {
    return lastAccessed;
  }

  public String getUsername()
  {
    return username;
  }

  public Map getAttributes()
  {
    return attributes;
  }
}
