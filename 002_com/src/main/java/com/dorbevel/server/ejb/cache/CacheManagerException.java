package com.dorbevel.server.ejb.cache;

/**
 * The entity cache could not take the changes of a transaction, e.g. because an optimistic
 * check found the bean changed by another transaction.
 */
public class CacheManagerException extends Exception
{
  public CacheManagerException(String message)
  {
    super(message);
  }
}
