/*
 * Pairs one EJB package's administrator with the application interactor, under the package name
 * given at construction.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.gui.server.ApplicationInteractor;
import com.dorbevel.server.ejb.administration.EJBPackageAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.IOException;
import java.rmi.RemoteException;

public class EJBPackageInteractor extends AbstractDescribable
{
  // Instance data ---------------------------------------------------------------

  private ApplicationInteractor applicationInteractor;
  private EJBPackageAdministrator administrator;

  // Constructor ---------------------------------------------------------------

  public EJBPackageInteractor(ApplicationInteractor applicationInteractor, EJBPackageAdministrator administrator, String name)
  {
    this.applicationInteractor = applicationInteractor;
    this.administrator = administrator;

    setName(name);
  }

  public EJBPackageAdministrator getAdministrator()
  {
    return this.administrator;
  }

  /**
   * Removal goes through the application interactor's removeModule with this object's name, not
   * through the package administrator, so that name has to be the module name the application
   * knows.
   */
  public void remove() throws RemoteException, IOException, InstantiationException
   
  {
    applicationInteractor.removeModule(getName());
  }
}
