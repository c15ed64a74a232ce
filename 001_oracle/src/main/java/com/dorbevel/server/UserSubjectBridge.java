package com.dorbevel.server;

import com.dorbevel.security.AbstractGroup;
import com.dorbevel.security.AbstractUser;
import com.dorbevel.security.BasicUser;
import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;

import java.security.Principal;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.BasicUserProxy;
import oracle.oc4j.security.SecurityUtil;
import oracle.oc4j.security.ShieldedUser;
import oracle.security.jazn.oc4j.JAZNUserAdaptor;
import oracle.security.jazn.oc4j.SubjectUtil;

/**
 * this class is used to map between  com.dorbevel.security.BasicUser,User,Subject
*/
public class UserSubjectBridge implements UserSubjectBridgeI
{
  /**
   * Subclasses may override newUser, newGroup, pickUserPrincipal and shield to change the mapping.
   */
  private static final UserSubjectBridge s_singleton = new UserSubjectBridge();
  private static final Logger s_logger = TraceLogger.getLogger(UserSubjectBridge.class);

  protected UserSubjectBridge()
  {
  }

  /**
   * get singleton instance
  */
  public static UserSubjectBridge getInstance()
  {
    return s_singleton;
  }

  /*
   * @see com.dorbevel.server.UserSubjectBridgeI#toBasicUser(javax.security.auth.Subject)
   * @return shielded User or a PrincipalUser built from the subject's principals
   *         this method does NOT set subject back to BasicUser,
   *         caller should use toSubject(BasicUser) instead
  */
  @Override
  public BasicUser toBasicUser(Subject subject)
  {
    // A null subject maps to null.
    if (null == subject)
    {
      return null;
    }

    Principal userPrincipal = pickUserPrincipal(subject);
    // A BasicUser principal, or none at all, is shielded and returned without building groups.
    if (null == userPrincipal || userPrincipal instanceof BasicUser)
    {
      return shield((BasicUser)userPrincipal);
    }

    //here userPrincipal is not in fact a User
    s_logger.log(Level.FINE, "unable to map principal {0} to a User", userPrincipal);

    //make new user and fill it with groups
    User user = newUser(userPrincipal);
    // The first BasicUser in the principal set wins, and any groups gathered so far are dropped.
    // The set's iteration order therefore decides the result.
    Iterator iter = subject.getPrincipals().iterator();
    Principal p;

    //every principal other than 'userPrincipal' is added as a group
    while (iter.hasNext())
    {
      p = (Principal)iter.next();
      if (p instanceof BasicUser)
      {
        return shield((BasicUser)p);
      }
      else if (userPrincipal != p)
      {
        user.addToGroup(newGroup(p));
      }
      else
      {
        //ignore user Principal here
      }
    }//end of while()

    return shield(user);
  }

  @Override
  public User toUser(BasicUser user, UserManager um)
  {
    // A ShieldedUser is unwrapped recursively. If unwrapping is unsupported or yields null, the
    // user is looked up by name instead.
    if (null!=user && !(user instanceof User))
    {
      if (user instanceof ShieldedUser)
      {
        try
        {
          BasicUser delegate = ((ShieldedUser)user).getShieldedUser();
          if (null != delegate)
            return toUser(delegate, um);
        }
        catch (UnsupportedOperationException ex) { /* ignore */ }
      }
 
      //caching of looked-up users is the caller's responsibility
      if (null != um)
      {
        // Requires a UserManager. Without one, an UnsupportedOperationException is thrown.
        return um.getUser(user.getName());
      }
      else
      {
        //here we can't help
        throw new UnsupportedOperationException("unable to resolve user - UserManager is required");
      }
    }//end of if
    else
    {
      //may be null or a real User
      return (User)user;
    }
  }

  @Override
  public User toUser(Subject subject, UserManager um)
  {
    return toUser(toBasicUser(subject), um);
  }

  /*
   * @see com.dorbevel.server.UserSubjectBridgeI#toSubject(com.dorbevel.security.BasicUser)
   * @return EXTERNALLY READONLY subject
  */
  @Override
  public Subject toSubject(BasicUser user)
  {
    if (null == user)
    {
      return null;
    }

    // For JAZN users, the new Subject carries JAZN's principals and public credentials but never
    // the private credentials.
    if (user instanceof JAZNUserAdaptor)
    {
      // user made by JAZN login module
      // we just give back JAZN's Subject
      Subject subject = ((JAZNUserAdaptor)user).getSubject();

      if (null != subject)
      {
        //here make new Subject instance with JAZN's principals and public credentials
        // but without the private credentials
        subject = new Subject(false,
            subject.getPrincipals(), subject.getPublicCredentials(), Collections.EMPTY_SET);

        return subject;
      }
      else
      {
        s_logger.log(Level.FINE, "Subject in JAZNUserAdaptor null");
      }
    }

    //UNKNOWN impl OR subject==null
    //make new subject
    BasicUser tempUser = user;
    // The proxy's shielded user becomes the principal, but groups are still read from the original
    // user.
    if (user instanceof BasicUserProxy)
    {
      tempUser = ((BasicUserProxy)user).getShieldedUser();
    }
    Subject subject = new Subject();
    subject.getPrincipals().add(shield(tempUser));
    // Any failure reading groups is logged at INFO. The subject is returned holding the user and
    // whatever groups were added before the failure.
    try
	{
		Set groups = user.getGroups();
		if(null != groups)
		{
			Iterator iter = groups.iterator();
			while(iter.hasNext())
			{
				addPrincipalToSubject(subject, (Principal)iter.next());
			}
		}
	}
	catch(Exception e){
		s_logger.log(Level.INFO, "caught exception in user.getGroups() - unable to build full Subject for user {0}", tempUser);
	}
    return subject;
  }

  /**
   * User principals are skipped. Wrapped groups are unwrapped, so a subject built by toBasicUser
   * gets back its original group principals.
   */
  private void addPrincipalToSubject(Subject subject, Principal p)
  {
    //ignore PrincipalUser instance
    if (!(p instanceof User))
    {
      if (p instanceof PrincipalGroup)
      {
        subject.getPrincipals().add(((PrincipalGroup)p).getPrincipal());
      }
      else
        subject.getPrincipals().add(p);
    }
  }

  protected User newUser(Principal delegate)
  {
    return new PrincipalUser(delegate);
  }

  protected Group newGroup(Principal delegate)
  {
    return new PrincipalGroup(delegate);
  }

  protected Principal pickUserPrincipal(Subject subject)
  {
    return SubjectUtil.getAuthenticatedUser(subject);
  }

  protected BasicUser shield(BasicUser inUser)
  {
    return SecurityUtil.shield(inUser, false);
  }

  /**
   * wrapper of non-User Principal
   */
  static class PrincipalUser extends AbstractUser
  {
    private Principal m_delegate;

    public PrincipalUser(Principal p)
    {
      // p must not be null, since its name is read here.
      super(p.getName());
      m_delegate = p;
    }

    public Principal getPrincipal()
    {
      return m_delegate;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
       return m_delegate.toString();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object another)
    {
      // Delegates to the wrapped principal, so a wrapper compares equal to whatever its principal
      // equals.
      return m_delegate.equals(another);
    }
  }

  /**
   * wrapper of group
   */
  static class PrincipalGroup extends AbstractGroup
  {
    private Principal m_delegate;

    public PrincipalGroup(Principal p)
    {
      // p must not be null, since its name is read here.
      super(p.getName());
      m_delegate = p;
    }

    public Principal getPrincipal()
    {
      return m_delegate;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
       return m_delegate.toString();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object another)
    {
      // Delegates to the wrapped principal, so a wrapper compares equal to whatever its principal
      // equals.
      return m_delegate.equals(another);
    }
  }
}
