/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** A component environment whose entries can be looked up for update. */
public interface WritableJndiNameEnvironment extends JndiNameEnvironment
{
	/**
	 * @exception IllegalArgumentException if there is no reference of that name
	 */
	public JmsDestinationReferenceDescriptor getJmsDestinationReferenceByName(String name);
}
