/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** A persistent field of a bean or join object, known by name. */
public class FieldDescriptor extends Descriptor
{
	public FieldDescriptor(String name)
	{
		super(name);
	}

	public boolean equals(Object other)
	{
		return other instanceof FieldDescriptor && getName().equals(((FieldDescriptor) other).getName());
	}

	public int hashCode()
	{
		return getName().hashCode();
	}
}
