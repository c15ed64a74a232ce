/*
 * Stand-in for the J2EE reference implementation's security classes (com.sun.enterprise.security),
 * written from the calls in this program.
 */
package com.sun.enterprise.security;

import java.io.Serializable;
import java.security.Principal;

/** A user principal known by name. */
public class PrincipalImpl implements Principal, Serializable
{
	private final String name;

	public PrincipalImpl(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean equals(Object other)
	{
		return other != null && other.getClass() == getClass() && name.equals(((PrincipalImpl) other).name);
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	public String toString()
	{
		return name;
	}
}
