package com.dorbevel.server.rmi;

import com.dorbevel.server.Application;
import com.dorbevel.server.cluster.ServerIdentification;

import java.io.IOException;

import javax.jms.Message;
import javax.naming.NamingException;

/**
 * Replicates changes of the JNDI namespace of an application to the other
 * servers of its cluster. The RMI server calls the send methods on bind,
 * unbind and rename of a clustered binding; applications are registered with
 * the group they belong to.
 */
public interface JndiNamespaceReplicationService
{
    /**
     * Publishes a binding that is added or set in the context of an application
     */
    public void sendContextValueUpdate(String domain, String name, RMIBinding binding) throws IOException, NamingException;

    /**
     * Publishes the unbinding of a name in the context of an application
     */
    public void sendUnbind(String domain, String name) throws IOException, NamingException;

    /**
     * Publishes the rename of a binding in the context of an application
     */
    public void sendRename(String domain, String oldName, String newName) throws IOException;

    /**
     * Registers interest in the replication of an application's namespace
     */
    public void registerApplication(String groupName, Application application);

    /**
     * Withdraws the interest registered by registerApplication
     */
    public void unRegisterApplication(String groupName, Application application);

    /**
     * Receives a cluster message
     */
    public void receive(Message message);

    /**
     * The other servers of the cluster
     */
    public ServerIdentification[] getKnownPeers();
}
