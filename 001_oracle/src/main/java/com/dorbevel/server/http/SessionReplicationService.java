package com.dorbevel.server.http;

import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.Serializable;

/**
 * Where the sessions (and optionally the context attributes) of a web application live: only
 * in this server, or also replicated to other servers or a database.
 */
public interface SessionReplicationService
{
  public DorbevelHttpSession createSession(HttpApplication application, ByteString id,
                                           int maxInactiveInterval, byte[] ip);

  public DorbevelHttpSession getExistingSession(ByteString id);

  public void invalidateSession(ByteString id);

  /**
   * Reads a session written to a state file of the application.
   */
  public DorbevelHttpSession read(EJBInputStream in)
    throws IOException, ClassNotFoundException;

  public void checkSessionTimeouts();

  public boolean isReplicateServletContext();

  public void setReplicateServletContext(boolean replicate);

  public void updateContextRMIValue(String name);

  public void sendContextValueUpdate(String name, Serializable value);

  public void destroy();
}
