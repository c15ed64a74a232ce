package com.dorbevel.server.ejb.deployment;
public class MessageDrivenBeanDescriptor extends BeanDescriptor {
}
