/*
 * Stand-in for com.sun.corba.ee.impl.util.IdentityHashtable of the older CORBA runtime, which
 * glassfish-corba 4.2.4 no longer holds. Written from the calls in this program: a table whose
 * keys are compared by identity, with the keys() and remove(Object) that ObjectReferenceCleaner uses.
 */
package com.sun.corba.ee.impl.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;

public class IdentityHashtable
{
	private final Map table = new IdentityHashMap();

	public synchronized Enumeration keys()
	{
		return Collections.enumeration(new java.util.ArrayList(table.keySet()));
	}

	public synchronized Object remove(Object key)
	{
		return table.remove(key);
	}
}
