/*
 * Implements a JNDI Context whose bindings are kept in a local map, cached from and kept in step
 * with an RMIContextManager that performs the remote bind, rebind, unbind, rename, list and
 * lookup. A lookup tries this context's map, then the manager's default context when this context
 * has a domain, then the manager itself, and caches what the manager returns. Keys are full
 * slash-separated names, and a subcontext is an entry holding the CONTEXT_STRING marker, which is
 * turned into a SubContext view on lookup or listing. getBinding and createSubcontext lock the
 * manager and then the map. Closing a dedicated context destroys the manager and nulls its fields,
 * after which the guarded calls report a closed context.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.naming.FlatNameParser;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.SubContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.AlreadyBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.oc4j.naming.EntryAction;

public class RMIContext
  implements Context
{
  /**
   * Marker stored as a binding value for a subcontext; callers detect it with equals, not by type.
   */
  public static final String CONTEXT_STRING = "<context>";

  /**
   * Read from the environment first and, when absent there, as a system property of the same name.
   */
  private static final String LBLProperty      = "LoadBalanceOnLookup";

  protected String domain;
  protected Map environment;
  protected ClassLoader classLoader;
  private RMIContextManager server;
  /**
   * Keys are full names such as "a/b/c", and values are RMIBinding objects; access is guarded by
   * locking this map, and close sets it to null.
   */
  private Map bindings = new HashMap();
  protected boolean dedicated;
  private boolean shuffle          = false;
  /**
   * Passed to every RMIBinding.getValue call and carries the manager under the key "server".
   */
  private Hashtable m_bindingEnvironment;
  /**
   * When true, lookup bypasses this context's own map and goes to the default context and the
   * manager.
   */
  private boolean noRMIContextCache= false;

  public void setNoRMIContextCache(boolean f) {this.noRMIContextCache=f;}

  private static final String RECOVERY_RETRY_COUNT_PROPERTY = "RecoveryRetryCount";

  /**
   * Whether a name not found in an application's contexts is looked up in the
   * contexts of all other applications. Server-wide, set from the server
   * configuration at startup.
   */
  private static boolean globalJNDILookupEnabled = false;

  public static boolean isGlobalJNDILookupEnabled()
  {
    return globalJNDILookupEnabled;
  }

  public static void setGlobalJNDILookupEnabled(boolean enabled)
  {
    globalJNDILookupEnabled = enabled;
  }

  RMIContext(RMIContextManager server, String domain, Map environment)
  {
    this(server, domain, environment, false);
  }

  RMIContext(RMIContextManager server, String domain, Map environment, boolean dedicated)
  {
    if (server == null)
    {
      throw new IllegalArgumentException("No RMIContextManager supplied in RMIContext constructor");
    } // end of if ()
    m_bindingEnvironment = new Hashtable();
    m_bindingEnvironment.put("server",server);

    this.dedicated = dedicated;
    // the environment setting wins over the system property
    Object dedicatedContextObject = environment==null?null:environment.get("NoRMIContextCache");
    // The environment entry decides when present: "TRUE" gives true and any other string gives
    // false; without it, the system property NoRMIContextCache is read.
    this.noRMIContextCache= (dedicatedContextObject==null)? Boolean.getBoolean ("NoRMIContextCache")
      : "true".equalsIgnoreCase((String)dedicatedContextObject);
    this.server = server;
    this.domain = domain;
    // Must be assigned before the load-balance setting is read, because setNeedToShuffle reads
    // this field.
    this.environment = environment;

    // read LoadBalance enviroment property and System property.
    setNeedToShuffle();

    // With no environment, or no provider URL, _address stays null and _port stays -1.
    if( environment != null )
    {
      // set the inetaddress and port of this context --------------------------
      // based on the java.naming.provider.url.
      String providerURL = (String)environment.get( "java.naming.provider.url" );
      if( providerURL != null )
        parseProviderURL( providerURL );
    }
  }

  public Object lookup(String name)
    throws NamingException
  {
    if(server == null)
      throw new NamingException("Context is closed");

    if(RMIClient.DEBUG)
			System.out.println("RMI-Context "+domain+": lookup: "+name);

    // An empty name returns a SubContext rooted at this context rather than a bound value.
    try
    {
      // first check locally
      if(name.length() == 0)
        return new SubContext(this, name);

      // The local cache is skipped when caching is disabled, so the lookup falls through to the
      // default context and then to the manager.
      Object object =this.noRMIContextCache?null:lookupLocalObject(name);

      // then check globally
      if(object == null && domain != null)
        object = server.getDefaultContext().lookupLocalObject(name);

      // A local hit is not cached again; the marker becomes a navigable SubContext.
      if(object != null) {
        return CONTEXT_STRING.equals(object) ? new SubContext(this, name) : object;
      }

      // Only the manager's answer is cached below, with mode 3, so the next lookup of the same
      // name is served from the map.
      if(object == null)
        object = server.lookup(this, name);

      if(object == null)
        throw new NameNotFoundException(name + " not found");

      RMIBinding binding = new RMIBinding(object, 3);
      putBinding(name, binding);

      return CONTEXT_STRING.equals(object) ? new SubContext(this, name) : binding.getValue(name, this, m_bindingEnvironment);
    }
    catch(RemoteException e)
    {
      // The RemoteException's message is kept and its detail, when present, becomes the root
      // cause.
      NamingException ne = new NamingException(e.getMessage());
      if(e.detail != null)
        ne.setRootCause(e.detail);

      throw ne;
    }
  }

  public Object lookup(Name name)
    throws NamingException
  {
    // An empty Name returns this context itself, whereas an empty string name returns a new
    // SubContext.
    if(name.size() == 0)
      return this;
    else
      return lookup(name.toString());
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    bind(name, object, 3);
  }

  /**
   * hasBinding sees only the local map, so a name bound elsewhere is rejected by the manager
   * through AlreadyBoundException; the map is updated only after the manager accepts the binding.
   */
  public void bind(String name, Object object, int replicate)
    throws NamingException
  {
    if(server == null)
      throw new NamingException("Context is closed");

    if(hasBinding(name))
      throw new NameAlreadyBoundException("Use rebind to override binding of " + name);

    try
    {
      RMIBinding binding = new RMIBinding(object, replicate);

      server.bind(this, name, binding);

      putBinding(name, binding);
    }
    catch(AlreadyBoundException e)
    {
      throw new NameAlreadyBoundException("Use rebind to override");
    }
    catch(RemoteException e)
    {
      NamingException ne = new NamingException(e.getMessage());
      if(e.detail != null)
        ne.setRootCause(e.detail);

      throw ne;
    }
  }

  public void bind(Name name, Object obj)
    throws NamingException
  {
    bind(name.toString(), obj);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    rebind(name, object, 3);
  }

  /**
   * Replaces without an existence check; a null name fails with NullPointerException before the
   * closed check.
   */
  public void rebind(String name, Object object, int replicate)
    throws NamingException
  {
    if (name == null)
      throw new NullPointerException("name was null");

    if(server == null)
      throw new NamingException("Context is closed");

    try
    {
      RMIBinding binding = new RMIBinding(object, replicate);

      server.rebind(this, name, binding);

      putBinding(name, binding);
    }
    catch(RemoteException e)
    {
      NamingException ne = new NamingException(e.getMessage());
      if(e.detail != null)
        ne.setRootCause(e.detail);

      throw ne;
    }
  }

  public void rebind(Name name, Object object)
    throws NamingException
  {
    rebind(name.toString(), object);
  }

  public void unbind(String name)
    throws NamingException
  {
    unbind(name, 3);
  }

  /**
   * The local entry is removed only after the manager succeeds, so a failed remote unbind leaves
   * the cache unchanged.
   */
  void unbind(String name, int distribution)
    throws NamingException
  {
    if(server == null)
      throw new NamingException("Context is closed");

    try
    {
      server.unbind(this, name, distribution);
    }
    catch(IOException e)
    {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }

    removeBinding(name);
  }

  /**
   * Touches only the local map; the manager is not told.
   */
  public void removeBinding(String name)
  {
    synchronized(bindings)
    {
      bindings.remove(name);
    }
  }

  public void unbind(Name name)
    throws NamingException
  {
    unbind(name.toString());
  }

  public void rename(String oldname, String newname)
    throws NamingException
  {
    rename(oldname, newname, false);
  }

  /**
   * A missing old name propagates NameNotFoundException from the first lookup; for the new name,
   * NameNotFoundException is the expected path that allows the rename.
   */
  void rename(String oldname, String newname, boolean remoteOnly)
    throws NamingException
  {
    if(server == null)
      throw new NamingException("Context is closed");

    // Verify the old name exists
    lookup(oldname);

    try
    {
      lookup(newname);
      throw new NameAlreadyBoundException(newname + " is already bound");
    }
    catch(NameNotFoundException e)
    {
      // The binding object is handed to the manager and then moved to the new key in the local
      // map.
      RMIBinding binding = (RMIBinding)bindings.get(oldname);

      try
      {
        server.rename(this, oldname, newname, binding, remoteOnly);
        putBinding(newname, binding);
        removeBinding(oldname);
      }
      catch(IOException e1)
      {
        NamingException ne = new NamingException("Error renaming " + oldname + " to " + newname );
        ne.setRootCause(e1);
        throw ne;
      }
    }
  }

  public void rename(Name oldname, Name newname)
    throws NamingException
  {
    rename( oldname.toString(), newname.toString() );
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    return list(name, false, null);
  }

  /**
   * A client instance asks the manager for the listing; otherwise the local map and any parent
   * contexts are walked.
   */
  private NamingEnumeration list(String name, boolean bindings, AddressContainer addressContainer)
    throws NamingException
  {
    if(server == null)
      throw new NamingException("Context is closed");

    try
    {
      Map values;

      if (server.isClientInstance())
      {
        values = server.list(this, name, bindings);
      }
      else
      {
        values = listLocalContext( name, bindings, null, addressContainer, false );
      } // end of if ()

      Iterator iterator = values.entrySet().iterator();
      // In binding mode each value is an Object[] of class name and value; a marker becomes a
      // SubContext named relative to this context, for example name "a" and key "b" give "a/b",
      // while the root gives "b".
      if(bindings)
      {
        while(iterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)iterator.next();

          Object[] array = (Object[])entry.getValue();
          if(CONTEXT_STRING.equals(array[1]))
          {
            String compositeName = (name.equals("") ? "" : name + "/") + (String)entry.getKey();

            array[1] = new SubContext(this, compositeName);
            array[0] = array[1].getClass().getName();
          }
        }
      }
      else
      {
        // In name mode the values are class-name strings; a map from the manager may still carry
        // the marker, which is shown as the Context interface name.
        while(iterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)iterator.next();

          if(CONTEXT_STRING.equals(entry.getValue()))
          {
            entry.setValue("javax.naming.Context");
          }
        }
      }

      return new MapNamingEnumeration(values, bindings);
    }
    catch(IOException e)
    {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }
    catch(ClassNotFoundException e)
    {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }
  }

  /**
   * The parent's listing is taken first, so an entry here with the same listed name replaces the
   * parent's.
   */
  Map listLocalContext(String name, boolean listBindings, User user,
                       AddressContainer addressContainer, boolean remoteableOnly)
  {
    boolean rootName = name.equals("");
    Map values = (getParentContext() == null) ?
      (Map)new HashMap() :
      getParentContext().listLocalContext( name, listBindings, user, addressContainer,
                                           remoteableOnly );

    synchronized(this.bindings)
    {
      Iterator iterator = bindings.entrySet().iterator();

      while(iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();

        String entryName = (String)entry.getKey();

        // An entry is kept when it is a direct child: at the root it must have no slash, otherwise
        // its last slash must sit right after the prefix. For name "a", "a/b" is kept and "a/b/c"
        // and "x/b" are skipped; at the root, names with a colon after the first character, like
        // "java:comp", are also skipped.
        if(!(((rootName && entryName.indexOf('/') < 0) ||
              (entryName.lastIndexOf('/') == name.length() &&
               entryName.startsWith(name))) && (!rootName || entryName.indexOf(':') <= 0)))
        {
          continue;
        }

        try
        {
          RMIBinding rmiBinding = (RMIBinding)entry.getValue();
          if (remoteableOnly && !rmiBinding.isRemoteableValue())
          {
            continue;
          } // end of if ()

          Object value = rmiBinding.getValue(name, this, m_bindingEnvironment);

          // Strips the prefix and its slash, so "a/b" under name "a" is listed as "b".
          String bindingName = (rootName) ? entryName : entryName.substring(name.length() + 1);

          if(isListable(bindingName, user, addressContainer))
          {
            // Name mode stores only the class name; binding mode stores the pair used by list.
            values.put(bindingName,
                       listBindings ? new Object[] { getListingClassName( value ), value } :
                       getListingClassName( value ));
          }
        }
        catch(NamingException e)
        {
        }
      }
    }

    return values;
  }

  /**
   * Extension point for filtering by name, user or address; the base allows every entry.
   */
  protected boolean isListable(String bindingName, User user, AddressContainer addressContainer)
  {
    return true;
  }

  /**
   * Base contexts have no parent, so listings start from an empty map.
   */
  protected RMIContext getParentContext()
  {
    return null;
  }

  /**
   * For a Remote value, the name reported is that of the first interface declared directly on its
   * class that neither extends Remote nor ClusterOnly, otherwise the class name. Interfaces from
   * superclasses are not examined.
   */
  private String getListingClassName( Object value )
  {
    if(CONTEXT_STRING.equals(value))
    {
      return (contextClass == null ? (contextClass = classForName( "javax.naming.Context" )) : contextClass).getName();
    }
    else if (value instanceof Remote)
    {
      Class[] interfaces = value.getClass().getInterfaces();

      for (int i = 0; i < interfaces.length; i++)
      {
        if(!isMixinInterface(interfaces[i]))
        {
          return interfaces[i].getName();
        }
      }

      return value.getClass().getName();
    }

    return value.getClass().getName();
  }

  /**
   * Any interface assignable to Remote or ClusterOnly counts, including interfaces that only
   * extend Remote.
   */
  private boolean isMixinInterface(Class anInterface)
  {
    return
      (remoteClass == null ? (remoteClass = classForName( "java.rmi.Remote" )) : remoteClass).isAssignableFrom(anInterface) ||
      (clusterOnlyClass == null ? (clusterOnlyClass = classForName( "com.dorbevel.server.rmi.ClusterOnly" )) : clusterOnlyClass).isAssignableFrom(anInterface);
  }

  public NamingEnumeration list(Name name)
    throws NamingException
  {
    return list(name.toString());
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    return list(name, true, null);
  }

  public NamingEnumeration listBindings(Name name)
    throws NamingException
  {
    return listBindings(name.toString());
  }

  /**
   * Only a listing with no entries may be removed; an empty one is then unbound like any other
   * name.
   */
  public void destroySubcontext(String name)
    throws NamingException
  {
    NamingEnumeration ne = list(name);
    if(ne.hasMore())
      throw new ContextNotEmptyException();

    unbind(name);
  }

  public void destroySubcontext(Name name)
    throws NamingException
  {
    destroySubcontext(name.toString());
  }

  public Context createSubcontext(String name)
    throws NamingException
  {
    // Holding the manager's lock and then the map lock, in getBinding's order, makes the bind and
    // the following lookup one step against other writers of this map. The lookup finds the
    // marker and returns a SubContext.
    RMIContextManager manager = server;
    if(manager == null)
      throw new NamingException("Context is closed");

    synchronized(manager)
    {
      synchronized(bindings)
      {
        // The marker is bound with replication mode 3, the same default as the other bind calls.
        bind(name, CONTEXT_STRING);

        return (Context)lookup(name);
      }
    }
  }

  public Context createSubcontext(Name name)
    throws NamingException
  {
    return createSubcontext(name.toString());
  }

  /**
   * Links are not treated specially; this is a plain lookup.
   */
  public Object lookupLink(String name)
    throws NamingException
  {
    return lookup(name);
  }


  public Object lookupLink(Name name)
    throws NamingException
  {
    return lookupLink(name.toString());
  }

  /**
   * The same flat parser is returned whatever the name.
   */
  public NameParser getNameParser(String name)
    throws NamingException
  {
    return FlatNameParser.getInstance();
  }

  public NameParser getNameParser(Name name)
    throws NamingException
  {
    return getNameParser(name.toString());
  }

  public String composeName(String name, String prefix)
    throws NamingException
  {
    Name result = composeName(new CompositeName(name), new CompositeName(prefix));
    return result.toString();
  }

  /**
   * The prefix is cloned so the caller's Name is not changed: prefix "a" and name "b/c" give
   * "a/b/c".
   */
  public Name composeName(Name name, Name prefix)
    throws NamingException
  {
    Name result = (Name)prefix.clone();
    result.addAll(name);
    return result;
  }

  /**
   * Creates the environment lazily and returns the previous value for the key, or null.
   */
  public Object addToEnvironment(String name, Object value)
    throws NamingException
  {
    if(environment == null)
      environment = new HashMap(5, 0.75f);

    synchronized(environment)
    {
      return environment.put(name, value);
    }
  }

  public Object removeFromEnvironment(String name) throws NamingException {
    if (environment == null) {
      return null;
    }
    synchronized(environment) {
      return environment.remove(name);
    }
  }

  /**
   * Returns a copy, so changes to the returned table do not affect this context.
   */
  public Hashtable getEnvironment() throws NamingException {
    if (environment == null) {
      environment = new Hashtable();
    }
    return new Hashtable(environment);
  }


  /**
   * True only when the "OPMN" entry is the string "true" in any case.
   */
  public boolean getOpmnFlag() {
    if (environment == null) {
      return false;
    } else {
      String flag = (String) environment.get("OPMN");
      return "true".equalsIgnoreCase(flag);
    }
  }

  public String getNameInNamespace()
    throws NamingException
  {
    return "";
  }

  /**
   * Only a dedicated context with a live manager releases anything; for any other context close
   * does nothing.
   */
  public void close()
    throws NamingException
  {
    if(dedicated && server != null)
    {
      server.destroy("Context closed");

      synchronized(this)
      {
        environment = null;
        server = null;
        domain = null;
        bindings = null;
      }
    }
  }

  /**
   * Connects again to the servers named by the provider URL of this
   * context's environment, as a new initial context would. Used to recover
   * from a lost connection.
   */
  public void establishRemoteConnections()
    throws NamingException
  {
    // Reconnection needs a provider URL in this context's environment.
    if(environment == null || environment.get(Context.PROVIDER_URL) == null)
      throw new NamingException("No " + Context.PROVIDER_URL + " to reconnect to");

    // Builds a new initial context on a copy of the environment and calls get on it; the result is
    // not kept here.
    new RMIInitialContext(new Hashtable(environment)).get();
  }

  /**
   * How many times a call that failed because of a lost connection is
   * recovered: the environment setting RecoveryRetryCount, else the system
   * property of that name, else 1.
   */
  public int getRecoveryRetryCount()
  {
    Object value = (environment == null) ? null : environment.get(RECOVERY_RETRY_COUNT_PROPERTY);
    // Unset means the system property, or 1 when that is missing or unparsable. A value of " 3 "
    // gives 3 after trimming, while "x" gives 1.
    if(value == null)
      return Integer.getInteger(RECOVERY_RETRY_COUNT_PROPERTY, 1).intValue();

    try
    {
      return Integer.parseInt(value.toString().trim());
    }
    catch(NumberFormatException e)
    {
      return 1;
    }
  }

  /**
   * Returns null after a dedicated context is closed.
   */
  RMIContextManager getManager()
  {
    return server;
  }

  /**
   * Consults only this context's map and returns null when the name is absent.
   */
  public Object lookupLocalObject(String name)
    throws NamingException
  {
    RMIBinding binding = getBinding(name);

    return (binding == null) ? null : binding.getValue(name, this, m_bindingEnvironment);
  }

  Object lookupRemoteableObject(String name)
    throws NamingException
  {
    RMIBinding binding = getBinding(name);
    return binding==null? null :binding.getRemoteableValue();
  }

  /**
   * Locks the manager and then the map, the same order as createSubcontext.
   */
  protected RMIBinding getBinding(String name)
  {
    synchronized(this.server)
    {
      synchronized(bindings)
      {
        return (RMIBinding)bindings.get(name);
      }
    }
  }

  protected void putBinding(String name, Object value, int mode)
  {
    RMIBinding binding = new RMIBinding(value, mode);

    putBinding(name, binding);
  }

  /**
   * Missing parent entries are created first, recursively, as markers with the child's
   * distribution mode. Putting "a/b/c" adds "a/b", which adds "a"; a parent that already exists is
   * left as it is.
   */
  void putBinding(String name, RMIBinding binding)
  {
    if(name.indexOf('/') >= 0)
    {
      String contextName = name.substring(0, name.lastIndexOf('/'));
      if(!hasBinding(contextName))
      {
        putBinding(contextName, CONTEXT_STRING, binding.getDistributionMode());
      }
    }

    synchronized(bindings)
    {
      bindings.put(name, binding);
    }
  }

  /**
   * Returns a snapshot copy taken under the map lock.
   */
  public Set getBoundNames()
  {
    HashSet set;

    synchronized(bindings)
    {
      set = new HashSet(bindings.keySet());
    }

    return set;
  }

  private boolean hasBinding(String name)
  {
    synchronized(bindings)
    {
      return bindings.get(name) != null;
    }
  }

  /**
   * Chosen once through selectClassLoader and then reused until setClassLoader replaces it.
   */
  public ClassLoader getClassLoader()
  {
    if(classLoader == null)
      classLoader = selectClassLoader();

    return classLoader;
  }

  protected ClassLoader selectClassLoader()
  {
    return getClass().getClassLoader();
  }

  public void setClassLoader(ClassLoader loader)
  {
    classLoader = loader;
  }

  /**
   * Each value passed to the action is an RMIBinding. A NamingException from one entry is logged
   * and the loop goes on, while an IOException ends it.
   */
  void forEachEntry(EntryAction entryAction)
    throws IOException
  {
    Map bindings;
    synchronized(this.bindings)
    {
      // iterate a copy of the binding so that the lock isn't kept
      // while an object is unmarshalled.
      bindings = new HashMap(this.bindings);
    }

    Iterator iterator = bindings.entrySet().iterator();
    while(iterator.hasNext())
    {
      try
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        entryAction.processEntry(entry.getKey(), entry.getValue());
      }
      catch(NamingException e)
      {
        server.log(entryAction.getLogMessage(e), e);
      }
    }
  }

  // unbinds all the entries whose invocation handler uses the given connection
  synchronized void unbindAll(RMIConnection connection)
  {
    // The field is read once into a local variable because close can set it to null.
    Map bindings = this.bindings;
    if (bindings == null)
    {
      return;
    }

    synchronized(bindings)
    {
      Iterator iterator = bindings.entrySet().iterator();

      while(iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        Object value;
        try
        {
          // An entry whose value cannot be obtained is kept and skipped.
          value = ((RMIBinding)entry.getValue()).getValue();
        }
        catch(Exception e)
        {
          continue;
        }
        if (value instanceof DorbevelRemote)
        {
          DorbevelRemote remote = (DorbevelRemote)value;

          // Connections are compared by identity; matching entries leave only the local map, not
          // the manager.
          if (remote.getInvocationHandler().connection == connection) {
            iterator.remove();
          }
        } // end of if ()
      }
    }
  }

  public String toString()
  {
    return "[RMI context " + (domain==null?"<global>":domain) + "]";
  }

	/**
	 * Returns the domain, which is null for the global context.
	 */
	public String getName()
	{
		return domain;
	}

  boolean needToShuffle()
  {
    return shuffle;
  }

  /**
   * This method first will check if the LoadBalance property is set in
   * the envirnoment. If it is not then it will check the System
   * property.
   */
  void setNeedToShuffle()
  {
    String lbl = null;
    try
    {
      // if there is no environment then look at the system property.
      if (environment != null)
      {
        // The environment value is cast to String, so another type ends in the catch below.
        lbl = (String)environment.get(LBLProperty);
      }

      // if we do not get an environment var lookup we have to look
      // at the system value.
      if (lbl == null)
      {
        // The system property is used only when the environment has no entry; an entry other than
        // "true" leaves shuffle unchanged.
        shuffle = Boolean.getBoolean(LBLProperty);
      }
      else if (lbl.equalsIgnoreCase("true"))
      {
        shuffle = true;
      }
    }
    catch(Throwable t)
    {
      System.out.println("Error trying to read property " + LBLProperty + " lookup: " + t);
    }
  }

  /**
   * Lazily filled caches for getListingClassName and isMixinInterface.
   */
  static Class contextClass;
  static Class remoteClass;
  static Class clusterOnlyClass;
  /**
   * Turns a ClassNotFoundException into NoClassDefFoundError so that callers need no checked
   * handling.
   */
  static Class classForName( String s ) {
    try {
      return Class.forName( s );
    } catch ( ClassNotFoundException cnfe ) {
      throw new NoClassDefFoundError( cnfe.getMessage());
    }
  }

  /**
   * Turns an enumeration of names into Bindings, running a full lookup for each name as it is
   * reached.
   */
  class FlatBindings
    implements NamingEnumeration
  {
    Enumeration names;

    FlatBindings(Enumeration names)
    {
      this.names = names;
    }

    public boolean hasMoreElements()
    {
      return names.hasMoreElements();
    }

    public boolean hasMore()
      throws NamingException
    {
      return hasMoreElements();
    }

    public Object nextElement()
    {
      try
      {
        return next();
      }
      catch(NamingException e)
      {
        // Enumeration methods cannot throw NamingException, so it is wrapped in an unchecked
        // exception.
        throw new RuntimeException("RemoteException: " + e.getMessage());
      }
    }

    public Object next()
      throws NamingException
    {
      String name = (String)names.nextElement();
      return new Binding(name, lookup(name));
    }

    public void close()
    {
    }
  }

  /**
   * Turns names into NameClassPairs whose class is that of the looked-up object, so a subcontext
   * is reported as SubContext.
   */
  class FlatNames
    implements NamingEnumeration
  {
    Enumeration names;

    FlatNames(Enumeration names)
    {
      this.names = names;
    }

    public boolean hasMoreElements()
    {
      return names.hasMoreElements();
    }

    public boolean hasMore()
      throws NamingException
    {
      return hasMoreElements();
    }

    public Object nextElement()
    {
      try
      {
        return next();
      }
      catch(NamingException e)
      {
        throw new RuntimeException("RemoteException: " + e.getMessage());
      }
    }

    public Object next()
      throws NamingException
    {
      String name = (String)names.nextElement();
      String className = lookup(name).getClass().getName();
      return new NameClassPair(name, className);
    }

    public void close()
    {
    }
  }

  /**
   * Set from a single ormi provider URL; null when none applies or the host does not resolve.
   */
  protected InetAddress _address = null;
  /**
   * -1 means no port was determined.
   */
  private int           _port    = -1;

  public InetAddress getInetAddress() {
    return _address;
  }

  public int getPort() {
    return _port;
  }

  private void parseProviderURL( String providerURL ) {
    // If there is more than one instance (or none), we don't set the inet
    // address or the port.
    StringTokenizer tokenizer = new StringTokenizer( providerURL, "," );
    // A comma-separated list of several URLs, or an empty string, leaves both fields unset.
    if( tokenizer.countTokens() != 1 )
      return;

    String urlInstance = tokenizer.nextToken();
    if( !urlInstance.startsWith( "ormi:" ))
      return;

    int slashIndex = urlInstance.indexOf( "://" );
    if( slashIndex < 0 )
      return;

    urlInstance = urlInstance.substring( slashIndex + 3 );
    slashPos: {
      int slashPos = urlInstance.indexOf( "/" );
      // A slash at position 0 is not cut off.
      if( slashPos > 0 )
        urlInstance = urlInstance.substring( 0, slashPos );
    }

    colonPos: {
      int colonPos = urlInstance.indexOf( ":" );
      if( colonPos > 0 ) {
        _port = Integer.parseInt( urlInstance.substring( colonPos + 1 ));
        urlInstance = urlInstance.substring( 0, colonPos );
      }
      else {
        // Without an explicit port, RMIClient's default port is used.
        _port = RMIClient.DEFAULT_PORT;
      }
    }

    try {
      _address = InetAddress.getByName( urlInstance );
    } catch ( UnknownHostException uhe ) {
      // An unresolvable host resets the port so that both fields read as unset.
      _port = -1;
    }
  }

}
