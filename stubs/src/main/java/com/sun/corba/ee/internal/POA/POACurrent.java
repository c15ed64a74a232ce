/*
 * Stand-in for the POA Current of the old J2EE reference implementation ORB, as returned by
 * com.sun.corba.ee.internal.POA.POAORB.getCurrent(); no registry serves that ORB. The glassfish-corba
 * POACurrent reads the invocation information the ORB keeps for each thread, and the two calls
 * of this program (com.oracle.iiop.server.POAProtocolMgr) push and pop that information.
 */
package com.sun.corba.ee.internal.POA;

import com.sun.corba.ee.spi.oa.OAInvocationInfo;
import com.sun.corba.ee.spi.oa.ObjectAdapter;
import com.sun.corba.ee.spi.orb.ORB;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class POACurrent extends com.sun.corba.ee.impl.oa.poa.POACurrent
{
	private final ORB orb;

	public POACurrent(ORB orb)
	{
		super(orb);
		this.orb = orb;
	}

	/** Makes poa and objectId those of the current thread; servant and operation may be null. */
	public void addThreadInfo(POA poa, byte[] objectId, Servant servant, String operation)
	{
		OAInvocationInfo info = new OAInvocationInfo((ObjectAdapter) poa, objectId);
		if (servant != null)
			info.setServant(servant);
		if (operation != null)
			info.setOperation(operation);
		orb.pushInvocationInfo(info);
	}

	/** Drops the information the last addThreadInfo of this thread set. */
	public void removeThreadInfo()
	{
		orb.popInvocationInfo();
	}
}
