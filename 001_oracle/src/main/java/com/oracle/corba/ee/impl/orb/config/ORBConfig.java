package com.oracle.corba.ee.impl.orb.config;

import java.util.Properties;

import oracle.oc4j.corba.OrbConstants;
import oracle.oc4j.corba.POAPolicyCreationStrategy;

/**
 * Configuration of the ORB: system properties, command line arguments,
 * ORB provider class and POA policy creation strategy.
 */
public interface ORBConfig extends OrbConstants {
	/**
	 * Name of system property that enables printing of ORB debug information.
	 * If not set, the value is assumed to be false.
	 */
	public static final String DEBUG = "com.oracle.corba.ee.debug";
	
    /**
     * ORB properties. ORBServerExtensionProviderImpl copies them into the system properties, and
     * the shown implementations return an empty Properties rather than null.
     */
    public Properties getORBProperties();
    
    /**
     * Returns ORB command line arguments or null (or empty array) if no args should be passed into ORB  
     * @return ORB command line arguments or null (or empty array) if no args should be passed into ORB.
     */
    public String[] getORBArguments();
    
    /**
     * Returns class of ORB provider that should be used with ORB configured according to the properties
     * returned through getORBProperties() method.
     * @return class of ORB provider
     */
    public String getORBProviderClass();
    
    /**
     * This returns POAPolicyCreationStrategy that is used to create Policies.
     * @return POAPolicyCreationStrategy
     */
    public POAPolicyCreationStrategy getPOAPolicyCreationStrategy();
    
    /**
	 * Return whether ORB implementation should be displaying debug information.
     * @return true if debug information is enabled.
	 */
	public boolean debug();
}
