/*
 * Keeps one process-wide OrbManager in a static field and routes ORB-specific work through its
 * overridable instance methods, so a container can install a subclass with setManager.
 * getClientOrb creates the default manager on demand and lazily initialises a single ORB from the
 * properties that getClientProperties fills in. The other static helpers delegate straight to the
 * current manager. They read sockets, tagged components, CSIv2 security mechanisms and TLS
 * settings, and they configure SSL managers and credentials. These helpers never create the
 * manager themselves, so getClientOrb, getClientProperties or setManager has to run first.
 */
package oracle.oc4j.corba.orb;

import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.spi.legacy.connection.Connection;
import com.sun.corba.ee.spi.legacy.interceptor.RequestInfoExt;

import java.net.PasswordAuthentication;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.iiop.ClientIIOPSSLSocketFactory;

import org.omg.CORBA.ORB;
import org.omg.PortableInterceptor.ClientRequestInfo;

/**
 * A singleton orb manager to wrap proprietary orb calls which must
 * change based on the underlying CORBA implementation.
 *
 * The only method mandated by the CORBA spec is ORB.init().
 * All other methods used here are com.sun.corba.ee implementations.
 */

public class OrbManager  {
    private static Logger traceLogger =
                    TraceLogger.getLogger(OrbManager.class);
    
    /**
     * Holds the single instance of this class
     */
    private static OrbManager s_OrbManager;

    /**
     * The property which represents the name of the OrbManager class to use.
     */
    private static final String ORB_MANAGER = "com.oracle.CORBA.OrbManager";

    /**
     * The ORB reference, we do not allow clients to communicate with 
     * more than one ORB.   Clients must use this reference.
     */
    private ORB m_orb;
    
    /**
     * Entry point for client code. The first call may create the manager and, through
     * getORBReference, the ORB itself; later calls return that same ORB.
     */
    public static ORB getClientOrb()
    {
        if (s_OrbManager == null)
            createManager();
            
        return s_OrbManager.getORBReference();
    }
    
    private static void createManager()
    {
        // When the property is unset, the default manager is built directly. When it is set, the
        // named class is only loaded with Class.forName, and a plain OrbManager is created whether
        // loading succeeds or fails.
        String orbManagerImpl = System.getProperty(ORB_MANAGER);
        traceLogger.finest("System property "+ORB_MANAGER+" is set to "+orbManagerImpl);
        
        if (orbManagerImpl != null)
        {
            try
            {
                //checking out if the class can be loaded.
                Class.forName(orbManagerImpl);
                traceLogger.finest("Successfully loaded via Class.forName"+orbManagerImpl);
                
                // Keeps a manager that is already present instead of overwriting it.
                if (s_OrbManager == null)
                {
                    s_OrbManager = new OrbManager();
                    traceLogger.finest("Successfully created a new OrbManager()");
                }
            }
            catch(Exception e)
            {
                //will default to default implementation.
                traceLogger.log(Level.INFO, "Exception creating orb manager: ", e);
                traceLogger.info("Could not initialize configured OrbManager.  "
                     + " Defaulting to "+OrbManager.class.getName());               
                if (s_OrbManager == null)
                {
                    s_OrbManager = new OrbManager();
                }
            }
        }
        else
        {
             s_OrbManager = new OrbManager();
             traceLogger.finest("Successfully created a new OrbManager()");
        }
            
    }
    
    /**
     * Sets the orb manager.   Useful for containers which have
     * proprietary ORB's which require additional setup.
     */
    public static void setManager(OrbManager manager)
    {
        // The new manager starts with its own null ORB field, so the next getClientOrb call
        // initialises an ORB through the new manager.
        s_OrbManager = manager;
    }

    /**
     * Returns an ORB reference.
     */
    protected ORB getORBReference()
    {
        // The ORB is created once per manager instance. useProxyStubs is called just before
        // ORB.init, and only on that first request.
        if ( m_orb == null) {
            com.oracle.corba.ee.impl.orb.SunRIORBProviderImpl.useProxyStubs();
            m_orb = ORB.init(new String[0], getClientProperties());
        }

        return m_orb;
    }
    
    /**
     * Returns the system properties, completed with the settings
     * needed for the ORB client initialization.
     *
     * @return Properties
     */
    public static Properties getClientProperties() 
    {
        // System.getProperties returns the live JVM property set, so every change below also
        // becomes a system-wide property and is not only an argument to ORB.init.
        Properties props = System.getProperties();
        
        if (s_OrbManager == null)
            createManager();
        
        // The socket factory and ORB class are set unconditionally through overridable methods and
        // replace any existing value. The interceptor initializer and the javax.rmi stub and util
        // classes go through setORBProperty and keep a value that is already present.
        s_OrbManager.setSocketFactoryProperty( props );
        s_OrbManager.setORBClassProperty( props );
        s_OrbManager.setORBSingletonClassProperty( props );
        OrbManager.setORBProperty("org.omg.PortableInterceptor.ORBInitializerClass."+oracle.oc4j.corba.iiop.IIOPClientInitializer.class.getName(),
                         oracle.oc4j.corba.iiop.IIOPClientInitializer.class.getName(),
                        props);
        setORBProperty("javax.rmi.CORBA.StubClass",
                            "com.sun.corba.ee.impl.javax.rmi.CORBA.StubDelegateImpl",
                            props);
        setORBProperty("javax.rmi.CORBA.UtilClass",
                            "com.sun.corba.ee.impl.javax.rmi.CORBA.Util",
                            props);
        return props;        
    }
    
    /**
     * Example: if javax.rmi.CORBA.UtilClass was already given as a system property, containsKey is
     * true and that value is kept.
     */
    private static void setORBProperty(String key, String value, Properties props) {
       if(!props.containsKey(key)) props.setProperty(key, value);
    }
    
    protected void setORBClassProperty( Properties props )
    {
        props.setProperty("org.omg.CORBA.ORBClass", com.sun.corba.ee.internal.Interceptors.PIORB.class.getName() );
    }
    
    protected void setORBSingletonClassProperty( Properties props )
    {
        // No singleton class property is set by default.
    }

    protected void setSocketFactoryProperty( Properties props ) 
    {
        // Routes the ORB's client connections through ClientIIOPSSLSocketFactory, whose key and
        // trust managers are supplied through setSSLManagers.
        props.setProperty("com.sun.corba.ee.legacy.connection.ORBSocketFactoryClass",
                            ClientIIOPSSLSocketFactory.class.getName() );
    }
    
    /**
     * returns the RequestSocket from the ClientRequestInfo object
     */
    public static java.net.Socket getRequestSocket(ClientRequestInfo cri)
    {
        return s_OrbManager.getSocket(cri);
    }
    
    protected java.net.Socket getSocket(ClientRequestInfo cri)
    {
        // The argument must be the Sun ORB's extended request info. A request without a connection
        // yields a null socket rather than an exception.
        RequestInfoExt ext = (RequestInfoExt) cri;
        Connection c = ext.connection();
        if (c != null)
            return c.getSocket();
        else
            return null;
            
    }
    
    /**
     * returns the IOP form of the given ORB tagged component.
     */
    public static org.omg.IOP.TaggedComponent getTaggedComponent(Object o)
    {
        return s_OrbManager.getComponent(o);
    }
    
    protected org.omg.IOP.TaggedComponent getComponent(Object o)
    {
        // The argument must be a Sun ORB TaggedComponent. Converting it to IOP form needs the ORB,
        // which is created here if it does not exist yet.
        com.sun.corba.ee.spi.ior.TaggedComponent tcomp = (com.sun.corba.ee.spi.ior.TaggedComponent)o;

        return tcomp.getIOPComponent(getORBReference());
    }
    
    /**
     * returns the CsiV2SecurityMech List from the IOR.
     */
    public static java.util.Iterator getCsiSecMechList(Object ior)
    {
        return s_OrbManager.getMechList(ior);    
    }
    
    protected java.util.Iterator getMechList(Object ior)
    {

        // Expects a Sun ORB IOR, and only the profile returned by getProfile is examined. Its
        // template is cast to the implementation class so its components can be iterated by the
        // CSIv2 security mechanism list tag.
        com.sun.corba.ee.spi.ior.IOR theIor
                            = (com.sun.corba.ee.spi.ior.IOR) ior;
        
        
        com.sun.corba.ee.spi.ior.iiop.IIOPProfile prof = theIor.getProfile();


        com.sun.corba.ee.impl.ior.iiop.IIOPProfileTemplateImpl ptemp =
           (com.sun.corba.ee.impl.ior.iiop.IIOPProfileTemplateImpl)
               prof.getTaggedProfileTemplate();

        return ptemp.iteratorById(
            com.sun.corba.ee.org.omg.CSIIOP.TAG_CSI_SEC_MECH_LIST.value);
        
    }
    
    /*
     * decodes the CompoundSecMech List from the encoded component data
     */
    public static CompoundSecMech[] getCompoundSecMechList(byte[] b)
    {
        return s_OrbManager.getCompoundSecList(b);
    }
    

    protected CompoundSecMech[] getCompoundSecList(byte[] b)
    {

        // The bytes form a CDR encapsulation. consumeEndian reads its leading byte-order flag so
        // that the helper decodes the CompoundSecMechList with the right byte order.
        com.sun.corba.ee.impl.encoding.CDRInputObject in =
               new com.sun.corba.ee.impl.encoding.EncapsInputStream
                            (getORBReference(), b, b.length);

        in.consumeEndian();

        com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMechList l =
                com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMechListHelper.read(in);

        
        return l.mechanism_list;
        
    }
    
    public static com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANS 
                            getTlsSecTransComponent(byte[] b)
    {
        return s_OrbManager.getTlsSecTrans(b);
    }
    
    protected com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANS 
                            getTlsSecTrans(byte[] b)
    {

        // Same encapsulation decoding as getCompoundSecList, but it reads a single TLS_SEC_TRANS
        // structure.
        com.sun.corba.ee.impl.encoding.CDRInputObject in =
               new com.sun.corba.ee.impl.encoding.EncapsInputStream(
                            getORBReference(), b, b.length);

        in.consumeEndian();

        return com.sun.corba.ee.org.omg.CSIIOP.TLS_SEC_TRANSHelper.read(in);
                
    }
    
    /**
     * Sets the SSLManagers for the orb.
     */
    public static void setSSLManagers(KeyManager[] keyManagers, TrustManager[] trustManagers)
    {
        s_OrbManager.setManagers(keyManagers, trustManagers);
    }
    
    protected void setManagers(KeyManager[] k, TrustManager[] t)
    {
        // The managers are handed to the socket factory class through a static method, so they are
        // not tied to this manager instance or its ORB.
        oracle.oc4j.corba.iiop.ClientIIOPSSLSocketFactory.setManagers(k,t);    
    }
    
    /**
     * Creates the implementation of EndPointInfo.
     */
    public static Object createEndPointInfo(String type, int port, String hostname)
    {
        return s_OrbManager.createEndPointInfoImpl(type, port, hostname);
    }
    
    protected Object createEndPointInfoImpl(String type, int port, String hostname)
    {
        // Returns the Sun ORB's EndPointInfoImpl typed as Object, so callers do not depend on that
        // class.
        return new com.sun.corba.ee.impl.legacy.connection.EndPointInfoImpl(type, port, hostname);   
    }
    
    /**
     * gets the SecurityMechanismSelector.
     */
    public static oracle.oc4j.corba.iiop.security.ClientSecurityMechanismSelector getSecurityMechanismSelector() {
        return s_OrbManager.getSecMechSelector();
    }
    
    protected  oracle.oc4j.corba.iiop.security.ClientSecurityMechanismSelector getSecMechSelector() {
        traceLogger.entering(getClass().getName(), "getSecMechSelector()");
        // A new selector is created on every call; nothing is cached.
        return new oracle.oc4j.corba.iiop.security.ClientSecurityMechanismSelector();
    }
    
    /**
     * sets the user name and password for corba authentication
     */
    public static void setClientCredentials(String userName, String passWord) {
        // passWord must be non-null because toCharArray is called on it. The credentials are
        // stored through a static setter on ClientSecurityMechanismSelector, not in the manager.
        PasswordAuthentication pasAuth = 
        		new PasswordAuthentication(userName, passWord.toCharArray());
        oracle.oc4j.corba.iiop.security.ClientSecurityMechanismSelector.setUserPassTuple(pasAuth);
    }
    
    public static boolean objectReadAreAlreadyConnected(java.io.ObjectInputStream istream)
    {
         // True only for the Sun ORB's IIOP input stream; any other ObjectInputStream, or null,
         // gives false.
         return istream instanceof com.sun.corba.ee.impl.io.IIOPInputStream;
    }
}
