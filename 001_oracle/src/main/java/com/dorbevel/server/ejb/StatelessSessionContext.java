/*
 * EJB session context for stateless beans, holding the pooled bean instance in object.
 * Caller-identity checks are refused while actionTaken is ACTION_EjbCreate, and getMessageContext
 * is served only from the current thread's invocation. The business-interface methods require an
 * EJB 3.0 bean.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.oracle.server.Invocation;

import java.security.Identity;
import java.security.Principal;

import javax.ejb.SessionContext;
import javax.xml.rpc.handler.MessageContext;

public class StatelessSessionContext extends AbstractEJBContext implements SessionContext {
    /**
     * Set by StatelessSessionBeanPool when the context is created and cleared by
     * OC4J_transactionSystemException; a null value makes the pool discard the context on release.
     */
    public Object object;

    /**
     * The context a retried call moved to after this context's bean was dropped, or null.
     */
    StatelessSessionContext retriedIn;

    public Principal getCallerPrincipal() {
        // 6: called from ejbCreate
        if (actionTaken == ACTION_EjbCreate)
            throw new IllegalStateException("Cannot call getCallerPrincipal() from ejbCreate");
        return super.getCallerPrincipal();
    }

    public boolean isCallerInRole(Identity id) {
        if (actionTaken == ACTION_EjbCreate)
            throw new IllegalStateException("Cannot call isCallerInRole() from ejbCreate");
        return super.isCallerInRole(id);
    }

    public boolean isCallerInRole(String roleName) {
        if (actionTaken == ACTION_EjbCreate)
            throw new IllegalStateException("Cannot call isCallerInRole() from ejbCreate");
        return super.isCallerInRole(roleName);
    }

    
    public MessageContext getMessageContext(){

        Invocation invocation = ThreadState.getCurrentState().getCurrentInvocation();
        // Only an invocation that carries a message context, as with an endpoint interface, gets a
        // result; any other call throws instead of returning null.
        if (invocation != null && invocation.messageContext != null )
            return invocation.messageContext;
        else 
            throw new IllegalStateException("Cannot call getMessageContext() from stateless session bean that does not have an endpoint interface");
    }

    public Object getBusinessObject(Class businessInterface) throws IllegalStateException {
        if ( !isEJB30Compatible() )
            throw new IllegalStateException("Cannot invoke getBusinessObject method if the stateless session is not EJB30");

        return super.getBeanInstanceByBusinessInterface(businessInterface);
    }

    public Class getInvokedBusinessInterface() throws IllegalStateException {
        if ( !isEJB30Compatible() )
            throw new IllegalStateException("Cannot invoke getInvokedBusinessInterface method if the stateless session is not EJB3.0");

        return super.getSessionBusinessInterfaceClass();
    }

}
