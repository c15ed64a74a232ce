package com.dorbevel.server.ejb.administration;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

/**
 * Server-side administrator of a bean, kept with the descriptor of the bean. Beans without a
 * home, the message-driven ones, have no location.
 */
public class DefaultBeanAdministrator implements BeanAdministrator
{
  private BeanDescriptor descriptor;

  public DefaultBeanAdministrator(BeanDescriptor descriptor)
  {
    this.descriptor = descriptor;
  }

  public BeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  public String getLocation()
  {
    return null;
  }
}
