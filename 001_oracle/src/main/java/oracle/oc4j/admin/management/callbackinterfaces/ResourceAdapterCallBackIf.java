/*
 * Declares read access to a resource adapter's descriptor data, such as vendor, versions, classes,
 * transaction and authentication support. It also covers runtime configuration properties, shared
 * connection pools, component state and start time.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resource Adapter call back interface
 */

public interface ResourceAdapterCallBackIf
{
  public String getDisplayName();

  public String getVendor();

  public String getVersion();

  public String getSpecificationVersion();

  public boolean isLicenseRequired();

  public String getEISType();

  public List getConfigurationProperties();

  /**
   * Runtime properties are read and written by name as Strings.
   */
  public String getRuntimeConfigurationProperty(String name);

  public void setRuntimeConfigurationProperty(String name, String value);

  public String getResourceAdapterClass();

  public Set getMessageListenerTypes();

  /**
   * The activation spec class and the required configuration properties are looked up by a message
   * listener type, such as one from getMessageListenerTypes.
   */
  public String getActivationSpecClass(String type);

  public List getRequiredConfigProperties(String type);

  public List getManagedConnectionFactoryClasses();

  public List getAdminObjectClasses();

  public String getDescription();

  public String getTxnSupport();

  public List getAuthMechanisms();

  public boolean getReauthSupport();

  /**
   * Pools are added by name with a Map of properties. Only these two methods declare Exception.
   */
  public void addSharedConnectionPool(String poolName, Map properties) throws Exception;

  public void removeSharedConnectionPool(String poolName) throws Exception;

  public int getComponentState();

  public long getStartTime();

  public void persistUpdates();

  public void persistConfigChange();

}
