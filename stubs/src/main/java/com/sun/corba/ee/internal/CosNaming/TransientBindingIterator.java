/*
 * Stand-in for the binding iterator servant of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.CosNaming.TransientBindingIterator), which no registry serves: the
 * glassfish-corba iterator of the same name over a table of InternalBindingKey to
 * InternalBindingValue, under the old name and with the old Hashtable argument.
 */
package com.sun.corba.ee.internal.CosNaming;

import java.util.Hashtable;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class TransientBindingIterator extends com.sun.corba.ee.impl.naming.cosnaming.TransientBindingIterator
{
	public TransientBindingIterator(ORB orb, Hashtable aTable, POA thePOA)
		throws Exception
	{
		super(orb, aTable, thePOA);
	}
}
