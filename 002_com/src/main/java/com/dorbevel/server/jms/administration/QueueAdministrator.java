package com.dorbevel.server.jms.administration;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of one queue of the JMS server.
 */
public interface QueueAdministrator extends Remote {
  public String getName() throws RemoteException;

  /**
   * The messages now in the queue: a 4-byte count, then each message as its type byte followed by
   * its data.
   */
  public byte[] getMessageData() throws RemoteException;
}
