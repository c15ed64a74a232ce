/*
 * Front for a UserAdministrator that forwards user and group changes and then notifies listeners
 * with a property change event. Each event fires only after the administrator call returns; if it
 * throws, the exception propagates and no event is sent.
 */
package com.dorbevel.gui.server;

import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.server.administration.BasicGroupInfo;
import com.dorbevel.server.administration.ExtensiveUserInfo;
import com.dorbevel.server.administration.UserAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

public class UserInteractor extends AbstractDescribable {
  private ApplicationInteractor applicationInteractor;
  private UserAdministrator administrator;

  public UserInteractor(ApplicationInteractor applicationInteractor
    , UserAdministrator administrator) {
    this.applicationInteractor = applicationInteractor;
    this.administrator = administrator;
  }


  public UserAdministrator getAdministrator() {
    return administrator;
  }

  public void addUser(ExtensiveUserInfo userInfo) throws UserAlreadyExistsException, InstantiationException, RemoteException, IOException {
    administrator.addUser(userInfo);
    // The added info goes out as the new value, with null as the old one.
    firePropertyChangeEvent("users", null, userInfo);
  }

  public void addGroup(BasicGroupInfo groupInfo) throws InstantiationException, RemoteException, IOException {
    administrator.addGroup(groupInfo);
    firePropertyChangeEvent("groups", null, groupInfo);
  }

  public void removeUsers(Collection users) throws RemoteException, IOException {
    administrator.removeUsers(users);
    // Removal events carry null for both values, so listeners are not told which entries went.
    firePropertyChangeEvent("users", null, null);
  }

  public void removeGroups(Collection groups) throws RemoteException, IOException {
    administrator.removeGroups(groups);
    firePropertyChangeEvent("groups", null, null);
  }
}// UserInteractor
