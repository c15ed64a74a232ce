package com.dorbevel.server.ejb.administration;

/**
 * The administrator of an entity bean.
 */
public interface EntityBeanAdministrator extends BeanAdministrator
{
}
