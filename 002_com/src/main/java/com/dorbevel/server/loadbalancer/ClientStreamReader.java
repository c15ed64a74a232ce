package com.dorbevel.server.loadbalancer;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.net.Socket;

/**
 * The client-to-server direction of a piped connection. It reads the first request's headers to
 * choose the server, connects to it, starts the server-to-client direction and then copies the
 * client's data to the server until the client closes.
 */
public class ClientStreamReader extends StreamReader {

	public ClientStreamReader(PipingConnection connection) {
		super(connection);
	}

	public void run() {
		boolean started = false;

		try {
			int length = 0;
			int requestEnd = -1;

			// The headers may not fill the buffer; a request whose headers do is passed on as it is.
			while (requestEnd < 0 && length < buffer.length) {
				int count = in.read(buffer, length, buffer.length - length);
				if (count < 0)
					break;
				length += count;
				requestEnd = getRequestEnd(buffer, 0, length);
			}

			if (length == 0) {
				closeClient();
				return;
			}

			ByteString sessionID = getSessionFromRequest(buffer, 0, requestEnd < 0 ? length : requestEnd);
			Socket serverSocket;

			try {
				serverSocket = connection.loadBalancer.getServerSideSocket(null, connection.clientSocket.getInetAddress(), sessionID, connection);
			} catch (InterruptedException e) {
				connection.clientSocket.getOutputStream().write("HTTP/1.0 503 Service Unavailable\r\n\r\n".getBytes());
				closeClient();
				return;
			}

			connection.serverSocket = serverSocket;
			this.out = serverSocket.getOutputStream();
			connection.toClient.init(serverSocket.getInputStream(), connection.clientSocket.getOutputStream());

			synchronized (connection) {
				connection.otherRunning = true;
			}
			started = true;
			connection.loadBalancer.getThreadPool().launch(connection.toClient);

			try {
				handleStreaming(buffer, length);
			} catch (IOException ignored) {}

			closed = true;

			// The server sees the end of the request; its answer still reaches the client.
			try {
				serverSocket.shutdownOutput();
			} catch (IOException ignored) {}
		} catch (IOException e) {
			closeClient();
		} finally {
			if (started) {
				synchronized (connection) {
					if (connection.otherRunning) {
						connection.otherRunning = false;
					} else {
						connection.loadBalancer.releaseConnection(connection);
					}
				}
			} else {
				connection.loadBalancer.releaseConnection(connection);
			}
		}
	}

	private void closeClient() {
		closed = true;
		connection.closed = true;
		try {
			connection.clientSocket.close();
		} catch (IOException ignored) {}
	}
}
