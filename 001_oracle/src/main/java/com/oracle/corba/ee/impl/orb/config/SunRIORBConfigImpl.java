/*
 * Assembles the property set for a server-side RI ORB in layers, each overriding the last:
 * built-in defaults, then the ORB config file, then ports reported through
 * PortConfigurationAccess, then JVM System properties. On that merged set it adds SSL settings
 * when SSL is enabled and recomputes the persistent server port and NameService reference from the
 * final host and port. It also turns on ORB debug tracing when asked. The result is kept in
 * m_sysProps and reused, so later calls only reapply System properties and the derived steps. The
 * POA policy strategy and the debug flag come straight from the file config.
 */
package com.oracle.corba.ee.impl.orb.config;

import com.dorbevel.util.IIOPProperties;

import java.io.File;
import java.util.Properties;

import oracle.oc4j.corba.POAPolicyCreationStrategy;

/**
 * Set-up java properties needed for a running orb.  Read additional properties from the orb config file
 */

public class SunRIORBConfigImpl
        implements ORBConfig
{
    /**
     * Null or empty until getORBProperties first fills it; getORBArguments may create it empty,
     * and the size check in getORBProperties still treats that as uninitialised.
     */
    private Properties m_sysProps;      // standard java properties
    private ORBConfig m_fileConfig;  // the orb config from the file
    /**
     * Every constructor chains to the package-private one, which replaces this initial instance.
     */
    private PortConfigurationAccess m_portConfigAccess =
            new StandardPortConfigurationAccess();

    public static final String DEFAULT_INITIAL_HOST = "localhost";
    public static final String DEFAULT_INITIAL_PORT = "5555";
    /**
     * Evaluates to NameService=corbaloc:iiop:1.2@localhost:5555/NameService.
     */
    public static final String DEFAULT_RI_ORB_INIT_REF =
            "NameService=corbaloc:iiop:1.2@"
            + DEFAULT_INITIAL_HOST
            + ":" + DEFAULT_INITIAL_PORT
            + "/NameService";

    public static final String TRUSTED_CLIENTS = "com.oracle.corba.ee.security.trusted.clients";
    public static final String USE_SSL = "com.oracle.corba.ee.security.use.ssl";

    public static final String SSL_MUTUAL_AUTH_PORT = "com.oracle.corba.ee.security.ssl.mutual.auth.port";
    public static final String DEFAULT_SSL_MUTUAL_AUTH_PORT = "5557";

    /**
     * Read by setSecurityAssociatedProperties, which falls back to 5556 and 5557 when a key is
     * absent; setOpmnOverridePorts can set both keys.
     */
    public static final String SSL_PORT = "com.oracle.corba.ee.security.ssl.port";
    public static final String DEFAULT_SSL_PORT = "5556";

    public static final String KEYSTORE_LOC_PROP = "oc4j.iiop.keyStoreLoc";
    public static final String KEYSTORE_PASS_PROP = "oc4j.iiop.keyStorePass";


    public static final String TRUSTSTORE_LOC_PROP = "oc4j.iiop.trustStoreLoc";
    public static final String TRUSTSTORE_PASS_PROP = "oc4j.iiop.trustStorePass";

    private static final String DEFAULT_JKS_PASSWORD = "changeit";


    /**
     * Uses a new ORBConfigImpl as the file configuration.
     */
    public SunRIORBConfigImpl()
    {
        this(
                new ORBConfigImpl());
    }


    public SunRIORBConfigImpl(ORBConfig fileConfig)
    {
        this(
                fileConfig, new StandardPortConfigurationAccess());
    }

    /**
     * Lets a caller supply its own PortConfigurationAccess in place of the one backed by
     * IIOPProperties.
     */
    SunRIORBConfigImpl(ORBConfig config, PortConfigurationAccess portConfig)
    {
        m_fileConfig = config;
        m_portConfigAccess = portConfig;
    }


    /**
     * Returns a fresh set on each call; the host, port and init-ref values here are only starting
     * points that later layers and resetPortDependentProperties can replace.
     */
    protected Properties initDefaultRIORBSysProps()
    {
        Properties sysProps = new Properties();
        sysProps.setProperty("org.omg.CORBA.ORBInitialHost", DEFAULT_INITIAL_HOST);
        sysProps.setProperty("org.omg.CORBA.ORBInitialPort", DEFAULT_INITIAL_PORT);
        sysProps.setProperty("com.sun.corba.ee.POA.ORBPersistentServerPort", DEFAULT_INITIAL_PORT);
        sysProps.setProperty("org.omg.CORBA.ORBInitRef", DEFAULT_RI_ORB_INIT_REF);
        sysProps.setProperty("org.omg.CORBA.ORBServerId", "1000000");
        sysProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        sysProps.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass",
                "com.sun.corba.ee.impl.javax.rmi.PortableRemoteObject");
        sysProps.setProperty("javax.rmi.CORBA.StubClass", "com.sun.corba.ee.impl.javax.rmi.CORBA.StubDelegateImpl");
        sysProps.setProperty("javax.rmi.CORBA.UtilClass", "com.sun.corba.ee.impl.javax.rmi.CORBA.Util");

        /* Register the default portable interceptor initializer. */
        sysProps.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + SunRIORBConstants.DEFAULT_PI_INITIALIZER, "NO_VALUE");

        sysProps.setProperty("com.sun.corba.ee.legacy.connection.ORBSocketFactoryClass", SunRIORBConstants.DEFAULT_SOCKET_FACTORY);

        return sysProps;
    }

    /**
     * Runs only when use.ssl is exactly "true" in m_sysProps, so it must follow the System
     * property merge. The listen socket ports come from m_sysProps; with
     * none set the value is SSL:5556,SSL_MUTUALAUTH:5557.
     */
    protected void setSecurityAssociatedProperties()
    {
        if ("true".equals(m_sysProps.getProperty(USE_SSL)))
        {
            if (m_sysProps.getProperty(TRUSTED_CLIENTS) == null)
            {
                m_sysProps.setProperty(TRUSTED_CLIENTS, "*");  // default to allow all
            }

            /* listen on an SSL port and an SSL mutual authentication port. */
            m_sysProps.setProperty("com.sun.corba.ee.transport.ORBListenSocket",
                    "SSL:" + m_sysProps.getProperty(SSL_PORT, DEFAULT_SSL_PORT)
                    + ",SSL_MUTUALAUTH:" + m_sysProps.getProperty(SSL_MUTUAL_AUTH_PORT, DEFAULT_SSL_MUTUAL_AUTH_PORT));

            // default truststore and keystore locations under oracle.home
            if (m_sysProps.getProperty(TRUSTSTORE_LOC_PROP) == null)
            {
                // The location is built from the oracle.home System property. A default password
                // is set only together with the default location, so a configured location keeps
                // whatever password was configured with it.
                m_sysProps.setProperty(TRUSTSTORE_LOC_PROP,
                        System.getProperty("oracle.home")
                        + File.separator + "config"
                        + File.separator + "trustore.jks");
                m_sysProps.setProperty(TRUSTSTORE_PASS_PROP, DEFAULT_JKS_PASSWORD);
            }

            if (m_sysProps.getProperty(KEYSTORE_LOC_PROP) == null)
            {
                m_sysProps.setProperty(KEYSTORE_LOC_PROP,
                        System.getProperty("oracle.home")
                        + File.separator + "config"
                        + File.separator + "keystore.jks");
                m_sysProps.setProperty(KEYSTORE_PASS_PROP, DEFAULT_JKS_PASSWORD);
            }
        }
    }

    public Properties getORBProperties()
    {
        // Only the first call, or a call after getORBArguments left the set empty, builds the
        // defaults and applies the file and port overrides; later calls keep the earlier result.
        if (m_sysProps == null || m_sysProps.size() == 0)
        {
            m_sysProps = initDefaultRIORBSysProps();

            // add the properties from the orb config file
            m_sysProps.putAll(m_fileConfig.getORBProperties());

            // configured IIOP ports override previously set ports.
            setOpmnOverridePorts(m_sysProps);
        }

        // java system properties take precedence
        m_sysProps.putAll(System.getProperties());

        // These steps read the merged set, so they must follow the System property overlay. For
        // example, an ORBInitialPort of 3700 from any layer, with the default host, gives a
        // persistent server port of 3700 and
        // NameService=corbaloc:iiop:1.2@localhost:3700/NameService.
        setSecurityAssociatedProperties();
        resetPortDependentProperties();
        initDebug();
        return m_sysProps;
    }

    /**
     * Let the configured IIOP, IIOP SSL and IIOP SSL mutual authentication
     * ports override previously set ports.
     *
     * @param m_sysProps the properties to update
     */
    private void setOpmnOverridePorts(Properties m_sysProps)
    {
        // A port source returning null leaves the earlier value untouched. The IIOP port becomes
        // the initial port, and the two SSL ports feed the keys that
        // setSecurityAssociatedProperties reads later.
        if (m_portConfigAccess.getIIOPPortProperty() != null)
        {
            m_sysProps.setProperty("org.omg.CORBA.ORBInitialPort", m_portConfigAccess.getIIOPPortProperty());
        }
        if (m_portConfigAccess.getIIOPSSLPortProperty() != null)
        {
            m_sysProps.setProperty(SunRIORBConfigImpl.SSL_PORT, m_portConfigAccess.getIIOPSSLPortProperty());
        }
        if (m_portConfigAccess.getIIOPSSLAuthPortProperty() != null)
        {
            m_sysProps.setProperty(SunRIORBConfigImpl.SSL_MUTUAL_AUTH_PORT,
                    m_portConfigAccess.getIIOPSSLAuthPortProperty());
        }
    }

    /**
     * Derives both values from the final initial host and port, falling back to localhost and 5555
     * when a key is missing, so the copies set in the defaults are overwritten.
     */
    protected void resetPortDependentProperties()
    {
        m_sysProps.setProperty("com.sun.corba.ee.POA.ORBPersistentServerPort",
                m_sysProps.getProperty("org.omg.CORBA.ORBInitialPort",
                DEFAULT_INITIAL_PORT));

        // point the name service reference at the configured host and port
        m_sysProps.setProperty("org.omg.CORBA.ORBInitRef",
                "NameService=corbaloc:iiop:1.2@"
                + m_sysProps.getProperty("org.omg.CORBA.ORBInitialHost",
                DEFAULT_INITIAL_HOST)
                + ":"
                + m_sysProps.getProperty("org.omg.CORBA.ORBInitialPort",
                DEFAULT_INITIAL_PORT)
                + "/NameService");
    }


    private void initDebug()
    {
        // Checks the System property directly and needs the exact lowercase string true, unlike
        // SunRIORBClientConfigImpl.debug, which ignores case.
        if ("true".equals(System.getProperty("com.oracle.corba.ee.debug")))
        {
            m_sysProps.setProperty("com.sun.corba.ee.ORBDebug",
                    "poa,orb,naming,subcontract,transport,giop");
        }
    }

    /**
     * Uses the host and port already in m_sysProps, so calling it before getORBProperties yields
     * the defaults: -ORBInitRef NameService=corbaloc:iiop:1.2@localhost:5555/NameService.
     */
    public String[] getORBArguments()
    {
        if (m_sysProps == null)
        {
            m_sysProps = new Properties();
        }
        return new String[]{"-ORBInitRef",
                    "NameService=corbaloc:iiop:1.2@"
                    + m_sysProps.getProperty("org.omg.CORBA.ORBInitialHost",
                    DEFAULT_INITIAL_HOST)
                    + ":"
                    + m_sysProps.getProperty("org.omg.CORBA.ORBInitialPort",
                    DEFAULT_INITIAL_PORT)
                    + "/NameService"};
    }

    public String getORBProviderClass()
    {
        return "com.oracle.corba.ee.impl.orb.SunRIORBProviderImpl";
    }

    /**
     * Both this and debug defer to the file configuration rather than to the merged properties.
     */
    public POAPolicyCreationStrategy getPOAPolicyCreationStrategy()
    {
        return m_fileConfig.getPOAPolicyCreationStrategy();
    }

    public boolean debug()
    {
        return m_fileConfig.debug();
    }

    /**
     * Interface to access configured port properties in a mockable way
     */
    interface PortConfigurationAccess
    {

        public String getIIOPPortProperty();

        public String getIIOPSSLPortProperty();

        public String getIIOPSSLAuthPortProperty();
    }

    /**
     * Usual implementation using IIOPProperties
     */
    private static class StandardPortConfigurationAccess
            implements PortConfigurationAccess
    {

        /**
         * Port values at or below this are treated as not configured.
         */
        private static final int INVALID_PORT_NUMBER = 0;

        public String getIIOPPortProperty()
        {
            // A positive port becomes its decimal string, while zero or a negative value gives
            // null so no override happens. getPortIIOP1 feeds the SSL port and getPortIIOP2 the
            // mutual-auth port.
            int portIIOP = IIOPProperties.getPortIIOP();
            return (portIIOP > INVALID_PORT_NUMBER) ? Integer.toString(portIIOP) : null;
        }

        public String getIIOPSSLPortProperty()
        {
            int portIIOPSSL = IIOPProperties.getPortIIOP1();
            return (portIIOPSSL > INVALID_PORT_NUMBER) ? Integer.toString(portIIOPSSL) : null;
        }

        public String getIIOPSSLAuthPortProperty()
        {
            int portIIOPSSLAuth = IIOPProperties.getPortIIOP2();
            return (portIIOPSSLAuth > INVALID_PORT_NUMBER) ? Integer.toString(portIIOPSSLAuth) : null;
        }
    }
}
