package oracle.oc4j.naming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Enumerates the names of a context kept as a flat map of '/' separated names: each name
 * without '/' is listed as it is, and the first part of the other names once, as a subcontext.
 * The map is read once, under its lock, so later changes do not show.
 */
public class BindingsEnumeration implements NamingEnumeration
{
  private final List m_items;
  private int m_index;

  private BindingsEnumeration(List items)
  {
    m_items = items;
  }

  /**
   * The names and class names of the entries of the map.
   */
  public static NamingEnumeration list(String name, Map bindings)
  {
    Map entries = collect(bindings);
    List items = new ArrayList(entries.size());
    for (Iterator i = entries.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();
      Object value = entry.getValue();
      String className = value == SUBCONTEXT ? Context.class.getName()
                         : value == null ? null : value.getClass().getName();
      items.add(new NameClassPair((String) entry.getKey(), className, true));
    }
    return new BindingsEnumeration(items);
  }

  /**
   * The names of the entries of the map with the objects the context returns for them.
   */
  public static NamingEnumeration listBindings(Context context, String name, Map bindings)
    throws NamingException
  {
    Map entries = collect(bindings);
    List items = new ArrayList(entries.size());
    String prefix = name == null || name.length() == 0 ? "" : name + "/";
    for (Iterator i = entries.keySet().iterator(); i.hasNext(); )
    {
      String key = (String) i.next();
      Object value = context.lookup(prefix + key);
      items.add(new Binding(key, value, true));
    }
    return new BindingsEnumeration(items);
  }

  private static final Object SUBCONTEXT = new Object();

  // top-level name -> bound value, or SUBCONTEXT for the first part of a longer name
  private static Map collect(Map bindings)
  {
    Map entries = new HashMap();
    synchronized (bindings)
    {
      for (Iterator i = bindings.entrySet().iterator(); i.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) i.next();
        String key = String.valueOf(entry.getKey());
        int slash = key.indexOf('/');
        if (slash < 0)
          entries.put(key, entry.getValue());
        else if (slash > 0 && !entries.containsKey(key.substring(0, slash)))
          entries.put(key.substring(0, slash), SUBCONTEXT);
      }
    }
    return entries;
  }

  public boolean hasMore()
  {
    return m_index < m_items.size();
  }

  public boolean hasMoreElements()
  {
    return hasMore();
  }

  public Object next() throws NamingException
  {
    return nextElement();
  }

  public Object nextElement()
  {
    if (m_index >= m_items.size())
      throw new NoSuchElementException();
    return m_items.get(m_index++);
  }

  public void close()
  {
    m_index = m_items.size();
  }
}
