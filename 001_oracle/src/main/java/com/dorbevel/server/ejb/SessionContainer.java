/*
 * Remote lookup of a stateful session by its numeric key and time checksum, returning either a
 * plain object or an EJBObject.
 */
package com.dorbevel.server.ejb;

public interface SessionContainer extends java.rmi.Remote
{
  public Object getSession (long primaryKey, long timeChecksum)
    throws java.rmi.RemoteException;

  public javax.ejb.EJBObject getRemoteSession (long primaryKey, long timeChecksum)
    throws java.rmi.RemoteException;


}
