/*
 * Picks the process-wide services instance lazily: it loads ServerSecurityServices by name and
 * calls its static getServerInstance, and on any Throwable logs at FINE and falls back to this
 * client-side class, whose isClientMode returns true. init records the server-mode flag and
 * installs a SecurityAssociation without a user bridge as the Security implementation.
 */
package oracle.oc4j.security;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Entry point to the security services.  Uses the server implementation when it can be loaded,
 * otherwise falls back to the client-side-only one.
 */
public class SecurityServices
{
  protected static final Level       LOGLEVEL        = Level.FINE;

  private static final Logger        s_logger        = TraceLogger
                                                     .getLogger(SecurityServices.securityServicesClass == null ? (securityServicesClass = classForName("oracle.oc4j.security.SecurityServices")) : SecurityServices.securityServicesClass);

  private static volatile SecurityServices s_instance;

  protected static volatile Boolean        s_isServerModeInit;

  protected SecurityServices()
  {
  }

  /**
   * Lets a subclass register an instance only while none is set; assertIsSafe runs before that
   * registration.
   */
  protected SecurityServices(SecurityServices instance)
  {
    if (null == s_instance)
    {
      OC4JSecurity.assertIsSafe();

      s_instance = instance;
    }
  }

  static Logger getLogger()
  {
    return s_logger;
  }

  public static SecurityServices getInstance()
  {
    if (null == s_instance)
    {
      try
      {
        getLogger().log(LOGLEVEL, "Attempting to bootstrap ServerSecurityServices...");

        Class clazz = Class.forName("oracle.oc4j.security.ServerSecurityServices");  // loaded by name, it may be absent on the client
        // Both null arguments stand for an empty parameter list and, on invoke, a static call with
        // no target.
        Method getInstanceMethod = clazz.getMethod("getServerInstance", null);
        s_instance = (SecurityServices)getInstanceMethod.invoke(null, null);

        getLogger().log(LOGLEVEL, "Succeeded to bootstrap ServerSecurityServices.");
      } catch (Throwable t)
      {
        // Logs the throwable's class and cause; the finally block then supplies the fallback.
        getLogger().log(LOGLEVEL, "error in getInstance() - {0}: {1}\nFailing over to use client-side-only SecurityServices.", new Object[] {t.getClass().getName(), t.getCause()});
      } finally
      {
        // Guarantees a non-null instance whether reflection failed or getServerInstance returned
        // null.
        if (null == s_instance)
          s_instance = new SecurityServices();
      }
    }

    return s_instance;
  }

  public boolean isClientMode()
  {
    return true;
  }

  /////////////////////
  // lifecycle

  protected void init_(boolean isServerModeInit)
  {
    // Stored in a static field, so a later init call replaces the flag for every user of the
    // class.
    s_isServerModeInit = isServerModeInit;

    getLogger().log(LOGLEVEL, "initializing (server mode: {0})", s_isServerModeInit);

    SecurityAssociation.setImpl(new SecurityAssociation());
  }

  public static void init(boolean isServerModeInit)
  {
    getInstance().init_(isServerModeInit);
  }

  static Class securityServicesClass;
  static Class classForName(String className) {
    
    try 
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      
      throw (NoClassDefFoundError)
      new NoClassDefFoundError().initCause(e);
    }
    
  }
}
