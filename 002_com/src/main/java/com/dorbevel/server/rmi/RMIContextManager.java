/*
 * Keeps one lazily created default RMIContext plus a map of shared contexts, which getContext
 * creates on demand and reuses. Dedicated contexts are built fresh on each request and never
 * stored. Bind, rebind, unbind and rename reach the abstract remote-context hooks only when the
 * binding's distribution mode asks for it, and a client instance is refused bindings that cannot
 * be sent to the server. unbindAll and forEachContext visit the default context first, then each
 * shared context. Subclasses supply lookup, listing, the remote bind and unbind, and the
 * undefined-domain test, and may override context creation, keys and callbacks.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.server.Server;
import com.dorbevel.server.SubordinateXAResource;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.util.SystemUtils;

import java.io.DataInput;
import java.io.IOException;
import java.rmi.AlreadyBoundException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

/**
 *  provide common behavior for handling
 * 				contexts (application Domains)
 *
 */
public abstract class RMIContextManager
    extends Server
{
  /**
   * Shared contexts keyed by contextKey(domain, environment); the default context is kept apart in
   * defaultContext, not in this map.
   */
  private Map contexts;
  /**
   * Created lazily by getDefaultContext with a null domain and environment.
   */
  protected RMIContext defaultContext;
  public final static boolean DEBUG = SystemUtils.getSystemBoolean (
	  "rmi.debug", false);
  /**
   * Fallback used by isDedicatedContext when a non-null environment has no "dedicated.rmicontext"
   * entry.
   */
  private final static boolean sys_dedicated_rmiContext = Boolean.getBoolean("dedicated.rmicontext");

  public RMIContextManager ()
  {
	this.contexts = new HashMap();
  }


  /**
   * A null, empty or default domain returns the default context when contextKey(null, environment)
   * is null; otherwise the domain becomes "" and is looked up like any other. With the base
   * contextKey, getContext(null, env, false, false) always returns the default context. A cached
   * context is returned only for non-dedicated requests. A new context is built only if force is
   * set, the environment asks for a dedicated context, or the domain is defined; otherwise the
   * result is null.
   */
  public synchronized RMIContext getContext (String domain, Map environment, boolean force, boolean dedicated)
  {
	try
	{
	  // Makes sure the default context exists before any other context is created or returned.
	  getDefaultContext ();
	  if (domain == null || domain.equals ("") ||
		  getDefaultApplicationDomain ().equalsIgnoreCase (domain))
		// a client keeps the default context of each provider URL too (contextKey)
		if (contextKey (null, environment) == null)
		  return getDefaultContext ();
		else
		  domain = "";

    	// Taken from the environment map, not from the dedicated argument, which is only passed
    	// through to newRMIContext.
    	boolean dedicatedContext = isDedicatedContext(environment);

    if(dedicatedContext)
    	onCreatingDedicatedContext();
    else {
	  RMIContext context = (RMIContext) contexts.get (contextKey (domain, environment));

	  if (context != null)
		return context;
    }
    // Dedicated contexts are never put in the map, so a second call with the same domain builds
    // another one.
    if (force || dedicatedContext || !isUndefinedDomain (domain))
	  {
		RMIContext context = newRMIContext(domain, environment, dedicated);
		if(!dedicatedContext)
		  contexts.put (contextKey (domain, environment), context);

		onContextCreated(domain, context);

		return context;
	  }
	  else
		return null;
	}
	catch (NullPointerException e)
	  {
		// The NullPointerException is logged and rethrown unchanged, so callers still see it.
		System.out.println ("RMIServer.getContext.NullPointerException: " +
							e.getMessage ());
		e.printStackTrace ();
		throw e;
	  }
  }
  
  protected RMIContext newRMIContext(String domain, Map environment, boolean dedicated) {
	return new RMIContext (this, domain, environment, dedicated);
  }
  
  protected void onContextCreated(String domain, RMIContext context) {
  }

  /**
   * The key a shared context of a domain is kept under. For no domain, null means the one
   * default context.
   */
  protected Object contextKey(String domain, Map environment) {
	// The base key ignores the environment, so every environment shares one context per domain.
	return domain;
  }

  /**
   * Keyed by the raw domain rather than contextKey; an existing entry wins and a later context for
   * the same domain is dropped.
   */
  protected void addContext(String domain, RMIContext context) {
      if (contexts.get (domain) == null)
        contexts.put (domain, context);
  }
  
  protected abstract boolean isUndefinedDomain (String domain);

  RMIContext getDefaultContext ()
  {
	// Not synchronized itself; getContext calls it while holding this object's lock.
	if (defaultContext == null)
	  defaultContext = newRMIContext (null, null, false);
	return defaultContext;
  }

  /**
   * NYI: I believe that this method is incorrectly named. It should be
   * removeContext() or something like that. unsetContext() implies that it will
   * unset a value.
   */
  public synchronized void unsetContext (String domain, boolean dedicated) throws
	  NamingException
  {
	if (DEBUG)
	  System.out.println ("+unsetContext " + domain + " s:" + contexts.size () +
						  " @" + this);
	// Only shared contexts live in the map. The domain name is unbound from the default context
	// whenever the removed entry is not the default context, including when nothing was removed.
	if(!dedicated) {
	  RMIContext ctx = (RMIContext) contexts.remove (domain);
		if(defaultContext != ctx) {
			defaultContext.unbind(domain);
		}
	}
	if (DEBUG)
	  {
		Iterator iterator = contexts.values ().iterator ();
		for (; iterator.hasNext (); )
		  {
			RMIContext context = (RMIContext) iterator.next ();
			System.out.println ("context: " + context.toString ());
		  }
	  }
	if (DEBUG)
	  System.out.println ("-unsetContext " + domain + " s:" + contexts.size () +
						  " @" + this);
  }


  public abstract Object lookup (RMIContext context, String name) throws
	  RemoteException;

  protected abstract void bindInRemoteContexts (RMIContext context, String name,
	  Object value) throws NamingException;

  protected abstract void unbindFromRemoteContexts (RMIContext context,
	  String name) throws IOException,
	  NamingException;

  /**
   * callback-method informing the contextmanager that a dedicated context
   * is to be created.
   * NOTE: This method will be called always for *every* dedicated context,
   * so implementations might be a little quicker, if they just do nothing
   * and rely on the second onContextCreated...
   */
  protected void onCreatingDedicatedContext() {
  }

  /**
   * hook-method, publishes the server-wide remote services in the default context.
   */
  protected void publishRemoteServers (ApplicationServerAdministrator
									   serverAdministrator,
									   SubordinateXAResource serverXaResource) throws
	  NamingException {
	// rebind replaces any earlier entry, so publishing again does not fail; both entries use
	// distribution mode 0.
	getDefaultContext ().rebind (
		"java:comp/ServerAdministrator",
		serverAdministrator,
		0);
	getDefaultContext ().rebind ("oc4j:internal/serverXAResource",
								 serverXaResource,
								 0);
  }

  /**
   * hook-method, publishes the application services in the given context.
   */
  public void publishRemoteServers (RMIContext context,
									ResourceFinder resourceFinder,
									ApplicationClientConnector
									applicationClientConnector) throws
	  NamingException {
	context.rebind ("java:comp/ResourceFinder", resourceFinder, 0);
	context.rebind ("java:comp/ApplicationClientConnector",
					applicationClientConnector, 0);
  }

  abstract Map list (RMIContext context, String name, boolean isUrltype) throws
	  IOException, NamingException, java.lang.
	  ClassNotFoundException;

  RMIBinding newBinding (Object value, int distributionMode)
  {
	return new RMIBinding (value, distributionMode);
  }

  RMIBinding newBinding (DataInput input) throws IOException
  {
	return RMIBinding.newBinding (input);
  }

  void bind (RMIContext context, String name, RMIBinding binding) throws
	  RemoteException, AlreadyBoundException,
	  NamingException
  {
	// Rejects the name if lookup already finds a value, then defers to rebind.
	if (lookup (context, name) != null)
	  throw new AlreadyBoundException (
		  "Error binding object at '" +
		  name +
		  "', object already present, use rebind() instead");
	rebind (context, name, binding);
  }

  void rebind (RMIContext context,
			   String name,
			   RMIBinding binding) throws RemoteException,
	  NamingException
  {
	// Only distributable bindings reach the remote contexts; on a server a local-only binding
	// passes silently here, while a client gets a NamingException.
	if (binding.isDistributeToRemoteContexts ())
	  {
		bindInRemoteContexts (context, name, binding.getRemoteableValue ());
	  }
	else if (isClientInstance ())
	  throw new NamingException (
		  "Clients may only bind values that can be sent to the server.");
  }

  void unbind (RMIContext context,
			   String name,
			   int distribution) throws IOException,
	  NamingException
  {
	// Uses the raw distribution mode because there is no binding object at hand.
	if (RMIBinding.isDistributeToRemoteContexts (distribution))
	  unbindFromRemoteContexts (context, name);
  }

  void rename (RMIContext rmiContext,
			   String oldname,
			   String newname,
			   RMIBinding binding,
			   boolean remoteOnly) throws IOException,
	  NamingException
  {
	// The new name is bound remotely before the old one is removed, so a failure while binding
	// leaves the old remote entry in place.
	if (binding.isDistributeToRemoteContexts ())
	  {
		bindInRemoteContexts (rmiContext, newname, binding.getRemoteableValue ());
		unbindFromRemoteContexts (rmiContext, oldname);
	  }
  }

  synchronized void unbindAll (RMIConnection connection)
  {
	// The default context first, then each shared one, all under this object's lock.
	defaultContext.unbindAll (connection);
	Iterator iterator = contexts.values ().iterator ();
	for (; iterator.hasNext (); )
	  {
		((RMIContext) iterator.next ()).unbindAll (connection);
	  }
  }

  void forEachContext (RMIContextAction action) throws IOException
  {
	// The default context is processed outside the lock, before the snapshot.
	action.processContext (defaultContext);
	Object[] snapshot;
	synchronized (this)
	  {
		// The values are copied under the lock so the actions run without holding it and may
		// change the map without breaking the loop.
		snapshot = contexts.values ().toArray ();
	  }
	for (int i = 0; i < snapshot.length; i++)
	  {
		RMIContext context = (RMIContext) snapshot[i];
		action.processContext (context);
	  }
  }

  protected String getDefaultApplicationDomain ()
  {
	// The base default domain is "", matching the empty-domain check in getContext.
	return "";
  }

  abstract boolean isClientInstance ();

  /**
   * A null environment gives false whatever the system property says; a missing key falls back to
   * the system property; any other value counts only if it equals "true", ignoring case.
   */
  private boolean isDedicatedContext (Map environment) {
	boolean dedicatedContext = false;
	if (environment != null) {
		Object dedicatedContextObject = environment.get("dedicated.rmicontext");
	    dedicatedContext =
		dedicatedContextObject == null?
		sys_dedicated_rmiContext:
		"true".equalsIgnoreCase((String) dedicatedContextObject);
	}
	return dedicatedContext;
  }
}
