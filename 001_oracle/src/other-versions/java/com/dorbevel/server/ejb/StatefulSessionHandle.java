/*
 * Serializable handle to a stateful session bean that records the home's qualified location, the
 * session's id and checksum, and an optional provider URL. getEJBObject returns the cached bean if
 * there is one; otherwise it looks the home up in the default naming context and asks it for the
 * session by id and checksum. If that fails and a provider URL is known, it looks again at that
 * URL. It uses the current user's credentials when a TransportManager instance exists, and
 * otherwise the default environment pointed at the URL.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;
import oracle.oc4j.transport.TransportManager;

public class StatefulSessionHandle implements Handle {
    private static final long serialVersionUID = 1907734962021405942L;

    public String homePath;
    public long id;
    public long checksum;

    /**
     * Transient, so a deserialized handle starts with no object and must look the session up
     * again.
     */
    public transient EJBObject object;

    /**
     * Null when the handle is made through the one-argument constructor, which limits getEJBObject
     * to the default naming context.
     */
    private String providerUrl = null;

    public StatefulSessionHandle(RemoteStatefulSessionEJBObject object) {
        this(object, null);
    }

    public StatefulSessionHandle(RemoteStatefulSessionEJBObject object, String providerUrl) {
        this.object = object;
        id = object.OC4J_getId();
        checksum = object.OC4J_getChecksum();
        homePath = ((ExposableBeanDescriptor)object.getBeanDescriptor()).getQualifiedLocation();
        this.providerUrl = providerUrl;
    }

    public EJBObject getEJBObject() throws RemoteException {
        if (object != null)
            return object;

        SessionContainer home = null;
        NamingException namingEx = null;

        try {
            InitialContext context = new InitialContext();
            home = (SessionContainer)context.lookup(homePath);

            object = home.getRemoteSession(id, checksum);

            if (object != null)
                return object;
        } catch (NamingException ex) {
            // A naming failure is kept only as the cause of the exception thrown later; a null
            // session from the container also falls through to the next step.
            namingEx = ex;
        } 

        if (providerUrl == null)
            throw new OracleRemoteException("The associated session bean has been discarded from home location=" + homePath, namingEx);
            
        boolean useRemoteEnvironment = false;

        TransportManager tm = TransportManager.getInstance();
        String myProviderUrl = null;

        if (tm != null) {
            myProviderUrl = tm.getProviderUrl("");

            // A provider URL that begins with this server's own URL points back here, where the
            // default lookup has already failed, so no second lookup is tried.
            if (providerUrl.startsWith(myProviderUrl))
                throw new OracleRemoteException("The associated session bean has been discarded at home location=" + homePath + ", providerUrl = " + providerUrl, namingEx);

            useRemoteEnvironment = true;
        }     

        try {
            InitialContext context = new InitialContext((useRemoteEnvironment ? getRemoteEnvironment() : getClientEnvironment()));
            home = (SessionContainer)context.lookup(homePath);

            object = home.getRemoteSession(id, checksum);

            if (object != null)
                return object;
        } catch (NamingException ex) {
            namingEx = ex;
        } 

        throw new OracleRemoteException("The associated session bean have been discarded at  home location=" + homePath + ", providerUrl=" + this.providerUrl + ", managerProviderUrl=" + myProviderUrl, namingEx);
    }
    
    private Hashtable getClientEnvironment() throws NamingException {
        InitialContext myContext = new InitialContext();
        Hashtable env = new Hashtable(myContext.getEnvironment());
        env.put(Context.PROVIDER_URL, providerUrl);

        return env;
    }
    
    private Hashtable getRemoteEnvironment() throws OracleRemoteException {
        
        ThreadState state = ThreadState.getCurrentState();
        
        // Fails when the current thread has no state or no user, since the remote environment
        // needs that user's name and password.
        if (state == null || state.getUser() == null)
            throw new OracleRemoteException("Cannot get User from ThreadState  at providerUrl '" + providerUrl + "'");
        
        User user = state.getUser();
        String username = user.getName();
        
        try {
            // The null-password exception is raised inside the try, so the catch below rewraps it
            // as the "Cannot get the password" exception, with the original as its cause.
            String password = user.getPassword();
            if (password == null) {
                throw new OracleRemoteException("Password is null for " + username + " at providerUrl '" + providerUrl + "'");
            }

            Hashtable env = new Hashtable();
            env.put(Context.PROVIDER_URL, providerUrl);
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.dorbevel.server.rmi.RMIInitialContextFactory");
            env.put(Context.SECURITY_PRINCIPAL, username);
            env.put(Context.SECURITY_CREDENTIALS, password);

            return env;
        } catch (Throwable e) {
            throw new OracleRemoteException("Cannot get the password for " + username + " to connect to a remote bean at providerUrl '" + providerUrl + "'", e);
        }
    }
}
