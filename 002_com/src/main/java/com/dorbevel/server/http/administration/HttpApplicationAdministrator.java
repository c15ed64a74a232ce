/*
 * Declares the remote operations on one web application: listing and fetching servlet descriptors,
 * inspecting, editing and invalidating its sessions by id, reaching its files through a remote
 * naming context and setting environment entries. Each method declares RemoteException, as
 * java.rmi.Remote requires of methods called through a stub.
 */
package com.dorbevel.server.http.administration;

import com.dorbevel.naming.ContextRemote;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Remote administration of one web application: its servlets, sessions, files and environment.
 */
public interface HttpApplicationAdministrator extends Remote
{
     List getDefinedServlets() throws RemoteException;

     ServletDescriptor getServlet(String name) throws RemoteException;

     /**
      * One row per session.
      */
     String[][] getSessionIDs() throws RemoteException;

     HttpSessionRuntimeInfo getSession(String id) throws RemoteException;

     void setSessionAttribute(String id, String name, Object value) throws RemoteException;

     void invalidateSessions(Collection ids) throws RemoteException;

     ContextRemote getFileContext() throws RemoteException;

     /**
      * Besides remote failures, storing the entry may fail with InstantiationException or
      * IOException.
      */
     void setEnvironmentEntry(String name, Object value)
            throws RemoteException, InstantiationException, IOException;
}
