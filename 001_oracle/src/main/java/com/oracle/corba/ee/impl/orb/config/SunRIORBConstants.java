/*
 * Names the provider class and the default class names for the ORB, ORB singleton,
 * PortableRemoteObject, stub and util delegates, socket factory and portable interceptor
 * initializer. Most are string constants; the last two are computed by loading their classes
 * through SunRIORBConstantsHelper when the interface is initialized.
 */
package com.oracle.corba.ee.impl.orb.config;

/**
 * Public list of Oracle IIOP constants.
 * 
 */
public interface SunRIORBConstants {


    /**
     * Interface fields are implicitly public, static and final, so this has the same standing as
     * the explicitly qualified constants below.
     */
    String SUN_RI_ORB_PROVIDER_CLASS             = "com.oracle.corba.ee.impl.orb.SunRIORBProviderImpl";
    
    
    // Oracle IIOP Specific OC4J ORB Overrides for the RI ORB Implementation
    
    public final static String DEFAULT_RI_ORB_CLASS                    = 
        "com.sun.corba.ee.impl.orb.ORBImpl";
    public final static String DEFAULT_RI_ORB_SINGLETON_CLASS          = 
              "com.sun.corba.ee.impl.orb.ORBSingleton";
    public final static String DEFAULT_RI_PORTABLE_REMOTE_OBJECT_CLASS = 
      "com.sun.corba.ee.impl.javax.rmi.PortableRemoteObject";
    public final static String DEFAULT_RI_STUB_CLASS                   = 
      "com.sun.corba.ee.impl.javax.rmi.CORBA.StubDelegateImpl";
    public final static String DEFAULT_RI_UTIL_CLASS                   = 
      "com.sun.corba.ee.impl.javax.rmi.CORBA.Util";
    /**
     * Not a compile-time constant, so reading it initializes the interface and loads the class; a
     * missing class then surfaces as NoClassDefFoundError.
     */
    public final static String DEFAULT_SOCKET_FACTORY                  = 
      SunRIORBConstantsHelper.iiopSslSocketFactoryClass()
            .getName();
    public final static String DEFAULT_PI_INITIALIZER                  = 
      SunRIORBConstantsHelper.iiopInitializerClass()
            .getName();
}
// END: SunRIORBConstants
