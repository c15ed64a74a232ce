package com.dorbevel.server.ejb.admin;

import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.MessageDrivenHome;
import com.dorbevel.server.ejb.deployment.ActivationConfig;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.MessageDrivenBeanCallBackIf;

/**
 * Gives the message-driven bean management beans the settings of a deployed message-driven bean
 * and control over its home: start, stop, state. Settings changed here apply to the descriptor
 * and take effect when the home is next started; persistConfigChange writes them to the
 * deployment descriptor.
 */
public class MessageDrivenBeanCallbackIfImpl implements MessageDrivenBeanCallBackIf
{
  private MessageDrivenBeanDescriptor descriptor;

  public MessageDrivenBeanCallbackIfImpl(MessageDrivenBeanDescriptor descriptor)
  {
    this.descriptor = descriptor;
  }

  /**
   * The home of the bean, looked up when needed since it is created after the management bean.
   */
  private MessageDrivenHome getHome()
  {
    EJBPackageDeployment deployment = descriptor.getPackage().getDeployment();
    MessageDrivenHome home = deployment == null ? null : deployment.getMessageDrivenHome(descriptor.getName());
    if (home == null)
      throw new IllegalStateException("Message-driven bean " + descriptor.getName() + " is not deployed");
    return home;
  }

  public int getActiveInstances()
  {
    return EJBMBeanFactory.getActiveInstances(descriptor);
  }

  public int getActiveInstancesHighWaterMark()
  {
    return EJBMBeanFactory.getActiveInstancesHighWaterMark(descriptor);
  }

  public void start()
  {
    try
    {
      getHome().start();
    }
    catch (InstantiationException e)
    {
      throw new JMXRuntimeException(e);
    }
  }

  public void stop()
  {
    getHome().stop();
  }

  public long getstartTime()
  {
    return getHome().getStartTime();
  }

  public int getstate()
  {
    return getHome().getState();
  }

  public String getName()
  {
    return descriptor.getName();
  }

  public String getTransactionType()
  {
    return descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN ? "Bean" : "Container";
  }

  /**
   * The transaction attribute of onMessage; null for a bean that manages its own transactions.
   */
  public String getTransactionAttribute()
  {
    if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)
      return null;
    return ContainerTransaction.getTransactionName(
      descriptor.getTransactionType(getHome().getOnMessageMethodState().getBeanMethod(), false, false));
  }

  public boolean getRAEnabled()
  {
    return descriptor.getResourceAdapter() != null;
  }

  public String getDestination()
  {
    return descriptor.getDestinationLocation();
  }

  public String getConnectionFactory()
  {
    return descriptor.getConnectionFactoryLocation();
  }

  public String getMessagingType()
  {
    return descriptor.getMessagingType();
  }

  public String getDestinationType()
  {
    return descriptor.getDestinationType();
  }

  public String getSubscriptionName()
  {
    return descriptor.getSubscriptionName();
  }

  public int getListenerThreads()
  {
    return descriptor.getListenerThreads();
  }

  public int getTransactionTimeout()
  {
    return descriptor.getTransactionTimeout();
  }

  public String getMessageSelector()
  {
    return descriptor.getMessageSelector();
  }

  public String getAcknowledgeMode()
  {
    return descriptor.getAcknowledgeMode() == MessageDrivenBeanDescriptor.DUPS_OK_ACKNOWLEDGE
      ? "Dups-ok-acknowledge" : "Auto-acknowledge";
  }

  public String getSubscriptionDurability()
  {
    return descriptor.isDurable() ? "Durable" : "NonDurable";
  }

  public boolean getEnabled()
  {
    return descriptor.isEnabled();
  }

  public void setEnabled(boolean enabled)
  {
    descriptor.setEnabled(enabled);
  }

  public String getResourceAdapter()
  {
    return descriptor.getResourceAdapter();
  }

  public void setResourceAdapter(String raName)
  {
    descriptor.setResourceAdapter(raName);
  }

  /**
   * The properties given to the resource adapter, each as "name=value".
   */
  public List getActivationConfigProperties()
  {
    List result = new ArrayList();
    for (Iterator i = descriptor.getOracleActivationConfigs().iterator(); i.hasNext();)
    {
      ActivationConfig config = (ActivationConfig) i.next();
      result.add(config.getName() + "=" + config.getStringValue());
    }
    return result;
  }

  /**
   * Sets the given properties (name to value) for the resource adapter: a property already
   * present takes the new value, another is added as a config-property.
   */
  public void setActivationConfigProperties(Map params)
  {
    for (Iterator i = params.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry) i.next();
      String name = String.valueOf(entry.getKey());
      String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
      ActivationConfig config = new ActivationConfig(name, null, value, "config-property");
      ActivationConfig existing = descriptor.findOracleActivationConfig(config);
      if (existing != null)
        existing.setStringValue(value);
      else
        descriptor.addOracleActivationConfig(config);
    }
  }

  public void persistConfigChange()
  {
    EJBMBeanFactory.persistChanges(descriptor);
  }
}
