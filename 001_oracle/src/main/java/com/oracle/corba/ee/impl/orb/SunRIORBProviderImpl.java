/*
 * Adapts the generic ORB provider operations to com.sun.corba.ee internals: loading ties,
 * supplying the client configuration, reaching the socket behind a client request, converting
 * tagged components and decoding CSIv2 security data. The conversion and decoding methods use the
 * ORB held by ORBManagerImpl, so that ORB must already exist.
 */
package com.oracle.corba.ee.impl.orb;

import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.oracle.corba.ee.impl.orb.config.SunRIORBClientConfigImpl;
import com.sun.corba.ee.impl.encoding.CDRInputObject;
import com.sun.corba.ee.impl.encoding.EncapsInputStream;
import com.sun.corba.ee.impl.presentation.rmi.PresentationManagerImpl;
import com.sun.corba.ee.impl.presentation.rmi.proxy.StubFactoryFactoryProxyImpl;
import com.sun.corba.ee.impl.util.Utility;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMechList;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMechListHelper;
import com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANS;
import com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANSHelper;
import com.sun.corba.ee.spi.ior.IOR;
import com.sun.corba.ee.spi.ior.iiop.IIOPProfile;
import com.sun.corba.ee.spi.ior.iiop.IIOPProfileTemplate;
import com.sun.corba.ee.spi.legacy.connection.Connection;
import com.sun.corba.ee.spi.legacy.interceptor.RequestInfoExt;
import com.sun.corba.ee.spi.presentation.rmi.PresentationManager;

import java.net.Socket;
import java.rmi.Remote;
import java.util.Iterator;

import javax.rmi.CORBA.Tie;

import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.ClientRequestInfo;

public class SunRIORBProviderImpl extends ORBProviderImplBase {
	
    /**
     * Makes the ORB of this JVM build its dynamic RMI-IIOP stubs as java.lang.reflect proxies. Its
     * default stub generator writes byte code with a newer ASM than the EJB generators' ASM 1.5,
     * which holds the same package.
     */
    public static void useProxyStubs() {
        PresentationManager manager = com.sun.corba.ee.spi.orb.ORB.getPresentationManager();
        // Any other presentation manager is left as it is, and the call then has no effect.
        if (manager instanceof PresentationManagerImpl)
            ((PresentationManagerImpl) manager).setDynamicStubFactoryFactory(new StubFactoryFactoryProxyImpl());
    }

    public Tie loadTie(Remote remote) {
    	return Utility.loadTie(remote);
    } 
    
    public ORBConfig getClientORBConfiguration() {
    	return new SunRIORBClientConfigImpl();
    }
    
    public Socket getSocket(ClientRequestInfo cri) {
    	// The cast means the request info must come from this ORB. Null is returned when the
    	// request has no connection.
    	Connection c = ((RequestInfoExt )cri).connection();
    	if (c != null)
    		return c.getSocket();
    	else 
    		return null;
    }
    
    public TaggedComponent getComponent(Object o) {
    	com.sun.corba.ee.spi.ior.TaggedComponent tcomp = (com.sun.corba.ee.spi.ior.TaggedComponent )o;
    	return tcomp.getIOPComponent(ORBManagerImpl.getORBManager().getORBReference());
    }

	public Iterator getMechList(Object ior ) {
		// Reads only the IOR's primary IIOP profile and iterates its components tagged
		// TAG_CSI_SEC_MECH_LIST.
		IIOPProfile prof = ((IOR)ior).getProfile();
		IIOPProfileTemplate ptemp = (IIOPProfileTemplate )prof.getTaggedProfileTemplate();
		return ptemp.iteratorById(com.sun.corba.ee.org.omg.CSIIOP.TAG_CSI_SEC_MECH_LIST.value);
	}
	
	public CompoundSecMech[] getCompoundSecList(byte[] b) {
        CDRInputObject in = new EncapsInputStream(ORBManagerImpl.getORBManager().getORBReference(), b, b.length);
        // The bytes are a CDR encapsulation whose first octet gives the byte order. consumeEndian
        // reads it, and it must come before the struct is read, or every field would be read at
        // the wrong offset.
        in.consumeEndian();
        CompoundSecMechList l = CompoundSecMechListHelper.read(in);
        return l.mechanism_list;
	}
	
	public TLS_SEC_TRANS  getTlsSecTrans(byte[] b) {
		CDRInputObject in = new EncapsInputStream(ORBManagerImpl.getORBManager().getORBReference(), b, b.length);
        // Same encapsulation handling as getCompoundSecList, applied to a TLS_SEC_TRANS structure.
        in.consumeEndian(); 
        return TLS_SEC_TRANSHelper.read(in);
	}
    
}
