/*
 * Holds the state of one bean call and drives its interceptor chain. init loads the method state,
 * its join point and the call's inputs and resets the chain position. proceed walks the join
 * point's interceptors by that position, then invokes the join point. clear drops every per-call
 * reference so the object can be reused. The same fields also back the persistence manager's view
 * of the call: its bean, new-container-transaction flag and wrapper object share storage with the
 * target, new-transaction flag and bean wrapper.
 */
package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.interceptor.joinpoint.AbstractEJBJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.system.TxLifecycleCallback;

import com.oracle.server.ejb.persistence.container.WrapperObject;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;
import com.oracle.server.ejb.persistence.pm.PersistenceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBContext;

/**
 * The state of one call, pooled per thread (see InvocationContextPool). proceed() runs the
 * interceptors of the method's join point one after the other and then the join point itself.
 * The same object is the call context the TopLink persistence manager sees.
 */
public class InvocationContextImpl
    implements InvocationContext, com.oracle.server.ejb.persistence.container.InvocationContext {

    /**
     * The next free context of the pool.
     */
    public InvocationContextImpl next;

    /**
     * The one thread state this context belongs to; it is set only by the constructor and is kept
     * by clear.
     */
    private final ThreadState state;
    private MethodState methodState;
    private AbstractEJBJoinPointImpl joinPoint;
    /**
     * Index of the next interceptor to run. proceed raises it before calling an interceptor and
     * lowers it afterwards, so it equals the number of interceptors currently inside proceed.
     */
    private int position;
    private Object target;
    private EJBContext ejbContext;
    private Object[] parameters;
    private AbstractEJBObject beanWrapper;
    private AbstractEJBHome home;
    private Object primaryKey;
    private TxLifecycleCallback txLifecycleCallback;
    private boolean newTransactionStarted;
    /**
     * A Boolean so that null can mean "not overridden"; isLocal then falls back to the method
     * state.
     */
    private Boolean local;
    /**
     * Set only through setWrapperObject; while null, getWrapperObject answers with the bean
     * wrapper if that is a WrapperObject.
     */
    private WrapperObject wrapperObject;
    /**
     * Both maps are created on first request and reset to null by clear, so each call starts with
     * empty ones.
     */
    private Map contextData;
    private Map properties;

    public InvocationContextImpl(ThreadState state) {
        this.state = state;
    }

    /**
     * init sets only the call's inputs; primary key, transaction callback, new-transaction flag,
     * local override, wrapper object and both maps keep what they held, so a reused context
     * depends on clear having run.
     */
    public void init(MethodState methodState, Object target, EJBContext ejbContext, Object[] parameters,
                     AbstractEJBObject beanWrapper, AbstractEJBHome home) {
        this.methodState = methodState;
        // The cast requires the method state's join point to be an AbstractEJBJoinPointImpl, since
        // proceed needs its interceptor array; anything else fails here with ClassCastException.
        this.joinPoint = (AbstractEJBJoinPointImpl) methodState.getJoinPoint();
        this.position = 0;
        this.target = target;
        this.ejbContext = ejbContext;
        this.parameters = parameters;
        this.beanWrapper = beanWrapper;
        this.home = home;
    }

    /**
     * Forgets everything of the finished call.
     */
    public void clear() {
        methodState = null;
        joinPoint = null;
        position = 0;
        target = null;
        ejbContext = null;
        parameters = null;
        beanWrapper = null;
        home = null;
        primaryKey = null;
        txLifecycleCallback = null;
        newTransactionStarted = false;
        local = null;
        wrapperObject = null;
        contextData = null;
        properties = null;
    }

    /**
     * Runs the next interceptor, or the join point once all have run. The position is restored
     * when an interceptor returns, so an interceptor may proceed again, for example to retry.
     */
    public Object proceed() throws Exception {
        // joinPoint is null before init and after clear.
        if (joinPoint == null)
            throw new IllegalStateException("No method to invoke for " + methodState);

        Interceptor[] interceptors = joinPoint.getInterceptors();
        // With two interceptors: the first proceed runs interceptors[0] at position 1, its proceed
        // runs interceptors[1] at position 2, and that proceed finds 2 == length and invokes the
        // join point.
        if (position < interceptors.length) {
            Interceptor interceptor = interceptors[position++];
            try {
                return interceptor.invoke(this);
            } finally {
                // In a finally block, so the position is also restored when an interceptor throws.
                position--;
            }
        }
        return joinPoint.invoke(this);
    }

    public MethodState getMethodState() {
        return methodState;
    }

    public ThreadState getCurrentThreadState() {
        return state;
    }

    public AbstractEJBHome getHome() {
        return home;
    }

    public AbstractEJBObject getBeanWrapper() {
        return beanWrapper;
    }

    public void setBeanWrapper(AbstractEJBObject beanWrapper) {
        this.beanWrapper = beanWrapper;
    }

    public EJBContext getEJBContext() {
        return ejbContext;
    }

    public void setEJBContext(EJBContext context) {
        this.ejbContext = context;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Method getMethod() {
        // Null after clear.
        return methodState == null ? null : methodState.getInvocationContextMethod();
    }

    public Object[] getParameters() {
        return parameters;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Data the interceptors of this call share.
     */
    public Map<String, Object> getContextData() {
        if (contextData == null)
            contextData = new HashMap();
        return contextData;
    }

    public void setNewTransactionStarted(boolean started) {
        this.newTransactionStarted = started;
    }

    public boolean isNewTransactionStarted() {
        return newTransactionStarted;
    }

    public TxLifecycleCallback getTxLifecycleCallback() {
        return txLifecycleCallback;
    }

    public void setTxLifecycleCallback(TxLifecycleCallback callback) {
        this.txLifecycleCallback = callback;
    }

    /**
     * The persistence manager of the home's bean.
     */
    public PersistenceManager getPm() {
        return home == null ? null : home.getPM();
    }

    // the persistence manager's view of the call

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Object primaryKey) {
        this.primaryKey = primaryKey;
    }

    public CmpEntityBean getBean() {
        // Null when the target is not a CmpEntityBean; setBean writes the same target field, so it
        // also changes what the join point is invoked on.
        return target instanceof CmpEntityBean ? (CmpEntityBean) target : null;
    }

    public void setBean(CmpEntityBean bean) {
        this.target = bean;
    }

    public Map getProperties() {
        if (properties == null)
            properties = new HashMap();
        return properties;
    }

    /**
     * Whether the call came through a local interface; that of the method unless set.
     */
    public boolean isLocal() {
        if (local != null)
            return local.booleanValue();
        // Example: a remote method state with setIsLocal(true) answers true; with no override and
        // no method state it answers false.
        return methodState != null && methodState.isLocal();
    }

    public void setIsLocal(boolean local) {
        this.local = Boolean.valueOf(local);
    }

    public WrapperObject getWrapperObject() {
        // An explicitly set wrapper object wins over the bean wrapper.
        if (wrapperObject == null && beanWrapper instanceof WrapperObject)
            return (WrapperObject) beanWrapper;
        return wrapperObject;
    }

    public void setWrapperObject(WrapperObject wrapper) {
        this.wrapperObject = wrapper;
    }

    /**
     * Reads the same flag as isNewTransactionStarted; both setters write it.
     */
    public boolean isNewContainerTransaction() {
        return newTransactionStarted;
    }

    public void setNewContainerTransaction(boolean newContainerTx) {
        this.newTransactionStarted = newContainerTx;
    }
}
