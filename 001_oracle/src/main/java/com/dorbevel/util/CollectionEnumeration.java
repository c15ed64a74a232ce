package com.dorbevel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The result of a finder method, usable both as a Collection (EJB 1.1 and later) and as an
 * Enumeration (EJB 1.0). The enumeration has its own cursor: reading it does not change the
 * collection, and it starts over only in a new instance.
 */
public class CollectionEnumeration extends ArrayList implements Enumeration
{
  private int cursor;

  public CollectionEnumeration()
  {
  }

  public CollectionEnumeration(Collection elements)
  {
    super(elements);
  }

  public boolean hasMoreElements()
  {
    return cursor < size();
  }

  public Object nextElement()
  {
    if (cursor >= size())
      throw new NoSuchElementException();
    return get(cursor++);
  }
}
