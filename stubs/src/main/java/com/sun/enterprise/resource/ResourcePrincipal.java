/*
 * Stand-in for the J2EE reference implementation's resource classes (com.sun.enterprise.resource),
 * written from the calls in this program.
 */
package com.sun.enterprise.resource;

import java.io.Serializable;
import java.security.Principal;

/** A user name and password used to open a resource. */
public class ResourcePrincipal implements Principal, Serializable
{
	private final String name;
	private final String password;

	public ResourcePrincipal(String name, String password)
	{
		this.name = name;
		this.password = password;
	}

	public String getName()
	{
		return name;
	}

	public String getPassword()
	{
		return password;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof ResourcePrincipal))
			return false;
		ResourcePrincipal principal = (ResourcePrincipal) other;
		return equal(name, principal.name) && equal(password, principal.password);
	}

	public int hashCode()
	{
		return (name == null) ? 0 : name.hashCode();
	}

	public String toString()
	{
		return name;
	}

	private static boolean equal(String a, String b)
	{
		return (a == null) ? b == null : a.equals(b);
	}
}
