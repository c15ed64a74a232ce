/*
 * Builds ORB properties for client-only use of the RI ORB. It fixes the ORB, PortableRemoteObject,
 * stub and util delegate classes, the socket factory and the default interceptor initializer, and
 * supplies no ORB arguments. Before building, it removes the initial host, initial port,
 * persistent server port and initial references from the JVM-wide System properties, so those
 * settings are gone for any later reader in the process.
 */
package com.oracle.corba.ee.impl.orb.config;

import com.oracle.corba.ee.impl.orb.DefaultPoaPolicyCreationStrategyImpl;

import java.util.Properties;

import oracle.oc4j.corba.ORBConfigurationException;
import oracle.oc4j.corba.POAPolicyCreationStrategy;

import org.xml.sax.InputSource;

/**
 * Supply properties required for Sun RI ORB client side operation.
 */
public class SunRIORBClientConfigImpl
        implements ORBConfig
{

    public Properties getORBProperties()
    {
        // Runs on every call and changes System properties, not the returned object; the returned
        // Properties is new each time.
        removeServerOnlyPropertiesFromSystem();
        Properties sysProps = new Properties();
        sysProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");

        sysProps.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass",
                "com.sun.corba.ee.impl.javax.rmi.PortableRemoteObject");

        sysProps.setProperty("javax.rmi.CORBA.StubClass", "com.sun.corba.ee.impl.javax.rmi.CORBA.StubDelegateImpl");

        sysProps.setProperty("javax.rmi.CORBA.UtilClass", "com.sun.corba.ee.impl.javax.rmi.CORBA.Util");

        sysProps.setProperty("com.sun.corba.ee.legacy.connection.ORBSocketFactoryClass", SunRIORBConstants.DEFAULT_SOCKET_FACTORY);

        /* Register the default portable interceptor initializer. */
        sysProps.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + SunRIORBConstants.DEFAULT_PI_INITIALIZER, "NO_VALUE");

        return sysProps;
    }

    private void removeServerOnlyPropertiesFromSystem()
    {
        Properties props = System.getProperties();
        props.remove("org.omg.CORBA.ORBInitialHost");
        props.remove("org.omg.CORBA.ORBInitialPort");
        props.remove("com.sun.corba.ee.POA.ORBPersistentServerPort");
        props.remove("org.omg.CORBA.ORBInitRef");
    }

    public String[] getORBArguments()
    {
        return new String[0];
    }

    /**
     * Empty: the client sets no ports, so there is nothing to derive from them.
     */
    protected void resetPortDependentProperties()
    {
    }

    public void init(InputSource source) throws ORBConfigurationException
    {
    }

    public String getORBProviderClass()
    {
        return "com.oracle.corba.ee.impl.orb.SunRIORBProviderImpl";
    }

    public POAPolicyCreationStrategy getPOAPolicyCreationStrategy()
    {
        return new DefaultPoaPolicyCreationStrategyImpl();
    }

    public boolean debug()
    {
        // Boolean.valueOf ignores case, so True or TRUE enables debug; an unset property yields
        // false.
        return Boolean.TRUE.equals(Boolean.valueOf(System.getProperty("com.oracle.corba.ee.debug")));
    }

}
