package com.dorbevel.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A small set kept in a list, so its elements have positions and can be inserted at one.
 * Membership is tested with equals, in linear time.
 */
public class ArraySet extends AbstractSet implements Serializable
{
  private final List elements = new ArrayList();

  public ArraySet()
  {
  }

  public ArraySet(Collection elements)
  {
    addAll(elements);
  }

  public int size()
  {
    return elements.size();
  }

  public boolean contains(Object o)
  {
    return elements.contains(o);
  }

  public boolean add(Object o)
  {
    if (elements.contains(o))
      return false;
    elements.add(o);
    return true;
  }

  /**
   * Inserts the element at the position; an element already present is moved there.
   */
  public void add(int index, Object o)
  {
    int existing = elements.indexOf(o);

    if (existing >= 0)
    {
      elements.remove(existing);
      if (existing < index)
        index--;
    }
    elements.add(index, o);
  }

  public boolean remove(Object o)
  {
    return elements.remove(o);
  }

  public Iterator iterator()
  {
    return elements.iterator();
  }
}
