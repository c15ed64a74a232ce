package com.dorbevel.security;

import java.security.Principal;
import java.util.Set;

/**
 * The least a user of the server offers: a name and the groups it belongs to.
 */
public interface BasicUser
  extends Principal
{
  public String getName();

  /**
   * The groups of this user, as Group instances.
   */
  public Set getGroups();
}
