/*
 * Stand-in for the J2EE reference implementation's security classes (com.sun.enterprise.security.acl),
 * written from the calls in this program.
 */
package com.sun.enterprise.security.acl;

import com.sun.enterprise.security.PrincipalImpl;

/** A security role of an application. */
public class Role extends PrincipalImpl
{
	public Role(String name)
	{
		super(name);
	}
}
