/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.util.Set;

/** A component environment (java:comp/env) of a bean or web module. */
public interface JndiNameEnvironment
{
	/** The JmsDestinationReferenceDescriptors of the environment. */
	public Set getJmsDestinationReferenceDescriptors();
}
