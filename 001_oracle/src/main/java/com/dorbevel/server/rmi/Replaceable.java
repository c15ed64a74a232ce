package com.dorbevel.server.rmi;

/**
 * A remote object that is sent as another object (by value) instead of as a
 * remote reference.
 */
public interface Replaceable
{
  /**
   * @return the object to send in place of this one
   */
  public Object getReplacement();
}
