package com.dorbevel.server.administration;

import java.io.IOException;
import java.rmi.Remote;

/**
 * Published as java:comp/ApplicationClientConnector; application clients fetch the classes and
 * jars of their application through it. The last-modified argument is the time of the copy the
 * client already holds.
 */
public interface ApplicationClientConnector extends Remote {
  public RemoteData getJar(String name, long requestedLastModified) throws IOException;

  public RemoteData getClassData(String name, long requestLastModified) throws IOException;
}
