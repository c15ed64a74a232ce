/*
 * Stand-in for the web services client library (oracle.j2ee.ws), written from the calls in this
 * program. There is no JAX-RPC client stack here, so a service reference cannot be resolved to a
 * service object.
 */
package oracle.j2ee.ws.client;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

public class ServiceObjectFactory
{
	/**
	 * Returns the client service object of a service reference.
	 *
	 * @exception NamingException always: no JAX-RPC client is available
	 */
	public static Object getClientService(ServiceReferenceDescriptor reference, Context context) throws NamingException
	{
		throw new NamingException("Cannot create the service '" + reference.getName() + "' ("
			+ reference.getServiceInterface() + "): web service clients are not supported in this server");
	}
}
