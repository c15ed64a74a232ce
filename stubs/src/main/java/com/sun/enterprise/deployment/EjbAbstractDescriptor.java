/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** An enterprise bean known by name and JNDI name. */
public class EjbAbstractDescriptor extends Descriptor
{
	private String jndiName = "";

	public EjbAbstractDescriptor()
	{
	}

	public EjbAbstractDescriptor(String name)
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
