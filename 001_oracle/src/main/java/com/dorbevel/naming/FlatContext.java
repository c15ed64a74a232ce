/*
 * Base for contexts that work on plain strings. Each Name method joins the Name's components with
 * '/' and calls the abstract String method that a subclass implements. Names are parsed back with
 * the shared FlatNameParser, so both directions use the same separator. getNameInNamespace gives
 * the empty string unless a subclass overrides it.
 */
package com.dorbevel.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A context whose names are plain '/' separated strings. Subclasses implement the String forms;
 * the Name forms are turned into strings here.
 */
public abstract class FlatContext
  implements Context
{
  public abstract Object lookup(String name)
    throws NamingException;

  public abstract void bind(String name, Object object)
    throws NamingException;

  public abstract void rebind(String name, Object object)
    throws NamingException;

  public abstract void unbind(String name)
    throws NamingException;

  public abstract void rename(String oldName, String newName)
    throws NamingException;

  public abstract NamingEnumeration list(String name)
    throws NamingException;

  public abstract NamingEnumeration listBindings(String name)
    throws NamingException;

  public abstract void destroySubcontext(String name)
    throws NamingException;

  public abstract Context createSubcontext(String name)
    throws NamingException;

  public abstract Object lookupLink(String name)
    throws NamingException;

  public abstract Object addToEnvironment(String name, Object value)
    throws NamingException;

  public abstract Object removeFromEnvironment(String name)
    throws NamingException;

  public abstract Hashtable getEnvironment()
    throws NamingException;

  public abstract void close()
    throws NamingException;

  /**
   * The name as a '/' separated string.
   */
  protected String toString(Name name)
  {
    // Components are appended as they are, with one '/' between each pair: {"a","b","c"} gives
    // "a/b/c", a one-component name gives just that component, and an empty name gives the empty
    // string.
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < name.size(); i++)
    {
      if (i > 0)
      {
        buffer.append('/');
      }
      buffer.append(name.get(i));
    }
    return buffer.toString();
  }

  public Object lookup(Name name)
    throws NamingException
  {
    return lookup(toString(name));
  }

  public void bind(Name name, Object object)
    throws NamingException
  {
    bind(toString(name), object);
  }

  public void rebind(Name name, Object object)
    throws NamingException
  {
    rebind(toString(name), object);
  }

  public void unbind(Name name)
    throws NamingException
  {
    unbind(toString(name));
  }

  public void rename(Name oldName, Name newName)
    throws NamingException
  {
    rename(toString(oldName), toString(newName));
  }

  public NamingEnumeration list(Name name)
    throws NamingException
  {
    return list(toString(name));
  }

  public NamingEnumeration listBindings(Name name)
    throws NamingException
  {
    return listBindings(toString(name));
  }

  public void destroySubcontext(Name name)
    throws NamingException
  {
    destroySubcontext(toString(name));
  }

  public Context createSubcontext(Name name)
    throws NamingException
  {
    return createSubcontext(toString(name));
  }

  public Object lookupLink(Name name)
    throws NamingException
  {
    return lookupLink(toString(name));
  }

  public NameParser getNameParser(Name name)
  {
    // The name is ignored; every part of a flat namespace has the same syntax, so one shared
    // parser serves all of them.
    return FlatNameParser.getInstance();
  }

  public NameParser getNameParser(String name)
  {
    return FlatNameParser.getInstance();
  }

  public Name composeName(Name name, Name prefix)
    throws NamingException
  {
    // The prefix is cloned first because addAll changes the Name it is called on, so the caller's
    // prefix is left as it was. With prefix {"a"} and name {"b","c"} the result is {"a","b","c"}.
    return ((Name)prefix.clone()).addAll(name);
  }

  public String composeName(String name, String prefix)
  {
    // A null or empty side yields the other side unchanged; otherwise exactly one '/' joins the
    // two, so ("c", "a/b") and ("c", "a/b/") both give "a/b/c".
    if (prefix == null || prefix.length() == 0)
    {
      return name;
    }
    if (name == null || name.length() == 0)
    {
      return prefix;
    }
    return prefix.endsWith("/") ? prefix + name : prefix + "/" + name;
  }

  public String getNameInNamespace()
    throws NamingException
  {
    return "";
  }
}
