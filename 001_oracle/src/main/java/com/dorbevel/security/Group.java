package com.dorbevel.security;

import java.security.Permission;
import java.security.Principal;
import java.util.Set;

/**
 * A named set of permissions that users are members of.
 */
public interface Group
  extends Principal
{
  public String getName();

  public String getDescription();

  public void setDescription(String description);

  public void addPermission(Permission permission);

  public void removePermission(Permission permission);

  /**
   * True when a permission of this group implies the given one.
   */
  public boolean hasPermission(Permission permission);

  public Set getPermissions();
}
