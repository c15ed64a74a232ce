package com.dorbevel.server.ejb.administration;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote administration of one enterprise bean.
 */
public interface BeanAdministrator extends Remote
{
  /**
   * @return the JNDI location of the home of the bean, or null for a bean without a home
   */
  public String getLocation() throws RemoteException;
}
