/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program. The program's descriptors that hold <service-ref> entries implement it.
 */
package oracle.j2ee.ws.server.deployment;

import java.util.List;

/** A deployment descriptor that holds service references. */
public interface ServiceReferenceContainer
{
	/** The ServiceReferenceDescriptors held, in declaration order; never null. */
	public List getServiceReferences();

	public void addServiceReference(ServiceReferenceDescriptor reference);

	public void removeServiceReference(ServiceReferenceDescriptor reference);
}
