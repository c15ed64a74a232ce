/*
 * Adapts a JNDI context onto an RMI registry reached through java.rmi.Naming. The constructor
 * fixes a base URL from the environment's provider URL. lookup, bind, rebind, unbind and list each
 * strip one leading slash from the name, append it to that base, and turn the RMI checked
 * exceptions into JNDI NamingException types. An empty name means this context itself, so lookup
 * returns this and the binding methods reject it. Only Remote values can be bound. rename,
 * destroySubcontext, listBindings and lookupLink throw UnsupportedOperationException, and the
 * environment setters change nothing.
 */
package com.dorbevel.naming.jrmp;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.AwareSubContext;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.SubContext;
import com.dorbevel.util.LengthContainer;

import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class JRMPContext extends FlatContext
{

  private String       url;
  private Hashtable    settings;

  public JRMPContext(Hashtable settings)
  {
    this.settings = settings;
    url           = (String)settings.get(Context.PROVIDER_URL);

    if (url == null)
      url = "/";

    if (!url.endsWith("/"))
      url = url + "/";
  }

  public Object lookup(String name)
    throws NamingException
  {
    // Only one leading slash is removed, so "//a" becomes "/a", which is then appended after the
    // base's trailing slash.
    if (name.startsWith("/"))
      name = name.substring(1);

    if (name.length() == 0)
      return this;

    try
    {
      return Naming.lookup(url + name);
    }
    catch (NotBoundException e)
    {
      // NotBoundException maps to NameNotFoundException, so callers can tell a missing name from a
      // URL or transport failure. Only the message is carried over, not the cause.
      throw new NameNotFoundException(e.getMessage());
    }
    catch (MalformedURLException e)
    {
      throw new NamingException("Malformed URL: " + e.getMessage());
    }
    catch (RemoteException e)
    {
      throw new NamingException("RemoteException: " + e.getMessage());
    }
  }

  public void bind(String name, Object value)
    throws NamingException
  {
    if (name.startsWith("/"))
      name = name.substring(1);

    if (name.length() == 0)
      throw new NamingException("Cannot bind \"this\"");

    // The check runs before any registry call, so a value that is not Remote fails without
    // contacting the registry.
    if (!(value instanceof Remote))
      throw new NamingException("Bound objects must implement Remote");

    try
    {
      Naming.bind(url + name, (Remote)value);
    }
    catch (AlreadyBoundException e)
    {
      throw new NameAlreadyBoundException(e.getMessage());
    }
    catch (MalformedURLException e)
    {
      throw new NamingException("Malformed URL: " + e.getMessage());
    }
    catch (RemoteException e)
    {
      throw new NamingException("RemoteException: " + e.getMessage());
    }
  }

  public void rebind(String name, Object value)
    throws NamingException
  {
    if (name.startsWith("/"))
      name = name.substring(1);

    if (name.length() == 0)
      throw new NamingException("Cannot rebind \"this\"");

    if (!(value instanceof Remote))
      throw new NamingException("Bound objects must implement Remote");

    try
    {
      // rebind replaces any existing binding, so unlike bind there is no AlreadyBoundException to
      // translate.
      Naming.rebind(url + name, (Remote)value);
    }
    catch (MalformedURLException e)
    {
      throw new NamingException("Malformed URL: " + e.getMessage());
    }
    catch (RemoteException e)
    {
      throw new NamingException("RemoteException: " + e.getMessage());
    }
  }

  public void unbind(String name)
    throws NamingException
  {
    if (name.startsWith("/"))
      name = name.substring(1);

    if (name.length() == 0)
      throw new NamingException("Cannot unbind \"this\"");

    try
    {
      Naming.unbind(url + name);
    }
    catch (MalformedURLException e)
    {
      throw new NamingException("Malformed URL: " + e.getMessage());
    }
    catch (RemoteException e)
    {
      throw new NamingException("RemoteException: " + e.getMessage());
    }
    catch (NotBoundException e)
    {
      throw new NameNotFoundException(e.getMessage());
    }
  }

  public void rename(String old, String _new)
    throws NamingException
  {
    throw new UnsupportedOperationException("rename is not supported");
  }

  /**
   * Environment changes are not applied: the settings table is left unchanged and null is
   * returned.
   */
  public Object addToEnvironment(String name, Object value)
  {
    return null;
  }

  public Object removeFromEnvironment(String name)
  {
    return null;
  }

  public Hashtable getEnvironment()
  {
    // This is the very table handed to the constructor, so later changes the caller makes to it
    // show up here.
    return settings;
  }

  public void close()
  {
  }

  /*
   * Abstract class methods
   */

  public Context createSubcontext(String name)
  {
    // The wrapper type depends on the runtime class: AwareSubContext is chosen only when this
    // object, through a subclass, is both a LengthContainer and a LastModifiedContainer.
    if (this instanceof LengthContainer &&
        this instanceof LastModifiedContainer)
      return new AwareSubContext(this, name);

    return new SubContext(this, name);
  }

  public void destroySubcontext(String name)
  {
    throw new UnsupportedOperationException();
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    if (name.startsWith("/"))
      name = name.substring(1);

    try
    {
      // The registry list carries names but no types, so each name becomes a key mapped to
      // "java.lang.Object". A null result leaves the map empty, giving an empty enumeration.
      String[]  elements = Naming.list(url + name);
      Map       map      = new HashMap();

      if (elements != null)
      {
        for (int i = 0; i < elements.length; i++)
          map.put(elements[i], "java.lang.Object");
      }

      return new MapNamingEnumeration(map, false);
    }
    catch (RemoteException e)
    {
      throw new NamingException("RemoteException: " + e.getMessage());
    }
    catch (MalformedURLException e)
    {
      throw new NamingException("Malformed URL: " + e.getMessage());
    }
  }

  public NamingEnumeration listBindings(String name)
  {
    throw new UnsupportedOperationException();
  }

  public Object lookupLink(String name)
  {
    throw new UnsupportedOperationException();
  }

}
