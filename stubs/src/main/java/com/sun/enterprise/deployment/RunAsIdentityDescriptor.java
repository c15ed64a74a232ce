/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** A <run-as> identity: the role, and the principal it runs as. */
public class RunAsIdentityDescriptor extends Descriptor
{
	private String principal;

	public RunAsIdentityDescriptor(String roleName)
	{
		super(roleName);
	}

	public String getPrincipal()
	{
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}
}
