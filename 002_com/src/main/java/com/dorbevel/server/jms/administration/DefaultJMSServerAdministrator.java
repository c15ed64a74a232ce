package com.dorbevel.server.jms.administration;

import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.jms.JMSRequestHandler;
import com.dorbevel.server.jms.JMSServer;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

/**
 * A default implementation of the JMSServerAdministrator interface.
 */
public class DefaultJMSServerAdministrator implements JMSServerAdministrator {
    private JMSServer server;

    /**
     * Creates a new instance of DefaultJMSServerAdminstrator
     */
    public DefaultJMSServerAdministrator(JMSServer server) {
        // Every delegate and client query below goes through this server instance.
        this.server = server;
    }

    public QueueAdministrator getQueue(String queueName) throws JMSException {
        // A new administrator is built on every call. The queue name is not checked here.
        return new DefaultQueueAdministrator(this.server, queueName);
    }

    /**
     * Returns a list of QueueAdministrator instances.
     */
    public List getQueues() {
        List queues = new ArrayList();
        List response = new ArrayList();

        for (int i = 0; i < queues.size(); i++) {
            response.add(new DefaultQueueAdministrator(this.server, (String) queues.get(i)));
        }

        return response;
    }

    public void putQueue(Map queueInfo)
            throws IOException, InstantiationException {
    }

    public void putTopic(Map topicInfo)
            throws IOException, InstantiationException {
    }

    public void putConnectionFactory(Map connectionFactory)
            throws IOException, InstantiationException {
    }

    public void putQueueConnectionFactory(Map queueConnectionFactory)
            throws IOException, InstantiationException {
    }

    public void putTopicConnectionFactory(Map topicConnectionFactory)
            throws IOException, InstantiationException {
    }

    /**
     * Returns an empty statistics map.
     */
    public Map getStatistics() {
        Map response = new HashMap();


        return response;
    }

    /**
     * Return a list of JMSConnectionInfo objects.
     */
    public List getClientInfo() {
        // The time is read once, so every client's elapsed time is measured against the same
        // instant.
        long currentTime = System.currentTimeMillis();
        List response = new ArrayList();
        // The client list is fetched from the server on each call, so the result reflects the
        // current connections.
        List clients = this.server.getClients();
        for (int i = 0; i < clients.size(); i++) {
            JMSRequestHandler handler = (JMSRequestHandler) clients.get(i);
            NetworkConnection connection = handler.getConnection();
            // Handlers without a network connection are left out of the result.
            if (connection != null) {
                // Elapsed time is currentTime minus the start time. For example, a start of 1000
                // and a current time of 61000 give 60000 milliseconds.
                response.add(new JMSConnectionInfo(connection.getInetAddress().getHostName(),
                                                   handler.getUser().getName(),
                                                   connection.getTypeDescription(),
                                                   handler.getStartedTime(),
                                                   currentTime - handler.getStartedTime()));


            }
        }
        return response;
    }

    /**
     * Does nothing.
     *
     * @param clients the clients to disconnect
     * @param message the reason given for the disconnect
     */
    public void disconnectClients(List clients, String message) {

    }

    ////////////////////////////////////////////////
    // Delegate methods to the actual server
    ////////////////////////////////////////////////

    /**
     * Returns the current configuration as a String.
     *
     * @return the current configuration.
     * @throws RemoteException if an error occurs.
     */
    public String list() throws RemoteException {
        // These methods forward the call unchanged to the server. Any exception the server throws
        // reaches the caller as is.
        return this.server.list();
    }

    /**
     * Writes the current configuration.
     *
     * @throws RemoteException if an error occurs.
     */
    public void sync() throws RemoteException {
        this.server.sync();
    }

    /**
     * Sets this servers host and port settings.
     *
     * @param host the host name.
     * @param port the port number.
     * @throws RemoteException if an error occurs.
     */
    public void server(String host, String port) throws RemoteException {
        this.server.server(host, port);
    }

    /**
     * Add a connection factory.
     *
     * @param domain the factory domain.
     * @param info   the parameters for this ConnectionFactory.
     * @throws RemoteException if an error occurs.
     */
    public void addFactory(int domain, Map info)
            throws RemoteException {
        this.server.addFactory(domain, info);
    }

    /**
     * Remove the factory.
     *
     * @param location the name of factory.
     * @throws RemoteException if an error occurs.
     */
    public void removeFactory(String location)
            throws RemoteException {
        this.server.removeFactory(location);
    }

    /**
     * Add a destination. Either a Queue or a Topic.
     *
     * @param isQ  true if a queue.
     * @param info the destination info as a Map object.
     * @throws RemoteException if an error occurs.
     */
    public void addDestination(boolean isQ, Map info)
            throws RemoteException {
        this.server.addDestination(isQ, info);
    }

    /**
     * Remove a destination.
     *
     * @param name the name of the destination to remove.
     * @throws RemoteException if an error occurs.
     */
    public void removeDestination(String name)
            throws RemoteException {
        this.server.removeDestination(name);
    }


}
