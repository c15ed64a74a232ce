package com.dorbevel.security;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;

/**
 * A source of users and groups. A manager may have a parent that is consulted for names it does
 * not know itself.
 */
public interface UserManager
{
  /**
   * Called once after construction with the configured properties.
   */
  public void init(Properties properties)
    throws InstantiationException;

  public void setParent(UserManager parent);

  public UserManager getParent();

  /**
   * The user with that name, or null.
   */
  public User getUser(String name);

  /**
   * The user bound to the certificate with that issuer DN and serial number, or null.
   */
  public User getUser(String issuerDN, BigInteger serialNumber);

  public User getUser(X509Certificate certificate);

  public Group getGroup(String name);

  public User createUser(String name, String password)
    throws InstantiationException, UserAlreadyExistsException;

  public Group createGroup(String name)
    throws InstantiationException;

  public boolean remove(User user);

  public boolean remove(Group group);

  /**
   * The user that unauthenticated callers run as.
   */
  public User getAnonymousUser();

  /**
   * A user holding the administration permission, or null.
   */
  public User getAdminUser();

  public List getUsers(int start, int end);

  public List getGroups(int start, int end);

  public int getUserCount();

  public int getGroupCount();

  /**
   * Writes changed users and groups back to where they were read from.
   */
  public void store()
    throws IOException;

  /**
   * True when the stored users and groups changed since they were read.
   */
  public boolean isUpdated();

  /**
   * Reads the stored users and groups again.
   */
  public void update()
    throws InstantiationException;
}
