/*
 * Stand-in for the EJB server ORB of the old J2EE reference implementation
 * (com.sun.enterprise.iiop.POAEJBORB), which no registry serves. Written from the calls in this
 * program (com.oracle.iiop.server.OC4JORB, POAProtocolMgr): the POA ORB with the codec of the
 * interceptors and the protocol manager that serves the EJB objects of the ORB.
 */
package com.sun.enterprise.iiop;

import com.sun.corba.ee.internal.POA.POAORB;

import org.omg.IOP.Codec;

public class POAEJBORB extends POAORB
{
	protected static Codec codec;

	private Object manager;

	public POAEJBORB()
	{
	}

	public void setManager(Object manager)
	{
		this.manager = manager;
	}
}
