package com.dorbevel.server.ejb.admin;

import com.dorbevel.server.ejb.BeanPool;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.io.IOException;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.EjbBase;
import oracle.oc4j.admin.management.mbeans.EntityBean;
import oracle.oc4j.admin.management.mbeans.MessageDrivenBean;
import oracle.oc4j.admin.management.mbeans.MessageDrivenBeanJCA;
import oracle.oc4j.admin.management.mbeans.StatefulSessionBean;
import oracle.oc4j.admin.management.mbeans.StatelessSessionBean;

/**
 * Builds the management bean of a deployed enterprise bean, of the kind that matches the bean:
 * entity, stateful or stateless session, or message-driven (the JCA form when the bean is
 * delivered to by a resource adapter). Its name is made from the application, module and bean
 * names, so the same call also gives the name to unregister.
 */
public class EJBMBeanFactory
{
  private EJBMBeanFactory()
  {
  }

  /**
   * The management bean of the descriptor's bean, or null for a kind of bean that has none.
   */
  public static EjbBase createMBean(String appName, String moduleName, BeanDescriptor descriptor)
  {
    String name = descriptor.getName();

    if (descriptor.isEntity())
      return new EntityBean(new EntityBeanCallbackIfImpl((EntityBeanDescriptor) descriptor),
                            appName, moduleName, name);

    if (descriptor.isSession())
    {
      SessionBeanCallbackIfImpl callback = new SessionBeanCallbackIfImpl((SessionBeanDescriptor) descriptor);
      if (descriptor.isStateful())
        return new StatefulSessionBean(callback, appName, moduleName, name);
      return new StatelessSessionBean(callback, appName, moduleName, name);
    }

    if (descriptor.isMessageDriven())
    {
      MessageDrivenBeanDescriptor mdb = (MessageDrivenBeanDescriptor) descriptor;
      MessageDrivenBeanCallbackIfImpl callback = new MessageDrivenBeanCallbackIfImpl(mdb);
      if (mdb.getResourceAdapter() != null)
        return new MessageDrivenBeanJCA(callback, appName, moduleName, name);
      return new MessageDrivenBean(callback, appName, moduleName, name);
    }

    return null;
  }

  static int getActiveInstances(BeanDescriptor descriptor)
  {
    BeanPool pool = descriptor.getBeanPool();
    return pool == null ? 0 : pool.getActiveCount();
  }

  static int getActiveInstancesHighWaterMark(BeanDescriptor descriptor)
  {
    BeanPool pool = descriptor.getBeanPool();
    return pool == null ? 0 : pool.getActiveCountHighWaterMark();
  }

  /**
   * Sets the descriptor's minimum, and the running pool's.
   */
  static void setMinInstances(BeanDescriptor descriptor, int min)
  {
    BeanPool pool = descriptor.getBeanPool();
    if (pool != null)
      pool.setMinInstance(min);
    descriptor.setMinInstances(min);
  }

  /**
   * Sets the descriptor's maximum, and the running pool's.
   */
  static void setMaxInstances(BeanDescriptor descriptor, int max)
  {
    BeanPool pool = descriptor.getBeanPool();
    if (pool != null)
      pool.setMaxInstance(max);
    descriptor.setMaxInstances(max);
  }

  /**
   * Writes the deployment descriptor of the bean's module with the settings changed.
   */
  static void persistChanges(BeanDescriptor descriptor)
  {
    try
    {
      descriptor.getPackage().writeOrionDescriptor();
    }
    catch (IOException e)
    {
      throw new JMXRuntimeException(e);
    }
    catch (InstantiationException e)
    {
      throw new JMXRuntimeException(e);
    }
  }
}
