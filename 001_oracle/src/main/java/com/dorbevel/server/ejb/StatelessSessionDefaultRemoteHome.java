/*
 * Remote home contract: one create method returning Object, throwing CreateException or
 * RemoteException.
 */
package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface StatelessSessionDefaultRemoteHome extends EJBHome {
    public abstract Object create()
        throws CreateException, RemoteException
        ;
}
