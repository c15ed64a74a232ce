package oracle.oc4j.security;

import com.dorbevel.security.BasicUser;
import com.dorbevel.security.IndirectUserManager;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.UserManagerConfig;
import com.dorbevel.util.SecurityProperties;

import java.lang.ref.WeakReference;
import java.security.Principal;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.security.auth.Subject;

import oracle.security.jazn.oc4j.JAZNUserManager;

/**
 * A collection of helpers used throughout the security code. <p>
 * This class initializes SecurityUtilWithReflection.
 */
public class SecurityUtil 
{
  static final int                RADMON_ALPHA_NUM_PASSWORD_LEN = 16;
  
  private static final Map        s_shieldedUserWeakCache       = Collections.synchronizedMap(new WeakHashMap());

  private static final SecureRandom s_random                    = new SecureRandom();
  
  /**
   * SecurityUtilWithReflection is initialized with this class's loader before any helper here
   * runs.
   */
  static
  {
    SecurityUtilWithReflection.init((SecurityUtil.securityUtilClass == null ? (securityUtilClass = classForName("oracle.oc4j.security.SecurityUtil")) : SecurityUtil.securityUtilClass)
        .getClassLoader());
  }

  /**
   * Copies principals only, not credentials. A null source returns toSubject unchanged, even if it
   * is null.
   */
  public static Subject copyTo(Subject toSubject, Subject fromSubject)
  {
    if (null == fromSubject)
      return toSubject;

    if (null == toSubject)
      toSubject = new Subject();

    Iterator iter = fromSubject.getPrincipals().iterator();

    while (iter.hasNext())
      toSubject.getPrincipals().add((Principal)iter.next());

    return toSubject;
  }

  /**
   * Falls back to the given manager when the config cannot instantiate its real manager.
   */
  private static UserManager ultimate(UserManager userManager)
  {
    UserManager u = userManager;

    if (userManager instanceof UserManagerConfig)
    {
      try
      {
        u = ((UserManagerConfig)userManager).ultimate();
      }
      catch (InstantiationException e)
      {
      }
    }

    return u;
  }

  public static boolean isJAZN(UserManager userManager)
  {
    return ultimate(userManager) instanceof JAZNUserManager;
  }

  public static JAZNUserManager toJAZN(UserManager userManager)
  {
    return (JAZNUserManager)ultimate(userManager);
  }

  /**
   * Follows the whole chain of indirect managers; true when the innermost one is null.
   */
  public static boolean isNull(UserManager userManager)
  {
    while (userManager instanceof IndirectUserManager)
      userManager = ((IndirectUserManager)userManager).getUnderlying();

    return null == userManager;
  }

  /**
   * A null user counts as anonymous, and so does any user equal to the system manager's anonymous
   * user.
   */
  public static boolean isUserAnonymous(User user)
  {
    if (null == user)
      return true;

    SecuritySensitive sec;
    User anonUser;

    if (null != (sec = SecuritySensitive.global()) && null != sec.getSystemUserManager())
      if (null != (anonUser = sec.getSystemUserManager().getAnonymousUser()) && anonUser.equals(user))
        return true;

    return false;
  }

  /**
   * Fills all 16 positions with random characters from 0-9 and a-z (no NUL terminator, which a
   * stored password could not hold).
   */
  public static char[] createRandomAlphaNumPassword()
  {
    int i = RADMON_ALPHA_NUM_PASSWORD_LEN;
    char[] buff = new char[i];

    while (i > 0)
    {
      int r = s_random.nextInt(36);

      if (r < 10)
      {
        buff[--i] = (char)('0' + r);
        continue;
      }

      r = r - 10;
      buff[--i] = (char)('a' + r);
    }

    return buff;
  }

  /**
   * Shield a user object, reusing a cached shielded copy when there is one.
   */
  public static BasicUser shield(BasicUser inUser)
  {
    return shield(inUser, true);
  }
  
  /**
   * Shield a user object and optionally cache the result to avoid having to do the same shielding work many times.
   */
  public static BasicUser shield(BasicUser inUser, boolean useCache)
  {
    // The cache holds its keys weakly, so an entry can disappear once the original user is
    // otherwise unreachable.
    WeakReference cachedRef = useCache ? (WeakReference)s_shieldedUserWeakCache.get(inUser) : null;
    BasicUser outUser = null != cachedRef ? (BasicUser)cachedRef.get() : null;

    if (null == outUser)
    {
      outUser = (BasicUser)shield((Principal)inUser);

      // Nothing is cached when shielding returns null or the same object, which is the case when
      // shielding is off or the user is already shielded.
      if (null == outUser || outUser == inUser)
        return outUser;

      if (useCache)
        s_shieldedUserWeakCache.put(inUser, new WeakReference(outUser));
    }

    return outUser;
  }
  
  /**
   * Shield a principal.  If shielding is enabled and it's a user that isn't shielded yet, wrap it in a
   * BasicUserProxy.  Otherwise it is returned as is.
   */
  public static Principal shield(Principal p)
  {
    // The cast to User is reached only for Users, because isShieldedAlready reports every non-User
    // as already shielded.
    if (SecurityProperties.getOracleOc4jSecurityShieldUsersEnabled())
      return !isShieldedAlready(p) ? new BasicUserProxy((User)p) : p;
    
    return p;
  }
  
  private static boolean isShieldedAlready(Principal p)
  {
    // if it's passed in a specific shielded type of principal/user, make sure we don't re-shield
    if (SecurityProperties.getOracleOc4jSecurityShieldUsersEnabled())
      return !(p instanceof User) || p instanceof ShieldedUser;
    
    // With shielding disabled, everything counts as shielded, so nothing gets wrapped.
    return true;
  }

  static Class securityUtilClass;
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
