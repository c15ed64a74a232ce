/*
 * Wraps a JNDI Context and forwards each operation to it after checking that a context was
 * supplied, raising NamingException when none was. String lookups have two extra routes that are
 * tried before that check. Names starting with corbaname: go to a corbaname context that
 * IIOPInitialContextFactory creates on first use and iiopContext caches. The name java:comp/ORB
 * returns the client ORB from IIOPUtil. The environment table passed to the constructor is kept
 * next to the wrapped context.
 */
package com.oracle.iiop.server;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class IIOPContext
  implements javax.naming.Context {

  /**
   * Wrapped context. While it is null every forwarded call fails, but corbaname and java:comp/ORB
   * lookups by string still work.
   */
  Context _ctx = null;
  Hashtable _env = null;

  /**
   * Cached corbaname context; it stays null until a creation attempt succeeds.
   */
  Context iiopContext = null;

  private boolean debug = IIOPUtil.iiopRuntimeDebug;

  public IIOPContext( Context ctx, Hashtable env ) {
    _ctx = ctx;
    _env = env;
  }

  /**
   * The Name form goes straight to the wrapped context, so the corbaname and java:comp/ORB
   * handling applies only to string names.
   */
  public java.lang.Object lookup(Name name)
      throws NamingException
  {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    if (debug)
      System.out.println("Looking up name " + name);
    return _ctx.lookup(name);
  }
  public java.lang.Object lookup(String name)
      throws NamingException         {
    try {
      // Checked before the null test on _ctx, so a remote lookup needs no wrapped context.
      if (name.startsWith("corbaname:")) {
        return doARemoteLookup(name);
      }

      if (name.equals("java:comp/ORB"))
        return IIOPUtil.getClientORB(false);

      if (_ctx == null)
        throw new NamingException("Underlying context not initialized ..");
      if (debug)
        System.out.println("Looking up name " + name);
      Object obj = _ctx.lookup(name);
      if (debug)
        System.out.println("Lookup returned " + obj);
      return obj;
    }
    catch (Exception e) {
      if (debug)
        e.printStackTrace();
      // NamingException passes through unchanged. Any other failure is rewrapped as a
      // NamingException that carries only the message, so the original exception's type and stack
      // are not attached.
      if (e instanceof NamingException)
        throw (NamingException) e;
      else
        throw new NamingException(e.getMessage());
    }
  }


  /**
   * This method and every one below it follow one pattern: fail with NamingException if no context
   * was wrapped, otherwise return whatever the wrapped context returns or throws.
   */
  public void bind(Name name, java.lang.Object obj)
      throws NamingException {

    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.bind(name, obj);
  }

  public void bind(String name, java.lang.Object obj)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.bind(name, obj);
  }

  public void rebind(Name name, java.lang.Object obj)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.rebind(name, obj);
  }

  public void rebind(String name, java.lang.Object obj)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.rebind(name, obj);
  }

  public void unbind(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.unbind(name);
  }

  public void unbind(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.unbind(name);
  }

  public void rename(Name oldName, Name newName)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.rename(oldName, newName);
  }

  public void rename(String oldName, String newName)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.rename(oldName, newName);
  }

  public NamingEnumeration list(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.list(name);
  }

  public NamingEnumeration list(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.list(name);
  }

  public NamingEnumeration listBindings(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.listBindings(name);
  }

  public NamingEnumeration listBindings(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.listBindings(name);
  }

  public void destroySubcontext(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.destroySubcontext(name);
  }

  public void destroySubcontext(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.destroySubcontext(name);
  }

  public Context createSubcontext(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.createSubcontext(name);
  }

  public Context createSubcontext(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.createSubcontext(name);
  }

  public java.lang.Object lookupLink(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.lookupLink(name);
  }

  public java.lang.Object lookupLink(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.lookupLink(name);
  }

  public NameParser getNameParser(Name name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.getNameParser(name);
  }

  public NameParser getNameParser(String name)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.getNameParser(name);
  }

  public Name composeName(Name name, Name prefix)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.composeName(name, prefix);
  }

  public String composeName(String name, String prefix)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.composeName(name, prefix);
  }

  public java.lang.Object addToEnvironment(String propName, java.lang.Object propVal)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.addToEnvironment(propName, propVal);
  }

  public java.lang.Object removeFromEnvironment(String propName)
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.removeFromEnvironment(propName);
  }

  /**
   * Reports the wrapped context's environment, not the table passed to this wrapper's constructor.
   */
  public Hashtable getEnvironment()
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.getEnvironment();
  }

  /**
   * Closes only the wrapped context. The cached corbaname context is not touched, and _ctx keeps
   * its value.
   */
  public void close()
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    _ctx.close();
  }

  public String getNameInNamespace()
      throws NamingException {
    if (_ctx == null)
      throw new NamingException("Underlying context not initialized ..");
    return _ctx.getNameInNamespace();
  }

  /**
   * Passes the whole corbaname string to the cached context. If that context could not be created,
   * the lookup ends as NameNotFoundException naming the string.
   */
  Object doARemoteLookup(String name)
      throws NamingException {
    Context ctx = getIIOPContext();
    if (ctx != null) {
      return ctx.lookup(name);
    }
    else
      throw new NameNotFoundException(name + " not found");
  }

  /**
   * Creates the context on first use with an empty environment. A failure is printed and
   * swallowed, which leaves the field null, so the next remote lookup tries again.
   */
  private Context getIIOPContext() {
    try {
      if (iiopContext == null)
        iiopContext =
            IIOPInitialContextFactory.getCorbanameContext(new Hashtable());
    }
    catch (Exception e) {
      System.out.println("Caught exception " + e +
			 " while creating iiopcontext");
    }
    return iiopContext;
  }
}
