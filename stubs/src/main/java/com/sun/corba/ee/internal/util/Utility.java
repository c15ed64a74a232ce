/*
 * Stand-in for the utility class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.util.Utility), which no registry serves. Written from the calls in
 * this program (com.oracle.iiop): ties are loaded by the glassfish-corba Utility, and numbers are
 * read big-endian from byte arrays, as glassfish-corba ORBUtility reads an int.
 */
package com.sun.corba.ee.internal.util;

import com.sun.corba.ee.impl.misc.ORBUtility;

import java.rmi.Remote;

import javax.rmi.CORBA.Tie;

public final class Utility
{
	private Utility()
	{
	}

	/** The tie of the remote object's class, or null if none can be loaded. */
	public static Tie loadTie(Remote obj)
	{
		return com.sun.corba.ee.impl.util.Utility.loadTie(obj);
	}

	public static int bytesToInt(byte[] array, int offset)
	{
		return ORBUtility.bytesToInt(array, offset);
	}

	public static long bytesToLong(byte[] array, int offset)
	{
		return ((long) bytesToInt(array, offset) << 32) | (bytesToInt(array, offset + 4) & 0xFFFFFFFFL);
	}
}
