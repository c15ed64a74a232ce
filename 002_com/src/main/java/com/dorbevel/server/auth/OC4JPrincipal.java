package com.dorbevel.server.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * A principal naming a user or group of the container in JACC role mappings.
 * Principals of this class are equal when their names are.
 */
public class OC4JPrincipal implements Principal, Serializable
{
  private final String name;

  public OC4JPrincipal(String name)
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
    return other instanceof OC4JPrincipal && name.equals(((Principal)other).getName());
  }

  public int hashCode()
  {
    return name.hashCode();
  }

  public String toString()
  {
    return "OC4JPrincipal[" + name + "]";
  }
}
