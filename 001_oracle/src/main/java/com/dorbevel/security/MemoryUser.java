package com.dorbevel.security;

/**
 * A user that exists only in memory, known to no user manager.
 */
public class MemoryUser
  extends AbstractUser
{
  public MemoryUser(String name, String password)
  {
    super(name);
    this.password = password;
  }
}
