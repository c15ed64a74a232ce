/*
 * Stand-in for the J2EE reference implementation's security classes (com.sun.enterprise.security.acl),
 * written from the calls in this program.
 */
package com.sun.enterprise.security.acl;

import com.sun.enterprise.security.PrincipalImpl;

/** A group of users, as a principal that roles are assigned to. */
public class Group extends PrincipalImpl
{
	public Group(String name)
	{
		super(name);
	}
}
