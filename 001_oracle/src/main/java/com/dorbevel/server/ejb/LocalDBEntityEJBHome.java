package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The local home of an entity bean stored through the container. Its wrappers are handed to
 * local clients as they are, so nothing is exported.
 */
public abstract class LocalDBEntityEJBHome extends DBEntityEJBHome implements EJBLocalHome
{
  public LocalDBEntityEJBHome()
  {
    isRemote = false;
  }

  /**
   * Removes the entity of the given key through a local object of it.
   */
  public void remove(Object primaryKey) throws RemoveException, EJBException
  {
    EJBLocalObject object;
    try
    {
      object = (EJBLocalObject) getLazyInstance(primaryKey);
    }
    catch (RemoteException e)
    {
      throw new EJBException(e.getMessage(), e);
    }
    object.remove();
  }
}
