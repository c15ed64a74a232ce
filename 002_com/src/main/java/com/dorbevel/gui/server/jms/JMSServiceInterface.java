/*
 * Opens a queue connection to the given server and port with the user name and password taken from
 * the PasswordAuthentication, then starts it. It reads the names of the defined queues once, in
 * the constructor. nrOfQueues and getQueueName index into that list, and getQueue wraps a name in
 * a new QueueInfo.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.server.jms.DorbevelQueueConnection;

import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;

public class JMSServiceInterface
{
	protected PasswordAuthentication authentication;
	protected DorbevelQueueConnection connection;
	private List queues = new ArrayList();

	public JMSServiceInterface(InetAddress server, int port, PasswordAuthentication authentication)
	  throws JMSException
	{
		// authentication is read before any field is set, so it must not be null.
		connection = new DorbevelQueueConnection(
		  server,
		  port,
		  authentication.getUserName(),
		  new String(authentication.getPassword()));
		connection.start();
		this.authentication = authentication;
		// Runs after start, and the list is not read again, so queues defined later are not seen.
		readQueues();
	}

	public void disconnect()
	{

	}

	private void readQueues() throws JMSException
	{
		queues = connection.getDefinedQueueNames();
	}

	public int nrOfQueues()
	{
		return queues.size();
	}

	public String getQueueName(int pos)
	{
		return (String)queues.get(pos);
	}

	public QueueInfo getQueue(String name)
	{
		return new QueueInfo(this, name);
	}

}
