package com.oracle.naming;

import com.dorbevel.naming.DelayedBinding;
import com.dorbevel.naming.MapContext;
import com.dorbevel.server.ApplicationClientContext;
import com.dorbevel.server.administration.ResourceFinder;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

import oracle.oc4j.configuration.J2EEContextDescriptor;

/**
 * The environment naming context of a component (java:comp/env): a read-only map of the
 * env-entries, resource, EJB and other references of the component. Only the container
 * changes a binding, through backDoorRebind. A bound delayed binding or reference is turned into
 * its object on lookup.
 */
public class J2EEContext extends MapContext
{
  /** The package prefix under which the "java:" URL context factory is found. */
  public static final String URL_PACKAGE_PREFIX = "oracle.oc4j.environment.naming";

  public static final String ENV_PREFIX = "java:comp/env";

  private static boolean s_urlContextFactoryEnabled;

  /** The context the references of the component are resolved against (may be null). */
  private final Context m_rootContext;

  public J2EEContext(String name, Map bindings)
  {
    this(name, bindings, null);
  }

  public J2EEContext(String name, Map bindings, Context rootContext)
  {
    super(name, bindings, true);
    m_rootContext = rootContext;
  }

  /**
   * The environment context of a component: its env-entries, mail sessions, resource, resource
   * environment, destination, EJB and service references, resolved with the finder against the
   * root context of the application.
   */
  public static J2EEContext create(J2EEContextDescriptor descriptor, ResourceFinder finder,
                                   Context rootContext, List mailSessions)
    throws InstantiationException
  {
    return ApplicationClientContext.createContext(ENV_PREFIX, finder, rootContext,
                                                  descriptor.getEnvironmentEntries(),
                                                  descriptor.getResourceReferences(),
                                                  descriptor.getResourceEnvironmentReferences(),
                                                  descriptor.getDestinationReferences(),
                                                  descriptor.getEJBReferences(),
                                                  mailSessions,
                                                  descriptor.getServiceReferences());
  }

  public Context getRootContext()
  {
    return m_rootContext;
  }

  public Object lookup(String name) throws NamingException
  {
    String localName = toLocalName(name);
    Object value = super.lookup(localName);
    if (value == this)
      return value;
    if (value instanceof DelayedBinding)
      return ((DelayedBinding) value).getInstance();
    try
    {
      // references name locations of the application, so they resolve against the root context
      Context resolver = m_rootContext != null ? m_rootContext : this;
      return NamingManager.getObjectInstance(value, new CompositeName(localName), resolver, getEnvironment());
    }
    catch (NamingException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      NamingException ne = new NamingException("Error creating the object bound to " + name);
      ne.setRootCause(e);
      throw ne;
    }
  }

  /**
   * Rebinds a name although the context is read-only; for the container only.
   */
  public void backDoorRebind(String name, Object value) throws NamingException
  {
    String localName = toLocalName(name);
    if (localName.length() == 0)
      throw new NamingException("Cannot rebind the context itself");
    synchronized (this)
    {
      bindings.put(localName, value);
    }
  }

  /**
   * The name relative to this context: a leading "java:comp/env/" is dropped.
   */
  private static String toLocalName(String name)
  {
    if (name.startsWith(ENV_PREFIX))
    {
      String rest = name.substring(ENV_PREFIX.length());
      if (rest.length() == 0)
        return rest;
      if (rest.charAt(0) == '/')
        return rest.substring(1);
    }
    return name;
  }

  /**
   * Makes the "java:" URL context factory known to JNDI (or no longer known) by adding its
   * package prefix to, or removing it from, the java.naming.factory.url.pkgs system property.
   */
  public static synchronized void setupURLPackagePrefixes(boolean enabled)
  {
    s_urlContextFactoryEnabled = enabled;
    String prefixes = System.getProperty(Context.URL_PKG_PREFIXES);
    boolean present = containsPrefix(prefixes);
    if (enabled && !present)
    {
      System.setProperty(Context.URL_PKG_PREFIXES,
                         prefixes == null || prefixes.length() == 0 ? URL_PACKAGE_PREFIX : URL_PACKAGE_PREFIX + ":" + prefixes);
    }
    else if (!enabled && present)
    {
      StringBuffer rest = new StringBuffer();
      StringTokenizer tokens = new StringTokenizer(prefixes, ":");
      while (tokens.hasMoreTokens())
      {
        String prefix = tokens.nextToken().trim();
        if (prefix.length() == 0 || prefix.equals(URL_PACKAGE_PREFIX))
          continue;
        if (rest.length() > 0)
          rest.append(':');
        rest.append(prefix);
      }
      if (rest.length() == 0)
        System.getProperties().remove(Context.URL_PKG_PREFIXES);
      else
        System.setProperty(Context.URL_PKG_PREFIXES, rest.toString());
    }
  }

  /**
   * Whether lookups with the given environment find the "java:" URL context factory: the
   * environment's URL package prefixes, or else the system's, name its package.
   */
  public static boolean isURLContextFactoryEnabled(Hashtable env)
  {
    Object prefixes = env == null ? null : env.get(Context.URL_PKG_PREFIXES);
    if (prefixes instanceof String && containsPrefix((String) prefixes))
      return true;
    synchronized (J2EEContext.class)
    {
      return s_urlContextFactoryEnabled && containsPrefix(System.getProperty(Context.URL_PKG_PREFIXES));
    }
  }

  private static boolean containsPrefix(String prefixes)
  {
    if (prefixes == null)
      return false;
    StringTokenizer tokens = new StringTokenizer(prefixes, ":");
    while (tokens.hasMoreTokens())
      if (tokens.nextToken().trim().equals(URL_PACKAGE_PREFIX))
        return true;
    return false;
  }
}
