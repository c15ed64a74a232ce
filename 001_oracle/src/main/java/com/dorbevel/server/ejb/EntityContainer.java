/*
 * Declares a remote, ClusterOnly interface for getting entity bean objects by primary key, either
 * lazily or as seen within a given application server transaction.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.rmi.ClusterOnly;

import java.rmi.Remote;
import java.rmi.RemoteException;

public abstract interface EntityContainer
  extends Remote, ClusterOnly
{
  public abstract AbstractEJBObject getLazyInstance(Object primaryKey)
    throws RemoteException;

  public abstract AbstractEJBObject getWrapperByPK(ApplicationServerTransaction transaction, Object primaryKey)
    throws RemoteException;
}
