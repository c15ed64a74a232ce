package com.dorbevel.server.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request parameters of one dispatch level. A map may be stacked on the map of the
 * dispatch before it (forward/include); its own values then come before the inherited ones.
 */
public class ParameterMap implements Serializable
{
  /** name -> List of String, in the order first seen */
  private LinkedHashMap values = new LinkedHashMap();
  private ParameterMap parent;

  public ParameterMap(ParameterMap parent)
  {
    this.parent = parent;
  }

  /**
   * Empties this map and stacks it on the given one (may be null).
   * @return this map
   */
  public ParameterMap reset(ParameterMap parent)
  {
    values.clear();
    this.parent = parent;
    return this;
  }

  public void add(String key, String value)
  {
    List list = (List)values.get(key);
    if (list == null)
    {
      list = new ArrayList(1);
      values.put(key, list);
    }
    list.add(value);
  }

  /**
   * All values of the parameter, own values first, or null if there are none.
   */
  public String[] getValue(String key)
  {
    List own = (List)values.get(key);
    String[] inherited = parent == null ? null : parent.getValue(key);
    if (own == null)
      return inherited;
    int inheritedLength = inherited == null ? 0 : inherited.length;
    String[] result = new String[own.size() + inheritedLength];
    own.toArray(result);
    if (inheritedLength > 0)
      System.arraycopy(inherited, 0, result, own.size(), inheritedLength);
    return result;
  }

  public String getFirstValue(String key)
  {
    List own = (List)values.get(key);
    if (own != null && !own.isEmpty())
      return (String)own.get(0);
    return parent == null ? null : parent.getFirstValue(key);
  }

  public Enumeration getKeys()
  {
    return Collections.enumeration(getKeyList());
  }

  private List getKeyList()
  {
    List keys = new ArrayList(values.keySet());
    if (parent != null)
    {
      for (Iterator i = parent.getKeyList().iterator(); i.hasNext();)
      {
        Object key = i.next();
        if (!values.containsKey(key))
          keys.add(key);
      }
    }
    return keys;
  }

  /**
   * name -> String[] of all parameters, as ServletRequest.getParameterMap returns it.
   */
  public Map getUnmodifiableMap()
  {
    Map map = new LinkedHashMap();
    for (Iterator i = getKeyList().iterator(); i.hasNext();)
    {
      String key = (String)i.next();
      map.put(key, getValue(key));
    }
    return Collections.unmodifiableMap(map);
  }

  public String toString()
  {
    return getUnmodifiableMap().toString();
  }
}
