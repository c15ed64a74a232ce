/*
 * Keeps the caller's subject and user in the current thread's CommonThreadState. getSubject_
 * checks the "getSubject" AuthPermission, then maps the active user to a subject through the
 * bridge when one is present, and otherwise returns the propagated subject. setSubject_ checks
 * "doAs", stores the subject as propagated, maps it to a user with the bridge, and installs that
 * user as remote for SESSION or active for REQUEST.
 */
package oracle.oc4j.security;

import com.dorbevel.security.User;
import com.dorbevel.server.UserSubjectBridgeI;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.AuthPermission;
import javax.security.auth.Subject;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.common.CommonThreadState;

/**
 * Security implementation that keeps the subject and user in the current thread state.
 */
public final class SecurityAssociation extends Security
{
  private UserSubjectBridgeI userSubjectBridge;

  private final Logger       m_logger = TraceLogger.getLogger(securityAssociationClass == null ? (securityAssociationClass = classForName("oracle.oc4j.security.SecurityAssociation")) : securityAssociationClass);

  /**
   * Without a bridge, getSubject_ returns only the propagated subject and setSubject_ installs a
   * null user.
   */
  SecurityAssociation()
  {
  }

  SecurityAssociation(UserSubjectBridgeI userSubjectBridge)
  {
    this.userSubjectBridge = userSubjectBridge;
  }

  private CommonThreadState getState()
  {
    return CommonThreadState.getCurrent();
  }

  public static void setImpl(Security securityImpl)
  {
    Security.setImpl(securityImpl);
  }

  public Subject getSubject_() throws SecurityException
  {
    OC4JSecurity.checkPermission(new AuthPermission("getSubject"));

    // if we actually have a bridge, go from active principal
    if (null != userSubjectBridge)
    {
      User user = getState().getActiveUser();

      if (null != user)
      {
        Subject subject = userSubjectBridge.toSubject(user);

        // A null mapping falls through to the propagated subject instead of returning null.
        if (null != subject)
          return subject;
      }
    }

    // else use what was set previously as a subject
    Subject subject = getState().getPropagatedSubject();

    return subject;
  }

  protected void setSubject_(Subject subject, Longevity longevity) throws SecurityException
  {
    OC4JSecurity.checkPermission(new AuthPermission("doAs"));

    User user;
    CommonThreadState cts = getState();

    // Stored before the conversion, so the propagated subject remains even when mapping to a user
    // fails.
    cts.setPropagatedSubject(subject);

    try
    {
      user = null != userSubjectBridge ? userSubjectBridge.toUser(subject, cts.getContextUserManager()) : null;

      // Identity comparison works because the private constructor limits Longevity to its two
      // constants.
      if (Longevity.SESSION == longevity)
        cts.setRemoteUser(user, subject);
      else
        cts.setActiveUser(user);
    }

    catch (Exception e)
    {
      m_logger.log(Level.WARNING, e.getMessage(), e);
      // On failure the active user is cleared and the exception is logged, not rethrown, whatever
      // the longevity.
      cts.setActiveUser(null);
    }
  }

  static Class securityAssociationClass;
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
