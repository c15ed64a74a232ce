package com.oracle.corba.ee.impl.orb;

import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.oracle.corba.ee.spi.orb.ORBProvider;
import com.sun.corba.ee.impl.legacy.connection.EndPointInfoImpl;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANS;

import java.net.Socket;
import java.rmi.Remote;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.rmi.CORBA.Tie;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.ORBConfigurationException;
import oracle.oc4j.corba.POAPolicyCreationStrategy;
import oracle.oc4j.corba.iiop.IIOPSSLSocketFactory;
import oracle.oc4j.corba.iiop.security.ClientSecurityMechanismSelector;
import oracle.oc4j.corba.iiop.security.SecurityMechanismSelector;
import oracle.oc4j.corba.orb.OrbManager;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.ClientRequestInfo;

/**
 * OrbManager implementation that delegates the ORB specific work
 * to an ORBProvider implementation.
 * 
 *
 */

public class ORBManagerImpl extends OrbManager {

    /**
     * ORBProvider implementation
     */
    private ORBProvider m_orbProvider = new SunRIORBProviderImpl();
    /**
     * ORB implementation object
     */
    private ORB m_orb;
    /**
     * ORB Configuration object
     */
    private ORBConfig m_orbConfig;
    
    /**
     * Client-side configuration, filled on first use from the provider in getClientORBConfig.
     */
    private ORBConfig m_clientOrbConfig;
    
    /**
     * Singleton instance
     */
    static private ORBManagerImpl s_OrbManagerImpl = null;
    
    /**
     * Logger
     */
    private static Logger traceLogger;

    static {
        // set the ORB manager singleton implementation object
        OrbManager.setManager(ORBManagerImpl.getORBManager());
        // get the logger instance
        traceLogger = TraceLogger.getLogger(ORBManagerImpl.class);
    }    

    /**
     * Private constructor
     */
    private ORBManagerImpl() {
    }



    /**
     * Static method to get the singleton reference 
     * @return ORBManagerImpl singleton
     */
    public static ORBManagerImpl getORBManager() {
        // The static initializer already calls this, so the instance exists once the class has
        // been initialized.
        if (s_OrbManagerImpl == null) {
            s_OrbManagerImpl = new ORBManagerImpl();
        }
        return s_OrbManagerImpl;
    }
    
    //---------------------------- ORB Related methods --------------------------------------------------------
    
	/**
     * Instantiate the ORB with the current ORB configuration. Method
     * assumes the m_orbConfig has been set prior to calling this method
	 * @throws ORBConfigurationException
	 */
	private void createORB() throws ORBConfigurationException {
        // Precondition: setORBConfig must have supplied a configuration.
        if (m_orbConfig == null) {
            throw new IllegalStateException("ORB Configuration has not been set");
        }
        
        try {
            // The provider's InvalidName is rethrown wrapped as ORBConfigurationException.
            m_orb = m_orbProvider.createORB(m_orbConfig);
		}
        catch (InvalidName e) {
			throw new ORBConfigurationException(e);
		}
	}    

    /**
     * Set the ORB configuration; ignored if a configuration is already set.
     * @param config ORBConfig - ORB configuration object, includes configuration
     * for properties, ORB args, etc.
     * @throws ORBConfigurationException
     */
    public void setORBConfig(ORBConfig config) throws ORBConfigurationException {
        // The first configuration wins. Later calls only log a warning until shutdown() clears the
        // configuration.
        if (m_orbConfig == null) {
            m_orbConfig = config;
            // The provider is chosen from the new configuration before any ORB is created. This
            // replaces the default instance set in the field initializer.
            m_orbProvider = getORBProvider();
        }
        else {
            traceLogger.warning("ORB configuration already set.  Ignoring new configuration");
        }
    }
    
    /**
     * Get the current ORB Configuration instance
     * @return ORBConfig instance
     */
    public ORBConfig getORBConfig() {
        return m_orbConfig;
    }
    
    /**
     * Get the ORBConfig object used by the client to populate its stubs with the spec
     * defined protocol and codesets. This should match what the server is expecting. 
     * @return ORBConfig object
     */
    public ORBConfig getClientORBConfig() {
        // Cached only once the provider returns a non-null value; a null result is requested again
        // on the next call.
        if ((m_orbProvider != null) && (m_clientOrbConfig == null)) {
            m_clientOrbConfig = m_orbProvider.getClientORBConfiguration();
        }
        return m_clientOrbConfig;
    }
    
    /**
     * Get the reference to the ORB instance. The ORB must have been configured
     * via the setOrbConfig method prior to this call. 
     * @return ORB instance
     * @throws ORBConfigurationException
     */
    public ORB getORBReference() throws ORBConfigurationException {
        // no configuration set: fall back to the base class reference
        if (m_orbConfig == null) {
            // With no configuration, the base class reference is used. If that reference is null,
            // createORB then throws IllegalStateException.
            m_orb = super.getORBReference();
        }
        // The ORB is created once and reused until shutdown() clears it.
        if (m_orb == null) {
            createORB();
        }
        return m_orb;
    }
    
    public void shutdown() {
        // The provider object is kept. Clearing the configuration and ORB lets a later
        // setORBConfig take effect and a later getORBReference create a new ORB.
        if (m_orbProvider != null) {
            m_orbProvider.shutdownORB();
        }
        m_orbConfig = null;
        m_orb = null;
    }
    
    /**
     * Retrieve the POAPolicyCreationStrategy object that was set in the ORBConfig
     * object
     */
    public POAPolicyCreationStrategy getPOAPolicyCreationStrategy() {
        // Requires setORBConfig to have been called first; there is no null check here.
        return m_orbConfig.getPOAPolicyCreationStrategy();
    }
    
    
    //--------------------------------- public ORB Related methods --------------------------------------------------------    
    
	public Tie getTie(Remote remote) {
		return m_orbProvider.loadTie(remote);
	}
    

    //-------------------- SharedORBResolver related methods (used internal to shared code)---------------------------------
    
    /**
     * Get the socket information from the ClientRequestInfo object
     */   
    protected Socket getSocket(ClientRequestInfo cri) {
        return m_orbProvider.getSocket(cri);
    }
    
    /**
     * Get the CSIv2 information stored in the profile of the IOR 
     * passed into the ReferenceResolver
     */
    protected TaggedComponent getComponent(Object obj) {
        return m_orbProvider.getComponent(obj);
    }

    protected Iterator getMechList(Object obj) {
        return m_orbProvider.getMechList(obj);
    }
    
    protected CompoundSecMech[] getCompoundSecList(byte[] bytes) {
        return m_orbProvider.getCompoundSecList(bytes);
    }
    
    protected TLS_SEC_TRANS getTlsSecTrans(byte[] bytes) {
        return m_orbProvider.getTlsSecTrans(bytes);
    }
    
    /**
     * Set the socket factory class property unless it is already defined
     * @param props Properties object to store this property
     */
    protected void setSocketFactoryProperty(Properties props) {
        String factoryClassKey = "com.sun.corba.ee.legacy.connection.ORBSocketFactoryClass";
        // an already defined property is left as is
        if (props.containsKey(factoryClassKey) == false) {
            props.setProperty(factoryClassKey, 
                IIOPSSLSocketFactory.class.getName());
        }
    }
    
    protected void setORBClassProperty(Properties props) {
        // A caller-supplied ORB class is kept. The default is filled in only when the key is
        // absent.
        if (props.containsKey("org.omg.CORBA.ORBClass") == false) {
            props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        }
    }
    
    protected void setORBSingletonClassProperty(Properties props) {
        // Same rule as the ORB class: an existing value is kept.
        if (props.containsKey("org.omg.CORBA.ORBSingletonClass") == false) {
            props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.ee.impl.orb.ORBSingleton");
        }
    }    
    
    /**
     * Set the keymanagers and trustmanager on the socketfactory class
     * @param keyManagers
     * @param trustManagers
     */
    protected void setManagers(KeyManager[] keyManagers, 
                               TrustManager[] trustManagers) {
        // The managers are handed to the factory class statically, not bound to this manager
        // instance.
        IIOPSSLSocketFactory.setManagers(keyManagers, trustManagers);
    }

    /**
     * This method creates an appropriate <b>EndPointInfo</b> object.
     *
     * @param type - Transport type.
     * @param port - TCP port.
     * @param hostname - Hostname.
     * @return Object - instance of corresponding class object.
     */
    public Object createEndPointInfoImpl(String type,
                                         int port,
                                         String hostname) {
        return new EndPointInfoImpl(type, port, hostname);
    }
    
    protected ClientSecurityMechanismSelector getSecMechSelector() {
        // With a server ORB configuration set, the full selector is used; otherwise the
        // client-only selector is used.
        boolean isOrbConfigNotNull = (m_orbConfig != null);
        traceLogger.log(Level.FINEST, "isOrbConfigNotNull: " + isOrbConfigNotNull);
        return (isOrbConfigNotNull) ? new SecurityMechanismSelector()
                : new ClientSecurityMechanismSelector();
    }

    /**
     * Get the instance of the ORBProvider interface implementation.
     *
     * The default implementation class is SunRIORBProviderImpl. The provider
     * class is taken from the ORBConfig object if it has been set, otherwise the
     * default is returned
     * 
     * @return ORBProvider implementation instance
     */
    private ORBProvider getORBProvider() {
        // Any failure loading or instantiating the configured class, including a null class name
        // or a class of the wrong type, is only logged. In that case the default provider is
        // returned.
        ORBProvider provider = new SunRIORBProviderImpl();
        if (m_orbConfig != null) {
            try {
                Class clazz = Class.forName(m_orbConfig.getORBProviderClass());
                provider = (ORBProvider) clazz.newInstance();
            }
            catch (Exception exc) {
                traceLogger.throwing(getClass().getName(), "getORBProvider", exc);
            }
        }
        return provider;
    }



}
