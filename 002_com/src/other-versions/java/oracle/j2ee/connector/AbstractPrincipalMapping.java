/*
 * Base for principal mappings: it stores the managed connection factory and the
 * authentication-mechanism map, derives two support flags from that map's keys, and leaves init
 * and mapping to subclasses.
 */
package oracle.j2ee.connector;

import java.security.Principal;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

abstract public class AbstractPrincipalMapping implements PrincipalMapping
{
  ManagedConnectionFactory m_mcf;

  Map m_authMech;

  boolean m_isBasicPasswordSupported;

  boolean m_isKerbv5Supported;

  public abstract void init(Properties prop);

  public void setManagedConnectionFactory(ManagedConnectionFactory mcf)
  {
    m_mcf = mcf;
  }

  /**
   * Both flags are reset first, so passing null clears them; otherwise each is true only when the
   * map has exactly that key.
   */
  public void setAuthenticationMechanisms(Map authMechanisms)
  {
    m_authMech = authMechanisms;
    m_isBasicPasswordSupported = false;
    m_isKerbv5Supported = false;
    if (m_authMech != null)
    {
      m_isBasicPasswordSupported = m_authMech.containsKey("BasicPassword");
      m_isKerbv5Supported = m_authMech.containsKey("Kerbv5");
    }
  }

  public abstract Subject mapping(Subject subject);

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

  /**
   * Returns null for a null subject or one with no principals; otherwise it returns the first
   * principal the Set's iterator yields, in an order the Set decides.
   */
  public Principal getPrincipal(Subject subject)
  {
    if (subject == null)
    {
      return null;
    }
    else
    {
      Set principals = subject.getPrincipals();
      if (principals != null && !principals.isEmpty())
      {
        // use the first principal of the subject
        Iterator iter = principals.iterator();
        if (iter.hasNext())
        {
          return (Principal) iter.next();
        }
      }
    }
    return null;
  }
}
