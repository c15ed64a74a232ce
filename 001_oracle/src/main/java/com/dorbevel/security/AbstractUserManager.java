package com.dorbevel.security;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A base for user managers that only know how to find users by name. Every other lookup falls
 * through to the parent manager, if there is one; listing, storing and creating groups are not
 * supported.
 */
public abstract class AbstractUserManager
  implements UserManager
{
  protected UserManager parent;
  protected User        anonymousUser;

  public void init(Properties properties)
    throws InstantiationException
  {
  }

  public void setParent(UserManager parent)
  {
    this.parent = parent;
  }

  public UserManager getParent()
  {
    return parent;
  }

  public User getUser(String name)
  {
    return parent == null ? null : parent.getUser(name);
  }

  public User getUser(String issuerDN, BigInteger serialNumber)
  {
    return parent == null ? null : parent.getUser(issuerDN, serialNumber);
  }

  public User getUser(X509Certificate certificate)
  {
    return getUser(certificate.getIssuerDN().getName(), certificate.getSerialNumber());
  }

  public Group getGroup(String name)
  {
    return parent == null ? null : parent.getGroup(name);
  }

  public Group createGroup(String name)
    throws InstantiationException
  {
    throw new InstantiationException(getClass().getName() + " can not create groups");
  }

  public boolean remove(User user)
  {
    return false;
  }

  public boolean remove(Group group)
  {
    return false;
  }

  /**
   * The parent's anonymous user, or else a "guest" user without a password, so it can not log in.
   */
  public synchronized User getAnonymousUser()
  {
    if (anonymousUser == null)
    {
      if (parent != null)
      {
        anonymousUser = parent.getAnonymousUser();
      } else
      {
        anonymousUser = new MemoryUser("guest", null);
      }
    }
    return anonymousUser;
  }

  public User getAdminUser()
  {
    return parent == null ? null : parent.getAdminUser();
  }

  public List getUsers(int start, int end)
  {
    return Collections.EMPTY_LIST;
  }

  public List getGroups(int start, int end)
  {
    return Collections.EMPTY_LIST;
  }

  public int getUserCount()
  {
    return 0;
  }

  public int getGroupCount()
  {
    return 0;
  }

  public void store()
    throws IOException
  {
  }

  public boolean isUpdated()
  {
    return false;
  }

  public void update()
  {
  }
}
