package com.dorbevel.util;

/**
 * Equality and hashing supplied from outside the compared objects, so that objects whose own
 * equals is unsuitable (for example Xids of different implementations) can serve as keys.
 */
public interface ExternalComparator
{
  public boolean equals(Object a, Object b);

  public int hashCode(Object o);
}
