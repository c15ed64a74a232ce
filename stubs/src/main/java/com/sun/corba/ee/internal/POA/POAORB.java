/*
 * Stand-in for the POA ORB class of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.POA.POAORB), which no registry serves. Written from the calls in
 * this program (com.oracle.iiop.server): the glassfish-corba ORBImpl, which has the POAs itself,
 * under the old name, with the persistent server id set before the ORB starts and the POA
 * Current whose thread information POAProtocolMgr sets.
 */
package com.sun.corba.ee.internal.POA;

import com.sun.corba.ee.impl.orb.ORBImpl;
import com.sun.corba.ee.spi.misc.ORBConstants;

import java.util.Properties;

public class POAORB extends ORBImpl
{
	private String persistentServerId;
	private POACurrent current;

	public POAORB()
	{
	}

	/** Called before ORB.init hands over the properties; the id goes in unless they give one. */
	public void setPersistentServerId(int id)
	{
		persistentServerId = Integer.toString(id);
	}

	protected void set_parameters(String[] args, Properties props)
	{
		if (persistentServerId != null && (props == null || props.getProperty(ORBConstants.ORB_SERVER_ID_PROPERTY) == null))
		{
			Properties withId = new Properties();
			if (props != null)
				withId.putAll(props);
			withId.setProperty(ORBConstants.ORB_SERVER_ID_PROPERTY, persistentServerId);
			props = withId;
		}
		super.set_parameters(args, props);
	}

	public synchronized POACurrent getCurrent()
	{
		if (current == null)
			current = new POACurrent(this);
		return current;
	}
}
