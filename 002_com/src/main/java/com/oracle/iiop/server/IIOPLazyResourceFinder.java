/*
 * Looks up the ResourceFinder stub over RMI-IIOP, where a plain Java cast can fail, so the stub is
 * converted with PortableRemoteObject.narrow against the ResourceFinder Class object. That Class
 * is loaded by name on first use and kept in a static field.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.administration.LazyResourceFinder;
import com.dorbevel.server.administration.ResourceFinder;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

public class IIOPLazyResourceFinder extends LazyResourceFinder {

    public IIOPLazyResourceFinder(Context context) {
        super(context);
    }

    protected ResourceFinder narrowToResourceFinder(Object obj) {
        // The first call loads the class through classForName and stores it in
        // resourceFinderClass. Later calls reuse the stored Class.
        return (ResourceFinder) PortableRemoteObject.narrow(obj, (resourceFinderClass == null ? (resourceFinderClass = classForName("com.dorbevel.server.administration.ResourceFinder")) : resourceFinderClass));
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class resourceFinderClass;
}
