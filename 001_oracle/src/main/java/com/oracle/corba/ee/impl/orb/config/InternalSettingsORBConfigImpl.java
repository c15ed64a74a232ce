/*
 * Builds an ORB configuration from an in-memory map instead of a file, translating short keys into
 * ORB property names. Everything else is fixed: no arguments, the Sun RI provider class and the
 * default POA policy strategy.
 */
package com.oracle.corba.ee.impl.orb.config;

import com.oracle.corba.ee.impl.orb.DefaultPoaPolicyCreationStrategyImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import oracle.oc4j.corba.POAPolicyCreationStrategy;

/**
 * This is trivial ORBConfig implementation that allows ORB configuration to be passed in as java.util.Map.
 * Short keys such as "host" or "port" are mapped to the corresponding ORB property names;
 * other keys are used as they are.
 */

public class InternalSettingsORBConfigImpl implements ORBConfig {
    private Properties m_sysProps;
    /**
     * The short-key to property-name table. The no-argument constructor fills it, and the map
     * constructor always runs that constructor first.
     */
    private Map m_propMap = new HashMap();
    
    /**
     * Used alone, this leaves m_sysProps null, so getORBProperties returns a new empty Properties
     * on each call.
     */
    public InternalSettingsORBConfigImpl ()
    {
        m_propMap.put("port", "org.omg.CORBA.ORBInitialPort");    
        m_propMap.put("host", "org.omg.CORBA.ORBInitialHost"); 
        m_propMap.put("ssl", "com.oracle.corba.ee.security.use.ssl");   
        m_propMap.put("ssl-port", "com.oracle.corba.ee.security.ssl.port");
        m_propMap.put("ssl-client-server-auth-port", "com.oracle.corba.ee.security.ssl.mutual.auth.port"); 
        m_propMap.put("keystore",  "oc4j.iiop.keyStoreLoc");
        m_propMap.put("keystore-password", "oc4j.iiop.keyStorePass"); 
        m_propMap.put("truststore",  "oc4j.iiop.trustStoreLoc");
        m_propMap.put("truststore-password", "oc4j.iiop.trustStorePass"); 
        m_propMap.put("trusted-clients", "com.oracle.corba.ee.security.trusted.clients");      
    }
    
    /**
     * Keys and values must be Strings, and each key is translated. Example: {port=3700, foo=bar}
     * gives org.omg.CORBA.ORBInitialPort=3700 and foo=bar. A null value fails in Properties.put.
     */
    public InternalSettingsORBConfigImpl (Map properties)
    {
        this();
        m_sysProps=new Properties();
        
        Iterator entries = properties.entrySet().iterator();
        
        Map.Entry entry=null;
        while (entries.hasNext()) {
            entry = (Map.Entry)entries.next();
            addToProperties(m_sysProps, (String)entry.getKey(), (String)entry.getValue());
        }        
    }
    
    public Properties getORBProperties() {
        return (m_sysProps == null ? new Properties() : m_sysProps );
    }

    private void addToProperties (Properties props, String name, String value)
    {
        props.put(getORBPropertyName(name), value);
    }
    
    private String getORBPropertyName (String name)
    {
        String propName = (String) m_propMap.get(name);
        return (propName != null ? propName : name);
    }

    public String[] getORBArguments() {
        return new String[0];
    }

    public String getORBProviderClass() {
        return "com.oracle.corba.ee.impl.orb.SunRIORBProviderImpl";
    }

    public POAPolicyCreationStrategy getPOAPolicyCreationStrategy() {
        return new DefaultPoaPolicyCreationStrategyImpl();
    }

    /**
     * Boolean.valueOf is false for null or anything but "true" in any case, so debug is off unless
     * the property says true.
     */
    public boolean debug() {
        return Boolean.TRUE.equals(Boolean.valueOf(getORBProperties().getProperty(DEBUG)));
    }
}
