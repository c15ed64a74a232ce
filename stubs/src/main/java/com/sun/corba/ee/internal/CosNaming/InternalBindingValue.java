/*
 * Stand-in for the binding table value of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.CosNaming.InternalBindingValue), which no registry serves: the
 * glassfish-corba value of the same name (theBinding, theObjectRef) under the old name.
 */
package com.sun.corba.ee.internal.CosNaming;

import org.omg.CosNaming.Binding;

public class InternalBindingValue extends com.sun.corba.ee.impl.naming.cosnaming.InternalBindingValue
{
	public InternalBindingValue(Binding b, String o)
	{
		super(b, o);
	}
}
