/*
 * Factory callbacks a pool uses to create, match, screen and destroy ManagedConnection objects;
 * creation and matching get the ConnectionPoolConnFactoryContext holding subject and request info,
 * and any step may throw ResourceException.
 */
package oracle.j2ee.connector;

import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnection;

public abstract interface ConnectionPoolConnFactory
{
  public abstract ManagedConnection createManagedConnection(ConnectionPoolConnFactoryContext context)
    throws ResourceException;

  public abstract ManagedConnection matchManagedConnections(ConnectionPoolConnFactoryContext context, Set connections)
    throws ResourceException;

  public abstract Set getInvalidConnections(Set connections)
    throws ResourceException;

  public abstract void destroyManagedConnection(ManagedConnection connection)
    throws ResourceException;
}
