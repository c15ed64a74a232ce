/*
 * Connection used for cluster links. It is built with the cluster flag set, no tunnel path and no
 * security, and it reads objects through RmiEjbInputStream. Before invocations it sends a
 * change-user sub-command whenever the calling user differs from the last one sent.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;

import javax.naming.NamingException;

import oracle.oc4j.common.CommonThreadState;

public class RMIClusteredConnection extends RMIClientConnection
{
	RMIClusteredConnection (RMIServer server, InetAddress address, int port, String username, String password, RMIContext domain, boolean multiThreaded)
	{
		super(server,address,port,username,password,domain,true,null,false,multiThreaded);
		this.server = server;
	}

	public RMIConnection cloneConnection()
	{
		return new RMIClusteredConnection(this);
	}

	/**
	 * Keeps the server typed as RMIServer for the isAnonymousUser check; the copy constructor
	 * copies it.
	 */
	private RMIServer server;

	private RMIClusteredConnection (RMIClusteredConnection connection)
	{
		super(connection);
		this.server = connection.server;
	}

	/**
	Create the main RMI input stream
	*/
	ObjectInputStream doCreateInputStream(InputStream stream)
		throws	IOException
	{
		return new RmiEjbInputStream(stream,this);
	}

	protected void insertInvokeContext(CommonThreadState ts,RMIContext object)
		throws	IOException,
			NamingException
	{
		ThreadState threadState = (ThreadState) ts;

		User newCaller = threadState.getUser();
		// A null user throws InternalError only when clusterConnection is false.
		if (newCaller==null && !clusterConnection) throw new InternalError("Attempted call without user identity");

		// The sub-command is written when the caller changed or none was sent yet.
		if (newCaller!=currentCaller || currentCaller==null)
		{
			currentCaller = newCaller;
			// caller information sub command
			writeSubCommand(MESSAGE_CHANGE_USER);

			// Uses the application name from the thread's context container when present,
			// otherwise the context's domain; null is written as empty.
			String domain = threadState.contextContainer==null?object.domain:threadState.contextContainer.getApplication().getName();
			out.writeUTF(domain==null?"":domain);

			// An anonymous user is sent as an empty name.
			if (server.isAnonymousUser(newCaller))
				out.writeUTF("");
			else
				out.writeUTF(newCaller.getName());
		}
	}

}
