/*
 * Resolves references of an application to JNDI location strings. getLocation returns one location
 * for a name and type by climbing the application's parent chain (resource provider defaults, then
 * bound data sources of the type), then looking up the name itself, then falling back to a fixed
 * default per type. getLocations gathers every candidate for a type the same way and adds per-type
 * listings of configured data sources, JMS implementations and mail sessions. The EJB methods hand
 * an EJBReference to the application's EJBContainer to resolve. Static Class fields cache standard
 * interfaces that loadClass loads on demand.
 */
package com.dorbevel.server.administration;

import com.dorbevel.server.Application;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.SystemProperties;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.ResourceInfo;
import com.dorbevel.server.deployment.ResourceProvider;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.DelayedHomeBinding;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBReference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.naming.NamingException;

import oracle.oc4j.sql.config.DataSourceBaseConfig;

public class ApplicationResourceFinder implements ResourceFinder {
  /**
   * The application each search starts from; class loading, the direct name lookup and the server
   * are always taken from it, even while the loops climb to its parents.
   */
  Application application;

  public ApplicationResourceFinder(Application application) {
    this.application = application;
  }

  /**
   * Returns the first match from, in order: each level's provider default, that level's bound data
   * sources, the name itself if bound to an object of the type, then a fixed per-type default.
   * Example: a javax.jms.Queue with no match in the chain or under the name yields the JMS
   * server's default queue location, or an exception if that is null.
   */
  public String
  getLocation(String name, String className)
    throws InstantiationException {
    Application app = application;
    // Holds the requested type once a level with bound data sources forces loading; if loading
    // fails it stays null and is tried again on the next level and before the direct lookup.
    Class c = null;

    while (app != null) {
      ResourceProvider[] resourceProviders = app.getResourceProviders();

      if (resourceProviders != null) {
        for (int i = 0; i < resourceProviders.length; i++) {
          ResourceProvider provider = resourceProviders[i];

          // A provider that handles the type but has no default resource is passed over, so a
          // later provider or level can still answer; a default R of provider P gives
          // java:comp/resource/P/R.
          if (provider.getHandledTypes().contains(className)) {
            ResourceInfo info = provider.getDefaultResource(className);

            if (info != null) {
              return "java:comp/resource/" + provider.getName() + "/" +
              info.getName();
            }
          }
        }
      }

      Map resources = getResources(app);

      if (!resources.isEmpty()) {
        // A type that cannot be loaded only skips this level's bound data sources; the climb to
        // the parent goes on.
        try {
          if (c == null) {
            c = Class.forName(className, true,
                              application.getBeansClassLoader());
          }

          synchronized (app) {
            Iterator it = resources.entrySet().iterator();

            while (it.hasNext()) {
              Map.Entry entry = (Map.Entry)it.next();

              // Matching is by assignability, so any subclass or implementation of the type
              // counts; with several matches the first in HashMap iteration order is returned,
              // which the code leaves undefined.
              if (c.isAssignableFrom(entry.getValue().getClass())) {
                return (String)entry.getKey();
              }
            }
          }
        } catch (ClassNotFoundException e) {}
      }

      app = app.getParent();
    }

    // Looks the name up in the starting application's own context and returns it unchanged when
    // the bound object is of the type; a failed lookup or an unloadable type falls through to the
    // defaults below.
    try {
      Object value = this.application.getContext().lookup(name);

      if (c == null) {
        c = Class.forName(className, true, application.getBeansClassLoader());
      }

      if (c.isAssignableFrom(value.getClass())) {
        return name;
      }
    } catch (NamingException e) {
    } catch (ClassNotFoundException e) {}

    app = application;

    // Falls back to the default data source of the application.
    if (className.equals("javax.sql.DataSource")) {
      // Only a non-empty default data source location is returned; otherwise the method throws.
      if ((application != null) &&
          (application.getDefaultDataSourceJNDILocation().length() != 0)) {
        return application.getDefaultDataSourceJNDILocation();
      }

      throw new InstantiationException(
                    "No location specified for resource-ref " + name);
    } else if (className.equals("javax.sql.XADataSource")) {
      throw new InstantiationException(
                    "No location specified for resource-ref " + name);
    } else if (className.equals("javax.sql.ConnectionPoolDataSource")) {
      throw new InstantiationException(
                    "No location specified for resource-ref " + name);
    } else if (className.equals("javax.jms.ConnectionFactory")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      return application.getServer().getJMSServer().getDefaultConnectionFactoryLocation(false);
    } else if (className.equals("javax.jms.QueueConnectionFactory")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      return application.getServer().getJMSServer().getDefaultQueueConnectionFactoryLocation(false);
    } else if (className.equals("javax.jms.TopicConnectionFactory")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      return application.getServer().getJMSServer().getDefaultTopicConnectionFactoryLocation(false);
    } else if (className.equals("javax.jms.XAConnectionFactory")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      return application.getServer().getJMSServer().getDefaultConnectionFactoryLocation(true);
    } else if (className.equals("javax.jms.XAQueueConnectionFactory")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      return application.getServer().getJMSServer().getDefaultQueueConnectionFactoryLocation(true);
    } else if (className.equals("javax.jms.XATopicConnectionFactory")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      return application.getServer().getJMSServer().getDefaultTopicConnectionFactoryLocation(true);
    } else if (className.equals("javax.jms.Queue")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      // Queue and Topic fall back to the server's default destination and throw when none is set
      // instead of returning null.
      String result = application.getServer().getJMSServer().getDefaultQueueLocation();

      if (result != null) {
        return result;
      }

      throw new InstantiationException("No location set for Queue resource " +
                                       name);
    } else if (className.equals("javax.jms.Topic")) {
      if ((application == null) ||
          (application.getServer().getJMSServer() == null)) {
        throw new InstantiationException("Unable to link resource " + name +
                                         ", no JMS server running");
      }

      String result = application.getServer().getJMSServer().getDefaultTopicLocation();

      if (result != null) {
        return result;
      }

      throw new InstantiationException("No location set for Topic resource " +
                                       name);
    } else if (className.equals("javax.mail.Session")) {
      MailSessionInfo info = null;

      app = application;

      // Stops at the first level that returns any info, even one whose location is null.
      while ((info == null) && (app != null)) {
        info = app.getConfig().getDefaultMailSession(false);
        app = app.getParent();
      }

      if ((info != null) && (info.getLocation() != null)) {
        return info.getLocation();
      }

      app = application;

      while (app != null) {
        java.util.List l = app.getConfig().getMailSessions();

        if ((l != null) && !l.isEmpty()) {
          return ((MailSessionInfo)l.get(0)).getLocation();
        }

        app = app.getParent();
      }

      // If a level's default had a null location, info is non-null here, so the system
      // application's default is not fetched and only its listed sessions are tried.
      if (info == null) {
        info = this.application.getServer().getSystemApplication().getConfig()
               .getDefaultMailSession(true);
      }

      if ((info != null) && (info.getLocation() != null)) {
        return info.getLocation();
      }

      List l = this.application.getServer().getSystemApplication().getConfig().getMailSessions();

      if ((l != null) && !l.isEmpty()) {
        return ((MailSessionInfo)l.get(0)).getLocation();
      }

      throw new InstantiationException(
                    "No location set for javax.mail.Session resource " + name);
    } else if (className.equals("javax.resource.cci.ConnectionFactory")) {
      return name;
    }

    // A type not named above reaches here only when no provider, bound data source or direct
    // lookup matched.
    throw new InstantiationException("Unknown resource type: " + className);
  }

  /**
   * Builds an EJBReference from the arguments (parentName as its type, ejbName as its link), lets
   * the container resolve it to a location and returns the home found there. An
   * InstantiationException is rethrown unchanged, with its trace printed only when
   * EJB_DEBUG_VERBOSE is set; any other exception, including a ClassCastException when the home is
   * not an EJBHome, is printed and replaced by a new InstantiationException carrying only its
   * message.
   */
  public EJBHome
  getEJBHome(String ejbRefName,
             String homeClassName, String remoteClassName,
             String parentName, String ejbName, boolean session)
    throws InstantiationException {
    EJBReference ejbReference = new EJBReference(ejbRefName, session);
    ejbReference.setHomeName(homeClassName);
    ejbReference.setRemoteName(remoteClassName);
    ejbReference.setType(parentName);
    ejbReference.setEJBLink(ejbName);

    try {
      EJBContainer c = application.getEJBContainer();
      c.resolveReference(ejbReference);
      AbstractEJBHome home = c.getHomeInstance(ejbReference.getLocation(), false);

      return (EJBHome)home;
    } catch (InstantiationException e) {
      if (SystemProperties.EJB_DEBUG_VERBOSE) {
        e.printStackTrace(System.out);
      }

      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new InstantiationException(e.getMessage());
    }
  }

  /**
   * Resolves the reference against the beans of this application and returns the location it
   * was given.
   */
  public String getLocation(EJBReference reference) throws InstantiationException {
    application.getEJBContainer().resolveReference(reference);
    return reference.getLocation();
  }

  /**
   * Resolves like getEJBHome but returns a DelayedHomeBinding for the bean at the resolved
   * location, so no home instance is fetched here; with no bean at that location it throws, naming
   * the location and application.
   */
  public
  DelayedHomeBinding
  getEJBHomeReference(EJBReference reference)
    throws InstantiationException {
    EJBContainer c = application.getEJBContainer();
    c.resolveReference(reference);

    // the container also finds the beans of the modules it is deploying, which reference each other
    BeanDescriptor bean = c.getBeanByLocation(reference.getLocation());

    if (bean != null) {
      return new DelayedHomeBinding(c, bean.getPackage().getDeployment(), bean.getName(), reference.getLocation(),
                                    null, null, reference.isLocal());
    }

    throw new InstantiationException("No bean with location '" + reference.getLocation() +
                                     "' found in application '" + application.getName() + "'");
  }

  /**
   * The data sources bound by the application, native and managed: their JNDI locations mapped
   * to the objects bound there. Locations that cannot be looked up are left out.
   */
  private static Map getResources(Application app) {
    Map resources = new HashMap();
    // Native configs are read before managed ones into one map keyed by JNDI name, so a name
    // present in both yields a single entry holding the later lookup.
    Iterator it = app.getNativeDataSourceConfigs().values().iterator();

    while (it.hasNext()) {
      addResource(app, resources, ((DataSourceBaseConfig)it.next()).getJndiName());
    }

    it = app.getManagedDataSourceConfigs().values().iterator();

    while (it.hasNext()) {
      addResource(app, resources, ((DataSourceBaseConfig)it.next()).getJndiName());
    }

    return resources;
  }

  /**
   * A null JNDI name is skipped and a failed lookup just leaves the location out, so one missing
   * binding does not stop the others.
   */
  private static void addResource(Application app, Map resources, String location) {
    if (location == null) {
      return;
    }

    try {
      resources.put(location, app.getContext().lookup(location));
    } catch (NamingException e) {}
  }

  /**
   * Resolves each name-to-type entry with getLocation, using toString of key and value; the first
   * failure aborts the whole call, and an empty map gives an empty result.
   */
  public Map getLocations(Map nameToClass) throws InstantiationException {
    Iterator it = nameToClass.entrySet().iterator();
    Map result = new HashMap();

    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();

      result.put(entry.getKey(),
                 getLocation(entry.getKey().toString(),
                             entry.getValue().toString()));
    }

    return result;
  }

  /**
   * Collects every candidate, not just the first: provider resources and bound data sources on
   * each level, then a listing per type, with the Set folding duplicates. There is no direct name
   * lookup, and an unlisted type throws after the walk even if locations were already added.
   */
  public Set
  getLocations(String className)
    throws InstantiationException {
    Set result = new HashSet();
    Application app = application;
    Class c = null;

    while (app != null) {
      ResourceProvider[] resourceProviders = app.getResourceProviders();

      if (resourceProviders != null) {
        for (int i = 0; i < resourceProviders.length; i++) {
          ResourceProvider provider = resourceProviders[i];

          if (provider.getHandledTypes().contains(className)) {
            Set set = provider.getResources(className);

            if (set != null) {
              Iterator it = set.iterator();

              while (it.hasNext()) {
                ResourceInfo info = (ResourceInfo)it.next();
                result.add("java:comp/resource/" + provider.getName() +
                           "/" + info.getName());
              }
            }
          }
        }
      }

      Map resources = getResources(app);

      if (!resources.isEmpty()) {
        try {
          if (c == null) {
            c = Class.forName(className, true,
                              application.getBeansClassLoader());
          }

          synchronized (app) {
            Iterator it = resources.entrySet().iterator();

            while (it.hasNext()) {
              Map.Entry entry = (Map.Entry)it.next();

              if (c.isAssignableFrom(entry.getValue().getClass())) {
                result.add(entry.getKey());
              }
            }
          }
        } catch (ClassNotFoundException e) {}
      }

      app = app.getParent();
    }

    // Lists configured data sources whose class implements javax.sql.DataSource level by level; a
    // level whose config does not see parent data sources is included, but the climb stops there.
    if (className.equals("javax.sql.DataSource")) {
      app = application;

      while (app != null) {
        Iterator it = app.getConfig().getDataSourceConfigs().iterator();

        while (it.hasNext()) {
          DataSourceConfig config = (DataSourceConfig)it.next();

          try {
            c = Class.forName(config.getClassName(), true,
                              application.getBeansClassLoader());

            // The interface is loaded once into a static field; loadClass uses this class's own
            // loader, not the beans loader used for the config class.
            if (((dataSourceClass == null) ? (dataSourceClass = loadClass("javax.sql.DataSource")) : dataSourceClass).isAssignableFrom(c)) {
              result.add(config.getLocation());
            }
          } catch (ClassNotFoundException e) {}
        }

        if (!app.getConfig().getSeeParentDataSources()) {
          break;
        }

        app = app.getParent();
      }
    } else if (className.equals("javax.sql.XADataSource")) {
      app = application;

      while (app != null) {
        Iterator it = app.getConfig().getDataSourceConfigs().iterator();

        while (it.hasNext()) {
          DataSourceConfig config = (DataSourceConfig)it.next();

          try {
            c = Class.forName(config.getClassName(), true,
                              application.getBeansClassLoader());

            if (((xaDataSourceClass == null) ? (xaDataSourceClass = loadClass(
                      "javax.sql.XADataSource"))
                : xaDataSourceClass).isAssignableFrom(c)) {
              result.add(config.getLocation());
            }
          } catch (ClassNotFoundException e) {}
        }

        if (!app.getConfig().getSeeParentDataSources()) {
          break;
        }

        app = app.getParent();
      }
    } else if (className.equals("javax.sql.ConnectionPoolDataSource")) {
      // Only the system application's configs are listed; the starting application and its parents
      // are not consulted.
      Iterator it = application.getServer().getSystemApplication().getConfig().getDataSourceConfigs()
                    .iterator();

      while (it.hasNext()) {
        DataSourceConfig config = (DataSourceConfig)it.next();

        try {
          c = Class.forName(config.getClassName(), true,
                            application.getBeansClassLoader());

          if (((connectionPoolDataSourceClass == null) ? ((
                  connectionPoolDataSourceClass = loadClass(
                      "javax.sql.ConnectionPoolDataSource"))) : connectionPoolDataSourceClass).isAssignableFrom(c)) {
            result.add(config.getLocation());
          }
        } catch (ClassNotFoundException e) {}
      }
    } else if (className.equals("javax.jms.ConnectionFactory")) {
      // For every JMS type a missing JMS server adds nothing rather than throwing, so the result
      // may be empty where getLocation would throw.
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((connectionFactoryClass == null) ? (
            connectionFactoryClass = loadClass("javax.jms.ConnectionFactory")) : connectionFactoryClass));
      }
    } else if (className.equals("javax.jms.QueueConnectionFactory")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((queueConnectionFactoryClass == null) ? ((
                  queueConnectionFactoryClass = loadClass(
                      "javax.jms.QueueConnectionFactory"))) : queueConnectionFactoryClass));
      }
    } else if (className.equals("javax.jms.TopicConnectionFactory")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((topicConnectionFactoryClass == null) ? ((
                  topicConnectionFactoryClass = loadClass(
                      "javax.jms.TopicConnectionFactory"))) : topicConnectionFactoryClass));
      }
    } else if (className.equals("javax.jms.XAConnectionFactory")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((xaConnectionFactoryClass == null) ? (
                  xaConnectionFactoryClass = loadClass(
                      "javax.jms.XAConnectionFactory")) : xaConnectionFactoryClass));
      }
    } else if (className.equals("javax.jms.XAQueueConnectionFactory")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((xaQueueConnectionFactoryClass == null) ? ((
                  xaQueueConnectionFactoryClass = loadClass(
                      "javax.jms.XAQueueConnectionFactory"))) : xaQueueConnectionFactoryClass));
      }
    } else if (className.equals("javax.jms.XATopicConnectionFactory")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((xaTopicConnectionFactoryClass == null) ? ((
                  xaTopicConnectionFactoryClass = loadClass(
                      "javax.jms.XATopicConnectionFactory"))) : xaTopicConnectionFactoryClass));
      }
    } else if (className.equals("javax.jms.Queue")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((queueClass == null) ? (queueClass = loadClass("javax.jms.Queue")) : queueClass));
      }
    } else if (className.equals("javax.jms.Topic")) {
      if (application.getServer().getJMSServer() != null) {
        result.addAll(application.getServer().getJMSServer().getImplementations((topicClass == null) ? (topicClass = loadClass("javax.jms.Topic")) : topicClass));
      }
    } else if (className.equals("javax.mail.Session")) {
      // Adds every non-null mail session location from every level; unlike the data source
      // listings there is no see-parent cutoff.
      app = application;

      while (app != null) {
        Iterator it = app.getConfig().getMailSessions().iterator();

        while (it.hasNext()) {
          MailSessionInfo info = (MailSessionInfo)it.next();

          if (info.getLocation() != null) {
            result.add(info.getLocation());
          }
        }

        app = app.getParent();
      }
    } else {
      throw new InstantiationException("Unknown resource type: " + className);
    }

    return result;
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so it passes through the
   * ClassNotFoundException catches around its callers.
   */
  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  /**
   * Lazy caches filled by loadClass without locking; a race only loads the class twice, and
   * Class.forName returns the same Class for the same loader.
   */
  static Class dataSourceClass;
  static Class xaDataSourceClass;
  static Class connectionPoolDataSourceClass;
  static Class connectionFactoryClass;
  static Class queueConnectionFactoryClass;
  static Class topicConnectionFactoryClass;
  static Class xaConnectionFactoryClass;
  static Class xaQueueConnectionFactoryClass;
  static Class xaTopicConnectionFactoryClass;
  static Class queueClass;
  static Class topicClass;
}
