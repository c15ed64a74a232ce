package oracle.oc4j.corba.iiop.server;

import oracle.oc4j.corba.iiop.IIOPClientInitializer;

/**
 * ORB initializer of the server ORB (see SunRIORBConstants.DEFAULT_PI_INITIALIZER). Calls the
 * server makes to other servers get the CSIv2 client interceptor of IIOPClientInitializer;
 * since the server ORB manager is set, their credentials are those of the calling thread's
 * user (SecurityMechanismSelector). The server side of CSIv2 is enabled separately by
 * CsiV2SupportImpl.
 */
public class IIOPInitializer extends IIOPClientInitializer
{
    private static final long serialVersionUID = 2390470153385224117L;
}
