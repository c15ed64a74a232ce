package oracle.oc4j.connector.cci.ext.metadata;

import javax.resource.cci.Connection;

/**
 * This interface represents the behavior residing in the Connection interface over
 * what is functionally needed by the EATS component.
 */
public interface RootInteractionGroup extends InteractionGroup
{
  /**
   * Return the default connection underlying. This is useful when 
   * the connection is needed for other reference. Note: if a RootInteractionGroup
   * contains no connection, this method shall return null unless the getName() method
   * must not return ""
   */
  public Connection getUnderlyingConnection();
}
