/*
 * Stand-in for the IDL helper of the activation framework's InitialNameService of the old J2EE
 * reference implementation ORB (com.sun.corba.ee.ActivationIDL.InitialNameServiceHelper), which
 * no registry serves. glassfish-corba has no activation framework and serves no such object, so
 * only a reference that already is an InitialNameService narrows.
 */
package com.sun.corba.ee.ActivationIDL;

import org.omg.CORBA.NO_IMPLEMENT;

public final class InitialNameServiceHelper
{
	private InitialNameServiceHelper()
	{
	}

	public static InitialNameService narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null || obj instanceof InitialNameService)
			return (InitialNameService) obj;
		throw new NO_IMPLEMENT("The InitialNameService of the old ORB activation framework is not available on glassfish-corba");
	}
}
