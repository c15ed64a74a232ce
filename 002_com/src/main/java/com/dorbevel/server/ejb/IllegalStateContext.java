/*
 * Wraps a naming context so that reaching an enterprise bean home or object through it throws
 * IllegalStateException with a fixed message. Lookups pass their result through check, which
 * rejects those objects and wraps any plain Context in another IllegalStateContext with the same
 * message, so the rule also holds in subcontexts reached by lookup or createSubcontext. Listing
 * bindings always throws, while the remaining operations, including bind, unbind and environment
 * changes, go straight to the wrapped context.
 */
package com.dorbevel.server.ejb;

import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Environment context of a bean while a callback runs in which other enterprise beans may not be
 * accessed. Every operation goes to the bean's own environment context, but a lookup that yields
 * an enterprise bean home or object fails with an IllegalStateException carrying the message.
 * Subcontexts looked up through it are restricted the same way.
 */
public class IllegalStateContext
  implements Context
{
  /**
   * The wrapped context; every operation not refused here is delegated to it.
   */
  private Context context;
  /**
   * Message of each IllegalStateException thrown, shared with every wrapper made for subcontexts.
   */
  private String message;

  public IllegalStateContext(Context context, String message)
    {
    this.context = context;
    this.message = message;
    }

  /**
   * Throws for the four enterprise bean home and object interfaces, remote and local.
   */
  private Object check(Object object)
    {
    if (object instanceof EJBHome || object instanceof EJBLocalHome
        || object instanceof EJBObject || object instanceof EJBLocalObject)
      throw new IllegalStateException(message);
    // An object already of this class is returned as it is, so it is not wrapped twice; any other
    // Context gets a wrapper with this message.
    if (object instanceof Context && !(object instanceof IllegalStateContext))
      return new IllegalStateContext((Context) object, message);
    return object;
    }

  public Object lookup(Name name) throws NamingException
    {
    return check(context.lookup(name));
    }

  public Object lookup(String name) throws NamingException
    {
    return check(context.lookup(name));
    }

  /**
   * Link lookups go through check too, so following a link does not get past the rule.
   */
  public Object lookupLink(Name name) throws NamingException
    {
    return check(context.lookupLink(name));
    }

  public Object lookupLink(String name) throws NamingException
    {
    return check(context.lookupLink(name));
    }

  public void bind(Name name, Object obj) throws NamingException
    {
    context.bind(name, obj);
    }

  public void bind(String name, Object obj) throws NamingException
    {
    context.bind(name, obj);
    }

  public void rebind(Name name, Object obj) throws NamingException
    {
    context.rebind(name, obj);
    }

  public void rebind(String name, Object obj) throws NamingException
    {
    context.rebind(name, obj);
    }

  public void unbind(Name name) throws NamingException
    {
    context.unbind(name);
    }

  public void unbind(String name) throws NamingException
    {
    context.unbind(name);
    }

  public void rename(Name oldName, Name newName) throws NamingException
    {
    context.rename(oldName, newName);
    }

  public void rename(String oldName, String newName) throws NamingException
    {
    context.rename(oldName, newName);
    }

  /**
   * Allowed because name-class pairs carry only names and class names, not the bound objects.
   */
  public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
    {
    return context.list(name);
    }

  public NamingEnumeration<NameClassPair> list(String name) throws NamingException
    {
    return context.list(name);
    }

  /**
   * The bindings are not listed, as their objects would include the beans that may not be
   * accessed.
   */
  public NamingEnumeration<javax.naming.Binding> listBindings(Name name) throws NamingException
    {
    throw new IllegalStateException(message);
    }

  public NamingEnumeration<javax.naming.Binding> listBindings(String name) throws NamingException
    {
    throw new IllegalStateException(message);
    }

  public void destroySubcontext(Name name) throws NamingException
    {
    context.destroySubcontext(name);
    }

  public void destroySubcontext(String name) throws NamingException
    {
    context.destroySubcontext(name);
    }

  public Context createSubcontext(Name name) throws NamingException
    {
    // New subcontexts are wrapped directly, without check, since the result is always a Context.
    return new IllegalStateContext(context.createSubcontext(name), message);
    }

  public Context createSubcontext(String name) throws NamingException
    {
    return new IllegalStateContext(context.createSubcontext(name), message);
    }

  public NameParser getNameParser(Name name) throws NamingException
    {
    return context.getNameParser(name);
    }

  public NameParser getNameParser(String name) throws NamingException
    {
    return context.getNameParser(name);
    }

  public Name composeName(Name name, Name prefix) throws NamingException
    {
    return context.composeName(name, prefix);
    }

  public String composeName(String name, String prefix) throws NamingException
    {
    return context.composeName(name, prefix);
    }

  public Object addToEnvironment(String propName, Object propVal) throws NamingException
    {
    return context.addToEnvironment(propName, propVal);
    }

  public Object removeFromEnvironment(String propName) throws NamingException
    {
    return context.removeFromEnvironment(propName);
    }

  public Hashtable<?, ?> getEnvironment() throws NamingException
    {
    return context.getEnvironment();
    }

  /**
   * Closes the wrapped context itself, not just this wrapper.
   */
  public void close() throws NamingException
    {
    context.close();
    }

  public String getNameInNamespace() throws NamingException
    {
    return context.getNameInNamespace();
    }
}
