/*
 * Pairs one application client's administrator and name with the ApplicationInteractor that owns
 * its module, so tree nodes can reach the administrator and remove the client.
 */
package com.dorbevel.gui.server.client;

import com.dorbevel.gui.server.ApplicationInteractor;
import com.dorbevel.server.administration.ApplicationClientAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.IOException;
import java.rmi.RemoteException;

public class ApplicationClientInteractor
  extends AbstractDescribable {

  private ApplicationInteractor applicationInteractor;
  private ApplicationClientAdministrator administrator;

  public ApplicationClientInteractor(ApplicationInteractor applicationInteractor
                                     , ApplicationClientAdministrator administrator
                                     , String name) {
    this.applicationInteractor = applicationInteractor;
    this.administrator = administrator;

    setName(name);
  }


  public ApplicationClientAdministrator getAdministrator() {
    return administrator;
  }

  public void remove() throws RemoteException, IOException, InstantiationException {
    // Removal goes through the owning ApplicationInteractor by name, so the module removed is the
    // one named in the constructor.
    applicationInteractor.removeModule(getName());
  }
}
