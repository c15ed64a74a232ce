package oracle.oc4j.admin.jmx.server;

import com.dorbevel.security.MemoryUser;
import com.dorbevel.security.User;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.state.LocalizationFilterMBeanServer;
import oracle.oc4j.admin.jmx.server.state.LoggerFilterMBeanServer;
import oracle.oc4j.admin.jmx.shared.Debug;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

public class IasMBeanServerFactory
{

  /**
   * iasMBeanServerFactoryClass has no initializer, so the class cached here is not reset when its
   * later declaration is reached.
   */
  private static Logger logger_ =
    TraceLogger.getLogger(IasMBeanServerFactory.iasMBeanServerFactoryClass == null ?
    (iasMBeanServerFactoryClass = classForName("oracle.oc4j.admin.jmx.server.IasMBeanServerFactory")) : IasMBeanServerFactory.iasMBeanServerFactoryClass);

  /**
   * Holds the server built by createMBeanServerDelegate. It is wrapped in a
   * LoggerFilterMBeanServer when Debug is on.
   */
  private static MBeanServer singletonMBeanServer_ = null;

  //always return the JDK mbeanserver
  private static MBeanServer singletonLocalMBeanServer_ = null;

  /**
   * Set only after both servers exist and the delegate is registered. init() checks it again under
   * the class lock.
   */
  private static volatile boolean initFlag_ = false;

  private static User user_ = null;

  /**
   * Sets up the default internal JMX credentials, that is the authentication
   * credentials that will be used by OC4J without explicit creds when connecting
   * to the Distributed Capabilities infrastructure in general.
   *
   * @param user
   */
  public static void setInternalConnectionsCredentials (User user)
  {
    user_ = user;
  }

  /**
   * Sets up the default internal JMX credentials, that is the authentication
   * credentials that will be used by OC4J without explicit creds when connecting
   * to the Distributed Capabilities infrastructure in general.
   *
   * @param login
   * @param cred
   */
  public static void setInternalConnectionsCredentials (String login, String cred)
  {
    user_ = new MemoryUser(login, cred);
  }

  /**
   * returns the default User object set by
   * setInternalConnectionsCredentials (String, String)
   *
   * @return the internal authentication credentials User, or <code>null</code>
   *         if none were set up.
   */
  public static User getInternalConnectionsCredentials()
  {
    return user_;
  }

  /**
   * MBeanServer accessor and singleton localization method
   *
   * @return the localized MBeanServer instance for the OC4J IAS.
   */
  public static MBeanServer getMBeanServer()
  {
    // Unlocked fast check. init() repeats it while synchronized, so concurrent first callers build
    // the servers only once. Every call returns a new wrapper around the same singleton.
    if ( !initFlag_ )
    {
      init();
    }
    return new LocalizationFilterMBeanServer(singletonMBeanServer_);
  }

  /**
   * in most case you should not need access to the
   * "real" non-distributed (and possibly not accepting remote connections)
   * MBeanServer of the J2EE Container.
   * Accessing a LocalMBeanServer does not provide any access to distributed or chained MBeanServers.
   * It will only give access to the applications and container MBeans.
   *
   * @return the localized MBeanServer instance for the OC4J IAS.
   */
  public static MBeanServer getLocalMBeanServer()
  {
    if ( !initFlag_ )
    {
      init();
    }
    // Wraps the local server rather than the delegate, so no distributed servers are reached
    // through it.
    return new LocalizationFilterMBeanServer(singletonLocalMBeanServer_);
  }

  /**
   * If setup fails before the flag is set, the next accessor call retries. A failure in
   * initFarmManager happens after the flag is set, so it is not retried.
   */
  private static synchronized void init()
  {
    try
    {
      if ( initFlag_ )
      {
        return ;
      }      

      if (logger_.isLoggable(Level.FINEST))
        logger_.finest("Creating MBeanServer for domain ias");

      //do the re-routing to the built-in MBeanServerBuilder
      System.setProperty("javax.management.builder.initial",
        "javax.management.MBeanServerBuilder");

      String JDK15_JMX_ON =  System.getProperty("com.sun.management.jmxremote");
      String IAS_JMX_ON =  System.getProperty("oracle.oc4j.ias.jmxremote");
      String JMX_REGISTER_MBEANSERVER_ON = System.getProperty("oracle.oc4j.jmx.mbeanserver.register");

      // An already registered server, the first one returned by findMBeanServer(null), is reused
      // only when both jmxremote properties are set. Otherwise, or when none is found, a new
      // server is created.
      if (JDK15_JMX_ON!=null && IAS_JMX_ON!=null) {
      	java.util.ArrayList registeredMBeanServers = javax.management.MBeanServerFactory.findMBeanServer(null);
      	if (registeredMBeanServers!=null && registeredMBeanServers.size()>0) {
		  singletonLocalMBeanServer_ = (MBeanServer)registeredMBeanServers.get(0);
		}
      }

      if (singletonLocalMBeanServer_ == null) {
      	// Only whether the property is present matters. createMBeanServer keeps a reference so
      	// findMBeanServer can return the server, while newMBeanServer does not.
      	singletonLocalMBeanServer_ =
      		JMX_REGISTER_MBEANSERVER_ON==null? 
      		MBeanServerFactory.newMBeanServer("ias"):
      		MBeanServerFactory.createMBeanServer("ias");
      }

      //reset to the OC4J-specific MBeanServerBuilder
      System.setProperty("javax.management.builder.initial",
        "oracle.oc4j.admin.jmx.server.Oc4jMBeanServerBuilder");

      // BEGIN Distributed related code

      // create delegate MBeanServer
      createMBeanServerDelegate();

      // This depends on createMBeanServerDelegate having set singletonMBeanServer_ just before.
      J2EEManagedObjectBase.registerMBeanServer("ias", singletonMBeanServer_);


      // END Distributed
      initFlag_ = true;

      initFarmManager();
    }
    catch ( Exception e )
    {
      if (logger_.isLoggable(Level.SEVERE))
      {
        logger_.log(Level.SEVERE, e.getMessage(), e);
      }

      throw new JMXRuntimeException(e);
    }
  }

  private static void initFarmManager()
  {
    try
    {
      // Bootstrap is loaded reflectively. Without credentials, start() is called with no
      // arguments; otherwise start(User) is called. Any failure becomes a JMXRuntimeException.
      Class bootstrapClass = Class.forName("oracle.oc4j.admin.jmx.distributed.Bootstrap");

      if (user_ == null)
      {
        Method start = bootstrapClass.getMethod("start", null);
        start.invoke(null, null);
      }
      else
      {
        Class[] paramTypes = new Class[1];
        paramTypes[0] = userClass == null? (userClass = classForName("com.dorbevel.security.User")) :userClass;
        Method start = bootstrapClass.getMethod("start", paramTypes);

        Object[] params = new Object[1];
        params[0] = user_;

        start.invoke(null, params);
      }
    }
    catch (Exception e)
    {
      if (logger_.isLoggable(Level.WARNING))
      {
        logger_.log(Level.WARNING, e.getMessage(), e);
      }
      throw new JMXRuntimeException(e, "Nested Exception: " + "Farm Manager initialization error");
    }
  }

  private static void createMBeanServerDelegate()
  {
    try
    {
      Class delegateClass =
        Class.forName("oracle.oc4j.admin.jmx.distributed.MBeanServerDelegate");
      // This is a static no-argument factory, so the invoke target is null.
      Method createMBeanServer = delegateClass.getMethod("createMBeanServer", null);
      singletonMBeanServer_ = (MBeanServer) createMBeanServer.invoke(null, null);
      if (Debug.isDebug())
      {
        singletonMBeanServer_ = new LoggerFilterMBeanServer(singletonMBeanServer_);
      }
    }
    catch (Exception e)
    {
      if (logger_.isLoggable(Level.SEVERE))
      {
        logger_.log(Level.SEVERE, e.getMessage(), e);
      }
      throw new JMXRuntimeException(e);
    }
  }

  static Class iasMBeanServerFactoryClass;
  static Class userClass;

  /**
   * A missing class surfaces as a NoClassDefFoundError that has the ClassNotFoundException as its
   * cause.
   */
  static Class classForName(final String s)
  {
    try
    {
      try
      {
        return Class.forName(s);
      }
      catch (ClassNotFoundException classnotfoundexception)
      {
        throw new NoClassDefFoundError().initCause(classnotfoundexception);
      }
    }
    catch (Throwable throwable)
    {
      throw rethrow(throwable);
    }
  }

  /**
   * The unchecked cast lets any Throwable escape without a throws clause. The method never
   * returns; its return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)  throws T
  {
    throw (T)x;
  }
}
