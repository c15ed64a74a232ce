/*
 * Name-based administration of users, groups, group membership and group permissions on a
 * UserManager. Each change first resolves its names through getUser or getGroup, which turn an
 * unknown name into IllegalArgumentException before anything is touched. The change is then
 * applied and store is called. The two read methods taking a ServerConfig reach the manager
 * through getManager and list groups through allGroups. Permissions are built by reflection from a
 * class name and its constructor arguments.
 */
package com.dorbevel.util;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.Permission;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.server.ServerConfig;

/**
 * User and group administration on a user manager, for the management operations of an
 * application. Every change is stored at once. Failures are reported as IllegalArgumentException
 * (unknown user, group or permission class, or a name already taken) or IllegalStateException
 * (the user manager could not create or store).
 */
public class UserManagerUtils
{
  public static void addUser(UserManager manager, String name, String password, String description)
  {
    try
    {
      // createUser can fail with UserAlreadyExistsException or InstantiationException; the
      // description is set only on a user that was actually created.
      User user = manager.createUser(name, password);

      user.setDescription(description);
    }
    catch (UserAlreadyExistsException e)
    {
      throw new IllegalArgumentException("User " + name + " already exists");
    }
    catch (InstantiationException e)
    {
      throw new IllegalStateException("Unable to create user " + name + ": " + e.getMessage());
    }
    // Reached only when creation succeeded, since both catch blocks throw; a failed add never
    // stores.
    store(manager);
  }

  public static void removeUser(UserManager manager, String name)
  {
    // getUser throws for an unknown name before remove is called, so nothing is removed or stored.
    manager.remove(getUser(manager, name));
    store(manager);
  }

  /**
   * The names of the groups the user belongs to.
   */
  public static Set getGroupsForUser(ServerConfig config, String userName)
  {
    UserManager manager = getManager(config);
    User user = getUser(manager, userName);
    Set names = new HashSet();

    // Membership is tested against every group of the manager; the HashSet drops repeated names.
    for (Iterator it = allGroups(manager).iterator(); it.hasNext();)
    {
      Group group = (Group) it.next();

      if (user.isMemberOf(group))
        names.add(group.getName());
    }
    return names;
  }

  /**
   * The names of all groups.
   */
  public static Set getGroups(ServerConfig config)
  {
    Set names = new HashSet();

    for (Iterator it = allGroups(getManager(config)).iterator(); it.hasNext();)
      names.add(((Group) it.next()).getName());
    return names;
  }

  public static void addGroup(UserManager manager, String name, String description)
  {
    // The existing-name check is done here because only createUser, not createGroup, reports a
    // taken name in the shown code.
    if (manager.getGroup(name) != null)
      throw new IllegalArgumentException("Group " + name + " already exists");
    try
    {
      manager.createGroup(name).setDescription(description);
    }
    catch (InstantiationException e)
    {
      throw new IllegalStateException("Unable to create group " + name + ": " + e.getMessage());
    }
    store(manager);
  }

  public static void removeGroup(UserManager manager, String name)
  {
    manager.remove(getGroup(manager, name));
    store(manager);
  }

  public static void addUserToGroup(UserManager manager, String userName, String groupName)
  {
    // The user is looked up before the group, so when both names are unknown the user is the one
    // reported; either failure leaves the manager unchanged and unstored.
    getUser(manager, userName).addToGroup(getGroup(manager, groupName));
    store(manager);
  }

  public static void removeUserFromGroup(UserManager manager, String userName, String groupName)
  {
    getUser(manager, userName).removeFromGroup(getGroup(manager, groupName));
    store(manager);
  }

  /**
   * The Permission objects granted to the group.
   */
  public static Set getPermissionsForGroup(UserManager manager, String groupName)
  {
    return getGroup(manager, groupName).getPermissions();
  }

  public static void addPermissionToGroup(UserManager manager, String permissionClass, String permissionName,
    String actions, String groupName)
  {
    // The group is resolved before the permission is built, so an unknown group is reported ahead
    // of a bad permission class.
    getGroup(manager, groupName).addPermission(createPermission(permissionClass, permissionName, actions));
    store(manager);
  }

  public static void removePermissionFromGroup(UserManager manager, String permissionClass, String permissionName,
    String actions, String groupName)
  {
    // A newly built permission is passed, not the instance the group already holds.
    getGroup(manager, groupName).removePermission(createPermission(permissionClass, permissionName, actions));
    store(manager);
  }

  private static UserManager getManager(ServerConfig config)
  {
    UserManager manager = config.getUserManager();

    // Only the ServerConfig-based read methods go through this check; the other methods receive
    // the manager directly.
    if (manager == null)
      throw new IllegalStateException("No user manager configured");
    return manager;
  }

  private static List allGroups(UserManager manager)
  {
    // Asks for the range from index 0 up to the current group count, which fetches every group in
    // one call.
    return manager.getGroups(0, manager.getGroupCount());
  }

  private static User getUser(UserManager manager, String name)
  {
    User user = manager.getUser(name);

    if (user == null)
      throw new IllegalArgumentException("No such user: " + name);
    return user;
  }

  private static Group getGroup(UserManager manager, String name)
  {
    Group group = manager.getGroup(name);

    if (group == null)
      throw new IllegalArgumentException("No such group: " + name);
    return group;
  }

  /**
   * Builds the permission through its (name, actions) constructor, or its (name) constructor when
   * no actions are given or the class has no two-argument one.
   */
  private static Permission createPermission(String className, String name, String actions)
  {
    try
    {
      Class type = ClassUtils.findClass(className, UserManagerUtils.class.getClassLoader());

      // For example, actions "read" first tries (name, "read"); a null or empty actions skips
      // straight to the one-argument constructor.
      if (actions != null && actions.length() > 0)
      {
        try
        {
          Constructor constructor = type.getConstructor(new Class[] { String.class, String.class });

          return (Permission) constructor.newInstance(new Object[] { name, actions });
        }
        catch (NoSuchMethodException e)
        {
        }
      }

      // Also reached when the class has no (String, String) constructor; a missing (String)
      // constructor then fails as well.
      Constructor constructor = type.getConstructor(new Class[] { String.class });

      return (Permission) constructor.newInstance(new Object[] { name });
    }
    catch (Exception e)
    {
      // Any failure (class not found, no matching constructor, a constructor that throws, or a
      // class that is not a Permission) ends here, with the cause's toString in the message.
      throw new IllegalArgumentException("Unable to create permission " + className + "(" + name + ", " + actions
        + "): " + e);
    }
  }

  private static void store(UserManager manager)
  {
    try
    {
      manager.store();
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Unable to store the user manager: " + e.getMessage());
    }
  }
}
