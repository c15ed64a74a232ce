/*
 * Client-side handler for a stateful session bean that recovers from connection failures and
 * migrated sessions by fetching the same session, by id and checksum, from a SessionContainer
 * obtained after reshuffling the server's connections. transactionSucceeded is reset at the start
 * of each call; once set through setTransactionSucceeded, it lets a failed call to a void method
 * count as done.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnectionException;
import com.dorbevel.server.rmi.RMIContext;

import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;

public class StatefulSessionRemoteInvocationHandler extends EJBHomeRemoteInvocationHandler {
    protected long id;
    protected long checksum;

    protected boolean transactionSucceeded;

    public StatefulSessionRemoteInvocationHandler( RMIClientConnection conn
                                                 , RMIContext context
                                                 , String bindingPath
                                                 , long id
                                                 , long checksum)
    {
        super(conn, context, bindingPath);
        this.id = id;
        this.checksum = checksum;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Cleared at the start of every call so that a success mark left by an earlier call cannot
        // hide this call's failure.
        transactionSucceeded = false;
        try {
            return super.invoke(proxy, method, args);
        } catch (SessionMigratedException sme) {
            // A migrated session is turned into an RMIConnectionException so that both failures
            // share the same recovery path.
            return handleRecovery(new RMIConnectionException("Migrated EJB session", 1),
                                  proxy, method, args);
        } catch (RMIConnectionException rmice) {
            System.out.println("Primary Server went down going to get a fresh object elsewhere in the cluster");
            return handleRecovery(rmice, proxy, method, args);
        }
    }

    protected DorbevelRemote getFreshObject() throws Throwable {
        connection.getServer().shuffleConnections();
        SessionContainer home = (SessionContainer)super.getFreshObject();
        try {
            if (home == null)
                return null;
            else {
                DorbevelRemote r = (DorbevelRemote) home.getRemoteSession(id, checksum);
                // A null session means the container no longer holds it, so the caller gets
                // NoSuchObjectException; a null home, by contrast, is passed on as null.
                if (r == null)
                    throw new NoSuchObjectException("The associated session bean has been removed or timed out.");
                else return r;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    public int hashCode() {
        // Uses only the low 32 bits of the id, so 5 and 4294967301 (2^32 + 5) both hash to 5.
        return (int)id;
    }

    public void setTransactionSucceeded() {
        this.transactionSucceeded = true;
    }

    protected Object handlePostInitialRecovery( RMIConnectionException rmice
                                              , Object proxy, Method m, Object[] args)
        throws Throwable
    {
        if (transactionSucceeded && m.getReturnType() == Void.TYPE)
            return null;
        else
            throw rmice;
    }
}
