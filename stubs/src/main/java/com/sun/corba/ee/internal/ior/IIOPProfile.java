/*
 * Stand-in for the IIOP profile class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.ior.IIOPProfile), which no registry serves: a glassfish-corba IIOP
 * profile, handed out by com.sun.corba.ee.internal.ior.IOR.
 */
package com.sun.corba.ee.internal.ior;

public class IIOPProfile
{
	private final com.sun.corba.ee.spi.ior.iiop.IIOPProfile profile;

	public IIOPProfile(com.sun.corba.ee.spi.ior.iiop.IIOPProfile profile)
	{
		this.profile = profile;
	}

	public ObjectKey getObjectKey()
	{
		return new ObjectKey(profile.getObjectKey());
	}
}
