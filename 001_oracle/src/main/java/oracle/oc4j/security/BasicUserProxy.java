package oracle.oc4j.security;

import com.dorbevel.security.BasicUser;
import com.dorbevel.security.User;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands a user to application code as a plain principal: its name and groups can be read, but
 * the user itself (password, groups, permissions) is reached only by container code through
 * getShieldedUser.
 */
public class BasicUserProxy implements BasicUser, ShieldedUser
{
  private final User m_user;

  public BasicUserProxy(User user)
  {
    if (user == null)
      throw new NullPointerException("user");
    m_user = user;
  }

  public String getName()
  {
    return m_user.getName();
  }

  /**
   * A copy of the groups of the user that can not be changed.
   */
  public Set getGroups()
  {
    Set groups = m_user.getGroups();
    return groups == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(new HashSet(groups));
  }

  /**
   * The user behind this proxy; callers must be container code.
   */
  public BasicUser getShieldedUser()
  {
    OC4JSecurity.assertIsSafe();
    return m_user;
  }

  public boolean equals(Object other)
  {
    if (other instanceof BasicUserProxy)
      return m_user.equals(((BasicUserProxy) other).m_user);
    return false;
  }

  public int hashCode()
  {
    return m_user.hashCode();
  }

  public String toString()
  {
    return getName();
  }
}
