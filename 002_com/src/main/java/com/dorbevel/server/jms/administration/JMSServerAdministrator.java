/*
 * Declares the remote operations for managing a JMS server: looking up queues, putting queues,
 * topics and the three kinds of connection factory from Maps of settings, reporting statistics and
 * connected clients, disconnecting clients, and adding or removing factories and destinations.
 * Each method declares RemoteException, as a remote call can fail in transport; the queue lookups
 * can also throw JMSException, and the put methods IOException and InstantiationException.
 */
package com.dorbevel.server.jms.administration;

import com.dorbevel.server.administration.ServerAdministrator;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

/**
 * Remote administration of the JMS server: its queues, destinations, connection factories and
 * connected clients.
 */
public interface JMSServerAdministrator extends ServerAdministrator {
  public QueueAdministrator getQueue(String queueName) throws RemoteException, JMSException;

  /**
   * @return a List of QueueAdministrator
   */
  public List getQueues() throws RemoteException, JMSException;

  public void putQueue(Map queueInfo) throws RemoteException, IOException, InstantiationException;

  public void putTopic(Map topicInfo) throws RemoteException, IOException, InstantiationException;

  public void putConnectionFactory(Map connectionFactory)
    throws RemoteException, IOException, InstantiationException;

  public void putQueueConnectionFactory(Map queueConnectionFactory)
    throws RemoteException, IOException, InstantiationException;

  public void putTopicConnectionFactory(Map topicConnectionFactory)
    throws RemoteException, IOException, InstantiationException;

  public Map getStatistics() throws RemoteException;

  /**
   * @return a List of JMSConnectionInfo
   */
  public List getClientInfo() throws RemoteException;

  public void disconnectClients(List clients, String message) throws RemoteException;

  public String list() throws RemoteException;

  public void sync() throws RemoteException;

  public void server(String host, String port) throws RemoteException;

  /**
   * addFactory picks the kind of factory by the int domain, and addDestination picks between queue
   * and topic by isQ.
   */
  public void addFactory(int domain, Map info) throws RemoteException;

  public void removeFactory(String location) throws RemoteException;

  public void addDestination(boolean isQ, Map info) throws RemoteException;

  public void removeDestination(String name) throws RemoteException;
}
