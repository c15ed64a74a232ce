/*
 * Forwards each ContextRemote call to a wrapped local naming context. Any Context value coming
 * back from lookup, listBindings or createSubcontext is wrapped in a new DefaultContextRemote, so
 * callers receive wrappers rather than raw contexts. list and listBindings copy their naming
 * enumerations into maps.
 */
package com.dorbevel.naming;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Offers a local context as a ContextRemote; contexts found in it are offered the same way.
 */
public class DefaultContextRemote
  implements ContextRemote
{
  protected Context context;

  public DefaultContextRemote(Context context)
  {
    this.context = context;
  }

  public Context getContext()
  {
    return context;
  }

  /**
   * A fresh wrapper is made on each call, so two lookups of the same context give two distinct
   * wrapper objects; non-context values pass through unchanged.
   */
  private static Object export(Object value)
  {
    return value instanceof Context ? new DefaultContextRemote((Context)value) : value;
  }

  public Object lookup(String name)
    throws NamingException
  {
    return export(context.lookup(name));
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    context.bind(name, object);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    context.rebind(name, object);
  }

  public void unbind(String name)
    throws NamingException
  {
    context.unbind(name);
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    context.rename(oldName, newName);
  }

  public Map list(String name)
    throws NamingException
  {
    // LinkedHashMap keeps the order in which the enumeration returns names; a repeated name would
    // overwrite its earlier entry.
    Map result = new LinkedHashMap();

    for (NamingEnumeration e = context.list(name); e.hasMore();)
    {
      NameClassPair pair = (NameClassPair)e.next();
      result.put(pair.getName(), pair.getClassName());
    }
    return result;
  }

  public Map listBindings(String name)
    throws NamingException
  {
    Map result = new LinkedHashMap();

    for (NamingEnumeration e = context.listBindings(name); e.hasMore();)
    {
      Binding binding = (Binding)e.next();
      // Unlike list, which keeps only class names, bound sub contexts here become wrappers through
      // export.
      result.put(binding.getName(), export(binding.getObject()));
    }
    return result;
  }

  public ContextRemote createSubcontext(String name)
    throws NamingException
  {
    return new DefaultContextRemote(context.createSubcontext(name));
  }

  public void destroySubcontext(String name)
    throws NamingException
  {
    context.destroySubcontext(name);
  }

  public String getNameInNamespace()
    throws NamingException
  {
    return context.getNameInNamespace();
  }
}
