/*
 * Sends JMS cluster messages saying that a site on an island is alive or is shutting down.
 * Messages go through the session and send method of the inherited context, addressed by the
 * service name, and incoming messages are dropped. Each message holds only properties: a command
 * of aliveInfo or destroyInfo, the host address, the port, the site name and the island ID.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.cluster.AbstractClusteredService;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Message;

public class IslandBroadcastClusteredService
	extends AbstractClusteredService
{

	public IslandBroadcastClusteredService (String name)
	{
		super (name);
	}

	public void receive (Message message)
	{
		// incoming messages are ignored
	}

	public void sendImAlive (String siteName, int islandID, InetAddress a, int port, String frontendHost, int frontendPort)
	{
		try
		{
			Message msg= context.getSession ().createMessage ();
			msg.setStringProperty ("command", "aliveInfo");
			msg.setStringProperty ("ip", a.getHostAddress ());
			// Memory is the heap in use at send time, total minus free; for example 256 MB total
			// with 96 MB free is sent as 160 MB, in bytes.
			msg.setLongProperty ("memory", Runtime.getRuntime ().totalMemory () - Runtime.getRuntime ().freeMemory ());
			msg.setIntProperty ("port", port);
			msg.setStringProperty ("resourceName", siteName);
			msg.setIntProperty ("island", islandID);
			msg.setStringProperty ("frontendHost", frontendHost);
			msg.setIntProperty ("frontendPort", frontendPort);
			context.send (msg, name);
		}
		catch (JMSException ex)
		{
			// A failed send is only printed, and callers get no error, so a lost alive message
			// goes unnoticed.
			ex.printStackTrace ();
		}
	}

	public void sendImGoingDown (String siteName, int islandID, InetAddress a, int port)
	{
		try
		{
			Message msg= context.getSession ().createMessage ();
			msg.setStringProperty ("command", "destroyInfo");
			msg.setStringProperty ("ip", a.getHostAddress ());
			msg.setIntProperty ("port", port);
			msg.setStringProperty ("resourceName", siteName);
			msg.setIntProperty ("island", islandID);
			context.send (msg, name);
		}
		catch (JMSException ex)
		{
			ex.printStackTrace ();
		}
	}
}
