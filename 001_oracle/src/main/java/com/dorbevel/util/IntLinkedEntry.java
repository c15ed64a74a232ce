package com.dorbevel.util;

import java.util.Map;

/**
 * An entry of IntHashMap: an int key, its value and the next entry of the same bucket.
 */
public class IntLinkedEntry implements Map.Entry
{
  public int key;
  public Object value;
  public IntLinkedEntry next;

  public IntLinkedEntry(int key, Object value, IntLinkedEntry next)
  {
    this.key = key;
    this.value = value;
    this.next = next;
  }

  /**
   * The key as an Integer.
   */
  public Object getKey()
  {
    return new Integer(key);
  }

  public Object getValue()
  {
    return value;
  }

  public Object setValue(Object value)
  {
    Object old = this.value;

    this.value = value;
    return old;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Map.Entry))
      return false;

    Map.Entry other = (Map.Entry) o;

    return getKey().equals(other.getKey())
      && (value == null ? other.getValue() == null : value.equals(other.getValue()));
  }

  public int hashCode()
  {
    return key ^ (value == null ? 0 : value.hashCode());
  }

  public String toString()
  {
    return key + "=" + value;
  }
}
