/*
 * Extends EjbCallBackIf with lifecycle control, read-only deployment settings, an enabled flag,
 * resource-adapter and activation-config accessors for JCA beans, and persistConfigChange.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;
import java.util.Map;

/**
 * Callback of the MessageDrivenBean and MessageDrivenBeanJCA MBeans: the deployed message-driven
 * bean, its configuration and its state.
 */
public interface MessageDrivenBeanCallBackIf extends EjbCallBackIf
{
  // State management
  public void start();
  public void stop();
  /**
   * The start time is a long and the state an int. No constants for the state values are declared
   * here.
   */
  public long getstartTime();
  public int getstate();

  // Attributes
  public String getName();
  public String getTransactionType();
  public String getTransactionAttribute();
  public boolean getRAEnabled();
  public String getDestination();
  public String getConnectionFactory();
  public String getMessagingType();
  public String getDestinationType();
  public String getSubscriptionName();
  public int getListenerThreads();
  public int getTransactionTimeout();
  public String getMessageSelector();
  public String getAcknowledgeMode();
  public String getSubscriptionDurability();
  public boolean getEnabled();
  /**
   * Among the plain attributes above, enabled is the only one that can be changed.
   */
  public void setEnabled(boolean enabled);

  // JCA message-driven beans
  public String getResourceAdapter();
  public void setResourceAdapter(String raName);
  /**
   * Properties are read as a List but written as a Map, so a value read here cannot be passed
   * straight back to the setter.
   */
  public List getActivationConfigProperties();
  public void setActivationConfigProperties(Map params);

  // Operations
  public void persistConfigChange();
}
