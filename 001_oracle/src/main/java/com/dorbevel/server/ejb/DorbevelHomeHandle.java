/*
 * Serializable handle that resolves an EJB home by its JNDI path. The home reference is transient,
 * so a deserialized handle starts without one, and getEJBHome looks it up through a new
 * InitialContext and caches it for later calls. Lookup failures surface as OracleRemoteException.
 */
package com.dorbevel.server.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.HomeHandle;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.oc4j.rmi.OracleRemoteException;

public class DorbevelHomeHandle implements HomeHandle, Serializable {
    public static final long serialVersionUID = -5648815566100604680L;
    String path;
    protected transient EJBHome home;

    public DorbevelHomeHandle(String path, EJBHome home) {
        this.path = path;
        this.home = home;
    }

    public EJBHome getEJBHome() throws RemoteException {
        // The home is null both when the handle is constructed without one and after
        // deserialization. A missing name and other naming errors get different messages, and each
        // keeps the cause.
        if (this.home == null) {
            try {
                InitialContext context = new InitialContext();
                this.home = (EJBHome) context.lookup(this.path);
            } catch (NameNotFoundException e) {
                throw new OracleRemoteException("The EJBHome could not be found at location \'" + this.path + "\'", e);
            } catch (NamingException e) {
                RemoteException re = new OracleRemoteException("Error looking upEJBHome at location \'" + this.path + "\'", e);
                throw re;
            }
        }

        return this.home;
    }
}
