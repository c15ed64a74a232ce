/*
 * Builds administrator objects, one per bean, for a deployed EJB module, using the container and
 * deployment given at construction. Session and entity beans are paired with a home instance taken
 * from the deployment; every other bean becomes a message-driven administrator holding only its
 * descriptor.
 */
package com.dorbevel.server.ejb.administration;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-side administrator of a deployed EJB module. The beans with a home are administered
 * through that home, the remote one when the bean has a remote home and the local one otherwise.
 */
public class DefaultEJBPackageAdministrator implements EJBPackageAdministrator
{
  private EJBContainer container;
  private EJBPackageDeployment deployment;

  public DefaultEJBPackageAdministrator(EJBContainer container, EJBPackageDeployment deployment)
  {
    this.container = container;
    this.deployment = deployment;
  }

  public List getBeans() throws InstantiationException
  {
    // A new list is built on each call, in the package's bean order.
    List beans = deployment.getPackage().getBeans();
    List response = new ArrayList();
    for (int i = 0; i < beans.size(); i++)
    {
      BeanDescriptor bean = (BeanDescriptor) beans.get(i);
      if (bean instanceof ExposableBeanDescriptor)
      {
        ExposableBeanDescriptor exposable = (ExposableBeanDescriptor) bean;
        // A bean with no remote home wrapper name counts as local-only, so its local home is
        // fetched.
        boolean local = exposable.getRemoteHomeWrapperName() == null;
        AbstractEJBHome home = deployment.getHomeInstance(container, bean.getName(), local);
        // Exposable beans that are not session beans are treated as entity beans.
        if (bean instanceof SessionBeanDescriptor)
          response.add(new SessionBean(exposable, home));
        else
          response.add(new EntityBean(exposable, home));
      }
      else
      {
        // A bean that is not exposable gets no home, so getLocation returns null for it.
        response.add(new MessageDrivenBean(bean));
      }
    }
    return response;
  }

  /**
   * These nested classes add nothing but the administrator interface for each bean kind to their
   * base class.
   */
  static class SessionBean extends RemotableBeanAdministrator implements SessionBeanAdministrator
  {
    SessionBean(ExposableBeanDescriptor descriptor, AbstractEJBHome home)
    {
      super(descriptor, home);
    }
  }

  static class EntityBean extends RemotableBeanAdministrator implements EntityBeanAdministrator
  {
    EntityBean(ExposableBeanDescriptor descriptor, AbstractEJBHome home)
    {
      super(descriptor, home);
    }
  }

  static class MessageDrivenBean extends DefaultBeanAdministrator implements MessageDrivenBeanAdministrator
  {
    MessageDrivenBean(BeanDescriptor descriptor)
    {
      super(descriptor);
    }
  }
}
