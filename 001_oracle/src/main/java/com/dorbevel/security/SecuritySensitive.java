package com.dorbevel.security;

/**
 * Resolves configured secrets against the users of the system user manager. A value of the form
 * "->name" stands for the password of the user "name"; any other value is the secret itself.
 * One instance is set process-wide with setGlobal.
 */
public class SecuritySensitive
{
  public static final String INDIRECTION_PREFIX = "->";

  private static SecuritySensitive global;

  private final UserManager systemUserManager;

  public SecuritySensitive(UserManager systemUserManager)
  {
    this.systemUserManager = systemUserManager;
  }

  /**
   * The process-wide instance, or null when none was set.
   */
  public static synchronized SecuritySensitive global()
  {
    return global;
  }

  /**
   * Makes the given manager the one that indirect secrets are resolved against; null clears it.
   */
  public static synchronized void setGlobal(UserManager userManager)
  {
    global = userManager == null ? null : new SecuritySensitive(userManager);
  }

  public UserManager getSystemUserManager()
  {
    return systemUserManager;
  }

  /**
   * Like decode(String), but a value that can not be resolved gives defaultValue.
   */
  public String decode(String value, String defaultValue)
  {
    try
    {
      return decode(value);
    } catch (SecurityException e)
    {
      return defaultValue;
    }
  }

  /**
   * Resolves a "->name" value to the password of that user. A null value or one without the prefix
   * is returned as it is.
   *
   * @throws SecurityException when the user is unknown or has no password
   */
  public String decode(String value)
    throws SecurityException
  {
    if (value == null || !value.startsWith(INDIRECTION_PREFIX))
    {
      return value;
    }

    String username = value.substring(INDIRECTION_PREFIX.length()).trim();
    User user = systemUserManager == null ? null : systemUserManager.getUser(username);

    if (user == null)
    {
      throw new SecurityException("Unknown user '" + username + "' in password indirection");
    }

    String password = user.getPassword();

    if (password == null)
    {
      throw new SecurityException("No password available for user '" + username + "'");
    }
    return password;
  }
}
