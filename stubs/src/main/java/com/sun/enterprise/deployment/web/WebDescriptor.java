/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment.web), written from the calls in this program.
 */
package com.sun.enterprise.deployment.web;

/** An element of a web module's deployment descriptor, known by name. */
public interface WebDescriptor
{
	public String getName();
}
