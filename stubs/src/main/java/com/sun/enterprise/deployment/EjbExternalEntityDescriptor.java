/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** An entity bean of another application that beans of this bundle refer to. */
public class EjbExternalEntityDescriptor extends EjbAbstractDescriptor
{
	public EjbExternalEntityDescriptor(String name)
	{
		super(name);
	}
}
