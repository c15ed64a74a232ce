package com.dorbevel.server.ejb.admin;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.EntityBeanCallBackIf;

/**
 * Gives the EntityBean management bean the pool bounds and instance counts of a deployed entity
 * bean. Changed bounds apply to the running pool at once and reach the deployment descriptor
 * through persistChanges.
 */
public class EntityBeanCallbackIfImpl implements EntityBeanCallBackIf
{
  private EntityBeanDescriptor descriptor;

  public EntityBeanCallbackIfImpl(EntityBeanDescriptor descriptor)
  {
    this.descriptor = descriptor;
  }

  public int getActiveInstances()
  {
    return EJBMBeanFactory.getActiveInstances(descriptor);
  }

  public int getActiveInstancesHighWaterMark()
  {
    return EJBMBeanFactory.getActiveInstancesHighWaterMark(descriptor);
  }

  public int getBeanPoolingMinInstance() throws JMXException
  {
    return descriptor.getMinInstances();
  }

  public void setBeanPoolingMinInstance(int min) throws JMXException, InvalidArgumentValueException
  {
    EJBMBeanFactory.setMinInstances(descriptor, min);
  }

  public int getBeanPoolingMaxInstance() throws JMXException
  {
    return descriptor.getMaxInstances();
  }

  public void setBeanPoolingMaxInstance(int max) throws JMXException, InvalidArgumentValueException
  {
    EJBMBeanFactory.setMaxInstances(descriptor, max);
  }

  public String getTypeOfPersistence() throws JMXException
  {
    return descriptor.isContainerManaged() ? "Container" : "Bean";
  }

  public void persistChanges()
  {
    EJBMBeanFactory.persistChanges(descriptor);
  }
}
