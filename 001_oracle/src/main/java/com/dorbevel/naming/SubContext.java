/*
 * Views the part of another context that lies under a fixed prefix. Each String operation builds
 * the full name with getFullName and passes it to the underlying context, so the view holds no
 * bindings of its own. The environment calls reach the underlying context unchanged, while close
 * leaves it open. In lookup, an empty name refers to the view itself.
 */
package com.dorbevel.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A view of the names under a prefix of another context: a name n here is the name "prefix/n"
 * there.
 */
public class SubContext
  extends FlatContext
{
  protected Context context;
  protected String  name;

  public SubContext(Context context, String name)
  {
    this.context = context;

    // a trailing separator is dropped, so "a/" and "a" give the same view
    while (name.endsWith("/"))
    {
      name = name.substring(0, name.length() - 1);
    }
    this.name = name;
  }

  /**
   * The context this one is a view of.
   */
  public Context getContext()
  {
    return context;
  }

  /**
   * The prefix within the underlying context.
   */
  public String getName()
  {
    return name;
  }

  /**
   * The name in the underlying context for a name of this one.
   */
  protected String getFullName(String subName)
  {
    // Leading separators are dropped, so "/b" and "b" name the same entry. With prefix "a", "b"
    // gives "a/b" and "" gives "a"; with an empty prefix, the sub name is returned as is.
    while (subName.startsWith("/"))
    {
      subName = subName.substring(1);
    }
    if (name.length() == 0)
    {
      return subName;
    }
    if (subName.length() == 0)
    {
      return name;
    }
    return name + "/" + subName;
  }

  public Object lookup(String subName)
    throws NamingException
  {
    if (subName.length() == 0)
    {
      // Returns the view rather than whatever the underlying context holds at the prefix; list and
      // the other methods, given an empty name, reach the prefix itself.
      return this;
    }
    return context.lookup(getFullName(subName));
  }

  public void bind(String subName, Object object)
    throws NamingException
  {
    context.bind(getFullName(subName), object);
  }

  public void rebind(String subName, Object object)
    throws NamingException
  {
    context.rebind(getFullName(subName), object);
  }

  public void unbind(String subName)
    throws NamingException
  {
    context.unbind(getFullName(subName));
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    // Both names are mapped, so a rename stays inside the prefix.
    context.rename(getFullName(oldName), getFullName(newName));
  }

  public NamingEnumeration list(String subName)
    throws NamingException
  {
    return context.list(getFullName(subName));
  }

  public NamingEnumeration listBindings(String subName)
    throws NamingException
  {
    return context.listBindings(getFullName(subName));
  }

  public void destroySubcontext(String subName)
    throws NamingException
  {
    context.destroySubcontext(getFullName(subName));
  }

  public Context createSubcontext(String subName)
    throws NamingException
  {
    return context.createSubcontext(getFullName(subName));
  }

  public Object lookupLink(String subName)
    throws NamingException
  {
    return context.lookupLink(getFullName(subName));
  }

  public Object addToEnvironment(String property, Object value)
    throws NamingException
  {
    return context.addToEnvironment(property, value);
  }

  public Object removeFromEnvironment(String property)
    throws NamingException
  {
    return context.removeFromEnvironment(property);
  }

  public Hashtable getEnvironment()
    throws NamingException
  {
    return context.getEnvironment();
  }

  /**
   * The underlying context stays open.
   */
  public void close()
  {
  }

  public String getNameInNamespace()
    throws NamingException
  {
    String base = context.getNameInNamespace();

    // An underlying name "root" with prefix "a" gives "root/a". A null or empty base gives just
    // the prefix, and an empty prefix gives just the base.
    if (base == null || base.length() == 0)
    {
      return name;
    }
    return name.length() == 0 ? base : base + "/" + name;
  }

  public boolean equals(Object o)
  {
    // The classes must match exactly, so a subclass view never equals a plain SubContext over the
    // same prefix. hashCode uses the same two fields.
    if (!(o instanceof SubContext) || o.getClass() != getClass())
    {
      return false;
    }
    SubContext other = (SubContext)o;
    return context.equals(other.context) && name.equals(other.name);
  }

  public int hashCode()
  {
    return context.hashCode() + name.hashCode();
  }

  public String toString()
  {
    return context + "/" + name;
  }
}
