package com.dorbevel.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A map from long keys to objects. Not synchronized.
 */
public class LongHashMap
{
  private final Map map = new HashMap();

  public LongHashMap()
  {
  }

  public Object put(long key, Object value)
  {
    return map.put(new Long(key), value);
  }

  public Object get(long key)
  {
    return map.get(new Long(key));
  }

  public Object remove(long key)
  {
    return map.remove(new Long(key));
  }

  public int size()
  {
    return map.size();
  }

  /**
   * A live view of the values.
   */
  public Collection values()
  {
    return map.values();
  }

}
