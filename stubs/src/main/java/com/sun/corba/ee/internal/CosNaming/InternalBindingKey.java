/*
 * Stand-in for the binding table key of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.CosNaming.InternalBindingKey), which no registry serves: the
 * glassfish-corba key of the same name (id and kind compared) under the old name.
 */
package com.sun.corba.ee.internal.CosNaming;

import org.omg.CosNaming.NameComponent;

public class InternalBindingKey extends com.sun.corba.ee.impl.naming.cosnaming.InternalBindingKey
{
	public InternalBindingKey(NameComponent n)
	{
		super(n);
	}
}
