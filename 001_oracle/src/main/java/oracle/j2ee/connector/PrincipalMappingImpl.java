/*
 * Maps a caller's principal to a resource user and password loaded from an XML configuration named
 * in the init properties. init loads the entries. mapping looks up the entry for the caller's
 * principal and, when one is found, adds a PasswordCredential bound to the managed connection
 * factory to the caller's own Subject.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.connector.deployment.PrincipalHolder;
import com.dorbevel.server.connector.deployment.PrincipalMappingEntries;

import java.security.Principal;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

import oracle.j2ee.connector.logging.JCATraceLogger;

public class PrincipalMappingImpl extends AbstractPrincipalMapping
{
  private static Logger m_logger = JCATraceLogger.getLogger(PrincipalMappingImpl.class$com$dorbevel$server$connector$ApplicationConnectionManager == null ? (PrincipalMappingImpl.class$com$dorbevel$server$connector$ApplicationConnectionManager = class$("com.dorbevel.server.connector.ApplicationConnectionManager")) : PrincipalMappingImpl.class$com$dorbevel$server$connector$ApplicationConnectionManager);

  PrincipalMappingEntries m_mapping;
  static Class class$com$dorbevel$server$connector$ApplicationConnectionManager;

  public void init(Properties prop)
  {
    if (prop != null)
    {
      // The "xmlconfig" property names the mapping configuration; with null properties nothing is
      // loaded and the mapping stays null.
      String config = prop.getProperty("xmlconfig");
      try {
        this.m_mapping = new PrincipalMappingEntries(config);
      }
      catch (InstantiationException e)
      {
        // the mapping stays unset when the configuration cannot be loaded
        m_logger.log(Level.WARNING, "PrincipalMappingImpl:init() could not load the principal mapping entries from " + config, e);
      }
    }
  }

  public Subject mapping(Subject initiatingSubject)
  {
    String user = null;
    String resUser = null;
    String resPassword = null;
    PrincipalHolder entry = null;
    if (m_logger.isLoggable(Level.FINEST)) {
      m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("PrincipalMappingImpl:mapping() begin.").append(" initiatingSubject = ").append(initiatingSubject).toString());
    }

    // Only basic password authentication is handled, so no Subject is produced for any other
    // mechanism.
    if (!isBasicPasswordSupported()) {
      return null;
    }

    Principal principal = getPrincipal(initiatingSubject);

    if (principal != null)
    {
      // With no principal the user stays null and is still used for the lookup.
      user = principal.getName();
    }

    if (this.m_mapping != null)
      entry = this.m_mapping.getResourceEntry(user, principal);
    // A missing entry, or a mapping that never loaded, gives a null result.
    if (entry == null)
    {
      return null;
    }
    resUser = entry.getUser();
    resPassword = entry.getPassword();
    char[] resPasswordArray = null;
    if (resPassword != null)
      resPasswordArray = resPassword.toCharArray();
    else {
      // A null configured password becomes an empty char array, since the credential needs a
      // non-null array.
      resPasswordArray = new char[0];
    }
    PasswordCredential cred = new PasswordCredential(resUser, resPasswordArray);
    cred.setManagedConnectionFactory(getManagedConnectionFactory());
    // The credential is added to the caller's Subject itself, so the returned Subject is the same
    // object that was passed in.
    initiatingSubject.getPrivateCredentials().add(cred);

    return initiatingSubject;
  }

  /**
   * Loads a class by name for the logger's Class cache and turns ClassNotFoundException into
   * NoClassDefFoundError with the original as cause.
   */
  static Class class$(String className)
  {
    Class loadedClass;
    try
    {
      loadedClass = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
    return loadedClass;
  }
}
