package oracle.oc4j.sql.spi;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * This simple connection manager implementation can be used by providers
 * to support their managed data source implementation.
 *
 */
public class ConnectionManagerImpl implements ConnectionManager, Serializable {

  /**
   *  Called by a resource adapter's connection factory to get a connection.
   */
  public Object allocateConnection(
      ManagedConnectionFactory managedConnectionFactory,
      ConnectionRequestInfo connectionRequestInfo) throws ResourceException {

    // No pooling or matching here: every call creates a fresh managed connection, passing no
    // Subject, and returns a new handle from it.
    ManagedConnection mc = managedConnectionFactory.createManagedConnection(
        null,
        connectionRequestInfo);

    return mc.getConnection(null, connectionRequestInfo);

  }

}
