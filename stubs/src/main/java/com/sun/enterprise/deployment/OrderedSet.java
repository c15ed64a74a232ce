/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.util.Collection;
import java.util.LinkedHashSet;

/** A Set that iterates in insertion order. */
public class OrderedSet extends LinkedHashSet
{
	public OrderedSet()
	{
	}

	public OrderedSet(Collection c)
	{
		super(c);
	}
}
