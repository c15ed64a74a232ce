package com.oracle.server;

import javax.naming.Reference;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

/**
 * This class is a reference to a service resource that holds an instance of ServiceReferenceDescriptor.
 *
 */
public class ServiceReference extends Reference {

    /**
     * Kept as a plain field, not a RefAddr, so it is not in the Reference's address list; the
     * factory reads it through the getter.
     */
    private ServiceReferenceDescriptor _serviceRefDescriptor;

    public ServiceReference(String _className, String _factory, String _factoryLocation, ServiceReferenceDescriptor _serviceRefDescriptor){
        super(_className, _factory, _factoryLocation);
        this._serviceRefDescriptor = _serviceRefDescriptor;
    }

    public ServiceReferenceDescriptor getServiceReferenceDescriptor(){
        return _serviceRefDescriptor;
    }
}
