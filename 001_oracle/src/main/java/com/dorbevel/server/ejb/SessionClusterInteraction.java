package com.dorbevel.server.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What a stateful session home of one cluster node offers the same home on another node: taking
 * over the sessions of a node that shuts down.
 */
public interface SessionClusterInteraction extends Remote
{
  /**
   * Takes over the sessions written by the container's storeSessions, ended by an id of -1.
   */
  public void migrateSessions(byte[] sessions) throws RemoteException;
}
