/*
 * Remote home whose only method, create(), returns an Object and may throw RemoteException.
 */
package com.dorbevel.server.ejb;

public abstract interface StatefulSessionDefaultRemoteHome extends javax.ejb.EJBHome
{
   public java.lang.Object create() throws javax.ejb.CreateException , java.rmi.RemoteException ;
}
