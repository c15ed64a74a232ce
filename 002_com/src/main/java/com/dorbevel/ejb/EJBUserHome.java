package com.dorbevel.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * The remote home of the EJBUser entity bean, bound as com.dorbevel.ejb.EJBUser; users are keyed
 * by their name.
 */
public interface EJBUserHome extends EJBHome
{
  public EJBUser create(String name, String password)
    throws CreateException, RemoteException;

  public EJBUser findByPrimaryKey(String name)
    throws FinderException, RemoteException;
}
