package com.dorbevel.server.loadbalancer;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.w3c.dom.Node;

/**
 * One server of an island that requests are forwarded to. Static servers come from the
 * configuration, written as &lt;backend-server host="..." port="..."/&gt;; the others are
 * discovered through the cluster's alive messages. A server whose connection failed is left out
 * for RETRY_DELAY milliseconds.
 */
public class BackendServer implements XMLizable {
	public static final long RETRY_DELAY = 30000;
	public static final int CONNECT_TIMEOUT = 5000;

	public Island island;
	public InetAddress address;
	public int port;
	public boolean isStatic;

	private long lastAlive;
	private long memoryUsed;
	private long failedAt;

	public BackendServer(Island island, InetAddress address, int port) {
		this.island = island;
		this.address = address;
		this.port = port;
		this.isStatic = false;
	}

	public BackendServer(Island island, Node node) throws InstantiationException {
		this.island = island;
		this.isStatic = true;

		String host = XMLUtils.getNodeAttribute(node, "host");
		String portString = XMLUtils.getNodeAttribute(node, "port");

		if (host == null)
			throw new InstantiationException("No host specified for backend-server in " + island);
		if (portString == null)
			throw new InstantiationException("No port specified for backend-server " + host);

		try {
			this.address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			throw new InstantiationException("Unknown backend-server host: " + host);
		}

		try {
			this.port = Integer.parseInt(portString.trim());
		} catch (NumberFormatException e) {
			throw new InstantiationException("Invalid backend-server port: " + portString);
		}
	}

	public boolean isStatic() {
		return isStatic;
	}

	public long getLastAlive() {
		return lastAlive;
	}

	/**
	 * An alive signal also clears an earlier connection failure.
	 */
	public void setLastAlive(long lastAlive) {
		this.lastAlive = lastAlive;
		this.failedAt = 0;
	}

	public long getMemoryUsed() {
		return memoryUsed;
	}

	public void setMemoryUsed(long memoryUsed) {
		this.memoryUsed = memoryUsed;
	}

	public boolean isAvailable() {
		return failedAt == 0 || System.currentTimeMillis() - failedAt > RETRY_DELAY;
	}

	public void setFailed() {
		failedAt = System.currentTimeMillis();
	}

	/**
	 * Opens a connection to the server. A failure marks the server as unavailable.
	 */
	public Socket connect() throws IOException {
		Socket socket = new Socket();

		try {
			socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
		} catch (IOException e) {
			setFailed();
			try {
				socket.close();
			} catch (IOException ignored) {}
			throw e;
		}

		return socket;
	}

	public void writeXML(PrintWriter out, String indention) {
		out.println(indention + "<backend-server host=\"" + XMLUtils.encode(address.getHostAddress()) + "\" port=\"" + port + "\" />");
	}

	public String toString() {
		return address.getHostAddress() + ":" + port;
	}
}
