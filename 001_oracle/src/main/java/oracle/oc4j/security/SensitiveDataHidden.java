package oracle.oc4j.security;

import java.security.Permission;

/**
 * Wrappers that record problem details while hiding them from callers,
 * so that security sensitive information is not passed out.
 *
 * @see java.security.AccessControlException
 */
public class SensitiveDataHidden {

  /**
   * An access control exception that keeps the underlying exception
   * available only through {@link #getSecuritySensitiveCause()}.
   */
  public static class AccessControlException
    extends java.security.AccessControlException
  {

    private java.security.AccessControlException m_underlying;

    public AccessControlException(AccessControlException cause) {
      super(cause.getMessage(), cause.getPermission());
      m_underlying = cause;
    }

    public AccessControlException(
      String message,
      Permission permission,
      java.security.AccessControlException cause
    )
    {
      super(message, permission);
      m_underlying = cause;
    }

    public java.security.AccessControlException getSecuritySensitiveCause()
    {
      return m_underlying;
    }


    /**
     * Returns null so that the underlying exception's details are not
     * exposed.
     */
    public Throwable getCause() {
      return null;
    }

    public StackTraceElement[] getStackTrace()
    {
      return m_underlying.getStackTrace();
    }

  }

  /**
   * This allows us to customize the name of the permission, such that
   * we don't have to talk about the underlying one, which gets into
   * details we don't want people logging etc.
   */
  public static class FilePermission
    extends Permission
  {

    private java.io.FilePermission m_underlying;

    public FilePermission(
      String overrideName,
      java.io.FilePermission underlying
    )
    {
      super(overrideName);
      m_underlying = underlying;
    }

    public java.io.FilePermission getSecuritySensitiveFilePermission()
    {
      return m_underlying;
    }

    public int hashCode() { return m_underlying.hashCode(); }
    public boolean equals(Object another) {return m_underlying.equals(another instanceof FilePermission ? ((FilePermission) another).m_underlying : another); }
    public String getActions() {return m_underlying.getActions(); }
    public boolean implies(Permission permission) {
      return m_underlying.implies(permission);
    }

  }
}
