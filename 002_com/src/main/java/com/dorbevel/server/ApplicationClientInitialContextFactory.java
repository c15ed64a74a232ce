/*
 * Builds the JNDI initial context for an application client. getInitialContext first returns any
 * context registered through setContext for the calling thread's group or one of its ancestors,
 * then the context this instance already built. Otherwise it reads the required standard
 * descriptor and the optional proprietary one into an ApplicationClientArchive, copies naming and
 * security settings between the environment and system properties, and chooses IIOP or RMI from
 * the provider URL prefix. The RMI path may log in through a callback handler named in the
 * descriptor. Both paths wrap the remote context together with a sub-context built from the
 * descriptor's references, and cache the result in m_lastContext.
 */
package com.dorbevel.server;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.administration.LazyResourceFinder;
import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.auth.OrionLoginModule;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RMIInitialContextFactory;
import com.oracle.iiop.server.IIOPApplicationClientContext;
import com.oracle.iiop.server.IIOPContext;
import com.oracle.iiop.server.IIOPInitialContextFactory;
import com.oracle.iiop.server.IIOPLazyResourceFinder;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.xml.sax.SAXException;

/**
 *  This class is the interface between the JNDI environment and the
 *  Application Client container.
 */
public class ApplicationClientInitialContextFactory
implements InitialContextFactory
{
  /**
   * These are resource names looked up through class loaders, not file-system paths.
   */
  private final static String STANDARD_DESCRIPTOR_PATH = "META-INF/application-client.xml";
  private final static String PROPRIETARY_DESCRIPTOR_PATH = "META-INF/orion-application-client.xml";
  /**
   * Appended in parentheses to the "not found" message when the standard descriptor cannot be
   * read.
   */
  private final static String STANDARD_DESCRIPTOR_MISSING_ERROR = "see J2EE spec, application-client chapter for requirements and format of the file";

  /**  This is created for new thread groups.
   */
  private static Map m_contextGroups;

  /**
   * Per-instance cache written by both the RMI and IIOP paths. Once set, every later call on this
   * instance returns it unless a thread-group registration matches first.
   */
  private Context m_lastContext;

  /**
   * Associate this context with this thread group. Used when constructing
   * ApplicationClientContexts from within an ApplicationClientContainer
   * environment.
   * @param tg the new thread group that all deriving threads will use to
   *     resolve their initial contexts
   * @param context the context that this thread group will return in
   *     response to InitialContext requests.
   */
  static void setContext(ThreadGroup tg, Context context)
  {
    // Created on the first registration; until then getInitialContext skips the thread-group
    // lookup entirely.
    if (m_contextGroups == null)
    {
      m_contextGroups = new HashMap();
    }
    // ThreadGroup does not override equals, so groups are matched by identity; registering the
    // same group again replaces its context.
    m_contextGroups.put(tg, context);
  }

  /**
    *  Returns the application client context. A context registered for the
    *  current thread group (or one of its parents) takes precedence; otherwise
    *  the context is built once from the descriptors and then re-used.
    */
  public Context getInitialContext(Hashtable p_environment)
  throws NamingException
  {
    ApplicationClientArchive descriptor;
    byte[] descriptorData;
    byte[] deploymentData;

    // A null environment becomes an empty table so the later get and put calls work; a table
    // passed in by the caller is modified in place by setSecurityProperties.
    if (p_environment == null) p_environment = new Hashtable();

    if (m_contextGroups != null)
    {
      ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
      // Example: a thread in group C, whose parent B is registered, misses on C and then finds B's
      // context. The loop ends after the root group, whose getParent is null.
      while (threadGroup != null)
      {
        Context context = (Context)m_contextGroups.get(threadGroup);

        if (context != null)
        {
          // The registered context is returned as is; the environment passed in plays no part.
          return context;
        }
        threadGroup = threadGroup.getParent();
      }
    }

    // Re-use the context built by an earlier call.
    if (m_lastContext != null)
    {
      return m_lastContext;
    }

    descriptor = new ApplicationClientArchive("the client");

    //  Read the standard descriptor
    descriptorData = getRequiredClasspathResource(STANDARD_DESCRIPTOR_PATH,
                                                  STANDARD_DESCRIPTOR_MISSING_ERROR,
                                                  p_environment);

    //  Read the proprietary descriptor
    deploymentData = getClasspathResource(PROPRIETARY_DESCRIPTOR_PATH);
    try
    {
      // The standard descriptor is parsed first. The proprietary one, when present, is parsed
      // second with the last flag set to true, into the same archive.
      descriptor.init(descriptorData, 0, descriptorData.length, false);

      if (deploymentData != null)
      {
        descriptor.init(deploymentData, 0, deploymentData.length, true);
      }
    } catch (InstantiationException oops)
    {
      // Only the message is kept; the original exception is not attached to the NamingException.
      throw new NamingException(oops.getMessage());
    }
    catch (IOException oops)
    {
      throw new NamingException("IO error: " + oops.getMessage());
    }
    catch (org.xml.sax.SAXException oops)
    {
      throw new NamingException("Parsing error: " + oops.getMessage());
    }

    // Read before the transport is chosen, but only the RMI path uses it.
    String callbackHandlerName = descriptor.getCallbackHandler();

    //sets the username and password based on what
    //is specified in the command line
    setSecurityProperties(p_environment);

    // Must run after setSecurityProperties, because a provider URL given only as a system property
    // reaches the environment there; with no URL at all this call throws.
    if (hasIIOPProviderURL(p_environment)) {
      return getIiopContext(p_environment, descriptor);
    }
    RMIContext rmiContext;

    // With a handler, the login goes through getContext, which loads the handler class from the
    // thread's context class loader; without one, a plain RMI context is created and cast to
    // RMIContext.
    if (callbackHandlerName != null)
    {
        rmiContext =
            getContext(Thread.currentThread().getContextClassLoader(),
                       p_environment, callbackHandlerName);
    } else
    {
      rmiContext = (RMIContext)(new RMIInitialContextFactory().getInitialContext(p_environment));
    }
    ResourceFinder finder = new LazyResourceFinder(rmiContext);
    try {
      // The class loader is set on the RMI context before the sub-context is built over it.
      rmiContext.setClassLoader(Thread.currentThread().getContextClassLoader());
      Context subContext =
          ApplicationClientContext.createContext("Application Client",
                                                 finder,
                                                 rmiContext,
                                                 descriptor.getEnvironmentEntries(),
                                                 descriptor.getResourceReferences(),
                                                 descriptor.getResourceEnvironmentReferences(),
                                                 descriptor.getDestinationReferences(),
                                                 descriptor.getEJBReferences(),
                                                 descriptor.getMailSessions(),
                                                 descriptor.getServiceReferences());

      // The cache is written only on success, so after a failure the next call reads and parses
      // the descriptors again.
      m_lastContext = new ApplicationClientContext(rmiContext,
                                                   subContext);
    }
    catch (InstantiationException oops) {
      oops.printStackTrace();
      throw new NamingException("Error reading application-client descriptor: " + 
                                oops.getMessage());
    }
    return m_lastContext;
  }

  /**
   * Fills and shares the login of a connection environment as setSecurityProperties does, for
   * callers that build their context through another factory.
   */
  public static void setMapCredentials(Hashtable environment)
  {
    // A fresh instance is used only because setSecurityProperties is an instance method; it reads
    // no instance state.
    new ApplicationClientInitialContextFactory().setSecurityProperties(environment);
  }

  /**
   * Works in three ordered steps. First, environment keys that are absent are filled from the
   * system properties. Then system properties that are unset are filled from the environment.
   * Finally, the jmx-prefixed keys overwrite system properties. Example: if the environment holds
   * principal "u" and the system property is unset, the first step does nothing and the second
   * sets the system property to "u".
   */
  private void setSecurityProperties(Hashtable p_environment){
    // The three blocks are the same check applied to principal, credentials and provider URL.
    if ((p_environment.get("java.naming.security.principal") == null)
        && 
        System.getProperty("java.naming.security.principal") != null)
    {
      p_environment.put("java.naming.security.principal",
                        System.getProperty("java.naming.security.principal"));
    }

    if ((p_environment.get("java.naming.security.credentials") == null)
        && 
        System.getProperty("java.naming.security.credentials") != null)
    {
      p_environment.put("java.naming.security.credentials",
                        System.getProperty("java.naming.security.credentials"));
    }

    if ((p_environment.get("java.naming.provider.url") == null)
        && 
        System.getProperty("java.naming.provider.url") != null)
    {
      p_environment.put("java.naming.provider.url",
                        System.getProperty("java.naming.provider.url"));
    }

    // After the first step the environment has a value wherever the system does, so these calls
    // only act when the environment had a value and the system property was unset.
    defaultSystemProperty("java.naming.security.principal", p_environment);
    defaultSystemProperty("java.naming.security.credentials", p_environment);
    defaultSystemProperty("java.naming.provider.url", p_environment);
    
    // Copied whenever the environment holds the key, replacing any existing system property; a
    // missing key leaves the system property as it was.
    overrideSystemProperty("jmx.java.naming.security.principal", p_environment);
    overrideSystemProperty("jmx.java.naming.security.credentials", p_environment);
    overrideSystemProperty("jmx.java.naming.provider.url", p_environment);

  }

  /**
   * Returns null when the resource is not found; any Throwable while reading it is rethrown as a
   * NamingException.
   */
  protected byte[] getClasspathResource(String p_file)
    throws NamingException
  {
    try
    {
      //  Try the calling thread's class loader first ...
      URL deploymentURL = Thread.currentThread().getContextClassLoader().getResource(p_file);

      //  ... then try the loading class loader.
      if (deploymentURL == null)
        deploymentURL = getClass().getClassLoader().getResource(p_file);

      // The thread's context class loader is tried first so resources visible to the client's
      // loader win. The method returns null only when neither loader finds the resource.
      return deploymentURL == null ? null : IOUtils.getContent(deploymentURL);
    } catch (Throwable oops)
    {
      throw new NamingException("Error reading " + p_file + ": " + oops);
    }
  }

  /**
   * An "application-client.xml" environment entry takes precedence over the classpath. It must be
   * a String, and it is turned into bytes with the platform default charset. The proprietary
   * descriptor has no such override.
   */
  private byte[] getRequiredClasspathResource(String p_filename,
                                      String p_message,
                                      Hashtable environment)
    throws NamingException
  {
    //
    // Descriptor content supplied directly in the environment
    //
    if (environment.get("application-client.xml") != null) {
      return ((String)environment.get("application-client.xml")).getBytes();
    }

    byte[] descriptorData = getClasspathResource(p_filename);

    // Only the standard descriptor is required; the message reads e.g.
    // "META-INF/application-client.xml not found (see J2EE spec, ...)".
    if (descriptorData == null)
      throw new NamingException(p_filename + " not found (" + p_message + ")");

    return descriptorData;
  }
  

  /**
   * Loads and instantiates the named callback handler, or uses none when the name is null. It then
   * initializes a new login module with a fresh Subject, the handler, an empty map and the
   * environment. After login succeeds it returns the module's RMI context; a LoginException
   * becomes a NamingException carrying only its message.
   */
  public RMIContext getContext(ClassLoader p_classLoader, 
                               Hashtable p_environment, 
                               String p_callbackClass)
    throws NamingException
  {
    // Initialize the login module.
    OrionLoginModule checker = new OrionLoginModule();
    Subject subject = new Subject();
    CallbackHandler callbackHandler;

    if (p_callbackClass == null)
    {
      callbackHandler = null;
    }else
    {
      Class type;
      Object instance;

      try
      {
        // The class is initialized, so its static initializers run here in the given loader.
        type = Class.forName(p_callbackClass, true, p_classLoader);
      }catch (ClassNotFoundException oops)
      {
        throw new NamingException("Callback handler class '" + p_callbackClass + "' not found: " + oops.getMessage());
      }
      try
      {
        // This needs an accessible no-argument constructor; an abstract class or interface gives
        // InstantiationException, and an inaccessible constructor gives IllegalAccessException.
        instance = type.newInstance();
      }catch (InstantiationException oops)
      {
        throw new NamingException("Error instantiating callback-handler '" + p_callbackClass + "' instance: " + oops.getMessage());
      }catch (IllegalAccessException oops)
      {
        throw new NamingException("Error instantiating callback-handler '" + p_callbackClass + "' instance: " + oops.getMessage());
      }
      // The type is checked after construction, so the handler's constructor has already run even
      // when it is rejected.
      if (!(instance instanceof CallbackHandler))
      {
        throw new NamingException("Defined callback-handler '" + p_callbackClass + "' was not an instance of a javax.security.auth.callback.CallbackHandler");
      }
      callbackHandler = (CallbackHandler)instance;
    }
    checker.initialize(subject,
                       callbackHandler,
                       new HashMap(),
                       p_environment);
    // Check for authentication.
    try
    {
      checker.login();
    } catch (LoginException oops)
    {
      throw new NamingException(oops.getMessage());
    }

    // Allow client access.
    return checker.getRMIContext();

  }
  private boolean hasIIOPProviderURL(Hashtable env)
    throws NamingException
  {
    // A null environment or a missing URL throws rather than returning false, so neither transport
    // is tried without a provider URL.
    String urlString = (env == null) ? null :
                        (String) env.get("java.naming.provider.url");
    if (urlString == null)
      throw new NamingException("Environment is missing a java.naming.provider.url attribute - nowhere to connect");

    // accept both plain and opmn-prefixed corbaname URLs
    return (urlString.startsWith("corbaname:") ||
            urlString.startsWith("opmn:corbaname:"));
  }

  /**
   * Same as the RMI path but with the IIOP finder and context classes. There is no login step and
   * the descriptor's callback handler is not used. The result is cached in m_lastContext as well.
   */
  private Context getIiopContext(Hashtable env,
                                 ApplicationClientArchive descriptor)
    throws NamingException
  {
    IIOPContext iiopContext =
      (IIOPContext)new IIOPInitialContextFactory().getInitialContext(env);

    try {
      ResourceFinder finder = new IIOPLazyResourceFinder(iiopContext);
      Context subContext =
          ApplicationClientContext.createContext("Application Client",
                                                 finder,
                                                 iiopContext,
                                                 descriptor.getEnvironmentEntries(),
                                                 descriptor.getResourceReferences(),
                                                 descriptor.getResourceEnvironmentReferences(),
                                                 descriptor.getDestinationReferences(),
                                                 descriptor.getEJBReferences(),
                                                 descriptor.getMailSessions(),
                                                 descriptor.getServiceReferences());
      m_lastContext = new IIOPApplicationClientContext(iiopContext,
                                                       subContext);
    }
    catch (InstantiationException oops) {
      oops.printStackTrace();
      throw new NamingException("Error reading application-client descriptor: " +
                                oops.getMessage());
    }
    return m_lastContext;

  }

  /**
   * Sets a System property to the value passed on in defaults, if
   * that property wasn't set to a non-null value previously.
   * @param propertyName the name of the property to set
   * @param defaults the map containing default value for the property
   */
  private void defaultSystemProperty(String propertyName, Map defaults) {
    // Only a null system property counts as unset; an empty string is left alone. The value is
    // stored through toString.
    if ((System.getProperty(propertyName) == null) && (defaults.get(propertyName) != null)) {
      System.setProperty(propertyName, defaults.get(propertyName).toString());
    }
  }

  private void overrideSystemProperty(String propertyName, Map defaults) {
    // Unlike defaultSystemProperty, this replaces an existing value.
    if (defaults.get(propertyName) != null) {
      System.setProperty(propertyName, defaults.get(propertyName).toString());
    }

  }
  
  public static void main(String []p_args)
  {
    // Only constructs a factory; nothing else runs.
    ApplicationClientInitialContextFactory factory = new ApplicationClientInitialContextFactory();
  }
}
