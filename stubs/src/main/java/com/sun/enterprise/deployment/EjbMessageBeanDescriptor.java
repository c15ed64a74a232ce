/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** A message-driven bean, with the JMS settings of its runtime deployment. */
public class EjbMessageBeanDescriptor extends EjbDescriptor
{
	private String connectionFactoryName;
	private String durableSubscriptionName;
	private String jmsClientID;

	public EjbMessageBeanDescriptor(String name)
	{
		super(name);
	}

	public boolean hasConnectionFactory() { return connectionFactoryName != null; }
	public String getConnectionFactoryName() { return connectionFactoryName; }
	public void setConnectionFactoryName(String name) { connectionFactoryName = name; }
	public boolean hasDurableSubscription() { return durableSubscriptionName != null; }
	public String getDurableSubscriptionName() { return durableSubscriptionName; }
	public void setDurableSubscriptionName(String name) { durableSubscriptionName = name; }
	public boolean hasJmsClientID() { return jmsClientID != null; }
	public String getJmsClientID() { return jmsClientID; }
	public void setJmsClientID(String id) { jmsClientID = id; }
}
