/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import com.sun.enterprise.resource.ResourcePrincipal;

/**
 * A <resource-ref>: a name in java:comp/env bound to a JNDI name, with an optional default
 * principal and, for mail sessions, a mail configuration.
 */
public class ResourceReferenceDescriptor extends Descriptor
{
	private String jndiName = "";
	private ResourcePrincipal resourcePrincipal;
	private MailConfiguration mailConfiguration;

	public ResourceReferenceDescriptor()
	{
	}

	public ResourceReferenceDescriptor(String name)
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

	/** The principal used to open the resource, or null. */
	public ResourcePrincipal getResourcePrincipal()
	{
		return resourcePrincipal;
	}

	public void setResourcePrincipal(ResourcePrincipal principal)
	{
		resourcePrincipal = principal;
	}

	public MailConfiguration getMailConfiguration()
	{
		return mailConfiguration;
	}

	public void setMailConfiguration(MailConfiguration configuration)
	{
		mailConfiguration = configuration;
	}
}
