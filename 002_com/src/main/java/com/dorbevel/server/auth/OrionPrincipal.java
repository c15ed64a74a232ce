package com.dorbevel.server.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * A principal named after a user, group or security role of the server's own user managers.
 * Principals of this class are equal when their names are.
 */
public class OrionPrincipal implements Principal, Serializable
{
  private final String name;

  public OrionPrincipal(String name)
  {
    if (name == null)
      throw new NullPointerException("name");
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public boolean equals(Object other)
  {
    return other instanceof OrionPrincipal && name.equals(((Principal)other).getName());
  }

  public int hashCode()
  {
    return name.hashCode();
  }

  public String toString()
  {
    return "OrionPrincipal[" + name + "]";
  }
}
