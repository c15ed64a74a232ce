package oracle.oc4j.sql.spi;

import javax.resource.spi.ConnectionRequestInfo;

/**
 * This implementation of ConnectionRequestInfo is used by the JCA
 * version of the connection pool to request connections from the
 * resource adapter.  
 */
public class ConnectionRequestInfoImpl implements ConnectionRequestInfo
{

  private String m_user;
  private String m_password;
  /**
   * The field initializer keeps the no-argument constructor transactional as well.
   */
  private boolean m_transactional = true;

  public ConnectionRequestInfoImpl (String user, String password)
  {
    m_user = user;
    m_password = password;
    m_transactional = true;
  }

  public ConnectionRequestInfoImpl (String user, String password, boolean transactional)
  {
    m_user = user;
    m_password = password;
    m_transactional = transactional;
  }


  public ConnectionRequestInfoImpl ()
  {
    m_user = null;
    m_password = null;
  }

  public String getUser () { return m_user; };
  public String getPassword () { return m_password; };
  public boolean isTransactional () { return m_transactional; }
  
  public void setTransactional (boolean transactional)
  {
    m_transactional = transactional;
  }

  /**
   * A non-transactional request equals only itself, so it never matches another request with the
   * same credentials. Use equalsIgnoreTransactional to compare user and password alone.
   */
  public boolean equals (Object o)
  {
    // Equality with this object
    if (o == this)
      return true;

    // null or another type is never equal.
    if (o == null || !(o instanceof ConnectionRequestInfoImpl))
      return false;

    ConnectionRequestInfoImpl ri = (ConnectionRequestInfoImpl) o;

    // Note: if either side is not transactional, we return false.

    return (m_transactional && ri.m_transactional) &&
      areObjectsEqual (m_user, ri.m_user) &&
      areObjectsEqual (m_password, ri.m_password);
  }

  public boolean equalsIgnoreTransactional (Object o)
  {
    // Equality with this object
    if (o == this)
      return true;

    // null or another type is never equal.
    if (o == null || !(o instanceof ConnectionRequestInfoImpl))
      return false;

    ConnectionRequestInfoImpl ri = (ConnectionRequestInfoImpl) o;

    return areObjectsEqual (m_user, ri.m_user) &&
      areObjectsEqual (m_password, ri.m_password);
  }

  /**
   * Null fields concatenate as "null": user "a" with a null password hashes like the string
   * "anull". Objects that are equal always have equal user and password, so their hashes agree.
   * Different pairs can collide, for example ("ab","c") and ("a","bc").
   */
  public int hashCode ()
  {
    // Get the string rep of both fields and concatenate them.  This
    // won't generate a hashcode that evenly distributes values but
    // it is a small table.
    
    String s = m_user + m_password;
    return s.hashCode();
  }

  /**
   * Null-safe: two nulls are equal, and a null never equals a non-null value.
   */
  private final boolean areObjectsEqual (Object o1, Object o2)
  {
    if (o1 == null)
      return o2 == null;

    return o1.equals(o2);
  }
  
}
