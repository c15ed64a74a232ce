package com.dorbevel.security;

/**
 * A user manager that stands in front of another one.
 */
public interface IndirectUserManager
  extends UserManager
{
  /**
   * The manager this one passes its work to; may itself be indirect, or null.
   */
  public UserManager getUnderlying();
}
