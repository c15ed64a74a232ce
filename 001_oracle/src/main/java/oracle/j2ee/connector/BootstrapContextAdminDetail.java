/*
 * Exposes read and write access to the application and connector names kept alongside a bootstrap
 * context.
 */
package oracle.j2ee.connector;

public abstract interface BootstrapContextAdminDetail
{
  public abstract String getApplicationName();

  public abstract void setApplicationName(String applicationName);

  public abstract String getConnectorName();

  public abstract void setConnectorName(String connectorName);
}
