package com.dorbevel.server.loadbalancer;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Balances the requests of one site over the servers of its islands. A client is kept on the
 * server that handed out its session ID (useSessionID) or, without a session, on the server its
 * IP address was last sent to (useIP). Bindings unused for BINDING_TIMEOUT milliseconds are
 * dropped by timeoutBindings.
 */
public class HttpSiteBalancer {
	public static final long BINDING_TIMEOUT = 30 * 60 * 1000L;

	/**
	 * How long a request waits for a server to become available before it is refused.
	 */
	public static final long MAX_WAIT = 10000L;

	/**
	 * How many servers are tried for one request before it is refused.
	 */
	public static final int MAX_CONNECT_ATTEMPTS = 5;

	public boolean useSessionID = true;
	public boolean useIP = true;

	private LoadBalancer loadBalancer;
	private String siteName;
	private ServerSelector serverSelector;
	private Island[] islands = new Island[0];
	private Map sessionRoutings = new HashMap(); // ByteString -> SessionRouting
	private Map ipRoutings = new HashMap();      // InetAddress -> SessionRouting
	private Random random = new Random();

	public HttpSiteBalancer(LoadBalancer loadBalancer, String siteName) {
		this.loadBalancer = loadBalancer;
		this.siteName = siteName;
	}

	public ServerSelector getServerSelector() {
		return serverSelector;
	}

	public void setServerSelector(ServerSelector serverSelector) {
		this.serverSelector = serverSelector;
	}

	/**
	 * @param announce whether the new island is reported on the console.
	 */
	public synchronized void addIsland(Island island, boolean announce) {
		Island[] newIslands = new Island[islands.length + 1];
		System.arraycopy(islands, 0, newIslands, 0, islands.length);
		newIslands[islands.length] = island;
		islands = newIslands;

		if (announce)
			System.out.println("Discovered " + island + (siteName == null ? "" : " for " + siteName) + "...");

		notifyAll();
	}

	public Island getIsland(int id) {
		Island[] list = islands;
		for (int i = 0; i < list.length; i++)
			if (list[i].id == id)
				return list[i];
		return null;
	}

	public synchronized void processAlive(InetAddress ipAddress, int port, int islandID, long memoryUsed) {
		Island island = getIsland(islandID);

		if (island == null) {
			island = new Island(islandID);
			addIsland(island, true);
		}

		island.processAliveSignal(ipAddress, port, memoryUsed);

		// Requests waiting for a server may go on now.
		notifyAll();
	}

	public synchronized void processDestroy(InetAddress ipAddress, int port, int islandID) {
		Island island = getIsland(islandID);

		if (island != null)
			island.processDestroySignal(ipAddress, port);
	}

	/**
	 * A random island that has an available server. Waits up to MAX_WAIT for one; null when there
	 * is none by then.
	 */
	public synchronized Island getRandomIsland() throws InterruptedException {
		long end = System.currentTimeMillis() + MAX_WAIT;

		for (;;) {
			Island[] list = islands;
			int live = 0;

			for (int i = 0; i < list.length; i++)
				if (list[i].containsLiveServer())
					live++;

			if (live > 0) {
				int pick = random.nextInt(live);

				for (int i = 0; i < list.length; i++)
					if (list[i].containsLiveServer() && pick-- == 0)
						return list[i];
			}

			long remaining = end - System.currentTimeMillis();
			if (remaining <= 0)
				return null;

			wait(Math.min(remaining, 1000L));
		}
	}

	/**
	 * A random available server of the island, or null.
	 */
	public BackendServer getRandomServer(Island island) throws InterruptedException {
		if (island == null)
			return null;

		BackendServer[] servers = island.getServers();
		int live = 0;

		for (int i = 0; i < servers.length; i++)
			if (servers[i].isAvailable())
				live++;

		if (live == 0)
			return null;

		int pick;
		synchronized (random) {
			pick = random.nextInt(live);
		}

		for (int i = 0; i < servers.length; i++)
			if (servers[i].isAvailable() && pick-- == 0)
				return servers[i];

		return null;
	}

	/**
	 * The first available server of the first island that has one. Waits up to MAX_WAIT for one;
	 * null when there is none by then.
	 */
	public synchronized BackendServer getFirstAvailableServer() throws InterruptedException {
		long end = System.currentTimeMillis() + MAX_WAIT;

		for (;;) {
			Island[] list = islands;

			for (int i = 0; i < list.length; i++) {
				BackendServer server = list[i].getFirstAvailableServer();
				if (server != null)
					return server;
			}

			long remaining = end - System.currentTimeMillis();
			if (remaining <= 0)
				return null;

			wait(Math.min(remaining, 1000L));
		}
	}

	/**
	 * Binds the session to the server that issued it. The ID is copied, because it usually points
	 * into a connection's buffer.
	 */
	public void setServerForSession(ByteString sessionID, BackendServer server) {
		if (sessionID == null || server == null)
			return;

		ByteString key = new ByteString(sessionID.getBytes(true));

		synchronized (sessionRoutings) {
			SessionRouting routing = (SessionRouting) sessionRoutings.get(key);

			if (routing == null)
				sessionRoutings.put(key, new SessionRouting(server));
			else {
				routing.server = server;
				routing.lastUsed = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Opens a connection to the server for a request: the session's server, else the one the
	 * client's address was bound to, else one chosen by the server selector. The chosen server is
	 * stored in the connection (a ProxiedConnection or PipingConnection).
	 *
	 * @exception InterruptedException no server could be reached.
	 */
	public Socket getServerSideSocket(InetAddress ipAddress, ByteString sessionId, Object objectToBeMapped)
			throws InterruptedException {
		BackendServer server = null;

		if (useSessionID && sessionId != null)
			server = getRoutedServer(sessionRoutings, sessionId);

		if (server == null && useIP && ipAddress != null)
			server = getRoutedServer(ipRoutings, ipAddress);

		for (int attempt = 0; attempt < MAX_CONNECT_ATTEMPTS; attempt++) {
			server = serverSelector.getServer(server, server == null ? null : server.island);

			if (server == null)
				break;

			try {
				Socket socket = server.connect();

				if (useIP && ipAddress != null) {
					synchronized (ipRoutings) {
						ipRoutings.put(ipAddress, new SessionRouting(server));
					}
				}

				if (objectToBeMapped instanceof ProxiedConnection)
					((ProxiedConnection) objectToBeMapped).server = server;
				else if (objectToBeMapped instanceof PipingConnection)
					((PipingConnection) objectToBeMapped).server = server;

				return socket;
			} catch (IOException e) {
				if (loadBalancer.isDebug())
					System.out.println("Could not connect to " + server + ": " + e.getMessage());
				// connect marked the server as failed, so the selector picks another one
			}
		}

		throw new InterruptedException("No backend server available");
	}

	private BackendServer getRoutedServer(Map routings, Object key) {
		synchronized (routings) {
			SessionRouting routing = (SessionRouting) routings.get(key);

			if (routing == null)
				return null;

			routing.lastUsed = System.currentTimeMillis();
			return routing.server;
		}
	}

	public void timeoutBindings() {
		long limit = System.currentTimeMillis() - BINDING_TIMEOUT;

		timeoutBindings(sessionRoutings, limit);
		timeoutBindings(ipRoutings, limit);
	}

	private void timeoutBindings(Map routings, long limit) {
		synchronized (routings) {
			for (Iterator i = routings.values().iterator(); i.hasNext();) {
				if (((SessionRouting) i.next()).lastUsed < limit)
					i.remove();
			}
		}
	}
}
