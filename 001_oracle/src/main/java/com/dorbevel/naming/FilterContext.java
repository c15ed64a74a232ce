/*
 * Forwards each naming operation to a target context that getContext fetches afresh on every call,
 * so a subclass that overrides getContext can pick the target per call. The Name methods call this
 * object's own String method with the name's string form, not the target's, so a subclass that
 * overrides a String method changes its Name twin too. composeName, the environment calls, close
 * and getNameInNamespace go straight to the target. While the target is null, every forwarded call
 * fails with a NamingException.
 */
package com.dorbevel.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Passes every call on to another context. Subclasses change the target by overriding getContext,
 * or single operations by overriding them; the Name forms go through the String forms.
 */
public class FilterContext
  implements Context
{
  /**
   * The target. It is protected so subclasses can set or replace it after construction, and it may
   * be null, in which case getContext refuses every operation.
   */
  protected Context context;

  public FilterContext(Context context)
  {
    this.context = context;
  }

  /**
   * The context calls are passed to.
   */
  protected Context getContext()
    throws NamingException
  {
    // Checked on each call rather than in the constructor, so a FilterContext can be built with no
    // target and be given one later through the field.
    if (context == null)
    {
      throw new NamingException("No underlying context");
    }
    return context;
  }

  public Object lookup(Name name)
    throws NamingException
  {
    // Goes through this.lookup(String), not the target's, so a subclass override of the String
    // form applies to Name lookups too; each Name method below follows the same pattern.
    return lookup(name.toString());
  }

  public Object lookup(String name)
    throws NamingException
  {
    return getContext().lookup(name);
  }

  public void bind(Name name, Object object)
    throws NamingException
  {
    bind(name.toString(), object);
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    getContext().bind(name, object);
  }

  public void rebind(Name name, Object object)
    throws NamingException
  {
    rebind(name.toString(), object);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    getContext().rebind(name, object);
  }

  public void unbind(Name name)
    throws NamingException
  {
    unbind(name.toString());
  }

  public void unbind(String name)
    throws NamingException
  {
    getContext().unbind(name);
  }

  public void rename(Name oldName, Name newName)
    throws NamingException
  {
    rename(oldName.toString(), newName.toString());
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    getContext().rename(oldName, newName);
  }

  public NamingEnumeration list(Name name)
    throws NamingException
  {
    return list(name.toString());
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    return getContext().list(name);
  }

  public NamingEnumeration listBindings(Name name)
    throws NamingException
  {
    return listBindings(name.toString());
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    return getContext().listBindings(name);
  }

  public void destroySubcontext(Name name)
    throws NamingException
  {
    destroySubcontext(name.toString());
  }

  public void destroySubcontext(String name)
    throws NamingException
  {
    getContext().destroySubcontext(name);
  }

  public Context createSubcontext(Name name)
    throws NamingException
  {
    return createSubcontext(name.toString());
  }

  public Context createSubcontext(String name)
    throws NamingException
  {
    return getContext().createSubcontext(name);
  }

  public Object lookupLink(Name name)
    throws NamingException
  {
    return lookupLink(name.toString());
  }

  public Object lookupLink(String name)
    throws NamingException
  {
    return getContext().lookupLink(name);
  }

  public NameParser getNameParser(Name name)
    throws NamingException
  {
    return getNameParser(name.toString());
  }

  public NameParser getNameParser(String name)
    throws NamingException
  {
    return getContext().getNameParser(name);
  }

  public Name composeName(Name name, Name prefix)
    throws NamingException
  {
    // Both composeName forms hand their arguments straight to the target with no string round
    // trip, so overriding one form does not change the other.
    return getContext().composeName(name, prefix);
  }

  public String composeName(String name, String prefix)
    throws NamingException
  {
    return getContext().composeName(name, prefix);
  }

  public Object addToEnvironment(String property, Object value)
    throws NamingException
  {
    return getContext().addToEnvironment(property, value);
  }

  public Object removeFromEnvironment(String property)
    throws NamingException
  {
    return getContext().removeFromEnvironment(property);
  }

  public Hashtable getEnvironment()
    throws NamingException
  {
    return getContext().getEnvironment();
  }

  public void close()
    throws NamingException
  {
    // Closes the target itself, so closing the filter also ends the context it wraps.
    getContext().close();
  }

  public String getNameInNamespace()
    throws NamingException
  {
    return getContext().getNameInNamespace();
  }
}
