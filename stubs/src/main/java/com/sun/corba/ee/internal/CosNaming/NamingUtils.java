/*
 * Stand-in for the naming service print helpers of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.CosNaming.NamingUtils), which no registry serves; the calls go on
 * to the glassfish-corba NamingUtils.
 */
package com.sun.corba.ee.internal.CosNaming;

public final class NamingUtils
{
	private NamingUtils()
	{
	}

	public static void errprint(String msg)
	{
		com.sun.corba.ee.impl.naming.cosnaming.NamingUtils.errprint(msg);
	}

	public static void printException(Exception e)
	{
		com.sun.corba.ee.impl.naming.cosnaming.NamingUtils.printException(e);
	}
}
