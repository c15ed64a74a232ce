/*
 * Stand-in for the object id class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.ior.ObjectId), which no registry serves: a glassfish-corba object
 * id, handed out by com.sun.corba.ee.internal.ior.ObjectKey, printed as its bytes in hex.
 */
package com.sun.corba.ee.internal.ior;

import java.util.HexFormat;

public class ObjectId
{
	private final com.sun.corba.ee.spi.ior.ObjectId id;

	public ObjectId(com.sun.corba.ee.spi.ior.ObjectId id)
	{
		this.id = id;
	}

	public byte[] getId()
	{
		return id.getId();
	}

	public String toString()
	{
		return HexFormat.of().formatHex(id.getId());
	}
}
