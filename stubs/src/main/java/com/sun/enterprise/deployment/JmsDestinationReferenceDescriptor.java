/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** A <resource-env-ref> to a JMS destination, bound to a JNDI name. */
public class JmsDestinationReferenceDescriptor extends Descriptor
{
	private String jndiName = "";

	public JmsDestinationReferenceDescriptor(String name)
	{
		super(name);
	}

	public String getJndiName()
	{
		return jndiName;
	}

	public void setJndiName(String jndiName)
	{
		this.jndiName = (jndiName == null) ? "" : jndiName;
	}
}
