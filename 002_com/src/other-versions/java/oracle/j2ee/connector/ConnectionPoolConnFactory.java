/*
 * Callback a pool uses to create a new managed connection for a request context, or to pick a
 * matching one from a set of idle candidates.
 */
package oracle.j2ee.connector;

import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnection;

public interface ConnectionPoolConnFactory {
    public ManagedConnection createManagedConnection(
            ConnectionPoolConnFactoryContext cfContext)
            throws ResourceException;

    public ManagedConnection matchManagedConnections(
            ConnectionPoolConnFactoryContext cfContext, Set candidates)
            throws ResourceException;
}
