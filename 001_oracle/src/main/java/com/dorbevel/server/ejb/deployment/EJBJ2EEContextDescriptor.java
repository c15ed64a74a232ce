package com.dorbevel.server.ejb.deployment;

import java.util.List;

import oracle.oc4j.configuration.J2EEContextDescriptor;

/**
 * The naming environment of a bean, as J2EEContext builds the bean's java:comp/env from it: the
 * env-entry and reference declarations of its descriptor.
 */
public class EJBJ2EEContextDescriptor implements J2EEContextDescriptor
{
  private BeanDescriptor descriptor;

  public EJBJ2EEContextDescriptor(BeanDescriptor descriptor)
  {
    this.descriptor = descriptor;
  }

  public List getEnvironmentEntries()
  {
    return descriptor.getEnvironmentEntries();
  }

  public List getResourceReferences()
  {
    return descriptor.getResourceReferences();
  }

  public List getResourceEnvironmentReferences()
  {
    return descriptor.getResourceEnvironmentReferences();
  }

  public List getDestinationReferences()
  {
    return descriptor.getDestinationReferences();
  }

  public List getEJBReferences()
  {
    return descriptor.getEJBReferences();
  }

  public List getServiceReferences()
  {
    return descriptor.getServiceReferences();
  }

  public List getPersistenceUnitReferences()
  {
    return descriptor.getPersistenceUnitReferences();
  }

  public List getPersistenceContextReferences()
  {
    return descriptor.getPersistenceContextReferences();
  }
}
