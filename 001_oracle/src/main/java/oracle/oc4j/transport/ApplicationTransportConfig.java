package oracle.oc4j.transport;

/**
 * The transport settings of an application, by which a TransportManager
 * decides whether it serves the application.
 */
public interface ApplicationTransportConfig
{
  /**
   * @return true if the EJBs of the application are also served over IIOP
   */
  public boolean isIiopEnabled();
}
