package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

/**
 * Something a transport exports for a bean, a home or an EJB object: it names the bean it
 * belongs to.
 */
public interface EJBObjectKey
{
  public BeanDescriptor getBeanDescriptor();
}
