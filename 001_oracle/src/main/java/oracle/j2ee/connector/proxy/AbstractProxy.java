package oracle.j2ee.connector.proxy;

/**
 * The Proxy base class for all proxies.
 */
public abstract class AbstractProxy implements Cloneable {
    
    /**
     * The proxied object. Lookups of existing proxies and equals compare it by identity first,
     * then with equals().
     */
    protected Object m_target;
    private ProxyFactory m_factory;
    /**
     * Next proxy up the chain searched for an existing proxy of a returned object. Null ends the
     * search.
     */
    private AbstractProxy m_parent;
    
    /**
     * Set only by oc4j_closed and never reset here. A clone copies the current value.
     */
    protected boolean m_isClosed = false;

    /**
     * Create a new Proxy.
     * @param target
     */
    public AbstractProxy(Object target) {
        m_target = target;
    }
    
    /**
     * Set the target object that this proxy is proxying.
     */
    public void oc4j_setTarget(Object target) {
        m_target = target;
    }

    /**
     * Get the target object that this proxy is proxying.
     */
    public Object oc4j_getTarget() {
        return m_target;
    }
    
    /**
     * Mark the proxy as closed.
     */
    public void oc4j_closed() {
        m_isClosed = true;
    }
    
    /**
     * Returns true if the proxy has been closed, false if not.
     */
    public final boolean oc4j_isClosed() 
    {
        return m_isClosed;
    }
    
    /**
     * Return the ProxyBuilder of the most derived type that can proxy the supplied object
     * This method is intended to be over-ridden by sub-classes
     * @param returnObject
     * @param returnTypeClassName
     * @return ProxyBuilder or null if no ProxyBuilder could be found
     */
    public abstract ProxyBuilder oc4j_getNewBuilder(Object returnObject, String returnTypeClassName);
    
    /**
     * Return a proxy for the supplied object. If an existing proxy is found for the supplied object <code>returnObject</code> then 
     * it is returned, otherwise the most derived ProxyBuilder is used to create a new proxy which is then returned.
     * This method is intended to be used by sub-classes of AbstractProxy.
     * @param returnObject
     * @param returnTypeClassName
     * @return AbstractProxy
     * @throws InstantiationException
     */
    protected AbstractProxy oc4j_getProxyForReturnedObject(Object returnObject, String returnTypeClassName) 
    throws InstantiationException {
        
        // A null result stays null, and no builder is asked for.
        if (returnObject == null) {
            return null;
        }
        // Reusing a proxy from this proxy or its ancestors keeps one proxy per target along the
        // chain. A call that returns an object already wrapped higher up hands back that wrapper,
        // not a new one.
        AbstractProxy proxy = oc4j_findExistingProxyForTarget(returnObject);
        if (proxy != null) {
            // we return an existing proxy if we find one
            return proxy;
        } else {
            ProxyBuilder builder = oc4j_getNewBuilder(returnObject, returnTypeClassName);
            // oc4j_setFactory must have been called before this point; this line uses m_factory
            // unchecked.
            return m_factory.getProxy(builder);
        }
    }
    /**
     * Return the supplied object if it is not proxyable, or get a proxy for the supplied object if it is proxyable.
     * This method is intended to be used by sub-classes of AbstractProxy.
     * @param returnObject
     * @param returnTypeClassName
     * @return Object
     * @throws InstantiationException if a proxy could not be created for returnObject
     */
    protected Object oc4j_getProxyForReturnedObjectIfRequired(Object returnObject, String returnTypeClassName) 
        throws InstantiationException  {
        
        if (returnObject == null)
            return null;
        
        // Objects whose class the factory does not proxy are returned unwrapped.
        if (!m_factory.isProxyType(returnObject.getClass()))
            return returnObject;
        
        return oc4j_getProxyForReturnedObject(returnObject, returnTypeClassName);
    }
    
    /**
     * Find an existing proxy for the target, or one of its existing proxies ancestors. 
     * If none of this proxy's ancestors are proxying the supplied target return null.
     * @param target
     * @return An existing proxy for target, or null if none was found.
     */
    private AbstractProxy oc4j_findExistingProxyForTarget(Object target) {
        
        // The identity test skips equals() in the common case. The equals() test also matches a
        // distinct but equal target. Recursion depth equals the length of the parent chain.
        if ((m_target == target) || (m_target.equals(target))) {
            // this proxy is proxying the supplied object
            return this;
        } else if (m_parent != null) {
            // this proxy's ancestor may be proxying the supplied object
            return m_parent.oc4j_findExistingProxyForTarget(target);
        } else {
            // there are no more ancestor proxies left to check, so return null
            return null;
        }
    }

    
    /**
     * Set the ProxyFactory that was used to create this proxy.
     * @param factory
     */
    public void oc4j_setFactory(ProxyFactory factory) {
        m_factory = factory;
    }
    

    /**
     * Get the ProxyFactory that was used to create this proxy.
     */
    public ProxyFactory oc4j_getFactory() {
        return m_factory;
    }

    /**
     * Set the parent proxy of this proxy.
     * See {@link #oc4j_getParent()} for more details of what a parent proxy is.
     * @param parent AbstractProxy 
     */
    public void oc4j_setParent(AbstractProxy parent) {
        m_parent = parent;
    }
    
    /**
     * Get the parent proxy of this proxy. 
     * The parent is used to quickly find an existing proxy for an object
     * returned from a proxied call, by calling
     * {@link #oc4j_findExistingProxyForTarget(Object)} up the parent chain.
     * @return AbstractProxy
     */
    public AbstractProxy oc4j_getParent() {
        return m_parent;
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        Object clonedProxy = null;
        try {
            // Object.clone copies fields shallowly, so the clone shares the target, factory and
            // parent objects and starts with the same closed flag.
            clonedProxy = super.clone();
        } catch (CloneNotSupportedException e) {
            //won't happen - this class implements Cloneable
        }
        return clonedProxy;
    }
    
    /**
     * Compare an AbstractProxy object for equality with another object. 
     * Two proxies of the same class are equal if their targets are equal.
     * @param obj 
     */
    public boolean equals(Object obj) {
        
        // An identical reference is equal before any class or target check.
        if (obj == null || !(obj instanceof AbstractProxy)) {
            return false;
        } else if (this == obj) {
            return true;
        }

        // Exact class match is required, so proxies of two different classes over the same target
        // are never equal.
        if (obj.getClass() != this.getClass())
            return false;

        // A proxy with a null target equals nothing but itself, which the identity test above
        // already caught.
        if (m_target == null || ((AbstractProxy) obj).m_target == null) {
            return false;
        } 
        else if (m_target == ((AbstractProxy) obj).m_target) {
            return true;
        }

        return m_target.equals(((AbstractProxy) obj).m_target);
    }


}
