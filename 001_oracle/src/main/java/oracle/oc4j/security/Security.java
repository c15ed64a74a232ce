/*
 * Static entry point for reading and setting the JAAS Subject of the current caller, delegating to
 * one implementation installed through setImpl. Longevity tells the implementation whether a set
 * subject lasts for the request or the session.
 */
package oracle.oc4j.security;

import javax.security.auth.Subject;

public abstract class Security 
{
  public static class Longevity
  {
    /**
     * Set active subject just for current request.  This is the default.
     */
    public static final Longevity REQUEST = new Longevity(1, "REQUEST");

    /**
     * Set active subject for the session
     */
    public static final Longevity SESSION = new Longevity(2, "SESSION");

    private final int m_longevity;
    private final String m_name;

    private Longevity(int longevity, String name)
    {
      m_longevity = longevity;
      m_name = name;
    }

    public int getValue()
    {
      return m_longevity;
    }

    public String toString()
    {
      return m_name;
    }

    /**
     * Equality and hash both use the numeric value, so the two constants stay distinct and equal
     * only to themselves.
     */
    public int hashCode()
    {
      return getValue();
    }

    public boolean equals(Object another)
    {
      if (!(another instanceof Longevity))
        return false;

      return getValue() == ((Longevity) another).getValue();
    }
  }

  private static Security s_instance;

  /**
   * Fails with SecurityException until setImpl has installed an implementation, since
   * internalError always throws.
   */
  protected static Security getImpl() throws SecurityException
  {
    if (null == s_instance)
      internalError();

    return s_instance;
  }

  protected static void setImpl(Security impl) throws SecurityException
  {
    s_instance = impl;
  }

  static void internalError() throws SecurityException
  {
    throw new SecurityException("security sub-system not available");
  }

  protected abstract Subject getSubject_() throws SecurityException;
  protected abstract void setSubject_(Subject subject, Longevity longevity) throws SecurityException;

  public static Subject getSubject() throws SecurityException
  {
    return getImpl().getSubject_();
  }

  public static void setSubject(Subject subject) throws SecurityException
  {
    // Defaults to request longevity.
    setSubject(subject, Longevity.REQUEST);
  }

  public static void setSubject(Subject subject, Longevity longevity) throws SecurityException
  {
    getImpl().setSubject_(subject, longevity);
  }
}
