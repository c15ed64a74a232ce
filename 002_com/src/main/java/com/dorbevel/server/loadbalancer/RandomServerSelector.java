/*
 * Keeps the given backend while it is non-null and available; otherwise picks a random server from
 * the given island, or from a random island. init must run before getServer.
 */
package com.dorbevel.server.loadbalancer;

public class RandomServerSelector implements ServerSelector {
	private LoadBalancer loadBalancer;
	public RandomServerSelector() {
	}

	public void init(LoadBalancer loadBalancer) {
		this.loadBalancer = loadBalancer;
	}
	
	public BackendServer getServer(BackendServer server, Island island) throws InterruptedException {
		if (server == null || !server.isAvailable()) {
			if (island == null)
				island = loadBalancer.defaultSiteBalancer.getRandomIsland();

			server = loadBalancer.defaultSiteBalancer.getRandomServer(island);
		}

		return server;
	}
}
