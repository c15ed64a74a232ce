/*
 * Wraps a JNDI lookup of one name as a PrivilegedAction, returning null instead of throwing when
 * the lookup raises NamingException.
 */
package com.dorbevel.naming;

import java.security.PrivilegedAction;

import javax.naming.Context;
import javax.naming.NamingException;

class ContextLookupAction implements PrivilegedAction {
	private Context context;
	private String name;
	
	public ContextLookupAction(Context c,String name) {
		this.context = c;
		this.name = name;
	}

	public Object run() {
		try {
			return context.lookup(name);
		} catch (NamingException e) {
			return null;
		}
	}
}
