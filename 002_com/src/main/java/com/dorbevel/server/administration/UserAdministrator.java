package com.dorbevel.server.administration;

import com.dorbevel.security.UserAlreadyExistsException;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Remote administration of the users and groups of an application. Changes are stored at once.
 */
public interface UserAdministrator extends Remote {
  public int getUserCount() throws RemoteException;

  /**
   * @return BasicUserInfo of the users from index start up to (not including) end
   */
  public List getUsers(int start, int end) throws RemoteException;

  /**
   * @return the user, or null when there is no user of that name
   */
  public ExtensiveUserInfo getUser(String username) throws RemoteException;

  public void addUser(ExtensiveUserInfo info)
    throws RemoteException, UserAlreadyExistsException, InstantiationException, IOException;

  public void updateUser(ExtensiveUserInfo info) throws RemoteException, InstantiationException, IOException;

  /**
   * @param usernames the names of the users to remove
   */
  public void removeUsers(Collection usernames) throws RemoteException, IOException;

  public int getGroupCount() throws RemoteException;

  /**
   * @param recursive true to add the groups of the parent user managers
   * @return BasicGroupInfo of the groups from index start up to (not including) end
   */
  public List getGroups(int start, int end, boolean recursive) throws RemoteException;

  /**
   * @return the group, or null when there is no group of that name
   */
  public BasicGroupInfo getGroup(String name) throws RemoteException;

  public void addGroup(BasicGroupInfo info) throws RemoteException, InstantiationException, IOException;

  public void updateGroup(BasicGroupInfo info) throws RemoteException, InstantiationException, IOException;

  /**
   * @param names the names of the groups to remove
   */
  public void removeGroups(Collection names) throws RemoteException, IOException;
}
