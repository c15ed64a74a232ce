package com.dorbevel.server.ejb.administration;

/**
 * The administrator of a message-driven bean.
 */
public interface MessageDrivenBeanAdministrator extends BeanAdministrator
{
}
