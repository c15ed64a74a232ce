package com.dorbevel.util;

import java.util.Map;

/**
 * A map entry that is a view of pair number index of an array holding keys and values
 * alternately: the key at 2 * index, the value at 2 * index + 1. setValue writes into the array.
 */
public class ObjectArrayPairMapEntry implements Map.Entry
{
  private final Object[] entries;
  private final int index;

  public ObjectArrayPairMapEntry(Object[] entries, int index)
  {
    this.entries = entries;
    this.index = index;
  }

  public Object getKey()
  {
    return entries[2 * index];
  }

  public Object getValue()
  {
    return entries[2 * index + 1];
  }

  public Object setValue(Object value)
  {
    Object old = entries[2 * index + 1];

    entries[2 * index + 1] = value;
    return old;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Map.Entry))
      return false;

    Map.Entry other = (Map.Entry) o;

    return ObjectUtils.equals(getKey(), other.getKey()) && ObjectUtils.equals(getValue(), other.getValue());
  }

  public int hashCode()
  {
    Object key = getKey();
    Object value = getValue();

    return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
  }

  public String toString()
  {
    return getKey() + "=" + getValue();
  }
}
