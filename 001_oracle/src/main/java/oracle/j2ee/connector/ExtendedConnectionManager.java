package oracle.j2ee.connector;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Connection manager operations beyond the standard JCA ConnectionManager contract.
 */
public interface ExtendedConnectionManager {

  public void checkAssociation( java.lang.Object connection, ManagedConnection target, ManagedConnectionFactory mcf, ConnectionRequestInfo info) throws ResourceException;


  /**
   * Sets whether connections that belong to unshareable pools may be reassociated.
   * @param mode : true to allow reassociation, false to disallow it.
   */
  public void setAllowReassociationForUnshareableConnections(boolean mode);

}
