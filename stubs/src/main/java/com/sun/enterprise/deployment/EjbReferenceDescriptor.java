/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** An <ejb-ref> or <ejb-local-ref>: a name in java:comp/env bound to a JNDI name. */
public class EjbReferenceDescriptor extends Descriptor
{
	private String jndiName = "";
	private final boolean local;

	public EjbReferenceDescriptor(String name, boolean local)
	{
		super(name);
		this.local = local;
	}

	public boolean isLocal()
	{
		return local;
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
