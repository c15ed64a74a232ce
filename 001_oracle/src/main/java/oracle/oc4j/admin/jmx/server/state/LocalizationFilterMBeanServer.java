package oracle.oc4j.admin.jmx.server.state;

import java.io.ObjectInputStream;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.MutableJMXState;
import oracle.j2ee.util.TraceLogger;

/**
 * A <code>LocalizationFilterMBeanServer</code> is a proxy for an MBeanServer
 * that is JMX state and locale aware. Specifically, it sets the thread local 
 * JMXState with the appropriate locale before an operation is executed on an 
 * MBean that is potentially locale specific, and then restores the thread's
 * previous locale afterward.
 *
 */
public class LocalizationFilterMBeanServer implements MBeanServer, MutableJMXState
{
  private static Logger logger_ = 
                       TraceLogger.getLogger(LocalizationFilterMBeanServer.class);
  /**
   * Never null after construction, so forwarded calls need no null check.
   */
  private MBeanServer mbeanServer_ = null;
    
  // the current locale for this MBeanserver instance
  private Locale loc_ = null;

  /**
   * Creates a filter around the given MBeanServer.
   */
  public LocalizationFilterMBeanServer(MBeanServer server)
  { 
    // Rejects null here rather than failing later on the first forwarded call.
    if (server == null)
    {
      throw new NullPointerException ("MBeanServer cannot be null");
    }
    mbeanServer_ = server; 
  }


  /**
   * Called before any method that is being forwarded to the MBeanServer
   * is called with an appropriate Locale value if state will be used
   * to customize the operation.
   *
   * @return the thread's previous Locale, or null if no locale is set
   *         on this instance.
   */
  private synchronized Locale preProcess()
  {
    // Without an instance locale the thread's state is left alone and null is returned.
    if (loc_ != null)
    {
      // The MBeanServer has been given a locale for all its operations
      // So get the current locale, before setting it to the MBeanServer local
      Locale threadLoc = JMXStateFactory.getJMXState().getLocale();
      // Overrides the thread's locale only for the duration of the forwarded call.
      JMXStateFactory.setLocale(loc_);

      // Whatever the thread held before; if that was null, postProcess restores nothing and loc_
      // stays on the thread.
      return threadLoc;
    }
    else
    {
      return null;
    }
  }


  /**
   * Called after any method that is being forwarded to the MBeanServer.
   * If threadLocale is null, then this method assumes that the
   * MBeanServer's locale was not used for the current method and
   * hence no need to restore it.
   */
  private void postProcess(Locale threadLocale)
  {
    // Null means either that preProcess changed nothing or that there is no earlier locale to put
    // back.
    if ( threadLocale != null )
    {
      JMXStateFactory.setLocale(threadLocale);
    }
  }
 

  /**
   * Sets the locale for the MBeans associated with this
   * LocalizationFilterMBeanServer instance.
   *
   * @param loc Locale
   */
  //-------------------------------------------------------------------------
  //------ MutableJMXState implementation
  //-------------------------------------------------------------------------
  public synchronized void setLocale(java.util.Locale loc)
  {
    // Applies to every thread that calls through this instance. It is synchronized with preProcess
    // so that a call reads one consistent value.
    loc_ = loc;        
  }


  /**
   * Unset the Locale previously set
   */
  public synchronized void unsetLocale()
  {
    // From now on, forwarded calls leave each thread's own locale unchanged.
    loc_ = null;
  }



  //-------------------------------------------------------------------------
  // ---- MBeanServer implementation
  //-------------------------------------------------------------------------
  public final ClassLoader getClassLoaderFor(ObjectName mbeanName)
    throws InstanceNotFoundException
  {
    // This call and the other plain pass-throughs do not apply loc_. Only registration,
    // unregistration, attribute access and invoke are wrapped.
    return mbeanServer_.getClassLoaderFor(mbeanName);
  }

  public final ClassLoader getClassLoader(ObjectName loaderName)
    throws InstanceNotFoundException
  {
    return mbeanServer_.getClassLoader(loaderName);
  }

  public final ClassLoaderRepository getClassLoaderRepository()
  {
    return mbeanServer_.getClassLoaderRepository();
  }

  public final Object instantiate(String className)
    throws ReflectionException, MBeanException
  {
    return mbeanServer_.instantiate(className);
  }

  public final Object instantiate(String className, ObjectName loaderName)
    throws ReflectionException, MBeanException,
           InstanceNotFoundException
  {
    return mbeanServer_.instantiate(className, loaderName);
  }

  public final Object instantiate(String className, Object params[],
                            String signature[]) throws ReflectionException,
                            MBeanException
  {
    return mbeanServer_.instantiate(className, params, signature);
  }

  public final Object instantiate(String className, ObjectName loaderName,
                            Object params[], String signature[])
    throws ReflectionException, MBeanException,
           InstanceNotFoundException
  {
    return mbeanServer_.instantiate(className, loaderName, params, signature);
  }

  public final void addNotificationListener(ObjectName name,
                                      NotificationListener listener,
                                      NotificationFilter filter,
                                      Object handback)
    throws InstanceNotFoundException
  {
    mbeanServer_.addNotificationListener(name, listener, filter, handback);
  }

  public final void addNotificationListener(ObjectName name,
                                      ObjectName listener,
                                      NotificationFilter filter,
                                      Object handback)
    throws InstanceNotFoundException
  {
    mbeanServer_.addNotificationListener(name, listener, filter, handback);
  }

  public final void removeNotificationListener(ObjectName name,
                                         NotificationListener listener)
    throws InstanceNotFoundException,
           ListenerNotFoundException
  {
    mbeanServer_.removeNotificationListener(name, listener);
  }

  public final void removeNotificationListener(ObjectName name,
                                         ObjectName listener)
    throws InstanceNotFoundException,
           ListenerNotFoundException
  {
    mbeanServer_.removeNotificationListener(name, listener);
  }

  public final void removeNotificationListener(ObjectName name,
                                           NotificationListener listener,
                                           NotificationFilter filter,
                                           Object handback)
    throws InstanceNotFoundException,
           ListenerNotFoundException
  {
     mbeanServer_.removeNotificationListener(name, listener, filter, handback);
  }

  public final void removeNotificationListener(ObjectName name,
                                           ObjectName listener,
                                           NotificationFilter filter,
                                           Object handback)
    throws InstanceNotFoundException,
           ListenerNotFoundException
  {
     mbeanServer_.removeNotificationListener(name, listener, filter, handback);
  }

  public final ObjectInstance createMBean(String className, ObjectName name)
    throws ReflectionException,
           InstanceAlreadyExistsException,
           MBeanRegistrationException,
           MBeanException,
           NotCompliantMBeanException
  {
    return mbeanServer_.createMBean(className, name);
  }

  public final ObjectInstance createMBean(String className, ObjectName name,
                                          ObjectName loaderName)
    throws ReflectionException,
           InstanceAlreadyExistsException,
           MBeanRegistrationException,
           MBeanException,
           NotCompliantMBeanException,
           InstanceNotFoundException
  {
    return mbeanServer_.createMBean(className, name, loaderName);
  }

  public final ObjectInstance createMBean(String className, ObjectName name,
                                          Object params[], String signature[])
    throws ReflectionException,
           InstanceAlreadyExistsException,
           MBeanRegistrationException,
           MBeanException,
           NotCompliantMBeanException
  {
    return mbeanServer_.createMBean(className, name, params, signature);
  }

  public final ObjectInstance createMBean(String className, ObjectName name,
                                          ObjectName loaderName, Object params[],
                                          String signature[])
    throws ReflectionException,
           InstanceAlreadyExistsException,
           MBeanRegistrationException,
           MBeanException,
           NotCompliantMBeanException,
           InstanceNotFoundException
  {
    return mbeanServer_.createMBean(className, name, loaderName,
                                    params, signature);
  }

  public final ObjectInstance registerMBean(Object object, ObjectName name)
    throws InstanceAlreadyExistsException,
           MBeanRegistrationException,
           NotCompliantMBeanException
  {
    // Starts as null so that postProcess in the finally block does nothing if preProcess itself
    // throws.
    Locale loc = null;
    try
    {
      loc = preProcess();
      return mbeanServer_.registerMBean(object, name);
    }
    finally
    {
      // name may be null when the MBean supplies its own name
      logger_.finer ("register mbean: " + name);

      // The restore runs in finally, so the thread gets its locale back even when the server
      // throws.
      postProcess(loc);
    }
  }

  public final String[] getDomains()
  {
    return mbeanServer_.getDomains();
  }

  public final void unregisterMBean(ObjectName name)
    throws InstanceNotFoundException,
           MBeanRegistrationException
  {
    // Same pre/post pattern as registerMBean: loc stays null until preProcess succeeds.
    Locale loc = null;
    try
    {
      loc = preProcess();
      mbeanServer_.unregisterMBean(name);
    }
    finally
    {
      logger_.finer ("UNregister mbean: " + name.toString());

      postProcess(loc);
    }
  }

  public final ObjectInstance getObjectInstance(ObjectName name)
    throws InstanceNotFoundException
  {
    return mbeanServer_.getObjectInstance(name);
  }

  public final Set queryMBeans( ObjectName name,  QueryExp query)
  {
    return mbeanServer_.queryMBeans(name, query);
  }

  public final Set queryNames( ObjectName name,  QueryExp query)
  {
    return mbeanServer_.queryNames(name, query);
  }

  public final boolean isRegistered(ObjectName name)
  {
    return mbeanServer_.isRegistered(name);
  }

  public final Integer getMBeanCount()
  {
    return mbeanServer_.getMBeanCount();
  }

  public final Object getAttribute(ObjectName name, String attribute)
    throws MBeanException,
           AttributeNotFoundException,
           InstanceNotFoundException,
           ReflectionException
  {
    // The attribute getters and setters below follow the same pattern, so MBean code sees loc_
    // while it runs.
    Locale loc = null;
    try
    {
      loc = preProcess();
      return mbeanServer_.getAttribute(name, attribute);
    }
    finally
    {
      postProcess(loc);
    }
  }

  public final AttributeList getAttributes(ObjectName name, String attributes[])
    throws InstanceNotFoundException,
           ReflectionException
  {
    Locale loc = null;
    try
    {
      loc = preProcess();
      return mbeanServer_.getAttributes(name, attributes);
    }
    finally
    {
      postProcess(loc);
    }
  }

  public final void setAttribute(ObjectName name, Attribute attribute)
    throws InstanceNotFoundException,
           AttributeNotFoundException,
           InvalidAttributeValueException,
           MBeanException,
           ReflectionException
  {
    Locale loc = null;
    try
    {
      loc = preProcess();
      mbeanServer_.setAttribute(name, attribute);
    }
    finally
    {
      postProcess(loc);
    }
  }

  public final AttributeList setAttributes(ObjectName name,
                                     AttributeList attributes)
    throws InstanceNotFoundException,
           ReflectionException
  {
    Locale loc = null;
    try
    {
      loc = preProcess();
      return mbeanServer_.setAttributes(name, attributes);
    }
    finally
    {
      postProcess(loc);
    }
  }

  public final Object invoke(ObjectName name, String operationName,
                       Object params[], String signature[])
    throws InstanceNotFoundException,
           MBeanException,
           ReflectionException
  {
    Locale loc = null;
    try
    {
      // Any getMBeanInfo(Locale) lookup made through this method also runs under loc_.
      loc = preProcess();
      return mbeanServer_.invoke(name, operationName, params, signature);
    }
    finally
    {
      postProcess(loc);
    }
  }

  public final String getDefaultDomain()
  {
    return mbeanServer_.getDefaultDomain();
  }

  /**
   * Provides a means for obtaining localized MBeanInfo if the MBean
   * allows for localization of its metadata based on the locale
   * set through the {@link MutableJMXState} interface on this
   * instance of the <code>LocalizationFilterMBeanServer</code>.
   *
   * If the MBean to be queried does not support localized metadata
   * based on Locale, the <code>getMBeanInfo</code> method is
   * called directly on the MBeanServer instance that this class
   * is filtering.
   *
   * @param name ObjectName of MBean to get MBeanInfo for
   * @return MBeanInfo for the MBean with ObjectName name
   * @throws InstanceNotFoundException
   * @throws IntrospectionException
   * @throws ReflectionException
  */
  public final MBeanInfo getMBeanInfo(ObjectName name)
    throws InstanceNotFoundException,
           IntrospectionException,
           ReflectionException
  {
    // if client of LocalizationFilterMBeanServer calls
    // getMBeanInfo() on it, then we first check to see if the
    // target MBean implements getMBeanInfo(Locale) and return
    // that if it does. This assumes that the target MBean uses
    // the same classloader as the MBeanServer, and will not find
    // a getMBeanInfo(Locale) method otherwise, and then invoke
    // regular MBeanServer.getMBeanInfo() on the target MBean.
    String[] paramTypes = {"java.util.Locale"};
    // One argument, matching the single Locale entry in paramTypes.
    Object[] params = new Object[1];
    // The instance locale takes priority. The thread's locale is used only when none is set on
    // this filter.
    params[0] = (loc_==null)?JMXStateFactory.getJMXState().getLocale():loc_;
    MBeanInfo info = null;
    try
    {
      // Goes through this class's invoke rather than the raw server, so preProcess/postProcess
      // wrap the call.
      info = (MBeanInfo)invoke(name, "getMBeanInfo", params, paramTypes);
    }
    catch(Throwable t)
    {
      // do nothing
    }
    // Any failure in the localized lookup, or a null result, falls back to the plain MBeanInfo.
    // Exceptions from that fallback reach the caller.
    return (info==null) ? mbeanServer_.getMBeanInfo(name) : info;
  }


  public final boolean isInstanceOf(ObjectName name, String className)
    throws InstanceNotFoundException
  {
    return mbeanServer_.isInstanceOf(name, className);
  }

  public final ObjectInputStream deserialize(ObjectName name, byte[] data)
    throws InstanceNotFoundException,
           OperationsException
  {
    return mbeanServer_.deserialize(name, data);
  }

  public final ObjectInputStream deserialize(String className, byte[] data)
    throws OperationsException,
           ReflectionException
  {
    return mbeanServer_.deserialize(className, data);
  }

  public final ObjectInputStream deserialize(String className,
                                       ObjectName loaderName, byte[] data)
    throws InstanceNotFoundException,
           OperationsException,
           ReflectionException
  {
    return mbeanServer_.deserialize(className, loaderName, data);
  }
}

// EOF
