package com.oracle.corba.ee.spi.orb;

import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANS;

import java.net.Socket;
import java.rmi.Remote;
import java.util.Iterator;

import javax.rmi.CORBA.Tie;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.ClientRequestInfo;

/**
 * The service provider for Oracle ORB implementations.
 *
 */
public interface ORBProvider {

    /**
     * Constructs an ORB from the given configuration.
     */
    public ORB createORB(ORBConfig orbConfig)throws InvalidName;
    
    /**
     * Used internally by the server whenever the server wishes
     * to shut down an ORB.
     */
    public void shutdownORB();

    /**
     * This is only used when a Tie is loaded from RMI.
     * It is used for the Servant.thisObject() functionality.
     * E.g. JRMP uses UnicastRemoteObject
     * 
     */
    public Tie loadTie(Remote obj);
    
    /**
     * Used internally by the client to get the orb configuration
     * 
     */
    public ORBConfig getClientORBConfiguration();
    
    /**
     * Should return the correct socket for the implementation. 
     * E.g. For JDK implementation :- 
     *  Socket socket = 
     *  ((IIOPConnection)info.get_effective_component(host)).getSocket();
     */
    public Socket getSocket(ClientRequestInfo info); 

    /**
     * Returns a TaggedComponent for obj. Like the ior in getMechList, the argument is untyped, so
     * each implementation must check or cast it to the type it expects.
     */
    public TaggedComponent getComponent(Object obj);
    
    /**
     * Gets the mech list from an IOR.  
     * 
     * E.g. For JDK just do ior.multi_profiles_list().getEffectiveProfile();
     */    
    public Iterator getMechList(Object ior);

    /**
     * Gets the compound security mechanisms from the given data.
     * E.g. For JDK just do 
     * ((SecurityMechanismListHolder)con.getCompoundSecList().value);
     */
    public CompoundSecMech[] getCompoundSecList(byte [] data);
    
    /**
     * Gets the TlsSecTrans from the given data.
     * E.g. For JDK just construct new TLS_SEC_TRANS and return it.
     */  
    public TLS_SEC_TRANS getTlsSecTrans(byte [] data);
    
}
// END: ORBProvider
