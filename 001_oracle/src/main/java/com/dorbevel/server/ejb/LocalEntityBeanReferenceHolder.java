/*
 * Local variant of EntityBeanReferenceHolder that adds only a fixed serialization version ID.
 */
package com.dorbevel.server.ejb;

public class LocalEntityBeanReferenceHolder extends EntityBeanReferenceHolder
{
  public static final long serialVersionUID = 2676799332747644073L;
}
