package com.dorbevel.naming;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Enumerates a map of names. For a list the values are class names and NameClassPairs are
 * returned; for bindings each value is an array {class name, object} and Bindings are returned.
 */
public class MapNamingEnumeration
  implements NamingEnumeration
{
  protected Iterator iterator;
  protected boolean  bindings;

  public MapNamingEnumeration(Map map, boolean bindings)
  {
    this.iterator = map.entrySet().iterator();
    this.bindings = bindings;
  }

  public boolean hasMore()
  {
    return iterator.hasNext();
  }

  public boolean hasMoreElements()
  {
    return iterator.hasNext();
  }

  public Object next()
  {
    Map.Entry entry = (Map.Entry)iterator.next();
    String    name  = String.valueOf(entry.getKey());

    if (bindings)
    {
      Object[] value = (Object[])entry.getValue();
      return new Binding(name, (String)value[0], value[1]);
    }
    return new NameClassPair(name, (String)entry.getValue());
  }

  public Object nextElement()
  {
    if (!iterator.hasNext())
    {
      throw new NoSuchElementException();
    }
    return next();
  }

  public void close()
  {
  }
}
