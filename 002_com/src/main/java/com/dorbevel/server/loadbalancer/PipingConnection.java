/*
 * Holds the shared state of one client connection that is relayed by two stream-reader tasks. init
 * stores the client socket, sets a 15-second read timeout and launches the client-side reader on
 * the load balancer's pool. close shuts the server-side streams and socket, and the readers use
 * otherRunning, under this object's lock, to decide which of them releases the connection.
 */
package com.dorbevel.server.loadbalancer;

import java.io.IOException;
import java.net.Socket;

public class PipingConnection {
	public  LoadBalancer loadBalancer;
	public  ClientStreamReader toServer=new ClientStreamReader(this);
	public  ServerStreamReader toClient=new ServerStreamReader(this);

	public  Socket clientSocket;
	public  Socket serverSocket;
	public  boolean closed;
	public  boolean otherRunning;
	
	public BackendServer server;
	
	public PipingConnection(LoadBalancer loadBalancer) {
		super();
		this.loadBalancer = loadBalancer;
	}
	
	public void init(Socket clientSocket) throws IOException {
		this.clientSocket = clientSocket;
		clientSocket.setSoTimeout(15000);
		
		this.serverSocket=null;

		toServer.init(clientSocket.getInputStream(),null);
		loadBalancer.getThreadPool().launch(toServer);
	}

	public void close() {
		try {
			toClient.in.close();
			toClient.out.close();
		} catch (IOException ignored) {}
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException ignored) {}

		closed = true;
	}

}
