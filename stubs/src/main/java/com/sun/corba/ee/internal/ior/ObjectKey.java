/*
 * Stand-in for the object key class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.ior.ObjectKey), which no registry serves: a glassfish-corba object
 * key, handed out by com.sun.corba.ee.internal.ior.IIOPProfile.
 */
package com.sun.corba.ee.internal.ior;

public class ObjectKey
{
	private final com.sun.corba.ee.spi.ior.ObjectKey key;

	public ObjectKey(com.sun.corba.ee.spi.ior.ObjectKey key)
	{
		this.key = key;
	}

	public ObjectId getId()
	{
		return new ObjectId(key.getId());
	}
}
