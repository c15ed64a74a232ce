/*
 * Keeps a group's permissions in a hash set that is locked on its own monitor. hasPermission asks
 * each held permission whether it implies the requested one. Equality and hashing go by class and
 * name only, so two groups of the same class and name stand for one.
 */
package com.dorbevel.security;

import java.security.Permission;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A group keeping its permissions in memory. Subclasses may look permissions up elsewhere by
 * overriding hasPermission.
 */
public abstract class AbstractGroup
  implements Group
{
  protected String name;
  protected String description;
  /**
   * Adding, removing and the implies scan all lock on this set. getPermissions hands out this same
   * set, so a caller that iterates it should lock it as well.
   */
  protected Set    permissions = new HashSet();

  protected AbstractGroup(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void addPermission(Permission permission)
  {
    synchronized (permissions)
    {
      permissions.add(permission);
    }
  }

  public void removePermission(Permission permission)
  {
    synchronized (permissions)
    {
      permissions.remove(permission);
    }
  }

  public boolean hasPermission(Permission permission)
  {
    synchronized (permissions)
    {
      // Stops at the first permission whose implies returns true; an empty set gives false.
      for (Iterator i = permissions.iterator(); i.hasNext();)
      {
        if (((Permission)i.next()).implies(permission))
        {
          return true;
        }
      }
    }
    return false;
  }

  public Set getPermissions()
  {
    return permissions;
  }

  /**
   * Groups are equal when they are of the same class and have the same name.
   */
  public boolean equals(Object o)
  {
    if (o == null || o.getClass() != getClass())
    {
      return false;
    }
    String other = ((Group)o).getName();
    return name == null ? other == null : name.equals(other);
  }

  public int hashCode()
  {
    // Hashes only the name, which agrees with equals; a null name hashes to 0.
    return name == null ? 0 : name.hashCode();
  }

  public String toString()
  {
    return name;
  }
}
