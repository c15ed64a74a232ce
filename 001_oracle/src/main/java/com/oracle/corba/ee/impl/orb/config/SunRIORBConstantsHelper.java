/*
 * Loads two fixed classes by name, a socket factory and an interceptor initializer, on first
 * request and keeps each in a static field, so later calls return the cached Class without another
 * lookup. Both accessors go through loadClass, which turns a missing class into an error.
 */
package com.oracle.corba.ee.impl.orb.config;

/**
 * Internal helper class that lazily loads and caches the classes
 * whose names are exposed by SunRIORBConstants.
 */

class SunRIORBConstantsHelper {
    static Class iiopSslSocketFactoryClass() {
        if (iiopSslSocketFactoryClass == null) {
            iiopSslSocketFactoryClass = loadClass("oracle.oc4j.corba.iiop.IIOPSSLSocketFactory");
        }
        return iiopSslSocketFactoryClass;
    }
    
    
    static Class iiopInitializerClass() {
        if (iiopInitializerClass == null) {
            iiopInitializerClass = loadClass("oracle.oc4j.corba.iiop.server.IIOPInitializer");
        }
        return iiopInitializerClass;
    }     

    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so
     * callers, including static field initializers, need no checked-exception handling.
     */
    static Class loadClass(final String className) {
        try {
           return Class.forName(className);     
        } catch (ClassNotFoundException e) {
           NoClassDefFoundError exception = new NoClassDefFoundError();
           exception.initCause(e);      
           throw exception;
         }
    }
    
    
    static Class iiopSslSocketFactoryClass = null;
    static Class iiopInitializerClass = null;    

}
// END: SunRIORBConstantsHelper
