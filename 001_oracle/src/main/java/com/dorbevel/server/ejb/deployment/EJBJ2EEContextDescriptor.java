package com.dorbevel.server.ejb.deployment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.ejb.EJBDependencyManager;

import oracle.oc4j.configuration.J2EEContextDescriptor;

/**
 * The naming environment of a bean, as J2EEContext builds the bean's java:comp/env from it: the
 * env-entry and reference declarations of its descriptor, those the bean descriptor holds itself
 * followed by those of its config delegate (descriptor factories and annotations).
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
    return join(descriptor.getEnvironmentEntries(), descriptor.getConfigDelegate().getEnvironmentEntries());
  }

  public List getResourceReferences()
  {
    return join(descriptor.getResourceReferences(), descriptor.getConfigDelegate().getResourceReferences());
  }

  /**
   * The references to objects the container provides itself (EJBContext, TimerService,
   * UserTransaction) are left out: they are injected from java:comp (EJBDependencyManager).
   */
  public List getResourceEnvironmentReferences()
  {
    List references = join(descriptor.getResourceEnvironmentReferences(), descriptor.getConfigDelegate().getResourceEnvironmentReferences());
    List result = new ArrayList();
    for (Iterator i = references.iterator(); i.hasNext();)
    {
      ResourceEnvironmentReference reference = (ResourceEnvironmentReference) i.next();
      if (reference.getType() == null || EJBDependencyManager.getContainerLocation(reference.getType()) == null)
        result.add(reference);
    }
    return result;
  }

  public List getDestinationReferences()
  {
    return join(descriptor.getDestinationReferences(), descriptor.getConfigDelegate().getDestinationReferences());
  }

  public List getEJBReferences()
  {
    return join(descriptor.getEJBReferences(), descriptor.getConfigDelegate().getEJBReferences());
  }

  public List getServiceReferences()
  {
    return join(descriptor.getServiceReferences(), descriptor.getConfigDelegate().getServiceReferences());
  }

  public List getPersistenceUnitReferences()
  {
    return join(descriptor.getPersistenceUnitReferences(), descriptor.getConfigDelegate().getPersistenceUnitReferences());
  }

  public List getPersistenceContextReferences()
  {
    return join(descriptor.getPersistenceContextReferences(), descriptor.getConfigDelegate().getPersistenceContextReferences());
  }

  private static List join(List own, List delegated)
  {
    if (delegated.isEmpty())
      return own;
    if (own.isEmpty())
      return delegated;
    List result = new ArrayList(own);
    result.addAll(delegated);
    return result;
  }
}
