package com.oracle.corba.ee.impl.orb;

import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.oracle.corba.ee.impl.orb.config.SunRIORBClientConfigImpl;
import com.sun.corba.ee.impl.encoding.CDRInputObject;
import com.sun.corba.ee.impl.encoding.EncapsInputStream;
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

import java.net.Socket;
import java.rmi.Remote;
import java.util.Iterator;

import javax.rmi.CORBA.Tie;

import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.ClientRequestInfo;

/**
 * ORB provider for the Sun RI ORB. Its Object and ClientRequestInfo arguments are cast to Sun RI
 * types, so other implementations throw ClassCastException.
 */
public class SunRIORBProviderImpl extends ORBProviderImplBase {
	
    public Tie loadTie(Remote remote) {
    	return Utility.loadTie(remote);
    } 
    
    public ORBConfig getClientORBConfiguration() {
    	return new SunRIORBClientConfigImpl();
    }
    
    public Socket getSocket(ClientRequestInfo cri) {
    	// Returns null when the request info has no connection.
    	Connection c = ((RequestInfoExt )cri).connection();
    	if (c != null)
    		return c.getSocket();
    	else 
    		return null;
    }
    
    public TaggedComponent getComponent(Object o) {
    	com.sun.corba.ee.spi.ior.TaggedComponent tcomp = (com.sun.corba.ee.spi.ior.TaggedComponent )o;
    	TaggedComponent comp = tcomp.getIOPComponent(ORBManagerImpl.getORBManager().getORBReference());
    	return comp;
    }

	public Iterator getMechList(Object ior ) {
		IIOPProfile prof = ((IOR)ior).getProfile();
		IIOPProfileTemplate ptemp = (IIOPProfileTemplate )prof.getTaggedProfileTemplate();
		// Iterates the CSI mechanism list components of the IOR's IIOP profile.
		Iterator itr = ptemp.iteratorById(com.sun.corba.ee.org.omg.CSIIOP.TAG_CSI_SEC_MECH_LIST.value);
		return itr;
	}
	
	public CompoundSecMech[] getCompoundSecList(byte[] b) {
        // The bytes are a CDR encapsulation whose first byte gives the byte order, so
        // consumeEndian must run before the helper reads.
        CDRInputObject in = new EncapsInputStream(ORBManagerImpl.getORBManager().getORBReference(), b, b.length);
        in.consumeEndian();
        CompoundSecMechList l = CompoundSecMechListHelper.read(in);
        CompoundSecMech[] list = l.mechanism_list;
        return list;
	}
	
	public TLS_SEC_TRANS  getTlsSecTrans(byte[] b) {
		// Same encapsulation rule as getCompoundSecList: the byte order is consumed first.
		CDRInputObject in = new EncapsInputStream(ORBManagerImpl.getORBManager().getORBReference(), b, b.length);
        in.consumeEndian(); 
        TLS_SEC_TRANS ssl =  TLS_SEC_TRANSHelper.read(in);
        return ssl;
	}
    
}
