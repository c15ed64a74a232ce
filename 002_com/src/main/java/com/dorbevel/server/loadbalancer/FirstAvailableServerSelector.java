package com.dorbevel.server.loadbalancer;

/**
 * Keeps a client on its server while that is available; otherwise picks the first available
 * server of the client's island, or of the first island that has one.
 */
public class FirstAvailableServerSelector implements ServerSelector {
	private LoadBalancer loadBalancer;

	public FirstAvailableServerSelector() {
	}

	public void init(LoadBalancer loadBalancer) {
		this.loadBalancer = loadBalancer;
	}

	public BackendServer getServer(BackendServer server, Island island) throws InterruptedException {
		if (server == null || !server.isAvailable()) {
			server = null;

			if (island != null)
				server = island.getFirstAvailableServer();

			if (server == null)
				server = loadBalancer.defaultSiteBalancer.getFirstAvailableServer();
		}

		return server;
	}
}
