package com.oracle.server;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import oracle.j2ee.ws.client.ServiceObjectFactory;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

/**
 * JNDI ObjectFactory used to resolve ServiceReferences into client service instances.
 * To resolve the ServiceReference code delegates to ServiceObjectFactory in oracle.j2ee.ws.client package.
 *
 * @see oracle.j2ee.ws.client.ServiceObjectFactory
 */
public class ServiceImplObjectFactory implements ObjectFactory {
    /**
     * Called by JNDI to create objects based on reference information.
     * For a ServiceReference this delegates to ServiceObjectFactory in oracle.j2ee.ws.client package;
     * any other object, or a failure while resolving, yields null.
     */
    public Object getObjectInstance(Object _refObj, Name _name, Context _nameCtx, Hashtable _environment) throws Exception {

		// Only a ServiceReference carries a descriptor to resolve; any other reference object
		// yields null.
		if (_refObj instanceof ServiceReference){
            try {
                ServiceReferenceDescriptor srd = ((ServiceReference)_refObj).getServiceReferenceDescriptor();
                return ServiceObjectFactory.getClientService(srd, _nameCtx);
            } catch(Exception e) {
                // Resolution failures are printed and swallowed, so JNDI sees null rather than an
                // exception.
                e.printStackTrace();
            }

        }
		return null;
    }
}
