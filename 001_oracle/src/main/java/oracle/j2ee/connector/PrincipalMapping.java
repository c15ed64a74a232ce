/*
 * Contract for turning a caller's Subject into one that carries resource credentials, after being
 * configured with properties, a connection factory and authentication mechanisms.
 */
package oracle.j2ee.connector;

import java.util.Map;
import java.util.Properties;

import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

public abstract interface PrincipalMapping
{
  public abstract void init(Properties properties);

  public abstract void setManagedConnectionFactory(ManagedConnectionFactory managedConnectionFactory);

  public abstract void setAuthenticationMechanisms(Map authenticationMechanisms);

  public abstract Subject mapping(Subject subject);
}
