package com.dorbevel.server.ejb.administration;

/**
 * The administrator of a session bean.
 */
public interface SessionBeanAdministrator extends BeanAdministrator
{
}
