package com.dorbevel.util;

import java.io.Serializable;
import java.util.Map;

/**
 * A key and value pair. When a map is given, setValue also puts the new value into it under the
 * key.
 */
public class BasicMapEntry implements Map.Entry, Serializable
{
  private final Object key;
  private Object value;
  private final Map map;

  public BasicMapEntry(Object key, Object value, Map map)
  {
    this.key = key;
    this.value = value;
    this.map = map;
  }

  public Object getKey()
  {
    return key;
  }

  public Object getValue()
  {
    return value;
  }

  public Object setValue(Object value)
  {
    Object old = this.value;

    this.value = value;
    if (map != null)
      map.put(key, value);
    return old;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Map.Entry))
      return false;

    Map.Entry other = (Map.Entry) o;

    return ObjectUtils.equals(key, other.getKey()) && ObjectUtils.equals(value, other.getValue());
  }

  public int hashCode()
  {
    return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
  }

  public String toString()
  {
    return key + "=" + value;
  }
}
