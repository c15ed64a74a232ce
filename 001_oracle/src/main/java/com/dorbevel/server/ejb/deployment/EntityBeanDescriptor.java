package com.dorbevel.server.ejb.deployment;

public abstract class EntityBeanDescriptor extends ExposableBeanDescriptor
{
  public EntityBeanDescriptor(EJBPackage ejbPackage)
  {
    super(ejbPackage);
  }
}
