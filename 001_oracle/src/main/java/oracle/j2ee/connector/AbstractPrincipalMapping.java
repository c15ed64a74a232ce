/*
 * Base class for principal mappings that keeps the managed connection factory and the supported
 * authentication mechanisms, leaves init and mapping to subclasses, and offers getPrincipal to
 * pull a principal from a Subject.
 */
package oracle.j2ee.connector;

import java.security.Principal;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

abstract public class AbstractPrincipalMapping
  implements PrincipalMapping
{
  protected ManagedConnectionFactory m_mcf;
  protected Map m_authMech;
  protected boolean m_isBasicPasswordSupported;
  protected boolean m_isKerbv5Supported;

  abstract public void init(Properties properties);

  public void setManagedConnectionFactory(ManagedConnectionFactory mcf)
  {
    m_mcf = mcf;
  }

  public void setAuthenticationMechanisms(Map authMechanisms)
  {
    m_authMech = authMechanisms;
    // Both flags are reset first, so a null map leaves neither mechanism supported; otherwise only
    // key presence counts, e.g. a map with just a Kerbv5 key gives basic false and Kerbv5 true.
    m_isBasicPasswordSupported = false;
    m_isKerbv5Supported = false;

    if (m_authMech != null)
    {
      m_isBasicPasswordSupported = m_authMech.containsKey("BasicPassword");


      m_isKerbv5Supported = m_authMech.containsKey("Kerbv5");
    }
  }

  abstract public Subject mapping(Subject subject);

  public ManagedConnectionFactory getManagedConnectionFactory()
  {
    return m_mcf;
  }

  public Map getAuthenticationMechanisms()
  {
    return m_authMech;
  }

  public boolean isBasicPasswordSupported()
  {
    return m_isBasicPasswordSupported;
  }

  public boolean isKerbv5Supported()
  {
    return m_isKerbv5Supported;
  }

  public Principal getPrincipal(Subject subject)
  {
    if (subject == null)
    {
      return null;
    }
    // Returns the first principal the set's iterator yields, so with several principals the choice
    // follows the set's iteration order; a null subject or an empty set gives null.
    Set principals = subject.getPrincipals();
    if (principals != null)
    {
      Iterator iter = principals.iterator();
      if (iter.hasNext())
        return (Principal)iter.next();

    }

    return null;
  }
}
