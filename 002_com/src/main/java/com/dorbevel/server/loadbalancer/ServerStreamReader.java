/*
 * Streams the server side of a PipingConnection until it ends or fails, then closes the
 * connection. Under the connection's lock, a set otherRunning is cleared; otherwise this reader
 * releases the connection.
 */
package com.dorbevel.server.loadbalancer;

import java.io.IOException;

public class ServerStreamReader extends StreamReader {

	public ServerStreamReader(PipingConnection connection) {
		super(connection);
	}

	public void run() {
		try {
			try {
				handleStreaming(buffer, 0);
			} catch (IOException ignored) {} 		
			closed = true;
			connection.close();
		} finally {
			synchronized (connection) {
				if (connection.otherRunning) {
					connection.otherRunning = false;
				} else {
					connection.loadBalancer.releaseConnection(connection);
				}
			}
		}

	}
}
