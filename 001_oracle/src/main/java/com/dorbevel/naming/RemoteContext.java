/*
 * Presents a ContextRemote as a local Context. Each String operation calls the matching remote
 * method and turns any RemoteException into a CommunicationException that keeps it as the root
 * cause. Returned values that are themselves ContextRemote objects are wrapped in new
 * RemoteContexts, so callers walk a remote tree through the same Context type. The environment
 * lives in a local Hashtable and is never passed to the remote.
 */
package com.dorbevel.naming;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A local context over a ContextRemote. Failures of the remote calls are CommunicationExceptions;
 * remote sub contexts are seen as RemoteContexts too.
 */
public class RemoteContext
  extends FlatContext
{
  protected ContextRemote remote;
  /**
   * Local only: addToEnvironment and removeFromEnvironment change this table, and getEnvironment
   * hands back this same table, not a copy.
   */
  protected Hashtable     environment = new Hashtable();

  public RemoteContext(ContextRemote remote)
  {
    this.remote = remote;
  }

  public ContextRemote getRemote()
  {
    return remote;
  }

  private static NamingException communication(RemoteException e)
  {
    // The remote message becomes the text and the RemoteException the root cause, so a caller can
    // catch NamingException and still reach the transport error.
    CommunicationException c = new CommunicationException(e.getMessage());
    c.setRootCause(e);
    return c;
  }

  private static Object wrap(Object value)
  {
    return value instanceof ContextRemote ? new RemoteContext((ContextRemote)value) : value;
  }

  public Object lookup(String name)
    throws NamingException
  {
    // The empty name means this context itself and is answered without a remote call.
    if (name.length() == 0)
    {
      return this;
    }
    try
    {
      return wrap(remote.lookup(name));
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    try
    {
      remote.bind(name, object);
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    try
    {
      remote.rebind(name, object);
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public void unbind(String name)
    throws NamingException
  {
    try
    {
      remote.unbind(name);
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    try
    {
      remote.rename(oldName, newName);
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    try
    {
      // The remote map is passed in unchanged, so its values must already be class name strings,
      // because MapNamingEnumeration casts them to String in list mode.
      return new MapNamingEnumeration(remote.list(name), false);
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    Map bindings;

    try
    {
      bindings = remote.listBindings(name);
    } catch (RemoteException e)
    {
      throw communication(e);
    }

    Map result = new LinkedHashMap();

    for (Iterator i = bindings.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry)i.next();
      Object value = wrap(entry.getValue());
      // A wrapped sub context reports "javax.naming.Context", a null value "java.lang.Object", and
      // anything else its runtime class name. Each entry becomes {class name, value}, the shape
      // MapNamingEnumeration expects in bindings mode, and the LinkedHashMap keeps the remote's
      // order.
      String className = value instanceof Context ? "javax.naming.Context" : value == null ? "java.lang.Object" : value.getClass().getName();

      result.put(entry.getKey(), new Object[] { className, value });
    }
    return new MapNamingEnumeration(result, true);
  }

  public void destroySubcontext(String name)
    throws NamingException
  {
    try
    {
      remote.destroySubcontext(name);
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public Context createSubcontext(String name)
    throws NamingException
  {
    try
    {
      // The result is always wrapped here, unlike lookup, which wraps only values that are
      // ContextRemote objects.
      return new RemoteContext(remote.createSubcontext(name));
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public Object lookupLink(String name)
    throws NamingException
  {
    // Links are not handled separately; this is a plain lookup.
    return lookup(name);
  }

  public Object addToEnvironment(String property, Object value)
  {
    return environment.put(property, value);
  }

  public Object removeFromEnvironment(String property)
  {
    return environment.remove(property);
  }

  public Hashtable getEnvironment()
  {
    return environment;
  }

  public void close()
  {
  }

  public String getNameInNamespace()
    throws NamingException
  {
    try
    {
      return remote.getNameInNamespace();
    } catch (RemoteException e)
    {
      throw communication(e);
    }
  }

  public boolean equals(Object o)
  {
    // Equality and the hash follow the remote object, so two wrappers of the same ContextRemote
    // are equal.
    return o instanceof RemoteContext && ((RemoteContext)o).remote.equals(remote);
  }

  public int hashCode()
  {
    return remote.hashCode();
  }

  public String toString()
  {
    return "[remote context]";
  }
}
