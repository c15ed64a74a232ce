package com.dorbevel.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A set whose elements are compared and hashed by an ExternalComparator, backed by an
 * ExternalHashMap. Not synchronized.
 */
public class ExternalHashSet extends AbstractSet implements Serializable
{
  private final ExternalHashMap map;

  public ExternalHashSet()
  {
    map = new ExternalHashMap();
  }

  public ExternalHashSet(ExternalComparator comparator)
  {
    map = new ExternalHashMap(comparator);
  }

  /**
   * Rebuilds the table with the given number of buckets; see ExternalHashMap.setHashSize.
   */
  public void setHashSize(int buckets)
  {
    map.setHashSize(buckets);
  }

  public int size()
  {
    return map.size();
  }

  public boolean contains(Object o)
  {
    return map.containsKey(o);
  }

  /**
   * The element the comparator finds equal to the given object, for example one looked up by
   * its key; null if there is none.
   */
  public Object get(Object o)
  {
    return map.get(o);
  }

  public boolean add(Object o)
  {
    if (map.containsKey(o))
      return false;
    map.put(o, o);
    return true;
  }

  public boolean remove(Object o)
  {
    if (!map.containsKey(o))
      return false;
    map.remove(o);
    return true;
  }

  public void clear()
  {
    map.clear();
  }

  public Iterator iterator()
  {
    return map.keySet().iterator();
  }
}
