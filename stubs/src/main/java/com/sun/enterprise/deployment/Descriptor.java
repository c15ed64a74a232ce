/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.io.Serializable;

/** Base of the deployment descriptors: a named element of a deployment descriptor. */
public class Descriptor implements Serializable
{
	private String name;

	public Descriptor()
	{
	}

	public Descriptor(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return getClass().getName() + "[" + name + "]";
	}
}
