package com.dorbevel.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * A user stored as an entity bean.
 */
public interface EJBUser extends EJBObject
{
  public String getName()
    throws RemoteException;
}
