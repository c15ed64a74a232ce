/*
 * Stand-in for the IOR class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.ior.IOR), which no registry serves. Written from the calls in this
 * program (com.oracle.iiop.util.PrintableIOR): glassfish-corba reads the IOR from the stream, and
 * its IIOP profiles are handed out as com.sun.corba.ee.internal.ior.IIOPProfile.
 */
package com.sun.corba.ee.internal.ior;

import com.sun.corba.ee.spi.ior.IORFactories;
import com.sun.corba.ee.spi.orb.ORB;

import java.util.ArrayList;
import java.util.Iterator;

import org.omg.CORBA_2_3.portable.InputStream;

public class IOR
{
	private final com.sun.corba.ee.spi.ior.IOR ior;

	/** Reads an IOR from a stream of a glassfish-corba ORB. */
	public IOR(InputStream is)
	{
		ior = IORFactories.makeIOR((ORB) is.orb(), is);
	}

	public String getTypeId()
	{
		return ior.getTypeId();
	}

	/** The profiles with the tag id (0 is TAG_INTERNET_IOP), IIOP profiles as IIOPProfile. */
	public Iterator iteratorById(int id)
	{
		ArrayList profiles = new ArrayList();
		for (Iterator i = ior.iteratorById(id); i.hasNext();)
		{
			Object profile = i.next();
			if (profile instanceof com.sun.corba.ee.spi.ior.iiop.IIOPProfile)
				profile = new IIOPProfile((com.sun.corba.ee.spi.ior.iiop.IIOPProfile) profile);
			profiles.add(profile);
		}
		return profiles.iterator();
	}
}
