package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.interceptor.system.TxLifecycleCallback;

import javax.ejb.EJBContext;

/**
 * The state of one call to a bean as the interceptors see it; user interceptors see it through
 * javax.interceptor.InvocationContext.
 */
public interface InvocationContext extends javax.interceptor.InvocationContext {

    public MethodState getMethodState();

    public ThreadState getCurrentThreadState();

    public AbstractEJBHome getHome();

    public AbstractEJBObject getBeanWrapper();

    public EJBContext getEJBContext();

    public void setEJBContext(EJBContext context);

    /**
     * Changes the bean instance the call is made on.
     */
    public void setTarget(Object target);

    /**
     * Records that a transaction interceptor began a transaction for this call.
     */
    public void setNewTransactionStarted(boolean started);

    /**
     * The bean wrapper's transaction callbacks, or null.
     */
    public TxLifecycleCallback getTxLifecycleCallback();
}
