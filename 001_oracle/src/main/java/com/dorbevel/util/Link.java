package com.dorbevel.util;

/**
 * Base class of objects that are kept in the server's linked structures, such as EJB objects.
 */
public abstract class Link
{
  public Link()
  {
  }
}
