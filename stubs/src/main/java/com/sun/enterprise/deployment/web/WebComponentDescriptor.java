/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment.web), written from the calls in this program.
 */
package com.sun.enterprise.deployment.web;

import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.RunAsIdentityDescriptor;

/** A servlet or JSP of a web module, with its <run-as> identity. */
public class WebComponentDescriptor extends Descriptor implements WebDescriptor
{
	private RunAsIdentityDescriptor runAsIdentity;

	public WebComponentDescriptor(String name)
	{
		super(name);
	}

	/** The <run-as> identity, or null. */
	public RunAsIdentityDescriptor getRunAsIdentity()
	{
		return runAsIdentity;
	}

	public void setRunAsIdentity(RunAsIdentityDescriptor identity)
	{
		runAsIdentity = identity;
	}
}
