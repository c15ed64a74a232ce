/*
 * Stand-in for the portable-interceptor ORB class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.Interceptors.PIORB), which no registry serves. Its name is set as
 * org.omg.CORBA.ORBClass by oracle.oc4j.corba.orb.OrbManager. The glassfish-corba ORBImpl
 * supports portable interceptors itself, so this is that ORB under the old name.
 */
package com.sun.corba.ee.internal.Interceptors;

import com.sun.corba.ee.impl.orb.ORBImpl;

public class PIORB extends ORBImpl
{
	public PIORB()
	{
	}
}
