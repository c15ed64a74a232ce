package oracle.oc4j.sql.spi;

/**
 * Utility class for doing various JCA operations.
 */

public class SPIUtils
{
  public SPIUtils ()
  {
  }

  /**
   * Static shortcut to the handle's oc4j_getManagedConnection. The handle must be non-null.
   */
  public static ManagedConnectionImpl getManagedConnection
    (ConnectionHandle connectionHandle)
  {
    return connectionHandle.oc4j_getManagedConnection();
  }
}
