package com.dorbevel.server.ejb.administration;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote administration of one EJB module of an application.
 */
public interface EJBPackageAdministrator extends Remote
{
  /**
   * @return a BeanAdministrator for each bean of the module: an EntityBeanAdministrator,
   *         SessionBeanAdministrator or MessageDrivenBeanAdministrator
   */
  public List getBeans() throws RemoteException, InstantiationException;
}
