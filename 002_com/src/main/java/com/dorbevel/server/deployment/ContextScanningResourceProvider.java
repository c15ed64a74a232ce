/*
 * Exposes the resources bound in a JNDI naming context, grouped by the name of the javax.sql or
 * javax.jms interface they implement. init builds an InitialContext from the properties left after
 * removing its own two keys, then either looks up each name listed in resource.names or lists the
 * context's top-level bindings through setContext and bindContext. Each found object's class goes
 * to registerIfResource, which tests it against a fixed set of interfaces and hands every match to
 * bindResource, which records the name in the types map unless resource.types filters that
 * interface out. The query methods read only that map, and getResource looks names up again in the
 * stored context, so init must run first.
 */
package com.dorbevel.server.deployment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Keys of types are interface names and values are lists of ResourceInfo in registration order;
 * enabledTypes stays null when no filter was given.
 */
public class ContextScanningResourceProvider implements ResourceProvider
{
  private String name;
  private Context context;
  private Map types = new HashMap();
  private Set enabledTypes;

  public EnvironmentPropertyDescription[] getPropertyDescriptions()
  {
    return null;  
  }

  public void init(Map props)
    throws InstantiationException
  {
    // Both keys are removed from the caller's map, so they never reach the InitialContext
    // environment built below.
    String resources = (String)props.remove("resource.names");
    String typesStr = (String)props.remove("resource.types");
    
    try
    {
      // This local shadows the field, which is only set once one of the two branches below runs.
      Context context = new InitialContext(new Hashtable(props));
      
      if (typesStr != null)
      {
        // Tokens are trimmed and later compared exactly, so "javax.jms.Queue, javax.jms.Topic"
        // enables exactly those two interface names.
        enabledTypes = new HashSet();
        StringTokenizer st = new StringTokenizer(typesStr, ",");
        while (st.hasMoreTokens())
        {
          String tok = st.nextToken().trim();
          enabledTypes.add(tok);
        }
      }

      if (resources != null)
      {
        // Stored before the lookups so getResource can later resolve the same names against this
        // context.
        this.context = context;
        StringTokenizer st = new StringTokenizer(resources, ",");
        while (st.hasMoreTokens())
        {
          String name = st.nextToken().trim();
          Object resource;
          try
          {
            // Any listed name that fails to resolve aborts the whole init; a name that resolves to
            // something matching none of the interfaces is silently left unregistered.
            resource = context.lookup(name);
          }
          catch (NameNotFoundException e)
          {
            throw new InstantiationException("Resource '" + name + "' as specified by resource.names not found");
          }
          catch (NamingException e)
          {
            throw new InstantiationException("Error looking up resource '" + name + "': " + e.getMessage());
          }
          // An empty path stores the name as it was listed, trimmed.
          registerIfResource(resource.getClass(), "", name);
        }
      }
      else
        setContext(context);
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Error creating naming context instance: " + e);
    }
  }

  /**
   * Keeps the context and registers its top-level bindings with an empty path; a failure while
   * listing becomes an InstantiationException.
   */
  protected void setContext(Context context)
    throws InstantiationException
  {
    this.context = context;
    try
    {
      bindContext(context, "");
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Error traversing naming context instance: " + e);
    }
  }

  protected void bindContext(Context context, String path)
    throws NamingException
  {
    // Lists only the immediate bindings under the empty name; this method never calls itself, so
    // entries inside subcontexts are not visited.
    NamingEnumeration bindings = context.list(new CompositeName());
    while (bindings.hasMore())
    {
      NameClassPair binding = (NameClassPair)bindings.next();
      String name = binding.getName();
      String className = binding.getClassName();
      Class type;
      try
      {
        // The class name reported by the listing is loaded with the thread's context class loader;
        // if that fails, the object is fetched and its actual class used instead.
        type = Class.forName(className,
          true,
          Thread.currentThread().getContextClassLoader());
      }
      catch (ClassNotFoundException e)
      {
        type = context.lookup(name).getClass();
      }

      registerIfResource(type, path, name);
    }
  }

  /**
   * One type can match several interfaces and is then registered under each; a
   * javax.jms.QueueConnectionFactory, for example, also lands under javax.jms.ConnectionFactory.
   * Each interface class is loaded on first use and cached in the static fields.
   */
  protected void registerIfResource(Class type, String path,
    String name)
  {
    if (dataSourceClass == null)
      dataSourceClass = classForName("javax.sql.DataSource");
    if (dataSourceClass.isAssignableFrom(type))
      bindResource("javax.sql.DataSource", path, name);

    if (xaDataSourceClass == null)
      xaDataSourceClass = classForName("javax.sql.XADataSource");
    if (xaDataSourceClass.isAssignableFrom(type))
      bindResource("javax.sql.XADataSource", path, name);

    if (connectionPoolDataSourceClass == null)
      connectionPoolDataSourceClass = classForName("javax.sql.ConnectionPoolDataSource");
    if (connectionPoolDataSourceClass.isAssignableFrom(type))
      bindResource("javax.sql.ConnectionPoolDataSource", path, name);

    if (queueClass == null)
      queueClass = classForName("javax.jms.Queue");
    if (queueClass.isAssignableFrom(type))
      bindResource("javax.jms.Queue", path, name);

    if (topicClass == null)
      topicClass = classForName("javax.jms.Topic");
    if (topicClass.isAssignableFrom(type))
      bindResource("javax.jms.Topic", path, name);

    if (connectionFactoryClass == null)
      connectionFactoryClass = classForName("javax.jms.ConnectionFactory");
    if (connectionFactoryClass.isAssignableFrom(type))
      bindResource("javax.jms.ConnectionFactory", path, name);

    if (queueConnectionFactoryClass == null)
      queueConnectionFactoryClass = classForName("javax.jms.QueueConnectionFactory");
    if (queueConnectionFactoryClass.isAssignableFrom(type))
      bindResource("javax.jms.QueueConnectionFactory", path, name);

    if (topicConnectionFactoryClass == null)
      topicConnectionFactoryClass = classForName("javax.jms.TopicConnectionFactory");
    if (topicConnectionFactoryClass.isAssignableFrom(type))
      bindResource("javax.jms.TopicConnectionFactory", path, name);

    if (xaConnectionFactoryClass == null)
      xaConnectionFactoryClass = classForName("javax.jms.XAConnectionFactory");
    if (xaConnectionFactoryClass.isAssignableFrom(type))
      bindResource("javax.jms.XAConnectionFactory", path, name);

    if (xaQueueConnectionFactoryClass == null)
      xaQueueConnectionFactoryClass = classForName("javax.jms.XAQueueConnectionFactory");
    if (xaQueueConnectionFactoryClass.isAssignableFrom(type))
      bindResource("javax.jms.XAQueueConnectionFactory", path, name);

    if (xaTopicConnectionFactoryClass == null)
      xaTopicConnectionFactoryClass = classForName("javax.jms.XATopicConnectionFactory");
    if (xaTopicConnectionFactoryClass.isAssignableFrom(type))
      bindResource("javax.jms.XATopicConnectionFactory", path, name);
  }

  /**
   * The first name registered for a type becomes its default. Path and name are joined with "/":
   * path "jms" and name "Q1" give "jms/Q1", while an empty path gives just "Q1".
   */
  protected void bindResource(String type, String path, String name)
  {
    if (enabledTypes != null && !enabledTypes.contains(type))
      return;
      
    List list = (List)types.get(type);
    if (list == null)
      list = new ArrayList();
    list.add(new ResourceInfo(path.length() == 0 ? name :
      path + "/" + name));
    // A list that already existed is changed in place, so the map only needs the put when the list
    // was just created.
    if (list.size() == 1)
      types.put(type, list);
  }

  public String getDisplayName()
  {
    return "Context resource provider for " + (context == null ? "<generic context>" : context.toString());
  }

  public String getDescription()
  {
    return "A resource provider that supplies the content of an arbitary context specified by the init parameters. For init parameter values see the JNDI API.";
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Set getHandledTypes()
  {
    // Only types that received at least one resource appear here, because bindResource creates
    // entries lazily.
    return types.keySet();
  }

  public ResourceInfo getDefaultResource(String type)
  {
    List list = (List)types.get(type);
    // The default is the earliest registration, which follows the order of resource.names or of
    // the context listing.
    if (list != null)
      return (ResourceInfo)list.get(0);
    else
      return null;
  }

  public Set getResources(String type)
  {
    // Builds a new set from the registered list rather than handing out the list itself.
    return new HashSet((Collection)types.get(type));
  }
  
  public Object getResource(String id)
    throws InstantiationException
  {
    try
    {
      // Ids are the names stored in ResourceInfo and are resolved relative to the context kept by
      // init.
      return context.lookup(id);
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Error looking up resource '" + id + "': " + e.getMessage());
    }
  }
  
  /**
   * Turns a missing class into an Error, so a runtime lacking the JDBC or JMS API fails on the
   * first registerIfResource call instead of returning null.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Shared by every instance and filled lazily, one Class per interface tested in
   * registerIfResource.
   */
  static Class dataSourceClass, xaDataSourceClass, connectionPoolDataSourceClass;
  static Class queueClass, topicClass,
    connectionFactoryClass, queueConnectionFactoryClass, topicConnectionFactoryClass,
    xaConnectionFactoryClass, xaQueueConnectionFactoryClass, xaTopicConnectionFactoryClass;
}
