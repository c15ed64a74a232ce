/*
 * Wraps a JNDI Context so that string lookups are routed by name: corbaname URLs go to a
 * separately built, cached corbaname context, two fixed java:comp names return the client ORB and
 * a new handle delegate, and everything else goes to the wrapped context. Listing, link lookup,
 * name parsing, composition, environment and close calls are forwarded unchanged, each behind a
 * null check on the wrapped context. Every binding-changing operation throws
 * OperationNotSupportedException.
 */
package com.oracle.iiop.server;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import oracle.j2ee.corba.iiop.IIOPMessages;
import oracle.oc4j.corba.ClientOrbManager;
import oracle.oc4j.corba.IiopHandleDelegateImpl;

/**
 * The IIOPContext class provides a wrapper for IIOP lookups
 * in OC4J.  The main purpose of this is to provide custom lookup behavior.
 *  Currently two types of lookups are supported. A byname lookup
 * where the name used in the lookup is a JNDI name of the object
 * being looked up. And the lookup is relative to the default
 * InitialContext.
 * An example of this type of name is HelloWorld.  The other type is
 * a corbaname URL.  This type can be used to do a remote lookup.  
 * A corbaname URL is of the format corbaname::hostname:53/NameService#HelloWorld
 *
 */
public class IIOPContext implements Context {

	
	/**
	 * Wrapped context; may be null, in which case each forwarding method throws NamingException,
	 * while corbaname URLs and the two java:comp names still resolve through lookup(String).
	 */
	Context _ctx = null;
    Hashtable _env = null;

    /**
     * Stores the context and environment references as given; neither is checked here.
     */
    public IIOPContext(Context ctx, Hashtable env) {
        _ctx = ctx;
        _env = env;
    }
	
    /**
     * Unlike lookup(String), a Name argument skips the corbaname and java:comp routing and goes
     * straight to the wrapped context.
     */
    public Object lookup(Name name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        IIOPMessages.finestMsg("Looking up name " + name);
        return _ctx.lookup(name);
    }
    
    /**
     * Checks run in order, so a corbaname URL is resolved remotely even when the wrapped context
     * is null. For example "HelloWorld" matches no prefix or fixed name and is passed to the
     * wrapped context, whereas any name beginning with "corbaname:" goes to doARemoteLookup.
     */
    public Object lookup(String  name) throws NamingException {

        try {
            if(name.startsWith("corbaname:")) {
                return doARemoteLookup(name);
            }
            
            // Returns whatever ClientOrbManager supplies as the client ORB, without consulting the
            // wrapped context.
            if(name.equals("java:comp/ORB"))
                return ClientOrbManager.getClientOrb();
            
            // A fresh IiopHandleDelegateImpl is created for each such lookup; nothing is cached.
            if(name.equals("java:comp/HandleDelegate"))
                return new IiopHandleDelegateImpl();
         
            if(_ctx == null) {
                throw new NamingException("Underlying context not initialized ..");
            }
            IIOPMessages.finestMsg("Looking up name .. " + name);
            Object obj = _ctx.lookup(name);
            IIOPMessages.finestMsg("Lookup returned " + obj);
            return obj;

        }catch(Exception e) {
            // Any failure, including a NullPointerException from a null name, is logged at finer
            // level; NamingExceptions are rethrown unchanged and anything else becomes a
            // NamingException carrying only the message, without the cause.
            IIOPMessages.finerThrowableNoMsg(e);
            if(e instanceof NamingException) {
                throw (NamingException)e;
            }
            throw new NamingException(e.getMessage());            
        }
       
    }
    
        
    /**
     * This and every other bind, rebind, unbind, rename, createSubcontext and destroySubcontext
     * overload reject the call without touching the wrapped context, even when it is null.
     */
    public void bind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void bind(String name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void rebind(Name  name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
        
    public void rebind(String name, Object obj) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void unbind(Name name) throws NamingException{
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void unbind(String name) throws NamingException{
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void rename(Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void rename(String oldName, String newName) throws NamingException{
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    /**
     * Listing and the remaining read and environment operations below delegate to the wrapped
     * context after the same null check, so they see the wrapped namespace, not the corbaname or
     * java:comp routing.
     */
    public NamingEnumeration list(Name name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.list(name);
    }
    
    public NamingEnumeration list(String name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.list(name);
        
    }
    
    public NamingEnumeration listBindings(Name name) throws NamingException{
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.listBindings(name);
    }
    
    public NamingEnumeration listBindings(String name) throws NamingException{
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.listBindings(name);
    }
    
    public void destroySubcontext(Name name) throws NamingException{
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public void destroySubcontext(String name) throws NamingException{
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public Context createSubcontext(Name  name) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");
    }
    
    public Context createSubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException("Bind operation not supported in IIOPContext");        
    }
    
    public Object lookupLink(Name name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.lookupLink(name);
    }
    
    public Object lookupLink(String name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.lookupLink(name);
    }
    
    public NameParser getNameParser(Name name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.getNameParser(name);
    }
    
    public NameParser getNameParser(String name) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        return _ctx.getNameParser(name);        
    }
    
    public Name composeName(Name name, Name prefix) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        return _ctx.composeName(name, prefix);
    }
    
    public String composeName(String name, String prefix) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        return _ctx.composeName(name, prefix);
    }
    
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        return _ctx.addToEnvironment(propName, propVal);
    }
    
    public Object removeFromEnvironment(String propName) throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        return _ctx.removeFromEnvironment(propName);

    }
    
    public Hashtable getEnvironment() throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        return _ctx.getEnvironment();
    }
    
    /**
     * Closes only the wrapped context; the cached corbaname context is not closed here.
     */
    public void close() throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        _ctx.close();
    }

    public String getNameInNamespace() throws NamingException {
        if(_ctx == null) {
            throw new NamingException("Underlying context not initialized ..");
        }
        
        return _ctx.getNameInNamespace();
    }

    /**
     * Resolves a corbaname URL against the context from getIIOPContext; when that context could
     * not be built, the lookup fails with NameNotFoundException naming the URL rather than the
     * underlying cause.
     */
    Object doARemoteLookup(String name) throws NamingException {
        Context ctx = getIIOPContext(); 
       
        if (ctx != null) {
            return ctx.lookup(name);
        } else {
            throw new NameNotFoundException(name + " not found");
        }
    }
    
    /**
     * Builds the corbaname context from the client ORB properties on first use and caches it in
     * iiopContext. A failure is logged and leaves the field null, so the next remote lookup tries
     * again; the method returns null in that case.
     */
    private Context getIIOPContext() {

        try {
            if (iiopContext == null) {
                iiopContext = 
                	oracle.j2ee.iiop.IIOPInitialContextFactory.getCorbanameContext(ClientOrbManager.getClientProperties());
            }
        } catch (Exception e) {
            IIOPMessages.finerThrowableMsg("Caught exception while creating IIOPContext", e);

        }

        return iiopContext;
    }

    
    /**
     * Set lazily by getIIOPContext and reused by all later remote lookups on this instance.
     */
    Context iiopContext = null;

    
}
