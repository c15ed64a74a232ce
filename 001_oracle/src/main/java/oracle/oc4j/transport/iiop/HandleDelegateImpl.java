/*
 * Serializes EJB objects and homes for handles, choosing what to write by whether the current
 * thread is serving an IIOP call, as reported by IiopTransportManager.isIIOPInvocation.
 */
package oracle.oc4j.transport.iiop;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;

import oracle.oc4j.corba.IiopHandleDelegateImpl;

final class HandleDelegateImpl extends IiopHandleDelegateImpl
{
	public void writeEJBObject(EJBObject ejbObject, ObjectOutputStream ostream)
			throws IOException
	{
		if (!IiopTransportManager.isIIOPInvocation())
		{
			ostream.writeObject(ejbObject);
		}
		else
		{
			// Under IIOP, stubs take the inherited CORBA path; any other object is cast to
			// AbstractEJBObject and its CORBA reference is written.
			if (ejbObject instanceof Stub)
				super.writeEJBObject(ejbObject, ostream);
			else
				ostream.writeObject(((AbstractEJBObject) ejbObject)
						.getCorbaReference());
		}
	}

	public void writeEJBHome(EJBHome ejbHome, ObjectOutputStream ostream)
			throws IOException
	{
		// Unlike writeEJBObject, the non-IIOP branch also requires an AbstractEJBHome; a home of
		// another type falls through to the stub check below.
		if (!IiopTransportManager.isIIOPInvocation()
				&& ejbHome instanceof AbstractEJBHome)
		{
			ostream.writeObject(((AbstractEJBHome) ejbHome).OC4J_getBindingPath());
		}
		else
		{
			if (ejbHome instanceof Stub)
				super.writeEJBHome(ejbHome, ostream);
			else
				ostream
						.writeObject(((AbstractEJBHome) ejbHome)
								.getHomeReference());
		}
	}
}
