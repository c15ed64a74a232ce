package oracle.oc4j.sql.proxy;

import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.proxy.BCELProxyFactory;
import oracle.j2ee.connector.proxy.ProxyBuilder;
import oracle.j2ee.connector.proxy.ProxyInterceptException;

/** 
 * An extension of <code>oracle.j2ee.connector.proxy.AbstractProxy</code> 
 * that implements some utility methods for the BCEL implementation.
 */
public class SQLBCELProxy 
        extends AbstractProxy
 {
    private Set m_childProxies = null;
    private ConstructionKey m_constructionKey = null;
    /**
     * Set by oc4j_markForReconstruction and cleared by the next successful oc4j_intercept.
     */
    protected boolean m_requiresReconstruction = false;
    protected boolean m_isValid = true;
    protected boolean m_isActive = true;
    protected boolean m_doIntercept = true;

    
    /**
     * Creates a new instance of SQLBCELProxy for an object.
     */
     protected SQLBCELProxy(Object target, SQLBCELProxy parent)
     {
         super(target);
         oc4j_setParent(parent);
     }

    /**
     * Associates this proxy with a parent and registers itself with the parent
     * as a child proxy.
     * @param parent The parent proxy.
     */
    public void oc4j_setParent(AbstractProxy parent)
    {
        super.oc4j_setParent (parent);
        // A non-null parent must be a SQLBCELProxy; any other AbstractProxy fails with
        // ClassCastException.
        if (parent != null) {
            ((SQLBCELProxy)parent).oc4j_addChildProxy(this);
        }
    }
    
    /**
     * Adds a new child proxy.
     * @param child The child proxy.
     */
    protected synchronized void oc4j_addChildProxy(SQLBCELProxy child)
    {
        // The set is created lazily, so every reader must tolerate null. Access is synchronized on
        // this proxy.
        if (m_childProxies == null) {
            m_childProxies = new HashSet();
        }
        m_childProxies.add(child);
    }

	   
    /**
     * Removes a child proxy.
     * @param child The child proxy.
     */
    protected synchronized void oc4j_removeChildProxy(SQLBCELProxy child)
    {
        if (m_childProxies != null) {
            m_childProxies.remove (child);
            // Passing null skips registration, so clearing the parent cannot re-add the child
            // anywhere.
            child.oc4j_setParent(null); //clear the parent reference
        }
    }


    //The following are general pseudo-event methods for notifying children and 
    //parents at a strategic time during processing of Proxy behavior.
    
    /**
     * Closes this proxy object.  This has the effect of also closing all child resource 
     * proxies, and of removing this proxy from its parent if the flag is so indicated. 
     * @param removeFromParent Whether this proxy should be removed from its parent's children.
     * @return Whether the method call actually closed the object.
     * @exception SQLException An Exception is raised if the close method fails.
     */
    protected boolean oc4j_close(boolean removeFromParent) throws SQLException
    {        
        if (m_isClosed) {
            return false;
        } else {
            // Marked closed before notifying children, so a repeated or re-entrant close returns
            // false and nothing is closed twice.
            m_isClosed = true;
            //Notify children (and grandchildren etc.) before releasing the target.
            oc4j_notifyChildren(SQLBCELProxyEvent.CLOSE_EVENT);             
            oc4j_releaseTarget();
            // Callers driven by a parent's event pass false, because the parent prunes closed
            // children itself.
            if (removeFromParent) {
                SQLBCELProxy parent = (SQLBCELProxy)oc4j_getParent();
                if (parent != null) {
                    parent.oc4j_removeChildProxy(this);
                }
            }
            return true;
        }
    }
    
    /**
     * Dissociates the wrapped underlying database connection from this proxy and its children.
     *  
     * @exception SQLException An Exception is raised if the method fails.
     */
    protected void oc4j_dissociate() throws SQLException
    {
        // Closed proxies ignore association changes, so events are not forwarded to released
        // children.
        if (m_isClosed) {
            return;  //ignore the call
        }
        // The flag makes repeated calls no-ops, so children are notified only on the
        // active-to-inactive change.
        if (m_isActive) {
            m_isActive = false;
            oc4j_notifyChildren(SQLBCELProxyEvent.DISSOCIATE_CONNECTION_EVENT);
        }
    }
    
    /**
     * Associates this proxy with an underlying database connection for the purpose 
     * of its delegate methods after having been deemed "dissociated" in prior calls.
     * @exception SQLException An Exception is raised if the method fails.
     */
    protected void oc4j_associate() throws SQLException
    {
        if (m_isClosed) {
            return;  //ignore the call
        }
        // Children are notified only on the inactive-to-active change; repeated calls do nothing.
        if (!m_isActive) {
            m_isActive = true;        
            oc4j_notifyChildren(SQLBCELProxyEvent.ASSOCIATE_CONNECTION_EVENT);
        }
    }

    /**
     * Marks the construction key of this proxy as invalid, thereby making the next
     * interception force re-creation of the underlying object.
     * @exception SQLException An Exception is raised if the method fails.
     */
    protected void oc4j_markForReconstruction() throws SQLException
    {
        ConstructionKey key = oc4j_getConstructionKey();
        if (key != null) {
            // Without a construction key nothing is marked, and interception will not rebuild the
            // target.
            key.setValid(false);
            m_requiresReconstruction = true;
        }
    }

    /**
     * Marks this proxy and all its children as invalid.  This is different from close
     * in that the underlying target is not released.
     * @exception SQLException An Exception is raised if the method fails.    
     */    
    public void oc4j_invalidate() throws SQLException
    {
        if (m_isClosed) {
            return;  //ignore the call
        }
        // Invalidation propagates once; later calls do nothing until oc4j_resetValid.
        if (m_isValid) {
            m_isValid = false;
            oc4j_notifyChildren(SQLBCELProxyEvent.INVALIDATE_EVENT);
        }
    }
        
    /**
     * Gets the valid state of this proxy.
     * @return the valid state of the proxy.
     */
    public boolean oc4j_isValid()
    {
        return m_isValid;
    }
    
    /**
     * Called to mark the validity of the proxy as valid after another operation 
     * such as reconstruction has been performed.
     */
    public void oc4j_resetValid()
    {
        // Children are not notified, so children pruned during invalidation stay detached.
        m_isValid = true;
    }
    
    
    /**
     * Check if this proxy has a child.
     * @param childProxy The child proxy to check.
     * @return True if this proxy has the child, false else.
     */
    protected synchronized boolean oc4j_hasChild(SQLBCELProxy childProxy)
    {
        return m_childProxies != null && m_childProxies.contains(childProxy);
    }

    /**
     * Iterate through the children of this proxy and notify them of the given event.
     * @param type The type of the event to fire.
     * @exception SQLException An Exception is raised if the method fails.
     */
    protected synchronized void oc4j_notifyChildren(SQLBCELProxyEventType type) throws SQLException
    {
        // Childless proxies keep a null set, so no event is built.
        if (m_childProxies == null) {
            return;
        }
        // One event object serves all children; its source is this proxy, which is what each
        // child's parent check compares against.
        SQLBCELProxyEvent event = new SQLBCELProxyEvent(this, type);        
        for (Iterator iter = m_childProxies.iterator(); iter.hasNext(); ) {
            SQLBCELProxy child = (SQLBCELProxy)iter.next();
            child.oc4j_notify(event);
            // Children that the event closed or invalidated are detached and dropped through the
            // iterator, which is the only way to remove during this loop. Invalidated children
            // therefore never get later events, even if this proxy becomes valid again.
            if (child.m_isClosed || !child.m_isValid) {
                // Prune the child proxy which has already been
                // closed OR is invalid.
                child.oc4j_setParent(null);
                iter.remove();
            }
        }
    }
    
    /** 
     * Receives notification of an event.  The event may be ignored if the
     * source of the event is not the parent of "this" proxy.
     * @param event the event to notify
     * @throws SQLException if handling the event fails.
     */
    protected void oc4j_notify(SQLBCELProxyEvent event) throws SQLException
    {    
        //Only events coming from the parent of this proxy are handled.
        SQLBCELProxyEventType eventType = event.getType();
        // A child whose parent has been cleared, or changed since the event was created, ignores
        // the event.
        if (event.getSource() == oc4j_getParent()) {
            if (eventType == SQLBCELProxyEvent.CLOSE_EVENT) {
                // Closes with removeFromParent false because the parent is iterating its child set
                // at this moment; removing here would change that set mid-iteration, so the
                // parent's loop prunes this child instead.
                oc4j_close(false);
            } else if (eventType == SQLBCELProxyEvent.ASSOCIATE_CONNECTION_EVENT) {
                oc4j_associate();
            } else if (eventType == SQLBCELProxyEvent.DISSOCIATE_CONNECTION_EVENT) {
                oc4j_dissociate();
            } else if (eventType == SQLBCELProxyEvent.INVALIDATE_EVENT) {
                oc4j_invalidate();
            }
        }
    } 
    
      
    /**
     * Resets the target object this proxy is pointing to.  Important for reconstructing 
     * a resource after a connection close.
     * @param target object to set as new target for the proxy
     * @exception IllegalArgumentException is thrown if the argument is null or is not appropriate
     * based on checking the list of proxy interfaces.
     */
    public synchronized  void oc4j_resetTarget(Object target) throws IllegalArgumentException
    {            
        if (target == null) {
            throw new IllegalArgumentException("The target object can't be null!");
        }
        // getInterfaces lists only the interfaces the proxy's own class declares. The target must
        // implement each public one; non-public ones are skipped.
        Class[] proxyInterfaces = getClass().getInterfaces();        
        Class targetClass = target.getClass();
        for (int i=0; i < proxyInterfaces.length; i++) {
          //Check only public interfaces.
          Class proxyInterface = proxyInterfaces[i];         
          if (Modifier.isPublic(proxyInterface.getModifiers())) {       
            if (!proxyInterface.isAssignableFrom(targetClass)) {               
                throw new IllegalArgumentException("The target object " + target + " is not a " + proxyInterface);
            }
          }
        }  
        // Reached only when every check passed; on failure the old target stays in place.
        m_target = target;
        //Reset the valid flag regardless since it could conceivably have been marked 
        //as otherwise quite recently.
        oc4j_resetValid();
    }

    /**
     * Called to release the current target object the proxy is pointing to.
     * @exception SQLException An Exception is raised if the method fails.    
     */
    protected void oc4j_releaseTarget() throws SQLException
    {
        m_target = null;
    }    

    //The remaining utility methods are more for BCEL implementation than JDBC but 
    //follow the pattern to date.
    
    /**
     * Creates a new builder for a proxy of the given target, with this proxy
     * as its parent.
     */
    public ProxyBuilder oc4j_getNewBuilder(Object target, String requiredInterfaceName)
    {
        // The new builder gets this proxy as parent and must use a SQLBCELProxyFactory; any other
        // factory type fails with ClassCastException.
        return new SQLBCELProxyBuilder(target, this, requiredInterfaceName, (SQLBCELProxyFactory)oc4j_getFactory());
    }    

    /**
     * Used internally for interceptors.
     * @exception SQLException An Exception is raised if the method fails.
     */
     
    protected void oc4j_intercept() throws SQLException
    {
        // Closed or invalid proxies reject every intercepted call. Because the parent is
        // intercepted first, an invalid or closed ancestor also blocks its descendants.
        if (m_isClosed) {
            throw new SQLException("SQL wrapper has been closed!");
        }
        if (!m_isValid) {
            throw new SQLException("SQL wrapper is not valid!");
        }
        //If this proxy has a parent, ensure that the parent does any interception
        //prior to this proxy.  If invoked through multiple proxies (like Statements
        //and their ResultSets), this would prevent invoking the child before the 
        //parent has invoked.
        if (oc4j_getParent() != null) {
            ((SQLBCELProxy)oc4j_getParent()).oc4j_intercept();
        }
        //reconstruction goes here if necessary.
        if (m_requiresReconstruction) {
            reconstructFromKey();
            // Cleared only after reconstruction returns; if resetting the target throws, the flag
            // stays set and the next interception retries.
            m_requiresReconstruction = false;
        }
    }  
    
    /**
     * Reconstructs the target for this proxy from its construction key.
     * All this method does is to check the state of the underlying construction key and recreate
     * the target, resetting the key if necessary to its original state. 
     */
    private void reconstructFromKey()
    {
        if (m_constructionKey != null) {
            // An already valid key means nothing needs rebuilding.
            if (!m_constructionKey.isValid()) {
                //Check the parent for caching possibilities and its ability to supply the target.
                if (oc4j_getParent() != null && oc4j_getParent().oc4j_getTarget() != null) {
                    //Make the parent target the target currently set to be invoked (reflectively).
                    m_constructionKey.setTarget(oc4j_getParent().oc4j_getTarget());
                    //Now that the target is set, check for a cached object.
                    Object newTarget = ((SQLBCELProxy)oc4j_getParent()).oc4j_getCachedObject(m_constructionKey);
                    // A null from the parent's cache means a miss, so the key's method is invoked
                    // on the parent's target to create a fresh object.
                    if (newTarget == null) {
                        //Restore the target.
                        newTarget = m_constructionKey.invoke();
                    }
                    // Checks the new object against the proxy interfaces and marks this proxy
                    // valid again.
                    oc4j_resetTarget(newTarget);
                    //Now that the target has been reset, unset the construction key target.
                    m_constructionKey.setTarget(null);
                }      
                //Now, reset the key's validity back to true.
                m_constructionKey.setValid(true);
            }
            //else, the "reconstruction" is only a false alarm.
        }
    }
    
    /**
     * Method called from the BCEL proxy classes when they catch an exception.
     * The exception is passed to the parent, if any, and rethrown.
     *
     * @param sqle The exception that occurred.
     * @exception SQLException An Exception is raised if the method fails.
     */
    protected void oc4j_handleSQLException(SQLException sqle) throws SQLException
    {
        // The parent's handler always ends in a throw from the root of the chain, so the throw
        // below runs only at the root. The same exception object reaches the caller either way.
        if (oc4j_getParent() != null) {
            ((SQLBCELProxy)oc4j_getParent()).oc4j_handleSQLException(sqle);
        }
        //Re-throw the exception only at the top of the proxy hierarchy, that is,
        //the most ancestor.
        throw sqle;
    }

    /**
     * Method called from the BCEL proxy classes when they catch an exception.
     * This method is analogous to oc4j_handleSQLException(); however it wraps the
     * resulting SQLException in a ProxyInterceptException.
     *
     * @param sqle The exception that occurred.
     * @exception ProxyInterceptException The exception wrapping the SQLException.
     */
    protected void oc4j_handleSQLExceptionNoRethrow(SQLException sqle)
    {
        try {
            // Turns the checked SQLException into an unchecked ProxyInterceptException, for call
            // sites that cannot declare SQLException. The original stays as the cause.
            oc4j_handleSQLException(sqle);
        } catch (SQLException ste) {
            throw new ProxyInterceptException(ste.toString(), ste);
        }
    }

    //Methods that pertain to creating and managing the construction key of
    //a specific method on a proxy.    
    
    /**
     * Convenience method for creating a construction key from the sub-classed environment.
     * @param className The name of the class that defines the target instance being invoked. 
     * @param interfaceName The interface being proxied by this proxy.
     * @param methodName The name of the method to be invoked.
     * @param methodSignature The signature of that method, the args .
     * @exception SQLException An Exception is raised if the method fails.    
     */
    protected ConstructionKey oc4j_createConstructionKey(String className, String interfaceName, String methodName, String methodSignature) throws SQLException 
    {
        try {
            // Any failure, such as an unknown class name, surfaces as SQLException carrying only
            // the text of the original exception.
            return ConstructionKey.createConstructionKey(className, interfaceName, methodName, methodSignature, ((BCELProxyFactory)oc4j_getFactory()).getBCELProxyClassLoader()); 
        } catch (Exception e) { //An invalid class name of the target or other parameters may be passed.
            throw new SQLException(e.toString());
        }
    }

    /** 
     * Convenience method for the purpose of caching objects among wrapper proxies whenever applicable
     * (By default it does nothing).  A return value of null indicates that the key was not found,
     * and subclasses should proceed with the normal key invocation.
     * Subclasses of SQLBCELProxy must override this method to provide caching behavior for BCEL proxy classes.
     * @param key The ConstructionKey in use at the time.
     * @return An Object that was retrieved from the cache associated with the key.
     */
    protected Object oc4j_getCachedObject(ConstructionKey key)
    {
        // Null always means a cache miss. Callers then invoke the key themselves.
        return null;  
    }
    
    /** 
     * Convenience method for the purpose of caching objects among wrapper proxies whenever applicable
     * (By default it does nothing).
     * Subclasses of SQLBCELProxy must override this method to provide caching behavior for BCEL proxy classes.
     * @param key The ConstructionKey in use at the time.
     * @param obj The object to cache.
     * @param shareable Whether the object may be shared.
     * @return whether the object was actually added to the cache.
     */
    protected boolean oc4j_addObjectToCache(ConstructionKey key, Object obj, boolean shareable)
    {
        // Default caches nothing and reports false.
        return false;  
    }
        
    /**
     * Sets the construction key that is associated with every method of this class that may 
     * result in a new underlying object (i.e., the return being an interface of java.sql that 
     * could be replaced.)
     * @param key The construction key that is to be used for this proxy.
     */
    public void oc4j_setConstructionKey(ConstructionKey key) 
    {
        m_constructionKey = key;
    }

    /**
     * Gets the construction key for this proxy.  Meant primarily for the BCEL proxy classes
     * processing.
     * @return The construction key that is set for this proxy.
     */
    public ConstructionKey oc4j_getConstructionKey() 
    {
        return m_constructionKey;
    }
    
    //Sets whether interception is enabled.
    public void setDoIntercept(boolean doIntercept)
    {
        m_doIntercept = doIntercept;   
    }
    
    
    //Static utility methods performed on proxies.
    
    /**
     * Retrieves the root parent proxy of the given proxy whose oc4j_getParent() returns
     * null (i.e., the topmost proxy in the parent chain.)
     * @param proxy The proxy from which to search backwards from a chain down to a node
     *              with a null parent.  
     * @return The root parent of the given proxy; if the given proxy has a null parent, then itself.
     */
    protected static AbstractProxy oc4j_getRoot(AbstractProxy proxy) {
        // A null proxy yields null rather than failing.
        if (proxy == null) {
            return null;
        }
        // For a chain where C's parent is B and B's parent is A, starting at C returns A.
        while (proxy.oc4j_getParent() != null) {
            proxy = proxy.oc4j_getParent();
        }
        return proxy;
    }
    
}
